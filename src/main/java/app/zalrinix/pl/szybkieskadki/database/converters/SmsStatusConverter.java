/*
 * Converts SmsAppStatus to and from its constant name; fromName throws on any name that matches no
 * constant.
 */
package app.zalrinix.pl.szybkieskadki.database.converters;

import app.zalrinix.pl.szybkieskadki.database.entity.SmsAppStatus;

public final class SmsStatusConverter {

    public String toName(SmsAppStatus smsStatus) {
        return smsStatus.name();
    }

    public SmsAppStatus fromName(String name) {
        return SmsAppStatus.valueOf(name);
    }
}
