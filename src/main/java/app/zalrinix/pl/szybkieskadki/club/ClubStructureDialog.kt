package app.zalrinix.pl.szybkieskadki.club

import android.app.Dialog
import android.content.Context
import android.widget.Button
import app.zalrinix.pl.szybkieskadki.R

/** Tells that the current club has no disciplines, year groups or groups yet. */
class ClubStructureDialog(context: Context) : Dialog(context) {

    init {
        setContentView(R.layout.dialog_club_structure)
        findViewById<Button>(R.id.btnStructureOk)?.setOnClickListener { dismiss() }
    }
}
