/*
 * Links one unmatched payment in a club to a set of charge ids. It sends the club id, the payment
 * id and the ids as a single string under its Gson keys. All fields are final and set once, and
 * equals and hashCode cover all three values.
 */
package app.zalrinix.pl.szybkieskadki.common.data.network.requests;

import com.google.gson.annotations.SerializedName;

import kotlin.jvm.internal.Intrinsics;

public final class MatchPaymentWithChargesBody {
    @SerializedName("id_klub")
    private final long clubId;
    @SerializedName("id_platnosc_niesparowana")
    private final long unmatchedPaymentId;
    /**
     * Several ids travel in this one String. The caller decides how they are joined, and this
     * class neither splits nor checks the string.
     */
    @SerializedName("ids_naliczenia")
    private final String ids_naliczenia;

    public MatchPaymentWithChargesBody(long clubId, long unmatchedPaymentId, String ids_naliczenia) {
        // A null string fails here, so the null branch in hashCode is not reached for objects
        // built through this constructor.
        Intrinsics.checkNotNullParameter(ids_naliczenia, "ids_naliczenia");
        this.clubId = clubId;
        this.unmatchedPaymentId = unmatchedPaymentId;
        this.ids_naliczenia = ids_naliczenia;
    }

    @Override
    public boolean equals(Object obj) {
        if (this != obj) {
            if (obj instanceof MatchPaymentWithChargesBody) {
                MatchPaymentWithChargesBody matchPaymentWithChargesBody = (MatchPaymentWithChargesBody) obj;
                if (!(this.clubId == matchPaymentWithChargesBody.clubId && this.unmatchedPaymentId == matchPaymentWithChargesBody.unmatchedPaymentId && Intrinsics.areEqual(this.ids_naliczenia, matchPaymentWithChargesBody.ids_naliczenia))) {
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
        long unmatchedPaymentId = this.unmatchedPaymentId;
        // With clubId 1 and unmatchedPaymentId 2 this is (1*31+2)*31 = 1023, before the string
        // hash is added.
        int i = ((((int) (clubId ^ (clubId >>> 32))) * 31) + ((int) (unmatchedPaymentId ^ (unmatchedPaymentId >>> 32)))) * 31;
        String idsNaliczenia = this.ids_naliczenia;
        return i + (idsNaliczenia != null ? idsNaliczenia.hashCode() : 0);
    }

    @Override
    public String toString() {
        // The printed class name and labels are fixed text and do not follow this class's own
        // name.
        return "ParowanieWplatyZNaliczeniamiBody(id_klub=" + this.clubId + ", id_platnosc_niesparowana=" + this.unmatchedPaymentId + ", ids_naliczenia=" + this.ids_naliczenia + ")";
    }
}
