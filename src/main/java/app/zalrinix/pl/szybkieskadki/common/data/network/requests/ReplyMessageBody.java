/*
 * Holds the JSON body of a reply: the club id, the tresc text and the guidWatek thread guid. Each
 * value is nullable and written by Gson under its @SerializedName key. The class is built the same
 * way as the thread-creation body, except that the third field is a string guid instead of an
 * athlete id.
 */
package app.zalrinix.pl.szybkieskadki.common.data.network.requests;

import com.google.gson.annotations.SerializedName;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class ReplyMessageBody {
    @SerializedName("idClub")
    private final Long clubId;
    @SerializedName("tresc")
    private final String tresc;
    @SerializedName("guidWatek")
    private final String guidWatek;

    public ReplyMessageBody() {
        // Mask 7 sets bits 1, 2 and 4, so all three arguments become null and no field is set.
        this(null, null, null, 7, null);
    }

    public ReplyMessageBody(Long clubId, String tresc, String guidWatek) {
        this.clubId = clubId;
        this.tresc = tresc;
        this.guidWatek = guidWatek;
    }

    @Override
    public boolean equals(Object obj) {
        if (this != obj) {
            if (obj instanceof ReplyMessageBody) {
                ReplyMessageBody replyMessageBody = (ReplyMessageBody) obj;
                // The comparison is null-safe: two nulls match, and a null never matches a
                // non-null value.
                if (!Intrinsics.areEqual(this.clubId, replyMessageBody.clubId) || !Intrinsics.areEqual(this.tresc, replyMessageBody.tresc) || !Intrinsics.areEqual(this.guidWatek, replyMessageBody.guidWatek)) {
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
        // Null fields hash as 0. With clubId 3 and both strings null, the result is (3*31+0)*31+0
        // = 2883.
        int clubHash = (clubId != null ? clubId.hashCode() : 0) * 31;
        String tresc = this.tresc;
        int clubTrescHash = (clubHash + (tresc != null ? tresc.hashCode() : 0)) * 31;
        String guidWatek = this.guidWatek;
        if (guidWatek != null) {
            i = guidWatek.hashCode();
        }
        return clubTrescHash + i;
    }

    @Override
    public String toString() {
        return "ReplyMessageBody(idKlub=" + this.clubId + ", tresc=" + this.tresc + ", guidWatek=" + this.guidWatek + ")";
    }

    // Arguments whose bit is set in mask are replaced with null.
    public ReplyMessageBody(Long clubId, String tresc, String guidWatek, int mask, DefaultConstructorMarker defaultConstructorMarker) {
        // For example, mask 4 keeps clubId and tresc and nulls only guidWatek.
        this((mask & 1) != 0 ? null : clubId, (mask & 2) != 0 ? null : tresc, (mask & 4) != 0 ? null : guidWatek);
    }
}
