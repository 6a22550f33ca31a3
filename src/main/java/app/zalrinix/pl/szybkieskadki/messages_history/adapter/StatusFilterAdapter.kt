/*
 * Drives a list of status filters. Each row fetches its message count through the loadCount
 * callback and reports taps through onSelect. The current choice is read back through selected on
 * each bind, so this adapter keeps no selection of its own.
 */
package app.zalrinix.pl.szybkieskadki.messages_history.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.zalrinix.pl.szybkieskadki.R
import app.zalrinix.pl.szybkieskadki.database.entity.SmsAppStatus

/**
 * The drawer's status list: "all" (null) and then every status, each with its message count. The
 * selected one is marked.
 */
class StatusFilterAdapter(
        private val loadCount: (SmsAppStatus?, (Int) -> Unit) -> Unit,
        private val selected: () -> SmsAppStatus?,
        private val onSelect: (SmsAppStatus?) -> Unit
) : RecyclerView.Adapter<StatusFilterAdapter.StatusViewHolder>() {
    /**
     * null stands for all statuses and comes first, followed by the SmsAppStatus values in
     * declaration order, so there is one more row than there are statuses.
     */
    private val statuses: List<SmsAppStatus?> = listOf<SmsAppStatus?>(null) + SmsAppStatus.values()

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): StatusViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_status_filter, parent, false)
        return StatusViewHolder(view)
    }

    override fun getItemCount(): Int = statuses.size

    override fun onBindViewHolder(holder: StatusViewHolder, position: Int) {
        val status = statuses[position]
        holder.status = status
        holder.name.text = status?.toString() ?: holder.itemView.context.getString(R.string.wszystko)
        holder.itemView.isSelected = status == selected()
        // Cleared first so a recycled row does not show the previous status's count while the new
        // one loads.
        holder.count.text = ""
        loadCount(status) { count ->
            // The row may have been rebound to another status before the count arrived.
            if (holder.status == status) {
                holder.count.text = count.toString()
            }
        }
        holder.itemView.setOnClickListener {
            onSelect(status)
            // Rebinds every row so the selection mark moves, which also calls loadCount again for
            // each bound row.
            notifyDataSetChanged()
        }
    }

    class StatusViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val name: TextView = view.findViewById<TextView>(R.id.tvStatusName)!!
        val count: TextView = view.findViewById<TextView>(R.id.tvStatusCount)!!
        /**
         * The status this row shows now; the count callback compares against it.
         */
        var status: SmsAppStatus? = null
    }
}
