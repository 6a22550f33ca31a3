/*
 * Shows the club menu as RecyclerView rows, each with a name string resource, an icon and an
 * optional count badge. onBindViewHolder clears a recycled row and then binds the item at that
 * position. Binding also sets a click handler that passes the row view and position to the
 * adapter's listener. A non-zero badge starts an animation that alternates between
 * ClubViewHolder.startBounce and BadgeSlideRunnable. The static getBounceOffset and restartBounce
 * give that runnable access to the holder's private members.
 */
package app.zalrinix.pl.szybkieskadki.club;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewPropertyAnimator;
import android.view.animation.BounceInterpolator;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.RecyclerView;

import app.zalrinix.pl.szybkieskadki.R;
import app.zalrinix.pl.szybkieskadki.ViewIds;
import app.zalrinix.pl.szybkieskadki.common.data.model.MenuItem;
import app.zalrinix.pl.szybkieskadki.validation.ContextUtils;

import kotlin.jvm.internal.Intrinsics;

import java.util.List;

/**
 * Works directly on the list given to the constructor; it is not copied. clearItems and addItems
 * change the caller's list, which must be mutable.
 */
public final class ClubAdapter extends RecyclerView.Adapter<ClubAdapter.ClubViewHolder> {

    /**
     * bind and getItemId read this by position, so its order is the display order.
     */
    private final List<MenuItem> items;

    /**
     * Null until setListener is called, and clicks with no listener do nothing.
     */
    private OnClubItemClickListener listener;


    public ClubAdapter(List<MenuItem> items) {
        Intrinsics.checkParameterIsNotNull(items, "klubListItems");
        this.items = items;
    }

    /**
     * ClubViewHolder.bind uses this to read the item for its position.
     */
    public static final List<MenuItem> getItems(ClubAdapter adapter) {
        return adapter.items;
    }


    public final void clearItems() {
        this.items.clear();
        // This notifies a full data change, so every visible row is rebound.
        notifyDataSetChanged();
    }


    public final OnClubItemClickListener getListener() {
        return this.listener;
    }

    @Override
    public void onBindViewHolder(ClubViewHolder holder, int position) {
        Intrinsics.checkParameterIsNotNull(holder, "holder");
        // Clears the icon and name so a recycled row does not keep the previous item's content if
        // bind throws. The badge is not touched here, because bindBadge sets its visibility on
        // every bind.
        holder.reset();
        holder.bind(position);
    }

    @Override
    public ClubViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        Intrinsics.checkParameterIsNotNull(parent, "parent");
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.klub_item, parent, false);
        Intrinsics.checkExpressionValueIsNotNull(view, "LayoutInflater.from(pare…klub_item, parent, false)");
        return new ClubViewHolder(view);
    }

    public final void setListener(OnClubItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        return this.items.size();
    }

    @Override
    public long getItemId(int position) {
        // Throws for a position outside the list, just as bind does.
        return this.items.get(position).getId();
    }


    public final void addItems(List<MenuItem> items) {
        Intrinsics.checkParameterIsNotNull(items, "klubs");
        // Appends after the existing entries, so an item added twice is shown twice.
        this.items.addAll(items);
        notifyDataSetChanged();
    }


    /**
     * BadgeSlideRunnable calls this to read the holder's private offset.
     */
    public static final float getBounceOffset(ClubViewHolder clubViewHolder) {
        return clubViewHolder.bounceOffset;
    }

    /**
     * Called from BadgeSlideRunnable's end action to run the next bounce on the same animator.
     */
    public static final void restartBounce(ClubViewHolder clubViewHolder, ViewPropertyAnimator viewPropertyAnimator) {
        clubViewHolder.startBounce(viewPropertyAnimator);
    }

    public final class ClubViewHolder extends RecyclerView.ViewHolder {


        /**
         * This is 12 dp in pixels, computed once per holder from the view's context. For example,
         * it is 24 px where one dp is two pixels.
         */
        private final float bounceOffset;


        /**
         * The same object as itemView. It is used only for its context when the name string is
         * resolved.
         */
        private final View view;


        public ClubViewHolder(View view) {
            super(view);
            Intrinsics.checkParameterIsNotNull(view, "view");
            this.view = view;
            Context context = view.getContext();
            Intrinsics.checkExpressionValueIsNotNull(context, "view.context");
            this.bounceOffset = ContextUtils.INSTANCE.convertDpToPixel(context, 12.0f);
        }

        public final void reset() {
            View view = this.itemView;
            Intrinsics.checkExpressionValueIsNotNull(view, "itemView");
            ((AppCompatImageView) view.findViewById(ViewIds.ivIcon)).setImageDrawable(null);
            view = this.itemView;
            Intrinsics.checkExpressionValueIsNotNull(view, "itemView");
            TextView textView = view.findViewById(ViewIds.tvNazwa);
            Intrinsics.checkExpressionValueIsNotNull(textView, "itemView.tvNazwa");
            textView.setText("");
        }

        public final void bind(int position) {
            // Throws if position is outside the list.
            bindItem(ClubAdapter.getItems(ClubAdapter.this).get(position));
            // The click handler is set again on every bind with this position captured, so it
            // reports the position from the last bind.
            bindClickListener(position);
        }


        private final void bindItem(MenuItem item) {
            View view = this.itemView;
            Intrinsics.checkExpressionValueIsNotNull(view, "itemView");
            TextView textView = view.findViewById(ViewIds.tvNazwa);
            Intrinsics.checkExpressionValueIsNotNull(textView, "itemView.tvNazwa");
            // getName is a string resource id, which is resolved to text here.
            textView.setText(this.view.getContext().getString(item.getName()));
            view = this.itemView;
            Intrinsics.checkExpressionValueIsNotNull(view, "itemView");
            ((AppCompatImageView) view.findViewById(ViewIds.ivIcon)).setImageResource(item.getResourceId());
            bindBadge(item.getBadge());
        }

        /**
         * A count of 0 hides the badge. Any other count, negatives included, is shown as text and
         * starts the bounce.
         */
        private final void bindBadge(int count) {
            if (count != 0) {
                View view = this.itemView;
                Intrinsics.checkExpressionValueIsNotNull(view, "itemView");
                TextView textView = view.findViewById(ViewIds.tvBadge);
                Intrinsics.checkExpressionValueIsNotNull(textView, "itemView.tvBadge");
                textView.setText(String.valueOf(count));
                view = this.itemView;
                Intrinsics.checkExpressionValueIsNotNull(view, "itemView");
                RelativeLayout relativeLayout = view.findViewById(ViewIds.viewBadge);
                Intrinsics.checkExpressionValueIsNotNull(relativeLayout, "itemView.viewBadge");
                relativeLayout.setVisibility(View.VISIBLE);
                view = this.itemView;
                Intrinsics.checkExpressionValueIsNotNull(view, "itemView");
                // animate() returns the badge view's animator, and startBounce sets every property
                // it uses before starting it.
                ViewPropertyAnimator animator = view.findViewById(ViewIds.viewBadge).animate();
                Intrinsics.checkExpressionValueIsNotNull(animator, "this");
                startBounce(animator);
                return;
            }
            View view = this.itemView;
            Intrinsics.checkExpressionValueIsNotNull(view, "itemView");
            RelativeLayout relativeLayout = view.findViewById(ViewIds.viewBadge);
            Intrinsics.checkExpressionValueIsNotNull(relativeLayout, "itemView.viewBadge");
            relativeLayout.setVisibility(View.GONE);
        }

        private final void bindClickListener(final int position) {
            this.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View view) {
                    // The position is the captured bind-time index. A click is dropped if it
                    // equals NO_POSITION or if no listener is set.
                    if (position != RecyclerView.NO_POSITION) {
                        OnClubItemClickListener listener = ClubAdapter.this.getListener();
                        if (listener != null) {
                            View itemView = ClubViewHolder.this.itemView;
                            Intrinsics.checkExpressionValueIsNotNull(itemView, "itemView");
                            listener.onItemClick(itemView, position);
                        }
                    }
                }
            });
        }


        // Drops the badge back into place, then BadgeSlideRunnable lifts it and repeats.
        private final void startBounce(ViewPropertyAnimator viewPropertyAnimator) {
            // Bounces back to translationY 0 over 1000 ms with no delay. The end action then hands
            // the same animator to BadgeSlideRunnable, which shifts the badge again and calls back
            // here.
            viewPropertyAnimator.setInterpolator(new BounceInterpolator());
            viewPropertyAnimator.setStartDelay(0L);
            viewPropertyAnimator.setDuration(1000L);
            viewPropertyAnimator.translationY(0.0f);
            viewPropertyAnimator.withEndAction(new BadgeSlideRunnable(viewPropertyAnimator, this));
            viewPropertyAnimator.start();
        }
    }

    public interface OnClubItemClickListener {
        void onItemClick(View view, int position);
    }
}
