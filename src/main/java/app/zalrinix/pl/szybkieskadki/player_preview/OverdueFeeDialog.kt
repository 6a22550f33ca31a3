/*
 * Fills a full-width dialog with one overdue fee's title, payment title, dates and amounts, and
 * closes it from the close button.
 */
package app.zalrinix.pl.szybkieskadki.player_preview

import android.content.Context
import android.widget.Button
import android.widget.TextView
import app.zalrinix.pl.szybkieskadki.R
import app.zalrinix.pl.szybkieskadki.common.data.model.ZaleglaSkladka
import app.zalrinix.pl.szybkieskadki.common.dialog.BaseDialog

/**
 * Details of one overdue fee.
 */
class OverdueFeeDialog(context: Context, skladka: ZaleglaSkladka) : BaseDialog(context) {
    init {
        setFullWidth(true)
        setContentView(R.layout.dialog_zalegla_skladka)
        findViewById<TextView>(R.id.tvTitle).text = skladka.getTitle()
        setTextOrDash(findViewById(R.id.tvTytulWplaty), skladka.tytulWplaty)
        setTextOrDash(findViewById(R.id.tvData), skladka.data)
        setTextOrDash(findViewById(R.id.tvTerminPlatnosci), skladka.terminPlatnosci)
        setAmountText(findViewById(R.id.tvKwota), skladka.kwota)
        setAmountText(findViewById(R.id.tvZnizka), skladka.znizkaWartosc)
        // The debt comes from getZadluzenie and is converted with toFloat, while the other two
        // amounts are passed unchanged.
        setAmountText(findViewById(R.id.tvZadluzenie), skladka.getZadluzenie().toFloat())
        findViewById<Button>(R.id.btnClose).setOnClickListener { dismiss() }
    }
}
