/*
 * A row-touch callback that allows only left swipes and no dragging. getSwipeDirs turns swiping
 * off for rows that canSwipe rejects, onChildDraw paints the coloured strip and icon that the
 * moving row uncovers, and onSwiped passes the row's position to the caller.
 */
package app.zalrinix.pl.szybkieskadki.swipe

import android.graphics.Canvas
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView

/**
 * Swipe to the left on a list row: the row's area shows the background with the icon at its right
 * edge (padding in pixels), and onSwiped gets the adapter position. canSwipe tells which positions
 * may be swiped.
 */
class SwipeCallback(
    private val onSwipedAt: (Int) -> Unit,
    private val icon: Drawable,
    private val background: ColorDrawable,
    private val padding: Float,
    private val canSwipe: (Int) -> Boolean = { true }
) : ItemTouchHelper.SimpleCallback(0, ItemTouchHelper.LEFT) {

    // Drag directions are 0, so no row is ever moved.
    override fun onMove(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder,
                        target: RecyclerView.ViewHolder): Boolean = false

    override fun getSwipeDirs(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder): Int {
        val position = viewHolder.adapterPosition
        // NO_POSITION happens while a row is being removed or the adapter is changing; returning 0
        // stops that row from swiping.
        if (position == RecyclerView.NO_POSITION || !canSwipe(position)) return 0
        return super.getSwipeDirs(recyclerView, viewHolder)
    }

    override fun onSwiped(viewHolder: RecyclerView.ViewHolder, direction: Int) {
        onSwipedAt(viewHolder.adapterPosition)
    }

    override fun onChildDraw(c: Canvas, recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder,
                             dX: Float, dY: Float, actionState: Int, isCurrentlyActive: Boolean) {
        val item = viewHolder.itemView
        // Only a left offset has something to uncover; when the row is at rest dX is 0 and nothing
        // is drawn.
        if (dX < 0) {
            // The strip runs from the shifted edge to the row's right edge; with right 1080 and dX
            // -300 it covers 780 to 1080.
            background.setBounds(item.right + dX.toInt(), item.top, item.right, item.bottom)
            background.draw(c)
            val pad = padding.toInt()
            // Centres the icon vertically: in a 120 px row a 48 px icon starts 36 px below the row
            // top.
            val top = item.top + (item.height - icon.intrinsicHeight) / 2
            val right = item.right - pad
            icon.setBounds(right - icon.intrinsicWidth, top, right, top + icon.intrinsicHeight)
            icon.draw(c)
        }
        // super moves the row view by dX, and the row is drawn over the strip painted here.
        super.onChildDraw(c, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive)
    }
}
