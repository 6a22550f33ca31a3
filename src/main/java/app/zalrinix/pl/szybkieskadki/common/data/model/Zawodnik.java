/*
 * Models a player or user as exchanged with the server through Gson, with identity fields, contact
 * details, a role, a guardian that is itself a Zawodnik, and two status values. An instance is
 * either built empty for deserialization or copied from a User, and all later changes go through
 * setters. setStatus writes both status fields, while setStatus_do_zapisu changes only the second
 * one. No equals or hashCode is defined, so instances compare by identity.
 */
package app.zalrinix.pl.szybkieskadki.common.data.model;

import androidx.annotation.Keep;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import app.zalrinix.pl.szybkieskadki.common.PhoneNumbers;
import app.zalrinix.pl.szybkieskadki.user.User;

@Keep
public final class Zawodnik {
    @SerializedName("id_uzytkownik")
    private Long idUzytkownik = 0L;
    @Expose
    @SerializedName("statusObecnosc")
    private int status = 1;
    @Expose
    @SerializedName("status")
    private int status_do_zapisu = 1;
    @SerializedName("czy_zalegle_skladki")
    private Boolean czyZalegleSkladki;
    @SerializedName("zawieszony_od")
    private String zawieszonyOd;
    @SerializedName("id_uzytkownik_twin")
    private Long idUzytkownikTwin;
    @SerializedName("rola")
    private String rola;
    @SerializedName("id_rola")
    private Integer rolaId;
    @SerializedName("opiekun")
    private Zawodnik opiekun;
    @SerializedName("email")
    private String email;
    @SerializedName("nazwisko")
    private String nazwisko;
    @SerializedName("imie")
    private String imie;
    @SerializedName("telefon")
    private String telefon;
    @SerializedName("identyfikator")
    private String identyfikator;

    // constructor
    public Zawodnik(User player) {
        // Field defaults (status 1, id 0) apply before these copies, and the id is then
        // overwritten from the User. rola, rolaId, opiekun, zawieszonyOd and czyZalegleSkladki
        // stay null.
        this();
        idUzytkownik = player.getUserId();
        idUzytkownikTwin = player.getTwinUserId();
        email = player.getEmail();
        nazwisko = player.getLastName();
        imie = player.getFirstName();
        telefon = player.getPhone();
        identyfikator = player.getIdentifier();

    }

    public Zawodnik() {
    }

    public final Boolean getCzyZalegleSkladki() {
        return this.czyZalegleSkladki;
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

    public final String getNazwisko() {
        return this.nazwisko;
    }

    public final Zawodnik getOpiekun() {
        return this.opiekun;
    }

    public final String getParsedTelefon() {
        // Returns the phone as normalized by PhoneNumbers on each call, while getTelefon gives the
        // stored text unchanged.
        return PhoneNumbers.INSTANCE.normalizePhone(telefon);
    }

    public final String getRola() {
        return this.rola;
    }

    public final Integer getRolaId() {
        return this.rolaId;
    }

    public final int getStatus() {
        return this.status;
    }

    public final int getStatus_do_zapisu() {
        return this.status_do_zapisu;
    }

    public final String getTelefon() {
        return this.telefon;
    }

    public final String getZawieszonyOd() {
        return this.zawieszonyOd;
    }

    public final void setCzyZalegleSkladki(Boolean czyZalegleSkladki) {
        this.czyZalegleSkladki = czyZalegleSkladki;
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

    public final void setNazwisko(String nazwisko) {
        this.nazwisko = nazwisko;
    }

    public final void setOpiekun(Zawodnik opiekun) {
        this.opiekun = opiekun;
    }

    public final void setRola(String rola) {
        this.rola = rola;
    }

    public final void setRolaId(Integer rolaId) {
        this.rolaId = rolaId;
    }

    public final void setStatus(int status) {
        // Writing both keeps the value sent back under status in step with the attendance status
        // just set; for example setStatus(3) leaves both getters returning 3.
        this.status_do_zapisu = status;
        this.status = status;
    }

    public final void setStatus_do_zapisu(int status_do_zapisu) {
        this.status_do_zapisu = status_do_zapisu;
    }

    public final void setTelefon(String telefon) {
        this.telefon = telefon;
    }

    public final void setZawieszonyOd(String zawieszonyOd) {
        this.zawieszonyOd = zawieszonyOd;
    }

    @Override
    public String toString() {
        // Surname first, then first name; a null part prints as the word null through string
        // concatenation.
        return this.nazwisko + " " + this.imie;
    }
}
