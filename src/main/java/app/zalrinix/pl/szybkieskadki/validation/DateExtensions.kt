package app.zalrinix.pl.szybkieskadki.validation

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/** The date format the server uses: yyyy-MM-dd. */
private fun dayFormat() = SimpleDateFormat("yyyy-MM-dd", Locale.US)

/** Parses the leading yyyy-MM-dd part; throws ParseException when there is none. */
fun String.toDateDay(): Date = dayFormat().parse(this)!!

fun Date.toStringDate(): String = dayFormat().format(this)
