/*
 * Holds one chat message as Gson decodes it from JSON, with each @SerializedName key mapping a
 * Polish wire name onto an English Java field. Every field is final and a nullable boxed or object
 * type, so any field may be absent and an instance cannot change after it is built. The
 * no-argument constructor goes through the masked constructor with every bit set, giving an
 * all-null object that Gson can fill reflectively. equals and hashCode both cover all eleven
 * fields, the nested author included, so the two stay consistent.
 */
package app.zalrinix.pl.szybkieskadki.common.data.model;

import com.google.gson.annotations.SerializedName;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class Message {
    @SerializedName("id_wiadomosc")
    private final Long id;
    @SerializedName("id_watek")
    private final Long threadId;
    @SerializedName("tresc")
    private final String content;
    @SerializedName("czas_przeczytania")
    private final String readAt;
    @SerializedName("id_uzytkownik_autor")
    private final Long authorId;
    /**
     * The nested author object is decoded independently of authorId, and nothing here checks that
     * the two agree.
     */
    @SerializedName("uzytkownik_autor")
    private final Zawodnik author;
    @SerializedName("id_uzytkownik_przeczytal")
    private final Long readById;
    @SerializedName("created_at")
    private final String createdAt;
    @SerializedName("updated_at")
    private final String updatedAt;
    @SerializedName("deleted_at")
    private final String deletedAt;
    @SerializedName("margin")
    private final Boolean margin;

    /**
     * Stores each argument as given, with no validation, so any mix of nulls is accepted.
     */
    public Message(Long id, Long threadId, String content, String readAt, Long authorId, Zawodnik author,
                   Long readById, String createdAt, String updatedAt, String deletedAt, Boolean margin) {
        super();
        this.id = id;
        this.threadId = threadId;
        this.content = content;
        this.readAt = readAt;
        this.authorId = authorId;
        this.author = author;
        this.readById = readById;
        this.createdAt = createdAt;
        this.updatedAt = updatedAt;
        this.deletedAt = deletedAt;
        this.margin = margin;
    }

    // Each set bit in defaultValsMask replaces the matching argument with its default (null).
    public Message(Long id, Long threadId, String content, String readAt, Long authorId, Zawodnik author,
                   Long readById, String createdAt, String updatedAt, String deletedAt, Boolean margin,
                   int defaultValsMask, DefaultConstructorMarker defaultConstructor) {
        // Bit k of the mask stands for the k-th parameter counting from zero: a mask of 5 (1 + 4)
        // nulls id and content and keeps the rest. The marker argument is never read; it only
        // gives this constructor a distinct signature.
        this((defaultValsMask & 1) != 0 ? null : id,
                (defaultValsMask & 2) != 0 ? null : threadId,
                (defaultValsMask & 4) != 0 ? null : content,
                (defaultValsMask & 8) != 0 ? null : readAt,
                (defaultValsMask & 16) != 0 ? null : authorId,
                (defaultValsMask & 32) != 0 ? null : author,
                (defaultValsMask & 64) != 0 ? null : readById,
                (defaultValsMask & 128) != 0 ? null : createdAt,
                (defaultValsMask & 256) != 0 ? null : updatedAt,
                (defaultValsMask & 512) != 0 ? null : deletedAt,
                (defaultValsMask & 1024) != 0 ? null : margin);
    }

    /**
     * 2047 is 2^11 - 1, which sets all eleven low bits, so every field comes out null whatever
     * arguments are passed.
     */
    public Message() {
        this(null, null, null, null, null, null,
                null, null, null, null, null, 2047, null);
    }

    @Override
    public String toString() {
        // Labels use the JSON wire names rather than the Java field names, and the nested author
        // is printed through its own toString.
        return "Wiadomosc(id_wiadomosc=" + this.id + ", id_watek=" + this.threadId + ", tresc=" + this.content +
                ", czas_przeczytania=" + this.readAt + ", id_uzytkownik_autor=" + this.authorId+ ", uzytkownik_autor="
                + this.author + ", id_uzytkownik_przeczytal=" + this.readById + ", created_at=" + this.createdAt +
                ", updated_at=" + this.updatedAt + ", deleted_at=" + this.deletedAt + ", margin=" + this.margin + ")";
    }

    @Override
    public int hashCode() {
        // Folds the fields in declaration order with the usual multiply-by-31 step, and a null
        // field adds 0. The last field is added without a final multiply, so a message with only
        // id = 1 hashes to 31^10, which wraps around in int arithmetic.
        int hash = this.id != null ? this.id.hashCode() : 0;
        int result = hash * 31;
        hash = this.threadId != null ? this.threadId.hashCode() : 0;
        result = (result + hash) * 31;
        hash = this.content != null ? this.content.hashCode() : 0;
        result = (result + hash) * 31;
        hash = this.readAt != null ? this.readAt.hashCode() : 0;
        result = (result + hash) * 31;
        hash = this.authorId != null ? this.authorId.hashCode() : 0;
        result = (result + hash) * 31;
        hash = this.author != null ? this.author.hashCode() : 0;
        result = (result + hash) * 31;
        hash = this.readById != null ? this.readById.hashCode() : 0;
        result = (result + hash) * 31;
        hash = this.createdAt != null ? this.createdAt.hashCode() : 0;
        result = (result + hash) * 31;
        hash = this.updatedAt != null ? this.updatedAt.hashCode() : 0;
        result = (result + hash) * 31;
        hash = this.deletedAt != null ? this.deletedAt.hashCode() : 0;
        result = (result + hash) * 31;
        return result + (this.margin != null ? this.margin.hashCode() : 0);
    }

    @Override
    public boolean equals(Object other) {
        // An identical reference short-circuits to true, and null or any non-Message returns
        // false. Kotlin's Intrinsics.areEqual treats two nulls as equal and otherwise calls
        // equals, so one differing field, null versus non-null included, makes the result false.
        if (this != other) {
            if ((other instanceof Message)) {
                Message message = (Message) other;
                if (!(Intrinsics.areEqual(this.id, message.id)) ||
                        !(Intrinsics.areEqual(this.threadId, message.threadId)) ||
                        !(Intrinsics.areEqual(this.content, message.content)) ||
                        !(Intrinsics.areEqual(this.readAt, message.readAt)) ||
                        !(Intrinsics.areEqual(this.authorId, message.authorId)) ||
                        !(Intrinsics.areEqual(this.author, message.author)) ||
                        !(Intrinsics.areEqual(this.readById, message.readById)) ||
                        !(Intrinsics.areEqual(this.createdAt, message.createdAt)) ||
                        !(Intrinsics.areEqual(this.updatedAt, message.updatedAt)) ||
                        !(Intrinsics.areEqual(this.deletedAt, message.deletedAt)) ||
                        !(Intrinsics.areEqual(this.margin, message.margin))) {
                    return false;
                }
            } else {
                return false;
            }
        }
        return true;
    }

    /**
     * Only content, author, createdAt and margin have accessors in this class; the remaining
     * fields appear only in equals, hashCode and toString.
     */
    public final String getContent() {
        return this.content;
    }

    public final Zawodnik getAuthor() {
        return this.author;
    }

    public final String getCreatedAt() {
        return this.createdAt;
    }

    /**
     * Boxed Boolean, so callers must handle null as well as true and false.
     */
    public final Boolean getMargin() {
        return this.margin;
    }
}
