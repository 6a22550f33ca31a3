package app.zalrinix.pl.szybkieskadki.time_sheet.edit.dialog

import android.content.Context
import android.preference.PreferenceManager
import android.widget.Button
import android.widget.CheckBox
import app.zalrinix.pl.szybkieskadki.R
import app.zalrinix.pl.szybkieskadki.common.dialog.BaseDialog

/**
 * Tells that a new person with a ticked link gets the declaration after the list is saved. It can
 * be switched off with "do not show again".
 */
class SendingDeclarationDialog(context: Context) : BaseDialog(context) {

    companion object {
        private const val PREF_KEY_HIDE = "PREF_KEY_SENDING_DECLARATION_DIALOG_HIDDEN"

        fun shouldShow(context: Context): Boolean {
            return !PreferenceManager.getDefaultSharedPreferences(context).getBoolean(PREF_KEY_HIDE, false)
        }
    }

    init {
        setFullWidth(true)
        setContentView(R.layout.dialog_sending_declaration)
        findViewById<Button>(R.id.btnClose).setOnClickListener {
            if (findViewById<CheckBox>(R.id.cbNiePokazujPonownie).isChecked) {
                PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean(PREF_KEY_HIDE, true).apply()
            }
            dismiss()
        }
    }
}
