/*
 * Runs when the badge's bounce ends. It waits one second, then moves the badge along Y by the
 * holder's bounceOffset over 250 ms with a decelerating curve. Its end action calls
 * ClubAdapter.restartBounce, which sets up the bounce again with this same runnable, so the two
 * steps alternate with no end of their own.
 */
package app.zalrinix.pl.szybkieskadki.club;

import android.view.ViewPropertyAnimator;
import android.view.animation.DecelerateInterpolator;

final class BadgeSlideRunnable implements Runnable {
    final ViewPropertyAnimator animator;
    final ClubAdapter.ClubViewHolder holder;

    BadgeSlideRunnable(ViewPropertyAnimator viewPropertyAnimator, ClubAdapter.ClubViewHolder clubViewHolder) {
        this.animator = viewPropertyAnimator;
        this.holder = clubViewHolder;
    }

    @Override
    public final void run() {
        this.animator.setInterpolator(new DecelerateInterpolator());
        this.animator.translationY(ClubAdapter.getBounceOffset(this.holder));
        this.animator.setStartDelay(1000);
        this.animator.setDuration(250);
        this.animator.withEndAction(new Runnable() {
            @Override
            public final void run() {
                ClubAdapter.restartBounce(BadgeSlideRunnable.this.holder, BadgeSlideRunnable.this.animator);
            }
        });
        this.animator.start();
    }
}
