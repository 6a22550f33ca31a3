/*
 * Builds a full-width dialog that shows a contact's name and phone number and places a call when
 * the call icon is tapped. Each constructor joins the first and last name, trims the phone and
 * passes both to populate, with the second contact and suspendedFrom set to null. So from these
 * constructors only the first call row can appear, and the second row and the suspended line stay
 * hidden. populate inflates the layout, cleans the numbers with PhoneNumbers.normalizePhone and
 * wires each visible row to an ACTION_CALL intent.
 */
package app.zalrinix.pl.szybkieskadki.time_sheet.edit.dialog

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.appcompat.widget.AppCompatImageView

import app.zalrinix.pl.szybkieskadki.R
import app.zalrinix.pl.szybkieskadki.ViewIds
import app.zalrinix.pl.szybkieskadki.common.PhoneNumbers
import app.zalrinix.pl.szybkieskadki.common.data.model.AttendanceExtraPerson
import app.zalrinix.pl.szybkieskadki.common.data.model.UserInfo
import app.zalrinix.pl.szybkieskadki.common.dialog.BaseDialog

class CallDialog : BaseDialog {

    constructor(context: Context, osoba: AttendanceExtraPerson) : super(context) {
        setFullWidth(true)
        
        val name = "${osoba.firstName} ${osoba.lastName}"
        // A null phone stays null, and surrounding whitespace is removed before normalization.
        val phone = osoba.phone?.trim()
        
        populate(name, phone, null, null, null)
    }

    constructor(context: Context, prowadzacy: UserInfo) : super(context) {
        setFullWidth(true)
        
        val name = "${prowadzacy.firstName} ${prowadzacy.lastName}"
        val phone = prowadzacy.phone?.trim()
        
        populate(name, phone, null, null, null)
    }

    private fun populate(name1: String?, phone1: String?, name2: String?, phone2: String?, suspendedFrom: String?) {
        // This must come before the findViewById lookups, which search this inflated content.
        setContentView(R.layout.dialog_calling)

        val phone1Clean = PhoneNumbers.normalizePhone(phone1)
        val phone2Clean = PhoneNumbers.normalizePhone(phone2)

        // The row is shown only for a non-null, non-empty cleaned number; otherwise its layout is
        // GONE, so a person without a usable phone gets no call row.
        if (!phone1Clean.isNullOrEmpty()) {
            findViewById<LinearLayout>(ViewIds.layoutPhone1)?.visibility = android.view.View.VISIBLE
            findViewById<TextView>(ViewIds.tvName1)?.text = name1
            findViewById<TextView>(ViewIds.tvPhone1)?.text = phone1Clean
            findViewById<AppCompatImageView>(ViewIds.ivCall1)?.setOnClickListener {
                // ACTION_CALL places the call directly rather than opening the dialer, and it
                // needs the CALL_PHONE permission.
                val intent = Intent(Intent.ACTION_CALL).apply { data = Uri.parse("tel:$phone1Clean") }
                context.startActivity(intent)
                // The dialog closes once the call activity has been started.
                dismiss()
            }
        } else findViewById<LinearLayout>(ViewIds.layoutPhone1)?.visibility = android.view.View.GONE

        if (!phone2Clean.isNullOrEmpty()) {
            findViewById<LinearLayout>(ViewIds.layoutPhone2)?.visibility = android.view.View.VISIBLE
            findViewById<TextView>(ViewIds.tvName2)?.text = name2
            findViewById<TextView>(ViewIds.tvPhone2)?.text = phone2Clean
            findViewById<ImageView>(ViewIds.ivCall2)?.setOnClickListener {
                val intent = Intent(Intent.ACTION_CALL).apply { data = Uri.parse("tel:$phone2Clean") }
                context.startActivity(intent)
                dismiss()
            }
        } else findViewById<LinearLayout>(ViewIds.layoutPhone2)?.visibility = android.view.View.GONE
        
        if (!suspendedFrom.isNullOrEmpty()) {
            // The date string is shown as given, after a fixed label prefix.
            findViewById<android.widget.TextView>(ViewIds.tvSuspendedFrom)?.text = "Zawieszony od: $suspendedFrom"
            findViewById<android.widget.TextView>(ViewIds.tvSuspendedFrom)?.visibility = android.view.View.VISIBLE
        } else {
            findViewById<android.widget.TextView>(ViewIds.tvSuspendedFrom)?.visibility = android.view.View.GONE
        }
        
        // Unlike the null-tolerant lookups above, this one uses !!, so dialog_calling must contain
        // btnClose or the dialog throws.
        findViewById<Button>(ViewIds.btnClose)!!.setOnClickListener { dismiss() }
    }
}
