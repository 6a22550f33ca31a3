package app.zalrinix.pl.szybkieskadki.validation

import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

/** Formats of a Calendar as the server and the screens use them. */
object DateFormatter {

    /** yyyy-MM-dd */
    fun getDate(calendar: Calendar): String =
        SimpleDateFormat("yyyy-MM-dd", Locale.US).format(calendar.time)

    /** HH:mm */
    fun getTime(calendar: Calendar): String =
        SimpleDateFormat("HH:mm", Locale.US).format(calendar.time)
}
