/*
 * Shows SMS preview items in a RecyclerView, building each row's text at bind time from the item's
 * phone, content, date and status.
 */
package app.zalrinix.pl.szybkieskadki.messages_history.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.zalrinix.pl.szybkieskadki.R
import app.zalrinix.pl.szybkieskadki.common.ContactNameCache
import app.zalrinix.pl.szybkieskadki.messages_history.preview.SmsPreviewItem
import java.text.SimpleDateFormat
import java.util.Locale

/**
 * One row per SMS: content, recipient (the contact's name when the contacts can be read), date and
 * status.
 */
class SmsHistoryAdapter : RecyclerView.Adapter<SmsHistoryAdapter.SmsViewHolder>() {
    private val items: MutableList<SmsPreviewItem> = mutableListOf()
    /**
     * One formatter per adapter, using the device's default locale.
     */
    private val dateFormat = SimpleDateFormat("dd.MM.yyyy HH:mm", Locale.getDefault())

    fun clearItems() {
        items.clear()
    }

    /**
     * Appends after any rows already held, so replacing the list needs clearItems first.
     */
    fun addItems(smsList: List<SmsPreviewItem>) {
        items.addAll(smsList)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SmsViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_sms_history, parent, false)
        return SmsViewHolder(view)
    }

    override fun getItemCount(): Int = items.size

    override fun onBindViewHolder(holder: SmsViewHolder, position: Int) {
        val item = items[position]
        val phone = item.smsPreviewPhone
        holder.content.text = item.smsPreviewContent ?: ""
        // A missing phone shows empty text. Otherwise ContactNameCache is asked for a name, and
        // the raw number is shown when it returns null.
        holder.phone.text = if (phone != null) ContactNameCache.instance.getContactName(holder.itemView.context, phone) ?: phone else ""
        // A missing date or status shows "-" rather than empty text.
        holder.date.text = item.smsPreviewDate?.let { dateFormat.format(it) } ?: "-"
        holder.status.text = item.smsPreviewStatus?.toString() ?: "-"
    }

    class SmsViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        /**
         * The !! throws when the holder is created if item_sms_history lacks one of these views.
         */
        val content: TextView = view.findViewById<TextView>(R.id.tvSmsContent)!!
        val phone: TextView = view.findViewById<TextView>(R.id.tvSmsPhone)!!
        val date: TextView = view.findViewById<TextView>(R.id.tvSmsDate)!!
        val status: TextView = view.findViewById<TextView>(R.id.tvSmsStatus)!!
    }
}
