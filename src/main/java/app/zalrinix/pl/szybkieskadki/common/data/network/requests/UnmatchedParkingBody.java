/*
 * Sends a club id, an unmatched payment id and an int parking value as a Gson body. None of the
 * three primitives can be null, and all of them drive equals, hashCode and toString.
 */
package app.zalrinix.pl.szybkieskadki.common.data.network.requests;

import com.google.gson.annotations.SerializedName;

public final class UnmatchedParkingBody {
    @SerializedName("id_klub")
    private final long clubId;
    @SerializedName("id_platnosc_niesparowana")
    private final long unmatchedPaymentId;
    /**
     * Any int is accepted and sent as given; nothing here limits it to particular values.
     */
    @SerializedName("parking")
    private final int parking;

    public UnmatchedParkingBody(long clubId, long unmatchedPaymentId, int parking) {
        this.clubId = clubId;
        this.unmatchedPaymentId = unmatchedPaymentId;
        this.parking = parking;
    }

    @Override
    public boolean equals(Object obj) {
        if (this != obj) {
            if (obj instanceof UnmatchedParkingBody) {
                UnmatchedParkingBody unmatchedParkingBody = (UnmatchedParkingBody) obj;
                if (!(this.clubId == unmatchedParkingBody.clubId && this.unmatchedPaymentId == unmatchedParkingBody.unmatchedPaymentId && this.parking == unmatchedParkingBody.parking)) {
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
        // With clubId 1, unmatchedPaymentId 0 and parking 1, this gives (1*31+0)*31+1 = 962.
        return (((((int) (clubId ^ (clubId >>> 32))) * 31) + ((int) (unmatchedPaymentId ^ (unmatchedPaymentId >>> 32)))) * 31) + this.parking;
    }

    @Override
    public String toString() {
        // The printed name is fixed text and does not follow this class's own name.
        return "NiesparowanaParkingBody(idKlub=" + this.clubId + ", id_platnosc_niesparowana=" + this.unmatchedPaymentId + ", parking=" + this.parking + ")";
    }
}
