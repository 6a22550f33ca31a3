/*
 * Keeps leader rows in a private list that changes only through the methods here. Each change
 * sends the matching notify call, either for the single row affected or for the whole list. A row
 * shows the leader's text and a contact line. A tap reports the row's position as it is at tap
 * time, together with the leader now at that position.
 */
package app.zalrinix.pl.szybkieskadki.time_sheet.edit.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.zalrinix.pl.szybkieskadki.R
import app.zalrinix.pl.szybkieskadki.common.data.model.UserInfo

/**
 * Adapter for the leader rows of an attendance list. A row tap goes to onItemClick with the row
 * position and the leader.
 */
class LeaderAdapter(private val onItemClick: (index: Int, leader: UserInfo) -> Unit) : RecyclerView.Adapter<LeaderAdapter.LeaderViewHolder>() {
    /**
     * Private, so every change goes through a method that notifies the RecyclerView.
     */
    private val items = mutableListOf<UserInfo>()

    inner class LeaderViewHolder(val view: View) : RecyclerView.ViewHolder(view)

    /**
     * Reading gives a copy of the current rows; setting replaces all rows.
     */
    var leaders: List<UserInfo>
        get() = ArrayList(items)
        set(value) {
            // The rows are copied from value, so later changes to the caller's list do not change
            // the rows.
            items.clear()
            items.addAll(value)
            notifyDataSetChanged()
        }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): LeaderViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_leader, parent, false)
        return LeaderViewHolder(view)
    }

    override fun onBindViewHolder(holder: LeaderViewHolder, position: Int) {
        val leader = items[position]
        holder.view.findViewById<TextView>(R.id.tvNazwa).text = leader.toString()
        // Nulls and blanks are dropped: phone "600" with email "" gives "600", and with both
        // missing the text is empty.
        holder.view.findViewById<TextView>(R.id.tvKontakt).text = listOfNotNull(leader.phone, leader.email).filter { it.isNotBlank() }.joinToString(", ")
        holder.view.setOnClickListener {
            // The position is read when the tap happens, so a tap after an insert or remove still
            // gives the row's current index; taps on a row being removed are ignored.
            val index = holder.adapterPosition
            if (index != RecyclerView.NO_POSITION) {
                onItemClick(index, items[index])
            }
        }
    }

    override fun getItemCount(): Int = items.size

    /**
     * Throws IndexOutOfBoundsException for a position outside 0 until itemCount.
     */
    fun getLeader(position: Int): UserInfo = items[position]

    fun addLeader(leader: UserInfo) {
        items.add(leader)
        // After adding to 3 rows the size is 4, so row 3 is reported as inserted.
        notifyItemInserted(items.size - 1)
    }

    fun insertLeader(position: Int, leader: UserInfo) {
        // position may run from 0 to the current size; a position equal to the size appends.
        items.add(position, leader)
        notifyItemInserted(position)
    }

    fun removeLeader(position: Int) {
        // The rows after it shift down by one, so positions taken before this call no longer
        // match.
        items.removeAt(position)
        notifyItemRemoved(position)
    }

    fun clear() {
        items.clear()
        notifyDataSetChanged()
    }
}
