/*
 * Carries a club id, a user id and an informacje string as a Gson body, with matching getters. No
 * value is checked, so nulls pass through, and with default Gson settings null fields are left out
 * of the JSON. @Keep stops the class from being removed or renamed during shrinking.
 */
package app.zalrinix.pl.szybkieskadki.common.data.network.requests;

import androidx.annotation.Keep;

import com.google.gson.annotations.SerializedName;

@Keep
public final class UpdateZawodnikInformacjeRequest {
    @SerializedName("id_klub")
    private final Long id_klub;
    @SerializedName("id_uzytkownik")
    private final Long id_uzytkownik;
    @SerializedName("informacje")
    private final String informacje;

    public UpdateZawodnikInformacjeRequest(Long id_klub, Long id_uzytkownik, String informacje) {
        this.id_klub = id_klub;
        this.id_uzytkownik = id_uzytkownik;
        this.informacje = informacje;
    }

    public final Long getId_klub() {
        return this.id_klub;
    }

    public final Long getId_uzytkownik() {
        return this.id_uzytkownik;
    }

    public final String getInformacje() {
        return this.informacje;
    }
}
