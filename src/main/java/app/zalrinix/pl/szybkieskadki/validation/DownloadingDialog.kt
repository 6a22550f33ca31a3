/*
 * Shows the update download's progress as a bar and a percentage text, in a dialog that Back and
 * outside taps can't close.
 */
package app.zalrinix.pl.szybkieskadki.validation

import android.app.Dialog
import android.content.Context
import android.widget.ProgressBar
import android.widget.TextView
import app.zalrinix.pl.szybkieskadki.R

/** Progress of the update download, 0-100 %; it can't be cancelled. */
class DownloadingDialog(context: Context) : Dialog(context) {

    init {
        setContentView(R.layout.dialog_downloading)
        setCancelable(false)
    }

    fun setProgress(progress: Int) {
        // The ?. leaves a view the layout lacks untouched instead of throwing.
        findViewById<ProgressBar>(R.id.pbDownload)?.progress = progress
        findViewById<TextView>(R.id.tvDownloadPercent)?.text = context.getString(R.string.download_percent, progress)
    }
}
