/*
 * Carries a club id, an id_uzytkownik_twin value and a rozmiar_koszulki string as a Gson body,
 * read back through plain getters. All three values may be null. With no equals or hashCode,
 * instances compare by identity, and @Keep protects the class from shrinking tools.
 */
package app.zalrinix.pl.szybkieskadki.common.data.network.requests;

import androidx.annotation.Keep;

import com.google.gson.annotations.SerializedName;

@Keep
public final class UpdateSizeRequest {
    @SerializedName("id_klub")
    private final Long id_klub;
    @SerializedName("id_uzytkownik_twin")
    private final Long id_uzytkownik_twin;
    @SerializedName("rozmiar_koszulki")
    private final String rozmiar_koszulki;

    public UpdateSizeRequest(Long id_klub, Long id_uzytkownik_twin, String rozmiar_koszulki) {
        this.id_klub = id_klub;
        this.id_uzytkownik_twin = id_uzytkownik_twin;
        this.rozmiar_koszulki = rozmiar_koszulki;
    }

    public final Long getId_klub() {
        return this.id_klub;
    }

    public final Long getId_uzytkownik_twin() {
        return this.id_uzytkownik_twin;
    }

    public final String getRozmiar_koszulki() {
        return this.rozmiar_koszulki;
    }
}
