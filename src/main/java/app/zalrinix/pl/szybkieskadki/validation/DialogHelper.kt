package app.zalrinix.pl.szybkieskadki.validation

import android.app.Activity
import android.content.Context
import android.content.DialogInterface
import android.text.InputType
import android.widget.EditText
import android.widget.FrameLayout
import androidx.appcompat.app.AlertDialog
import app.zalrinix.pl.szybkieskadki.R

/**
 * The app's simple alert dialogs: information, yes/no, text and number input, and the update offer.
 */
object DialogHelper {

    /**
     * Offers the update described by the server. "Download" passes the link to onDownload. A
     * mandatory update can't be cancelled or postponed. The type is the server's kind of update;
     * every kind shows the same dialog.
     */
    fun showUpdateDialog(activity: Activity, type: Int, mandatory: Boolean, link: String, description: String,
                         dateAvailable: String, onDownload: (String) -> Unit) {
        if (activity.isFinishing) return
        val message = activity.getString(R.string.update_dialog_message, description, dateAvailable)
        val builder = AlertDialog.Builder(activity)
            .setTitle(if (mandatory) R.string.update_dialog_title_mandatory else R.string.update_dialog_title)
            .setMessage(message)
            .setCancelable(!mandatory)
            .setPositiveButton(R.string.update_dialog_download) { dialog, _ ->
                dialog.dismiss()
                onDownload(link)
            }
        if (!mandatory) {
            builder.setNegativeButton(R.string.update_dialog_later) { dialog, _ -> dialog.dismiss() }
        }
        builder.show()
    }

    /** A message with one OK button; onConfirm runs after OK (also when the dialog is cancelled). */
    fun showInfoDialog(context: Context, title: String, message: String, onConfirm: (() -> Unit)? = null) {
        AlertDialog.Builder(context)
            .setTitle(title)
            .setMessage(message)
            .setPositiveButton(android.R.string.ok) { dialog, _ -> dialog.dismiss() }
            .setOnDismissListener { onConfirm?.invoke() }
            .show()
    }

    /** A yes/no question. Without texts the buttons read "Tak" / "Nie"; no negative listener just closes. */
    fun showAlertDialog(context: Context, title: String, message: String,
                        positiveButtonListener: DialogInterface.OnClickListener,
                        negativeButtonListener: DialogInterface.OnClickListener? = null,
                        positiveText: String? = null, negativeText: String? = null) {
        AlertDialog.Builder(context)
            .setTitle(title)
            .setMessage(message)
            .setPositiveButton(positiveText ?: context.getString(R.string.tak), positiveButtonListener)
            .setNegativeButton(negativeText ?: context.getString(R.string.nie), negativeButtonListener)
            .show()
    }

    fun showErrorDialog(context: Context, message: String) {
        AlertDialog.Builder(context)
            .setTitle(R.string.Error)
            .setMessage(message)
            .setPositiveButton(android.R.string.ok) { dialog, _ -> dialog.dismiss() }
            .show()
    }

    /** A text field filled with text; OK passes what was entered. */
    fun showEnterTextDialog(context: Context, title: String, text: String, onEntered: (String) -> Unit) {
        val input = EditText(context)
        input.inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_FLAG_MULTI_LINE
        input.setText(text)
        input.setSelection(input.text.length)
        AlertDialog.Builder(context)
            .setTitle(title)
            .setView(padded(context, input))
            .setPositiveButton(android.R.string.ok) { _, _ -> onEntered(input.text.toString()) }
            .setNegativeButton(R.string.anuluj, null)
            .show()
    }

    /**
     * A number field filled with defaultValue. OK passes the number when isValid accepts it, else
     * the field shows an error and the dialog stays. Cancel (or Back) runs onCancel.
     */
    fun showEnterNumberDialog(context: Context, title: String, defaultValue: Int, onEntered: (Int) -> Unit,
                              onCancel: () -> Unit, isValid: (Int) -> Boolean) {
        val input = EditText(context)
        input.inputType = InputType.TYPE_CLASS_NUMBER
        input.setText(defaultValue.toString())
        input.setSelection(input.text.length)
        val dialog = AlertDialog.Builder(context)
            .setTitle(title)
            .setView(padded(context, input))
            .setPositiveButton(android.R.string.ok, null)
            .setNegativeButton(R.string.anuluj) { _, _ -> onCancel() }
            .setOnCancelListener { onCancel() }
            .create()
        dialog.setOnShowListener {
            dialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener {
                val value = input.text.toString().toIntOrNull()
                if (value != null && isValid(value)) {
                    dialog.dismiss()
                    onEntered(value)
                } else {
                    input.error = context.getString(R.string.niepoprawna_wartosc)
                }
            }
        }
        dialog.show()
    }

    private fun padded(context: Context, input: EditText): FrameLayout {
        val frame = FrameLayout(context)
        val padding = ContextUtils.convertDpToPixel(context, 20f).toInt()
        frame.setPadding(padding, padding / 2, padding, 0)
        frame.addView(input)
        return frame
    }
}
