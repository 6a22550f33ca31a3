/*
 * Holds one outgoing SMS typed by the user: id, phone number, app status, send date and text. It
 * serves this data to message-history previews through the SmsPreviewItem getters. Status and date
 * stay mutable so sending code can stamp them after dispatch, as SmsPublisher does with Sent and
 * the current time. equals and hashCode cover all five fields, so changing status or date also
 * changes equality and hash.
 */
package app.zalrinix.pl.szybkieskadki.messages.sms;

import app.zalrinix.pl.szybkieskadki.database.entity.SmsAppStatus;
import app.zalrinix.pl.szybkieskadki.messages_history.preview.SmsPreviewItem;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import java.util.Date;
import java.util.UUID;

public final class OwnSmsModel implements SmsPreviewItem {

    /**
     * When built through the masked constructor with bit 1 set, this is a random UUID string.
     */
    private String smsId;

    private final String phoneNumber;

    private SmsAppStatus smsAppStatus;

    private Date dateSent;

    private String content;

    /**
     * content is the only argument that may be null; the other four are checked at entry.
     */
    public OwnSmsModel(String smsId, String phoneNumber, SmsAppStatus smsAppStatus, Date dateSent, String content) {
        Intrinsics.checkNotNullParameter(smsId, "id");
        Intrinsics.checkNotNullParameter(phoneNumber, "phoneNumber");
        Intrinsics.checkNotNullParameter(smsAppStatus, "smsAppStatus");
        Intrinsics.checkNotNullParameter(dateSent, "dateSent");
        this.smsId = smsId;
        this.phoneNumber = phoneNumber;
        this.smsAppStatus = smsAppStatus;
        this.dateSent = dateSent;
        this.content = content;
    }

    /**
     * Bits of i pick defaults: 1 gives a random UUID id, 4 gives status Fresh, 8 gives the current
     * date. For example, i = 13 (1 + 4 + 8) keeps only phoneNumber and content from the arguments.
     * No bit gives a default for phoneNumber or content.
     */
    public OwnSmsModel(String smsId, String phoneNumber, SmsAppStatus smsAppStatus, Date date, String content, int i, DefaultConstructorMarker defaultConstructorMarker) {
        this((i & 1) != 0 ? UUID.randomUUID().toString() : smsId, phoneNumber, (i & 4) != 0 ? SmsAppStatus.Fresh : smsAppStatus, (i & 8) != 0 ? new Date() : date, content);
    }


    public final SmsAppStatus getSmsAppStatus() {
        return smsAppStatus;
    }

    public final String getId() {
        return smsId;
    }


    public final String getContent() {
        return content;
    }

    public final Date getDateSent() {
        return dateSent;
    }

    public final String getPhoneNumber() {
        return phoneNumber;
    }

    /**
     * Used after dispatch to record when the message actually went out, replacing the
     * creation-time date.
     */
    public final void setDateSent(Date date) {
        Intrinsics.checkNotNullParameter(date, "<set-?>");
        dateSent = date;
    }

    public final void setSmsAppStatus(SmsAppStatus smsAppStatus) {
        Intrinsics.checkNotNullParameter(smsAppStatus, "<set-?>");
        this.smsAppStatus = smsAppStatus;
    }

    @Override
    public String getSmsPreviewContent() {
        return getContent();
    }

    @Override
    public Date getSmsPreviewDate() {
        return dateSent;
    }

    @Override
    public String getSmsPreviewPhone() {
        return getPhoneNumber();
    }

    @Override
    public SmsAppStatus getSmsPreviewStatus() {
        return getSmsAppStatus();
    }


    /**
     * Two models are equal only when all five fields match, compared null-safely.
     */
    @Override
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (other instanceof OwnSmsModel) {
            OwnSmsModel othersms = (OwnSmsModel) other;

            if (Intrinsics.areEqual(smsId, othersms.smsId) &&
                    Intrinsics.areEqual(phoneNumber, othersms.phoneNumber) &&
                    Intrinsics.areEqual(smsAppStatus, othersms.smsAppStatus) &&
                    Intrinsics.areEqual(dateSent, othersms.dateSent) &&
                    Intrinsics.areEqual(content, othersms.content)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Combines the same five fields as equals with a multiplier of 31, counting a null field as 0,
     * so equal models hash alike.
     */
    @Override
    public int hashCode() {
        String str = smsId;
        int result = (str != null ? str.hashCode() : 0) * 31;
        String str2 = phoneNumber;
        result = (result + (str2 != null ? str2.hashCode() : 0)) * 31;

        SmsAppStatus smsAppStatus = this.smsAppStatus;
        result = (result + (smsAppStatus != null ? smsAppStatus.hashCode() : 0)) * 31;

        Date date = dateSent;
        result = (result + (date != null ? date.hashCode() : 0)) * 31;

        return result + (content != null ? content.hashCode() : 0);
    }

    @Override
    public String toString() {
        // The id field is labelled "id" here, matching the getter rather than the field name.
        return "OwnSmsModel(id=" + smsId + ", phoneNumber=" + phoneNumber + ", smsAppStatus=" + smsAppStatus + ", dateSent=" + dateSent + ", content=" + content + ")";
    }
}
