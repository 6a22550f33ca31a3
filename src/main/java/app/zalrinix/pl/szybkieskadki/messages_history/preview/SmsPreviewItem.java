/*
 * Getter-only contract for one previewed SMS: its text, phone number, date and app status, as
 * passed to showItems.
 */
package app.zalrinix.pl.szybkieskadki.messages_history.preview;

import app.zalrinix.pl.szybkieskadki.database.entity.SmsAppStatus;

import java.util.Date;

public interface SmsPreviewItem {

    String getSmsPreviewContent();

    String getSmsPreviewPhone();

    Date getSmsPreviewDate();

    SmsAppStatus getSmsPreviewStatus();
}
