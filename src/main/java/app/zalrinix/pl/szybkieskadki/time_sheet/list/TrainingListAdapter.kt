/*
 * Shows a list of trainings in a RecyclerView and keeps a separate list of selected row indices.
 * Callers fill or empty the list with setTrainings and clearTrainings, then change the selection
 * with toggleSelection and clearSelection. Each bound row is tagged with "item:" plus its
 * position. The adapter itself is the click and long-click listener: it reads the index back from
 * the tag and passes it to the callbacks, flagging whether the press was long.
 */
package app.zalrinix.pl.szybkieskadki.time_sheet.list

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.recyclerview.widget.RecyclerView
import app.zalrinix.pl.szybkieskadki.R
import app.zalrinix.pl.szybkieskadki.ViewIds
import app.zalrinix.pl.szybkieskadki.common.data.model.Training

/**
 * onItemAction gets the row index and true for a long press or false for a tap; either callback
 * may be null, in which case that event is ignored.
 */
internal class TrainingListAdapter(
    private val onItemAction: ((Int, Boolean) -> Unit)?,
    private val onIconClick: ((Int) -> Unit)?
) :
    RecyclerView.Adapter<TrainingListAdapter.TrainingViewHolder>(), View.OnClickListener, View.OnLongClickListener {
    private val trainings = mutableListOf<Training>()

    /**
     * Holds adapter positions, not trainings; toggleSelection keeps each position at most once.
     */
    private val selectedPositions = mutableListOf<Int>()

    fun setTrainings(trenings: List<Training>) {
        trainings.apply {
            clear()
            addAll(trenings)
        }
        notifyDataSetChanged()
    }

    fun clearTrainings() {
        trainings.clear()
        notifyDataSetChanged()
    }

    /**
     * Calling it twice with the same position, e.g. 3, leaves 3 unselected; only that row is
     * rebound.
     */
    fun toggleSelection(position: Int) {
        if (position !in selectedPositions) {
            selectedPositions.add(position)
        } else {
            selectedPositions.remove(position)
        }
        notifyItemChanged(position)
    }

    fun clearSelection() {
        selectedPositions.clear()
        notifyDataSetChanged()
    }

    fun removeItem(position: Int) {
        trainings.removeAt(position)
        notifyItemRemoved(position)
        // Rebinds the rows after the removed one so their "item:N" tags take their new positions;
        // with 5 items and position 1 removed, positions 1 to 3 are rebound.
        notifyItemRangeChanged(position, trainings.size - position)
    }

    fun getTraining(index: Int): Training {
        return trainings[index]
    }

    fun getSelectedCount(): Int {
        return selectedPositions.size
    }

    /**
     * Results follow list order, not the order of selection, and selected positions with no
     * matching training add nothing.
     */
    fun getSelectedTrainings(): List<Training> {
        val treningList = mutableListOf<Training>()
        trainings.forEachIndexed { idx, trening ->
            if (idx in selectedPositions) {
                treningList.add(trening)
            }
        }
        return treningList
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): TrainingViewHolder {
        return TrainingViewHolder(
            LayoutInflater.from(parent.context)
                .inflate(R.layout.item_trening, parent, false)
        )
    }

    override fun onBindViewHolder(viewHolder: TrainingViewHolder, position: Int) {
        // Both flags are set so selector backgrounds can show the selection.
        viewHolder.rowView.isActivated = position in selectedPositions
        viewHolder.rowView.isSelected = position in selectedPositions
        // onClick and onLongClick parse this tag to recover the index.
        viewHolder.rowView.tag = "item:$position"
        viewHolder.rowView.setOnClickListener(this)
        viewHolder.rowView.setOnLongClickListener(this)
        getTraining(position).apply {
            if (attendanceLists.isEmpty()) {
                viewHolder.itemView.findViewById<AppCompatImageView>(ViewIds.ivStatus).setImageResource(R.mipmap.nok)
                viewHolder.itemView.setBackgroundResource(R.drawable.background_selector)
            } else {
                viewHolder.itemView.apply {
                    findViewById<AppCompatImageView>(ViewIds.ivStatus).setImageResource(R.mipmap.ok_grey)

                    // background colour depends on the most recent attendance list
                    if (attendanceLists.last().hasAbsences) {
                        setBackgroundResource(R.drawable.background_selector_red)
                    } else {
                        setBackgroundResource(R.drawable.background_selector_green)
                    }
                }

            }
            viewHolder.itemView.findViewById<TextView>(ViewIds.tvNazwa).apply {
                // Keeps the text before the first '>', trimmed, so "A > B" shows "A"; text without
                // '>' is shown whole.
                text = group.nazwaTxt.split(">")[0].trim()
            }

            viewHolder.itemView.findViewById<TextView>(ViewIds.tvGrupa).apply {
                text = "Grupa: $group"
            }

            viewHolder.itemView.findViewById<TextView>(ViewIds.tvDate).apply {
                // Shows only the part before the first space.
                text = date.split(" ")[0].trim()
            }

            // Keeps the first five characters; a null time appears as "null" in the label, and a
            // value shorter than five characters throws StringIndexOutOfBoundsException.
            val hour1 = startTime?.substring(0, 5)
            val hour2 = endTime?.substring(0, 5)
            viewHolder.itemView.findViewById<TextView>(ViewIds.tvTime).apply {
                text = "$hour1 - $hour2"
            }
        }
    }

    override fun onClick(v: View) {
        // A tag "item:4" splits into "item" and "4", giving index 4; the prefix "icon" goes to
        // onIconClick, any other to onItemAction.
        val itemData = (v.tag as String).split(":").dropLastWhile { it.isEmpty() }.toTypedArray()
        val index = itemData[1].toInt()

        when (itemData[0]) {
            "icon" -> onIconClick?.invoke(index)
            else -> onItemAction?.invoke(index, false)
        }
    }

    override fun getItemCount(): Int {
        return trainings.size
    }

    override fun onLongClick(v: View): Boolean {
        val itemData = (v.tag as String).split(":".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
        val index = itemData[1].toInt()

        onItemAction?.invoke(index, true)
        // The long press is consumed, so no click follows it and the selection it started stays.
        return true
    }

    inner class TrainingViewHolder(val rowView: View) : RecyclerView.ViewHolder(rowView)
}
