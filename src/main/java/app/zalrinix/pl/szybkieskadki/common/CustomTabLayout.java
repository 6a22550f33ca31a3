/*
 * A TabLayout that gives each tab a tab_with_counter view holding a title and a counter badge.
 * setupWithViewPager fills every title from the pager adapter and hides every counter.
 * setTabCounter then shows or hides one badge. It must come after setup, because before that the
 * tabs have no custom view and the null checks make the call do nothing.
 */
package app.zalrinix.pl.szybkieskadki.common;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import app.zalrinix.pl.szybkieskadki.R;

import com.google.android.material.tabs.TabLayout;

public final class CustomTabLayout extends TabLayout {
   // Shows the count in the tab's badge, hides the badge when there is nothing to count.
   public final void setTabCounter(int position, int count) {
      // A position out of range gives a null tab, and the call is ignored.
      final TabLayout.Tab tab = this.getTabAt(position);
      if(tab != null) {
         View view = tab.getCustomView();
         if(view != null) {
            TextView tvCounter = view.findViewById(R.id.tvCounter);
            if(tvCounter != null) {
               int visibility;
               if(count > 0) {
                  // For example, count 3 shows "3", while 0 or a negative count hides the badge.
                  tvCounter.setText(String.valueOf(count));
                  visibility = View.VISIBLE;
               } else {
                  // The old number stays in the view and is only hidden.
                  visibility = View.GONE;
               }

               tvCounter.setVisibility(visibility);
            }
         }
      }
   }

   @Override
   public void setupWithViewPager(ViewPager pager) {
      // super creates one tab per adapter page, and the loop then replaces each tab's view.
      super.setupWithViewPager(pager);
      int tabCount = this.getTabCount();

      for(int position = 0; position < tabCount; ++position) {
         TabLayout.Tab tab = this.getTabAt(position);
         if(tab != null) {
            tab.setCustomView(R.layout.tab_with_counter);
         }

         tab = this.getTabAt(position);
         if(tab != null) {
            View view = tab.getCustomView();
            if(view != null) {
               TextView tvTitle = view.findViewById(R.id.tvTitle);
               PagerAdapter adapter;
               CharSequence title;
               if(pager != null && (adapter = pager.getAdapter()) != null) {
                  title = adapter.getPageTitle(position);
               } else {
                  title = null;
               }

               // When the pager or its adapter is null, the title is set to null and the text is
               // cleared.
               tvTitle.setText(title);
               TextView tvCounter = view.findViewById(R.id.tvCounter);
               // Every counter starts hidden until setTabCounter gets a positive count.
               tvCounter.setVisibility(View.GONE);
            }
         }
      }

   }

   /**
    * Two-argument constructor used when the view is inflated from XML.
    */
   public CustomTabLayout(Context context, AttributeSet attrs) {
      super(context, attrs);
   }
}
