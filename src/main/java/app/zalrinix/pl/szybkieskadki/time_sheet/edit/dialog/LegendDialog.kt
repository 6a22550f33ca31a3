package app.zalrinix.pl.szybkieskadki.time_sheet.edit.dialog

import android.content.Context
import android.widget.Button
import app.zalrinix.pl.szybkieskadki.R
import app.zalrinix.pl.szybkieskadki.common.dialog.BaseDialog

/**
 * Explains the status icons and markers of the player rows.
 */
class LegendDialog(context: Context) : BaseDialog(context) {

    init {
        setFullWidth(true)
        setContentView(R.layout.dialog_legend)
        findViewById<Button>(R.id.btnClose).setOnClickListener { dismiss() }
    }
}
