/*
 * Holds the three values sent as the JSON body for starting a message thread. Gson reads the
 * private fields directly through their @SerializedName keys, so the Java field names never reach
 * the wire. Every field is a nullable wrapper that may stay unset. All fields are final, so equals
 * and hashCode give the same answer for the whole life of an instance.
 */
package app.zalrinix.pl.szybkieskadki.common.data.network.requests;

import com.google.gson.annotations.SerializedName;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class CreateMessagesThreadBody {
    @SerializedName("idClub")
    private final Long clubId;
    @SerializedName("tresc")
    private final String message;
    @SerializedName("idZawodnik")
    private final Long athleteId;

    public CreateMessagesThreadBody() {
        // Mask 7 is 1|2|4, so the masked constructor nulls all three arguments and this yields an
        // instance with every field null.
        this(null, null, null, 7, null);
    }

    public CreateMessagesThreadBody(Long clubId, String message, Long athleteId) {
        this.clubId = clubId;
        this.message = message;
        this.athleteId = athleteId;
    }

    @Override
    public boolean equals(Object obj) {
        if (this != obj) {
            if (obj instanceof CreateMessagesThreadBody) {
                CreateMessagesThreadBody createMessagesThreadBody = (CreateMessagesThreadBody) obj;
                // Intrinsics.areEqual treats two nulls as equal, so two empty bodies compare
                // equal, and a null never matches a non-null value.
                if (!Intrinsics.areEqual(this.clubId, createMessagesThreadBody.clubId) || !Intrinsics.areEqual(this.message, createMessagesThreadBody.message) || !Intrinsics.areEqual(this.athleteId, createMessagesThreadBody.athleteId)) {
                    return false;
                }
                return true;
            }
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        Long clubId = this.clubId;
        int i = 0;
        // A null field counts as 0. For clubId 1, a null message and athleteId 2 the result is
        // (1*31+0)*31+2 = 963.
        int clubHash = (clubId != null ? clubId.hashCode() : 0) * 31;
        String message = this.message;
        int clubMessageHash = (clubHash + (message != null ? message.hashCode() : 0)) * 31;
        Long athleteId = this.athleteId;
        if (athleteId != null) {
            i = athleteId.hashCode();
        }
        return clubMessageHash + i;
    }

    @Override
    public String toString() {
        // These labels are fixed text that differs from the JSON keys, so log lines do not show
        // the names actually sent.
        return "CreateMessagesThread(idKlub=" + this.clubId + ", tresc=" + this.message + ", idZawodnik=" + this.athleteId + ")";
    }

    // Arguments whose bit is set in mask are replaced with null.
    public CreateMessagesThreadBody(Long clubId, String message, Long athleteId, int mask, DefaultConstructorMarker defaultConstructorMarker) {
        // For example, mask 2 keeps clubId and athleteId and drops only the message.
        this((mask & 1) != 0 ? null : clubId, (mask & 2) != 0 ? null : message, (mask & 4) != 0 ? null : athleteId);
    }
}
