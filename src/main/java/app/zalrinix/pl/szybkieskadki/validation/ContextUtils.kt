package app.zalrinix.pl.szybkieskadki.validation

import android.app.Dialog
import android.content.Context
import android.util.TypedValue
import app.zalrinix.pl.szybkieskadki.common.dialog.LoadingDialog

object ContextUtils {

    fun convertDpToPixel(context: Context, dp: Float): Float {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.resources.displayMetrics)
    }

    /** Builds (does not show) the loading dialog with the title and message. */
    fun createLoadingDialog(context: Context, title: String, message: String): Dialog? {
        return LoadingDialog(context, title, message)
    }
}
