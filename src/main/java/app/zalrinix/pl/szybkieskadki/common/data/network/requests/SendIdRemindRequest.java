/*
 * Sends a club id, an athlete id and a mail as a Gson body. The constructor rejects a null mail,
 * and all three values take part in equals and hashCode.
 */
package app.zalrinix.pl.szybkieskadki.common.data.network.requests;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import kotlin.jvm.internal.Intrinsics;

public final class SendIdRemindRequest {
    @Expose
    @SerializedName("id_klub")
    private long clubId;
    @Expose
    @SerializedName("id_zawodnik")
    private long athleteId;
    @Expose
    @SerializedName("mail")
    private String mail;

    public SendIdRemindRequest(long clubId, long athleteId, String mail) {
        // Only the mail is checked, so zero or negative ids pass through unchanged.
        Intrinsics.checkNotNullParameter(mail, "mail");
        this.clubId = clubId;
        this.athleteId = athleteId;
        this.mail = mail;
    }

    @Override
    public boolean equals(Object obj) {
        if (this != obj) {
            if (obj instanceof SendIdRemindRequest) {
                SendIdRemindRequest sendIdRemindRequest = (SendIdRemindRequest) obj;
                if (!(this.clubId == sendIdRemindRequest.clubId && this.athleteId == sendIdRemindRequest.athleteId && Intrinsics.areEqual(this.mail, sendIdRemindRequest.mail))) {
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
        long clubId = this.clubId;
        long athleteId = this.athleteId;
        String mail = this.mail;
        // Each long is folded by XOR-ing its halves. For clubId 1, athleteId 1 and a mail hash h,
        // the result is (1*31+1)*31+h = 992+h.
        return (((((int) (clubId ^ (clubId >>> 32))) * 31) + ((int) (athleteId ^ (athleteId >>> 32)))) * 31) + (mail != null ? mail.hashCode() : 0);
    }

    @Override
    public String toString() {
        // These labels differ from the JSON keys id_klub and id_zawodnik.
        return "SendIdRemindRequest(klubId=" + this.clubId + ", zawodnikId=" + this.athleteId + ", mail=" + this.mail + ")";
    }
}
