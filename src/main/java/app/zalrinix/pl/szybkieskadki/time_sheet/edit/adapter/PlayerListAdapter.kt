/*
 * Shows a list of Zawodnik rows in a RecyclerView and lets the user set each player's status by
 * tapping icons. Each bind first resets a recycled row to grey icons and blank text, then fills in
 * the name and two indicator views. It then wires the four icons, whose clicks rewrite the
 * player's status and call notifyItemChanged, so the next bind highlights the matching icon. Row
 * taps go to the adapter itself as the shared listener: onBindViewHolder writes the position into
 * the row's tag and onClick parses it back out. The backing list is exposed directly through
 * playerList and getPlayer.
 */
package app.zalrinix.pl.szybkieskadki.time_sheet.edit.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.appcompat.widget.AppCompatImageView
import androidx.recyclerview.widget.RecyclerView

import app.zalrinix.pl.szybkieskadki.R
import app.zalrinix.pl.szybkieskadki.ViewIds
import app.zalrinix.pl.szybkieskadki.common.data.model.Zawodnik

/**
 * When onItemClick is null, row taps still reach onClick but nothing is invoked.
 */
class PlayerListAdapter(private val onItemClick: ((index: Int, player: Zawodnik) -> Unit)?) : RecyclerView.Adapter<PlayerListAdapter.PlayerViewHolder>(), View.OnClickListener {
    /**
     * Adapter positions index this list directly, so its order is the display order.
     */
    private val players = mutableListOf<Zawodnik>()
    private val selectedIds = mutableListOf<Int>()

    inner class PlayerViewHolder(val view: View) : RecyclerView.ViewHolder(view)

    override fun onBindViewHolder(holder: PlayerViewHolder, position: Int) {
        // Must run first because holders are recycled and updateIcon only lights one icon; without
        // the reset, a row moving from status 3 to 4 would keep both the excused and late icons
        // yellow.
        resetViews(holder)
        // onClick reads this tag back; for example, position 7 gives "item:7", which splits to
        // "7".
        holder.view.tag = "item:$position"
        val item = players[position]

        // The view is shown for any non-null zawieszonyOd; a null czyZalegleSkladki counts the
        // same as false.
        holder.itemView.findViewById<View>(ViewIds.viewZawieszony).visibility = if (item.zawieszonyOd != null) View.VISIBLE else View.GONE
        holder.itemView.findViewById<View>(ViewIds.viewZalegleSkladki).visibility = if (item.czyZalegleSkladki == true) View.VISIBLE else View.GONE

        holder.itemView.findViewById<TextView>(ViewIds.tvNazwa).text = item.toString()
        holder.view.setOnClickListener(this)

        bindActions(holder, position)

        // update icon
        updateIcon(holder, item)
    }

    private fun bindActions(holder: PlayerViewHolder, position:Int){
        holder.view.findViewById<AppCompatImageView>(ViewIds.ivPresence).setOnClickListener {
            // Statuses 0 and 1 become 2, and any other value (2, 3, 4, 5) becomes 1, so tapping
            // presence on an excused player gives status 1.
            players[position].status = if (players[position].status == 1 || players[position].status == 0) 2 else 1
            // Rebinding the row runs resetViews and updateIcon, so the new status is shown.
            notifyItemChanged(position)
        }
        holder.view.findViewById<AppCompatImageView>(ViewIds.ivExcused).setOnClickListener {
            players[position].status = 3
            notifyItemChanged(position)
        }
        holder.view.findViewById<AppCompatImageView>(ViewIds.ivSick).setOnClickListener {
            players[position].status = 5
            notifyItemChanged(position)
        }
        holder.view.findViewById<AppCompatImageView>(ViewIds.ivLate).setOnClickListener {
            players[position].status = 4
            notifyItemChanged(position)
        }
    }

    private fun updateIcon(holder: PlayerViewHolder, player:Zawodnik){
        // At most one icon turns yellow; a status outside 0–5 leaves every icon grey from
        // resetViews. Statuses 0 and 1 share the yellow presence icon.
        when(player.status) {
            1,0 -> holder.view.findViewById<AppCompatImageView>(ViewIds.ivPresence).setImageResource(R.mipmap.ic_user_yellow)
            2 -> holder.view.findViewById<AppCompatImageView>(ViewIds.ivPresence).setImageResource(R.mipmap.ic_user_grey)
            3 -> holder.view.findViewById<AppCompatImageView>(ViewIds.ivExcused).setImageResource(R.mipmap.ic_sorry_yellow)
            4 -> holder.view.findViewById<AppCompatImageView>(ViewIds.ivLate).setImageResource(R.mipmap.ic_late_yellow)
            5 -> holder.view.findViewById<AppCompatImageView>(ViewIds.ivSick).setImageResource(R.mipmap.ic_sick_yellow)
        }
    }

    private fun resetViews(holder: PlayerViewHolder){
        holder.view.findViewById<TextView>(ViewIds.tvNazwa).text = ""
        holder.view.findViewById<AppCompatImageView>(ViewIds.ivPresence).setImageResource(R.mipmap.ic_user_grey)
        holder.view.findViewById<AppCompatImageView>(ViewIds.ivExcused).setImageResource(R.mipmap.ic_sorry_grey)
        holder.view.findViewById<AppCompatImageView>(ViewIds.ivSick).setImageResource(R.mipmap.ic_sick_grey)
        holder.view.findViewById<AppCompatImageView>(ViewIds.ivLate).setImageResource(R.mipmap.ic_late_grey)
    }

    override fun getItemCount(): Int = players.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PlayerViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_player, parent, false)
        return PlayerViewHolder(view)
    }

    fun addPlayer(player: Zawodnik){
        players.add(player)
        // The new item's index is size-1, for example 3 after adding to a list of three.
        notifyItemInserted(players.size-1)
    }

    fun insertPlayer(position: Int, player: Zawodnik){
        players.add(index = position, element = player)
        notifyItemInserted(position)
        // Rebinds the shifted rows so their tags and click positions match their new indices;
        // inserting at 2 into five items gives six, rebinding 4 rows from index 2.
        notifyItemRangeChanged(position, players.size - position)
    }

    fun addPlayers(player: MutableList<Zawodnik>){
        players.addAll(player)
        // The whole list is refreshed rather than only the appended range.
        notifyDataSetChanged()
    }

    /**
     * An out-of-range position throws from the list access.
     */
    fun getPlayer(position: Int) = players[position]

    fun clearPlayers(){
        players.clear()
    }

    /**
     * Returns the live backing list, so changes made through it skip the notify calls and the
     * caller must refresh the adapter.
     */
    val playerList: MutableList<Zawodnik> get() = players

    fun removePlayer(position: Int){
        players.removeAt(position)
        // Removing index 1 from five items leaves four, and 3 rows from index 1 are rebound.
        notifyItemRemoved(position)
        notifyItemRangeChanged(position, players.size - position) // When you remove an item, the items that follow it will shift to occupy the free slot
    }

    fun clearSelection() {
        selectedIds.clear()
        notifyDataSetChanged()
    }

    override fun onClick(v: View) {
        // The row view v carries the "item:<position>" tag written in onBindViewHolder.
        val position = (v.tag as String).split(":")[1].toInt()
        onItemClick?.invoke(position, getPlayer(position))
    }
}
