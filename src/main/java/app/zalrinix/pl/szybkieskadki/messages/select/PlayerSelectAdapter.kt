/*
 * Shows a RecyclerView of Zawodnik rows, each with a checkbox, and tracks which rows are selected
 * by adapter position rather than by player. A tap on a row reaches onClick through the listener
 * set in onBindViewHolder, which reads the position back from the view tag and toggles it.
 * selectAll, clearSelection and restoreSelection rewrite the whole set and redraw every row.
 * setPlayers replaces the rows but keeps the stored positions, so callers follow it with
 * restoreSelection.
 */
package app.zalrinix.pl.szybkieskadki.messages.select

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.zalrinix.pl.szybkieskadki.R
import app.zalrinix.pl.szybkieskadki.common.data.model.Zawodnik
import kotlinx.android.synthetic.main.item_message_player.view.*

class PlayerSelectAdapter : RecyclerView.Adapter<PlayerSelectAdapter.PlayerViewHolder>(), View.OnClickListener {
    private val players: MutableList<Zawodnik> = mutableListOf()
    private val selectedPositions: MutableList<Int> = mutableListOf()

    private fun toggleSelection(position: Int) {
        if (!selectedPositions.contains(position)) {
            selectedPositions.add(position)
        } else {
            selectedPositions.remove(position)
        }
        notifyItemChanged(position)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PlayerViewHolder {
        val view = LayoutInflater.from(parent.context)
                .inflate(R.layout.item_message_player, parent, false)
        return PlayerViewHolder(view)
    }

    override fun getItemCount(): Int {
        return players.size
    }

    override fun onClick(v: View) {
        // Tag has the form "item:<position>"
        val tag: String = v.getTag() as String
        // For the tag "item:3" the split gives ["item", "3"], so row 3 is toggled.
        val position = tag.split(":")[1].toInt()
        toggleSelection(position)
    }

    fun setPlayers(zawodnicy: List<Zawodnik>) {
        players.clear()
        players.addAll(zawodnicy)
        notifyDataSetChanged()
    }

    fun selectAll() {
        selectedPositions.clear()
        for (i in players.indices)
            selectedPositions.add(i)
        notifyDataSetChanged()
    }

    fun clearSelection() {
        selectedPositions.clear()
        notifyDataSetChanged()
    }

    // A null array selects every row; otherwise a row is selected when its idUzytkownikTwin
    // matches any preselected entry, e.g. players [A, B, C] with preselected [B] gives positions
    // [1], and an empty array selects none.
    fun restoreSelection(preselected: Array<Zawodnik>?) {
        selectedPositions.clear()
        preselected?.let {
            for ((i, player) in players.withIndex()) {
                if (preselected.any { it.idUzytkownikTwin == player.idUzytkownikTwin })
                    selectedPositions.add(i)
            }
        } ?: players.forEachIndexed { i, _ -> selectedPositions.add(i) }
        notifyDataSetChanged()
    }

    // The result keeps list order, not the order in which rows were ticked.
    val selectedPlayers: List<Zawodnik>
        get() = players.filterIndexed { i: Int, _ -> selectedPositions.contains(i) }

    override fun onBindViewHolder(viewHolder: PlayerViewHolder, position: Int) {
        viewHolder.view.tag = "item:" + position.toString()
        viewHolder.view.setOnClickListener(this)
        viewHolder.view.checkbox.isChecked = selectedPositions.contains(position)
        viewHolder.itemView.tvNazwa.text = players[position].toString()
    }


    inner class PlayerViewHolder(val view: View) : RecyclerView.ViewHolder(view)
}
