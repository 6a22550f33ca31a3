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

    private final List<MenuItem> items;

    private OnClubItemClickListener listener;


    public ClubAdapter(List<MenuItem> items) {
        Intrinsics.checkParameterIsNotNull(items, "klubListItems");
        this.items = items;
    }

    /**
     * Static accessor so ClubViewHolder.bind can reach the list.
     */
    public static final List getItems(ClubAdapter adapter) {
        return adapter.items;
    }


    public final void clearItems() {
        this.items.clear();
        notifyDataSetChanged();
    }


    public final OnClubItemClickListener getListener() {
        return this.listener;
    }

    @Override
    public void onBindViewHolder(ClubViewHolder clubViewHolder, int i) {
        Intrinsics.checkParameterIsNotNull(clubViewHolder, "holder");
        // Clears the icon and name first, so a recycled row never keeps the previous item's
        // content.
        clubViewHolder.reset();
        clubViewHolder.bind(i);
    }

    @Override
    public ClubViewHolder onCreateViewHolder(ViewGroup parent, int i) {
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

    /**
     * Uses the item's own id. If stable ids are turned on, these must be unique.
     */
    @Override
    public long getItemId(int i) {
        return this.items.get(i).getId();
    }


    /**
     * Appends without checking for duplicates and redraws every row.
     */
    public final void addItems(List<MenuItem> items) {
        Intrinsics.checkParameterIsNotNull(items, "klubs");
        this.items.addAll(items);
        notifyDataSetChanged();
    }


    /**
     * Static bridge so BadgeSlideRunnable can read the offset.
     */
    public static final float getBounceOffset(ClubViewHolder clubViewHolder) {
        return clubViewHolder.bounceOffset;
    }

    /**
     * Static bridge so BadgeSlideRunnable can start the next bounce and keep the cycle going.
     */
    public static final void restartBounce(ClubViewHolder clubViewHolder, ViewPropertyAnimator viewPropertyAnimator) {
        clubViewHolder.startBounce(viewPropertyAnimator);
    }

    public final class ClubViewHolder extends RecyclerView.ViewHolder {


        private final float bounceOffset;


        private final View view;


        public ClubViewHolder(View view) {
            super(view);
            Intrinsics.checkParameterIsNotNull(view, "view");
            this.view = view;
            ContextUtils contextUtils = ContextUtils.INSTANCE;
            Context context = view.getContext();
            Intrinsics.checkExpressionValueIsNotNull(context, "view.context");
            // The badge bounce distance is fixed once, when the holder is created.
            this.bounceOffset = contextUtils.convertDpToPixel(context, 12.0f);
        }

        public final void reset() {
            View view = this.itemView;
            Intrinsics.checkExpressionValueIsNotNull(view, "itemView");
            ((AppCompatImageView) view.findViewById(ViewIds.ivIcon)).setImageDrawable(null);
            View view2 = this.itemView;
            Intrinsics.checkExpressionValueIsNotNull(view2, "itemView");
            TextView textView = (TextView) view2.findViewById(ViewIds.tvNazwa);
            Intrinsics.checkExpressionValueIsNotNull(textView, "itemView.tvNazwa");
            textView.setText("");
        }

        public final void bind(int i) {
            // Throws if i is outside the list.
            bindItem((MenuItem) ClubAdapter.getItems(ClubAdapter.this).get(i));
            bindClickListener(i);
        }


        private final void bindItem(MenuItem item) {
            View view = this.itemView;
            Intrinsics.checkExpressionValueIsNotNull(view, "itemView");
            TextView textView = (TextView) view.findViewById(ViewIds.tvNazwa);
            Intrinsics.checkExpressionValueIsNotNull(textView, "itemView.tvNazwa");
            // getName() is a string resource id, not text.
            textView.setText(this.view.getContext().getString(item.getName()));
            View view2 = this.itemView;
            Intrinsics.checkExpressionValueIsNotNull(view2, "itemView");
            ((AppCompatImageView) view2.findViewById(ViewIds.ivIcon)).setImageResource(item.getResourceId());
            // Only 0 hides the badge. Any other value, negative ones too, is shown as its number.
            bindBadge(item.getBadge());
        }

        private final void bindBadge(int i) {
            if (i != 0) {
                View view = this.itemView;
                Intrinsics.checkExpressionValueIsNotNull(view, "itemView");
                TextView textView = (TextView) view.findViewById(ViewIds.tvBadge);
                Intrinsics.checkExpressionValueIsNotNull(textView, "itemView.tvBadge");
                textView.setText(String.valueOf(i));
                View view2 = this.itemView;
                Intrinsics.checkExpressionValueIsNotNull(view2, "itemView");
                RelativeLayout relativeLayout = (RelativeLayout) view2.findViewById(ViewIds.viewBadge);
                Intrinsics.checkExpressionValueIsNotNull(relativeLayout, "itemView.viewBadge");
                relativeLayout.setVisibility(View.VISIBLE);
                View view3 = this.itemView;
                Intrinsics.checkExpressionValueIsNotNull(view3, "itemView");
                ViewPropertyAnimator animate = ((RelativeLayout) view3.findViewById(ViewIds.viewBadge)).animate();
                Intrinsics.checkExpressionValueIsNotNull(animate, "this");
                // Starts the repeating cycle: a 1000 ms bounce to rest, then a 1000 ms pause and a
                // 250 ms slide in BadgeSlideRunnable, then it starts over.
                startBounce(animate);
                return;
            }
            View view4 = this.itemView;
            Intrinsics.checkExpressionValueIsNotNull(view4, "itemView");
            RelativeLayout relativeLayout2 = (RelativeLayout) view4.findViewById(ViewIds.viewBadge);
            Intrinsics.checkExpressionValueIsNotNull(relativeLayout2, "itemView.viewBadge");
            relativeLayout2.setVisibility(View.GONE);
        }

        private final void bindClickListener(final int position) {
            this.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View view) {
                    // Uses the position captured at bind time. This adapter changes data only
                    // through notifyDataSetChanged, which rebinds every row.
                    final int clickedPosition = position;
                    if (clickedPosition != -1) {
                        OnClubItemClickListener listener = ClubAdapter.this.getListener();
                        if (listener != null) {
                            View itemView = ((ClubViewHolder) ClubViewHolder.this).itemView;
                            Intrinsics.checkExpressionValueIsNotNull(itemView, "itemView");
                            listener.onItemClick(itemView, clickedPosition);
                        }
                    }
                }
            });
        }


        // Drops the badge back into place, then BadgeSlideRunnable lifts it and repeats.
        private final void startBounce(ViewPropertyAnimator viewPropertyAnimator) {
            viewPropertyAnimator.setInterpolator(new BounceInterpolator());
            // The delay is reset because BadgeSlideRunnable sets 1000 ms on this same animator,
            // and animator settings carry over to later runs.
            viewPropertyAnimator.setStartDelay(0L);
            viewPropertyAnimator.setDuration(1000L);
            // Moves back to rest from bounceOffset. On the first bind the badge is already at 0,
            // so the first bounce moves nothing.
            viewPropertyAnimator.translationY(0.0f);
            viewPropertyAnimator.withEndAction(new BadgeSlideRunnable(viewPropertyAnimator, this));
            viewPropertyAnimator.start();
        }
    }

    public interface OnClubItemClickListener {
        void onItemClick(View view, int position);
    }
}
