/*
 * Gson body that pairs one PlatnoscNiesparowana with a list of Naliczenie items under
 * "dopasowania", plus a status flag. All three fields are nullable and read through plain getters.
 */
package app.zalrinix.pl.szybkieskadki.common.data.network.responses;

import androidx.annotation.Nullable;

import app.zalrinix.pl.szybkieskadki.common.data.model.Naliczenie;
import app.zalrinix.pl.szybkieskadki.common.data.model.PlatnoscNiesparowana;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public final class UnmatchedPaymentResponse {

    /**
     * Here "status" is a Boolean rather than a string compared with "OK". Callers read it as a
     * flag and must handle null.
     */
    @SerializedName("status")
    @Nullable
    private Boolean status;

    @SerializedName("niesparowana")
    @Nullable
    private PlatnoscNiesparowana niesparowana;

    @SerializedName("dopasowania")
    @Nullable
    private List<Naliczenie> dopasowania;

    public final Boolean getStatus() {
        return this.status;
    }

    public final PlatnoscNiesparowana getNiesparowana() {
        return this.niesparowana;
    }

    public final List<Naliczenie> getDopasowania() {
        return this.dopasowania;
    }

    public UnmatchedPaymentResponse() {
        super();
    }
}
