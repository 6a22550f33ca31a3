/*
 * Holds a player's profile details as decoded by Gson, adding to the player fields a medical-check
 * expiry date, a warning flag for the next check, a shirt size and free-text information. Several
 * getters derive values rather than return fields: the expiry string is parsed to a Date, the
 * phone is normalized, and the shirt size is turned from empty into null and then into a
 * placeholder label. Raw strings are stored as received and setters write those raw values, so the
 * derived getters reflect any change on the next call.
 */
package app.zalrinix.pl.szybkieskadki.common.data.model;

import androidx.annotation.Keep;

import com.google.gson.annotations.SerializedName;

import java.util.Date;

import app.zalrinix.pl.szybkieskadki.common.PhoneNumbers;
import app.zalrinix.pl.szybkieskadki.validation.DateExtensionsKt;

@Keep
public final class ZawodnikPreview {
    @SerializedName("telefon")
    private String telefon;
    @SerializedName("email")
    private String email;
    @SerializedName("id_uzytkownik")
    private Long idUzytkownik = 0L;
    @SerializedName("data_waznosci_badania_lekarskiego")
    private String strDataWaznosciBadaniaLekarskiego;
    @SerializedName("kolejne_badanie_ostrzezenie")
    private Boolean kolejneBadanieOstrzezenie;
    @SerializedName("rozmiar_koszulki")
    private String raw_rozmiarKoszulki;
    @SerializedName("zawieszony_od")
    private String zawieszonyOd;
    @SerializedName("id_uzytkownik_twin")
    private Long idUzytkownikTwin;
    @SerializedName("opiekun")
    private Zawodnik opiekun;
    @SerializedName("nazwisko")
    private String nazwisko;
    @SerializedName("imie")
    private String imie;
    @SerializedName("informacje")
    private String informacje;
    @SerializedName("identyfikator")
    private String identyfikator;

    public final Date getDataWaznosciBadaniaLekarskiego() {
        // Parses on every call with no caching; a null string returns null without calling
        // toDateDay, so the parser only sees non-null input.
        return this.strDataWaznosciBadaniaLekarskiego == null ? null : DateExtensionsKt.toDateDay(this.strDataWaznosciBadaniaLekarskiego);
    }

    public final String getEmail() {
        return this.email;
    }

    public final Long getIdUzytkownik() {
        return this.idUzytkownik;
    }

    public final Long getIdUzytkownikTwin() {
        return this.idUzytkownikTwin;
    }

    public final String getIdentyfikator() {
        return this.identyfikator;
    }

    public final String getImie() {
        return this.imie;
    }

    public final String getInformacje() {
        return this.informacje;
    }

    public final Boolean getKolejneBadanieOstrzezenie() {
        return this.kolejneBadanieOstrzezenie;
    }

    public final String getNazwisko() {
        return this.nazwisko;
    }

    public final Zawodnik getOpiekun() {
        return this.opiekun;
    }

    public final String getParsedTelefon() {
        return PhoneNumbers.INSTANCE.normalizePhone(telefon);
    }

    public final String getRaw_rozmiarKoszulki() {
        return this.raw_rozmiarKoszulki;
    }

    public final String getRozmiarKoszulki() {
        String rozmiarKoszulki;
        // Null and empty both become null, so callers only need to test one case; a value such as
        // a single space is not empty and passes through as it is.
        if (this.raw_rozmiarKoszulki==null || this.raw_rozmiarKoszulki.length()==0) {
            rozmiarKoszulki = null;
        } else {
            rozmiarKoszulki = this.raw_rozmiarKoszulki;
        }
        return rozmiarKoszulki;
    }

    public final String getStrDataWaznosciBadaniaLekarskiego() {
        return this.strDataWaznosciBadaniaLekarskiego;
    }

    public final String getStrRozmiarKoszulki() {
        String rozmiarKoszulki = this.getRozmiarKoszulki();
        // Falls back to a fixed label when getRozmiarKoszulki gives null, so this never returns
        // null; for example an empty raw size yields the label.
        return rozmiarKoszulki == null ? "niezdefiniowano" : rozmiarKoszulki;
    }

    public final String getTelefon() {
        return this.telefon;
    }

    public final String getZawieszonyOd() {
        return this.zawieszonyOd;
    }

    public final void setEmail(String email) {
        this.email = email;
    }

    public final void setIdUzytkownik(Long idUzytkownik) {
        this.idUzytkownik = idUzytkownik;
    }

    public final void setIdUzytkownikTwin(Long idUzytkownikTwin) {
        this.idUzytkownikTwin = idUzytkownikTwin;
    }

    public final void setIdentyfikator(String identyfikator) {
        this.identyfikator = identyfikator;
    }

    public final void setImie(String imie) {
        this.imie = imie;
    }

    public final void setInformacje(String informacje) {
        this.informacje = informacje;
    }

    public final void setKolejneBadanieOstrzezenie(Boolean kolejneBadanieOstrzezenie) {
        this.kolejneBadanieOstrzezenie = kolejneBadanieOstrzezenie;
    }

    public final void setNazwisko(String nazwisko) {
        this.nazwisko = nazwisko;
    }

    public final void setOpiekun(Zawodnik opiekun) {
        this.opiekun = opiekun;
    }

    public final void setRaw_rozmiarKoszulki(String raw_rozmiarKoszulki) {
        // Stores the value as given; getRozmiarKoszulki applies the empty-to-null rule when it is
        // read.
        this.raw_rozmiarKoszulki = raw_rozmiarKoszulki;
    }

    public final void setStrDataWaznosciBadaniaLekarskiego(String strDataWaznosciBadaniaLekarskiego) {
        this.strDataWaznosciBadaniaLekarskiego = strDataWaznosciBadaniaLekarskiego;
    }

    public final void setTelefon(String telefon) {
        this.telefon = telefon;
    }

    public final void setZawieszonyOd(String zawieszonyOd) {
        this.zawieszonyOd = zawieszonyOd;
    }

    @Override
    public String toString() {
        // Uses the same surname-then-first-name format as Zawodnik.toString, with null parts
        // printed as null.
        return this.nazwisko + " " + this.imie;
    }
}
