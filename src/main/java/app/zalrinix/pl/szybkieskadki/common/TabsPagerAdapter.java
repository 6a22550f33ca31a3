/*
 * Fragment pager adapter backed by two parallel lists of titles and fragments, which addTab fills.
 * A position indexes both lists. With BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT only the visible
 * page's fragment reaches the resumed state.
 */
package app.zalrinix.pl.szybkieskadki.common;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import java.util.ArrayList;

public final class TabsPagerAdapter extends androidx.fragment.app.FragmentStatePagerAdapter {
   private final ArrayList<Fragment> fragments;
   private final ArrayList<String> titles;

   public TabsPagerAdapter(FragmentManager fm) {
      super(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
      this.titles = new ArrayList<>();
      this.fragments = new ArrayList<>();
   }

   @Override
   public int getCount() {
      return this.fragments.size();
   }

   @Override
   public Fragment getItem(int position) {
      return this.fragments.get(position);
   }

   /**
    * Returns the live list, so changes to it change the pages.
    */
   public final ArrayList<Fragment> getFragments() {
      return this.fragments;
   }

   @Override
   public String getPageTitle(int position) {
      return this.titles.get(position);
   }

   /**
    * Adding to both lists in one call keeps them the same length, so getPageTitle(i) matches
    * getItem(i).
    */
   public final void addTab(String title, Fragment fragment) {
      this.titles.add(title);
      this.fragments.add(fragment);
   }
}
