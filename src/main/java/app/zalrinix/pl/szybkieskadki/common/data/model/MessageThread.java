/*
 * Holds one message thread as Gson decodes it from JSON. Polish wire keys map onto English fields,
 * and related records arrive both as ids and as nested Naliczenie, Grupa and Zawodnik objects. The
 * thread's messages come as a list of Message objects with their own unread counter. All fields
 * are final and nullable. The no-argument constructor goes through the masked constructor with all
 * seventeen bits set, so a bare instance is entirely null until Gson fills it. equals and hashCode
 * cover every field, nested objects and the whole message list included, so comparing or hashing a
 * thread also compares or hashes each of its messages.
 */
package app.zalrinix.pl.szybkieskadki.common.data.model;

import java.util.List;

import com.google.gson.annotations.SerializedName;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class MessageThread {
    @SerializedName("id_watek")
    private final Long id;
    @SerializedName("id_klub")
    private final Long clubId;
    @SerializedName("email")
    private final String email;
    /**
     * Decoded through the numeric codes declared on the MessageType constants, not through the
     * constant names.
     */
    @SerializedName("typ")
    private final MessageType type;
    /**
     * Each related record has both an id field and a nested object field; nothing here ties the id
     * to the nested object's content.
     */
    @SerializedName("id_naliczenie")
    private final Long accountingId;
    @SerializedName("naliczenie")
    private final Naliczenie accounting;
    @SerializedName("id_grupa")
    private final Long groupId;
    @SerializedName("grupa")
    private final Grupa group;
    @SerializedName("guid")
    private final String guid;
    @SerializedName("id_zawodnik")
    private final Long athleteId;
    @SerializedName("zawodnik")
    private final Zawodnik athlete;
    @SerializedName("id_uzytkownik_autor")
    private final Long authorId;
    @SerializedName("created_at")
    private final String createdAt;
    @SerializedName("updated_at")
    private final String updatedAt;
    @SerializedName("deleted_at")
    private final String deletedAt;
    /**
     * May be null when the key is missing, which is distinct from an empty list.
     */
    @SerializedName("wiadomosci")
    private final List<Message> messages;
    /**
     * Integer rather than int, so an absent count stays null instead of becoming 0.
     */
    @SerializedName("nieprzeczytane")
    private final Integer unreadCount;

    /**
     * Stores each argument as given; the message list reference is kept, not copied here, so later
     * changes to the caller's list show through getMessages.
     */
    public MessageThread(Long id, Long clubId, String email, MessageType type, Long accountingId,
                         Naliczenie accounting, Long groupId, Grupa group, String guid, Long athleteId,
                         Zawodnik athlete, Long authorId, String createdAt, String updatedAt,
                         String deletedAt, List<Message> messages, Integer unreadCount) {
        super();
        this.id = id;
        this.clubId = clubId;
        this.email = email;
        this.type = type;
        this.accountingId = accountingId;
        this.accounting = accounting;
        this.groupId = groupId;
        this.group = group;
        this.guid = guid;
        this.athleteId = athleteId;
        this.athlete = athlete;
        this.authorId = authorId;
        this.createdAt = createdAt;
        this.updatedAt = updatedAt;
        this.deletedAt = deletedAt;
        this.messages = messages;
        this.unreadCount = unreadCount;
    }

    // Each set bit in defaultValsMask replaces the matching argument with its default (null).
    public MessageThread(Long id, Long clubId, String email, MessageType type, Long accountingId,
                         Naliczenie accounting, Long groupId, Grupa group, String guid, Long athleteId,
                         Zawodnik athlete, Long authorId, String createdAt, String updatedAt,
                         String deletedAt, List messages, Integer unreadCount,
                         int defaultValsMask, DefaultConstructorMarker defaultConstructor) {
        // Uses the same bit-per-parameter scheme as Message, here over seventeen parameters: a
        // mask of 32768 (bit 15) nulls only messages, and 65536 nulls only unreadCount. The raw
        // List parameter passes unchecked into the typed constructor.
        this((defaultValsMask & 1) != 0 ? null : id,
                (defaultValsMask & 2) != 0 ? null : clubId,
                (defaultValsMask & 4) != 0 ? null : email,
                (defaultValsMask & 8) != 0 ? null : type,
                (defaultValsMask & 16) != 0 ? null : accountingId,
                (defaultValsMask & 32) != 0 ? null : accounting,
                (defaultValsMask & 64) != 0 ? null : groupId,
                (defaultValsMask & 128) != 0 ? null : group,
                (defaultValsMask & 256) != 0 ? null : guid,
                (defaultValsMask & 512) != 0 ? null : athleteId,
                (defaultValsMask & 1024) != 0 ? null : athlete,
                (defaultValsMask & 2048) != 0 ? null : authorId,
                (defaultValsMask & 4096) != 0 ? null : createdAt,
                (defaultValsMask & 8192) != 0 ? null : updatedAt,
                (defaultValsMask & 16384) != 0 ? null : deletedAt,
                (defaultValsMask & 32768) != 0 ? null : messages,
                (defaultValsMask & 65536) != 0 ? null : unreadCount);
    }

    /**
     * 131071 is 2^17 - 1, so all seventeen fields are forced to null.
     */
    public MessageThread() {
        this(null, null, null, null, null, null, null, null, null, null, null,
                null, null, null, null, null, null, 131071, null);
    }

    public final String getEmail() {
        return this.email;
    }

    public final Grupa getGroup() {
        return this.group;
    }

    public final String getGuid() {
        return this.guid;
    }

    /**
     * Returns the nested Naliczenie object, which may be null even when the thread carries an
     * accountingId.
     */
    public final Naliczenie getAccounting() {
        return this.accounting;
    }

    /**
     * Callers that need a number must treat null as their own default; no default is applied here.
     */
    public final Integer getUnreadCount() {
        return this.unreadCount;
    }

    public final MessageType getType() {
        return this.type;
    }

    public final String getUpdatedAt() {
        return this.updatedAt;
    }

    /**
     * Returns the stored list itself, or null; changes made through it alter this thread's state
     * and its hashCode.
     */
    public final List<Message> getMessages() {
        return this.messages;
    }

    public final Zawodnik getAthlete() {
        return this.athlete;
    }

    @Override
    public String toString() {
        // Labels are mostly the camel-cased wire names. The whole message list is printed through
        // each Message's toString, so output grows with the number of messages.
        return "Watek(idWatek=" + this.id + ", idKlub=" + this.clubId + ", email=" + this.email + ", typ=" + this.type +
                ", idNaliczenie=" + this.accountingId + ", naliczenie=" + this.accounting + ", idGrupa=" + this.groupId +
                ", grupa=" + this.group + ", guid=" + this.guid + ", idZawodnik=" + this.athleteId + ", zawodnik=" +
                this.athlete + ", idUzytkownik_autor=" + this.authorId + ", createdAt=" + this.createdAt + ", " +
                "updatedAt=" + this.updatedAt + ", deletedAt=" + this.deletedAt + ", wiadomosci=" + this.messages +
                ", nieprzeczytane=" + this.unreadCount + ")";
    }

    @Override
    public int hashCode() {
        // Same 31-multiplier fold as Message, with nulls counting as 0. The messages term uses the
        // List hash contract, so its cost grows with the list size and the order of messages
        // changes the result.
        int hash = this.id != null ? this.id.hashCode() : 0;
        int result = hash * 31;
        hash = this.clubId != null ? this.clubId.hashCode() : 0;
        result = (result + hash) * 31;
        hash = this.email != null ? this.email.hashCode() : 0;
        result = (result + hash) * 31;
        hash = this.type != null ? this.type.hashCode() : 0;
        result = (result + hash) * 31;
        hash = this.accountingId != null ? this.accountingId.hashCode() : 0;
        result = (result + hash) * 31;
        hash = this.accounting != null ? this.accounting.hashCode() : 0;
        result = (result + hash) * 31;
        hash = this.groupId != null ? this.groupId.hashCode() : 0;
        result = (result + hash) * 31;
        hash = this.group != null ? this.group.hashCode() : 0;
        result = (result + hash) * 31;
        hash = this.guid != null ? this.guid.hashCode() : 0;
        result = (result + hash) * 31;
        hash = this.athleteId != null ? this.athleteId.hashCode() : 0;
        result = (result + hash) * 31;
        hash = this.athlete != null ? this.athlete.hashCode() : 0;
        result = (result + hash) * 31;
        hash = this.authorId != null ? this.authorId.hashCode() : 0;
        result = (result + hash) * 31;
        hash = this.createdAt != null ? this.createdAt.hashCode() : 0;
        result = (result + hash) * 31;
        hash = this.updatedAt != null ? this.updatedAt.hashCode() : 0;
        result = (result + hash) * 31;
        hash = this.deletedAt != null ? this.deletedAt.hashCode() : 0;
        result = (result + hash) * 31;
        hash = this.messages != null ? this.messages.hashCode() : 0;
        result = (result + hash) * 31;
        return result + (this.unreadCount != null ? this.unreadCount.hashCode() : 0);
    }

    @Override
    public boolean equals(Object other) {
        // Same shape as Message.equals. The messages list is compared under the List equals
        // contract, so two threads with the same messages in a different order are not equal.
        if (this != other) {
            if ((other instanceof MessageThread)) {
                MessageThread messageThread = (MessageThread) other;
                if (!(Intrinsics.areEqual(this.id, messageThread.id)) ||
                        !(Intrinsics.areEqual(this.clubId, messageThread.clubId)) ||
                        !(Intrinsics.areEqual(this.email, messageThread.email)) ||
                        !(Intrinsics.areEqual(this.type, messageThread.type)) ||
                        !(Intrinsics.areEqual(this.accountingId, messageThread.accountingId)) ||
                        !(Intrinsics.areEqual(this.accounting, messageThread.accounting)) ||
                        !(Intrinsics.areEqual(this.groupId, messageThread.groupId)) ||
                        !(Intrinsics.areEqual(this.group, messageThread.group)) ||
                        !(Intrinsics.areEqual(this.guid, messageThread.guid)) ||
                        !(Intrinsics.areEqual(this.athleteId, messageThread.athleteId)) ||
                        !(Intrinsics.areEqual(this.athlete, messageThread.athlete)) ||
                        !(Intrinsics.areEqual(this.authorId, messageThread.authorId)) ||
                        !(Intrinsics.areEqual(this.createdAt, messageThread.createdAt)) ||
                        !(Intrinsics.areEqual(this.updatedAt, messageThread.updatedAt)) ||
                        !(Intrinsics.areEqual(this.deletedAt, messageThread.deletedAt)) ||
                        !(Intrinsics.areEqual(this.messages, messageThread.messages)) ||
                        !(Intrinsics.areEqual(this.unreadCount, messageThread.unreadCount))) {
                    return false;
                }
            } else {
                return false;
            }
        }
        return true;
    }
}
