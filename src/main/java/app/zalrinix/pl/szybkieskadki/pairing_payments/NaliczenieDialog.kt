/*
 * Fills a full-width dialog with the fields of one Naliczenie and calls setTextOrDash for each
 * one, with a dash given directly where a value is absent. It also works out how many days
 * termin_platnosci is overdue. Cancel only dismisses. Select dismisses and then passes the same
 * Naliczenie to onSelect.
 */
package app.zalrinix.pl.szybkieskadki.pairing_payments

import android.content.Context
import android.text.format.DateUtils
import android.widget.Button
import app.zalrinix.pl.szybkieskadki.R
import app.zalrinix.pl.szybkieskadki.ViewIds
import app.zalrinix.pl.szybkieskadki.common.data.model.Naliczenie
import app.zalrinix.pl.szybkieskadki.common.dialog.BaseDialog
import app.zalrinix.pl.szybkieskadki.validation.toDateDay
import app.zalrinix.pl.szybkieskadki.validation.toStringDate

class NaliczenieDialog(context: Context, naliczenie: Naliczenie, onSelect: (Naliczenie) -> Unit) : BaseDialog(context) {
	init {
		setFullWidth(true)
		setContentView(R.layout.dialog_naliczenie)
		// Only non-null parts are joined, so a missing imie leaves just nazwisko. With both
		// missing, an empty string goes to setTextOrDash as is.
		setTextOrDash(findViewById(ViewIds.tvZawodnik), listOfNotNull(naliczenie.zawodnik?.imie, naliczenie.zawodnik?.nazwisko).joinToString(" "))
		setTextOrDash(findViewById(ViewIds.tvKwota), naliczenie.kwota)
		setTextOrDash(
			findViewById(
				ViewIds.tvTerminPlatnosci
			), naliczenie.termin_platnosci?.let {
				val it = it.trim()
				if (it != null) {
					val date = it.toDateDay()
					val today = System.currentTimeMillis()
					// whole days elapsed since the payment deadline; a deadline still ahead shows the date only
					val diff = (today - date.time) / DateUtils.DAY_IN_MILLIS
					// The check uses exact milliseconds, so a deadline 2.5 days past shows 2 days,
					// and one passed less than a day ago shows 0 days.
					if (today < date.time) date.toStringDate() else context.getString(R.string.termin_platnosci_dni_po_terminie, date.toStringDate(), diff)
				} else {
					"-"
				}
			} ?: "-"
		)
		setTextOrDash(findViewById(ViewIds.tvTypSkladki), naliczenie.strTypNaliczenia)
		setTextOrDash(findViewById(ViewIds.tvDyscyplina), naliczenie.dyscyplina?.trim())
		setTextOrDash(findViewById(ViewIds.tvRocznik), naliczenie.rocznik?.trim())
		setTextOrDash(findViewById(ViewIds.tvGrupa), naliczenie.grupa?.trim())
		findViewById<Button>(ViewIds.btnCancel)
			.setOnClickListener { dismiss() }
		findViewById<Button>(ViewIds.btnSelect)
			.setOnClickListener {
				// The dialog closes before the callback runs, so onSelect never sees it still
				// showing.
				dismiss()
				onSelect(naliczenie)
			}
	}
}
