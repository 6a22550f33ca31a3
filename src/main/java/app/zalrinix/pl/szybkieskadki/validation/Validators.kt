package app.zalrinix.pl.szybkieskadki.validation

import android.util.Patterns
import app.zalrinix.pl.szybkieskadki.common.PhoneNumbers

/**
 * Checks of e-mail addresses and phone numbers.
 */
object Validators {

    fun isValidEmail(email: String?): Boolean {
        return !email.isNullOrBlank() && Patterns.EMAIL_ADDRESS.matcher(email.trim()).matches()
    }

    /** As PhoneNumbers.normalizePhone leaves it: a Polish number of 9 digits, or an international one with + and 11-13 digits. */
    fun isValidPhone(phone: String?): Boolean {
        val normalized = PhoneNumbers.normalizePhone(phone)
        return normalized != null && Regex("^(\\d{9}|\\+\\d{11,13})$").matches(normalized)
    }
}
