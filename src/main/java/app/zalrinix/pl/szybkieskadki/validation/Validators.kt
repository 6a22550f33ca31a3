package app.zalrinix.pl.szybkieskadki.validation

import android.util.Patterns

/**
 * Checks of e-mail addresses and (already normalized) phone numbers.
 */
object Validators {

    fun isValidEmail(email: String?): Boolean {
        return !email.isNullOrBlank() && Patterns.EMAIL_ADDRESS.matcher(email.trim()).matches()
    }

    /** A Polish number of 9 digits, or an international one with + and 11-13 digits. */
    fun isValidPhone(phone: String?): Boolean {
        return phone != null && Regex("^(\\d{9}|\\+\\d{11,13})$").matches(phone)
    }
}
