/*
 * Holds six nullable values for a wallet request, written by Gson under their snake_case keys and
 * read through getters. The no-argument constructor and the masked constructor both route into the
 * six-argument constructor, which assigns every field. There is no equals or hashCode, so
 * instances compare by identity.
 */
package app.zalrinix.pl.szybkieskadki.common.data.network.requests;

import androidx.annotation.Keep;

import com.google.gson.annotations.SerializedName;

import kotlin.jvm.internal.DefaultConstructorMarker;

@Keep
public final class WalletBody {
    @SerializedName("id_uzytkownik_portfel")
    private final Long id_uzytkownik_portfel;
    @SerializedName("id_klub")
    private final Long idKlub;
    @SerializedName("id_zawodnik")
    private final Long idZawodnik;
    /**
     * A Float holds about seven significant digits, so 12345678.9 is stored as 12345679. Null
     * leaves the amount unset.
     */
    @SerializedName("kwota")
    private final Float kwota;
    @SerializedName("opis")
    private final String opis;
    @SerializedName("wplacajacy")
    private final String wplacajacy;

    public WalletBody() {
        // 63 is 1+2+4+8+16+32, one bit per argument, so all six fields end up null.
        this(null, null, null, null, null, null, 63, null);
    }

    public WalletBody(Long id_uzytkownik_portfel, Long idKlub, Long idZawodnik, Float kwota, String opis, String wplacajacy) {
        this.id_uzytkownik_portfel = id_uzytkownik_portfel;
        this.idKlub = idKlub;
        this.idZawodnik = idZawodnik;
        this.kwota = kwota;
        this.opis = opis;
        this.wplacajacy = wplacajacy;
    }

    public final Long getIdKlub() {
        return this.idKlub;
    }

    public final Long getIdZawodnik() {
        return this.idZawodnik;
    }

    public final Long getId_uzytkownik_portfel() {
        return this.id_uzytkownik_portfel;
    }

    public final Float getKwota() {
        return this.kwota;
    }

    public final String getOpis() {
        return this.opis;
    }

    public final String getWplacajacy() {
        return this.wplacajacy;
    }

    // Arguments whose bit is set in mask are replaced with null.
    public WalletBody(Long id_uzytkownik_portfel, Long idKlub, Long idZawodnik, Float kwota, String opis, String wplacajacy, int mask, DefaultConstructorMarker defaultConstructorMarker) {
        // The bits 1 through 32 each null one argument, in order: mask 8 drops only kwota, and
        // mask 48 drops opis and wplacajacy.
        this((mask & 1) != 0 ? null : id_uzytkownik_portfel, (mask & 2) != 0 ? null : idKlub, (mask & 4) != 0 ? null : idZawodnik, (mask & 8) != 0 ? null : kwota, (mask & 16) != 0 ? null : opis, (mask & 32) != 0 ? null : wplacajacy);
    }
}
