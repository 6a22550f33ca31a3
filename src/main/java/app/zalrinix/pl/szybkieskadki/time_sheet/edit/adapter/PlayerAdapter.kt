/*
 * Shows each extra person as a name and a contact row, and a tap reports the person bound to that
 * row to the listener. The rows are a public mutable list. addItem reports a single insertion,
 * while addItems and clear redraw the whole list.
 */
package app.zalrinix.pl.szybkieskadki.time_sheet.edit.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.zalrinix.pl.szybkieskadki.R
import app.zalrinix.pl.szybkieskadki.common.data.model.AttendanceExtraPerson

/**
 * Adapter for the extra persons of an attendance list (people who are not club members yet).
 */
class PlayerAdapter(private val listener: OnItemClickListener) : RecyclerView.Adapter<PlayerAdapter.PersonViewHolder>() {

    interface OnItemClickListener {
        fun onItemClick(osoba: AttendanceExtraPerson)
    }

    /**
     * Public: changes made directly on this list are not reported to the RecyclerView unless the
     * caller sends a notify call.
     */
    val items = mutableListOf<AttendanceExtraPerson>()

    inner class PersonViewHolder(val view: View) : RecyclerView.ViewHolder(view)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PersonViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_extra_person, parent, false)
        return PersonViewHolder(view)
    }

    override fun onBindViewHolder(holder: PersonViewHolder, position: Int) {
        val osoba = items[position]
        holder.view.findViewById<TextView>(R.id.tvNazwa).text = "${osoba.firstName} ${osoba.lastName}"
        // Nulls and blanks are dropped, so a person with only an email shows just the email.
        holder.view.findViewById<TextView>(R.id.tvKontakt).text = listOfNotNull(osoba.phone, osoba.email).filter { it.isNotBlank() }.joinToString(", ")
        // The listener gets the person captured when the row was bound, not one looked up by
        // position at tap time.
        holder.view.setOnClickListener { listener.onItemClick(osoba) }
    }

    override fun getItemCount(): Int = items.size

    fun addItem(osoba: AttendanceExtraPerson) {
        items.add(osoba)
        // The new row's index is the size minus one after the add.
        notifyItemInserted(items.size - 1)
    }

    fun addItems(osoby: List<AttendanceExtraPerson>) {
        items.addAll(osoby)
        // Appends the persons to the existing rows and then redraws every row, not only the new
        // ones.
        notifyDataSetChanged()
    }

    fun clear() {
        items.clear()
        notifyDataSetChanged()
    }
}
