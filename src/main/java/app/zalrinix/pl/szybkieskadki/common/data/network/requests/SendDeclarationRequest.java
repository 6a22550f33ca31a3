/*
 * Packs a club id, a single mail, a list of mails and an int sent under the key nabory into a Gson
 * body. No argument is checked, so mail and mails may both be null. With Gson's default settings,
 * null fields are left out of the JSON. Fields are set only in the constructor, and they drive
 * equals, hashCode and toString.
 */
package app.zalrinix.pl.szybkieskadki.common.data.network.requests;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import kotlin.jvm.internal.Intrinsics;

import java.util.List;

public final class SendDeclarationRequest {
    @Expose
    @SerializedName("id_klub")
    private long clubId;
    @Expose
    @SerializedName("mail")
    private String mail;
    @Expose
    @SerializedName("mails")
    private List<String> mails;
    /**
     * This is a plain int, so it can be zero or negative, and nothing here limits it.
     */
    @Expose
    @SerializedName("nabory")
    private int recruitments;

    public SendDeclarationRequest(long clubId, String mail, List<String> mails, int recruitments) {
        this.clubId = clubId;
        this.mail = mail;
        // The list is kept by reference, so later edits by the caller change both what is sent and
        // the hash.
        this.mails = mails;
        this.recruitments = recruitments;
    }

    @Override
    public boolean equals(Object obj) {
        if (this != obj) {
            if (obj instanceof SendDeclarationRequest) {
                SendDeclarationRequest sendDeclarationRequest = (SendDeclarationRequest) obj;
                if (!(this.clubId == sendDeclarationRequest.clubId && Intrinsics.areEqual(this.mail, sendDeclarationRequest.mail) && Intrinsics.areEqual(this.mails, sendDeclarationRequest.mails) && this.recruitments == sendDeclarationRequest.recruitments)) {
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
        String mail = this.mail;
        int i = 0;
        // For clubId 2 and a null mail this starts at (2*31+0)*31 = 1922. The mails hash and the
        // int are then added, with one more multiply by 31 between them.
        int clubMailHash = ((((int) (clubId ^ (clubId >>> 32))) * 31) + (mail != null ? mail.hashCode() : 0)) * 31;
        List<String> mails = this.mails;
        if (mails != null) {
            i = mails.hashCode();
        }
        return ((clubMailHash + i) * 31) + this.recruitments;
    }

    @Override
    public String toString() {
        return "SendDeclarationRequest(klubId=" + this.clubId + ", mail=" + this.mail + ", mails=" + this.mails + ", nabory=" + this.recruitments + ")";
    }
}
