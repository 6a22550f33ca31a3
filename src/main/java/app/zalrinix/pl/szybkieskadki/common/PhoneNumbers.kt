/*
 * Cleans up phone number strings and collects one number per participant for bulk messaging.
 * collectPhoneNumbers keeps participants that have their own or a guardian's number, optionally
 * narrows them to suspended ones, picks a number by the guardian preference, then passes each
 * through normalizePhone. Nothing is stored between calls.
 */
package app.zalrinix.pl.szybkieskadki.common

import app.zalrinix.pl.szybkieskadki.common.data.model.Zawodnik

object PhoneNumbers {

    fun normalizePhone(phone: String?): String? {
        if (phone != null) {
            var formattedPhone = phone.replace(" ", "")
            formattedPhone = formattedPhone.replace("\t", "")
            // After spaces and tabs are removed, "48 123 456 789" becomes "48123456789" (11
            // digits), so the prefix is cut to "123456789". "380501234567" (12 digits) becomes
            // "+380501234567"; anything else is returned unchanged.
            if (formattedPhone.length == 11 && formattedPhone.startsWith("48")) {
                //polish number - remove the prefix
                formattedPhone = formattedPhone.substring(2, 11)
            } else if (formattedPhone.length==12 && formattedPhone.startsWith("380") ){
                //ukraine numbers should have a +
                formattedPhone = "+${formattedPhone}"
            }
            return formattedPhone
        } else {
            return null
        }
    }

    fun collectPhoneNumbers(participants: List<Zawodnik>, suspendedOnly: Boolean, guardianFirst: Boolean): List<String> {
        var participantsWithNumber = participants.filter {
            (!it.telefon.isNullOrEmpty()) ||
                    (!it.opiekun?.telefon.isNullOrEmpty())
        }


        var filteredNumbers = participantsWithNumber.filter { if (suspendedOnly) it.zawieszonyOd != null else true }
        // The first filter guarantees at least one of the two numbers is non-empty, so the
        // fallback branch's !! holds.
        val numbers = if (!guardianFirst) {
            filteredNumbers.map {
                if (!it.telefon.isNullOrEmpty()) {
                    it.telefon!!
                } else {
                    it.opiekun?.telefon!!
                }
            }
        } else {
            filteredNumbers.map {
                if (!it.opiekun?.telefon.isNullOrEmpty()) {
                    it.opiekun?.telefon!!
                } else {
                    it.telefon!!
                }
            }
        }.map { normalizePhone(it)!! }
        return numbers
    }


}
