/*
 * Animates a view's height between zero and its natural height by resizing its layout params on
 * every animation frame. collapse ends with the view GONE, and expand ends with its height reset
 * to WRAP_CONTENT. Duration in milliseconds equals the height in dp: for example, 300 px at
 * density 2 lasts 150 ms.
 */
package app.zalrinix.pl.szybkieskadki.validation

import android.view.View
import android.view.ViewGroup
import android.view.animation.Animation
import android.view.animation.Transformation

object AnimationUtils {

@JvmStatic
fun collapse(view: View) {
    // Uses the last measured height, so the view should already have been laid out.
    val originalHeight = view.measuredHeight

    val animation = object : Animation() {
        override fun applyTransformation(interpolatedTime: Float, t: Transformation) {
            if (interpolatedTime == 1f) {
                view.visibility = View.GONE
            } else {
                // For example, 200 px at interpolatedTime 0.25 gives 200 - 50 = 150 px.
                view.layoutParams.height = originalHeight - (originalHeight * interpolatedTime).toInt();
                view.requestLayout();
            }
        }

        override fun willChangeBounds(): Boolean {
            return true
        }
    }

    animation.setDuration((originalHeight / view.context.resources.displayMetrics.density).toLong())
    view.startAnimation(animation)
}

@JvmStatic
fun expand(view: View) {
    // Measures at the parent's exact width with unbounded height to find the natural height before
    // showing the view; the parent must be a View.
    view.measure(View.MeasureSpec.makeMeasureSpec((view.parent as View).width, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED))
    val originalHeight = view.measuredHeight

    // Starts at 1 px so the view grows from almost nothing once visible.
    view.layoutParams.height = 1
    view.visibility = View.VISIBLE

    val animation = object : Animation() {
        override fun applyTransformation(interpolatedTime: Float, t: Transformation) {
            val params = view.layoutParams
            if (interpolatedTime == 1f) {
                // Ending on WRAP_CONTENT rather than the measured pixels lets the view resize
                // freely later.
                params.height = ViewGroup.LayoutParams.WRAP_CONTENT
            } else {
                params.height = (originalHeight * interpolatedTime).toInt()
            }
            view.requestLayout()
        }

        override fun willChangeBounds(): Boolean {
            return true
        }
    }

    animation.setDuration((originalHeight / view.context.resources.displayMetrics.density).toLong())
    view.startAnimation(animation)
}
}
