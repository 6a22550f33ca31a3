/*
 * Carries one wallet entry decoded by Gson: ids of the entry, the trainer, a twin player, the club
 * and an unpaired payment, the player and trainer objects, a description, two amounts and three
 * timestamps kept as raw strings. It has no constructor or setters, so its values come only from
 * deserialization and are read through getters. Every field is boxed, so any key absent from the
 * JSON reads back as null.
 */
package app.zalrinix.pl.szybkieskadki.common.data.model;

import androidx.annotation.Keep;

import com.google.gson.annotations.SerializedName;

/**
 * Keep stops code shrinking from removing this class or its members, which Gson reaches through
 * reflection.
 */
@Keep
public final class UzytkownikPortfel {
    @SerializedName("id_uzytkownik_portfel")
    private Long id_uzytkownik_portfel;
    @SerializedName("id_uzytkownik_trener")
    private Long id_uzytkownik_trener;
    @SerializedName("id_zawodnik_twin")
    private Long id_zawodnik_twin;
    @SerializedName("id_klub")
    private Long id_klub;
    @SerializedName("id_platnosc_niesparowana")
    private Long id_platnosc_niesparowana;
    @SerializedName("zawodnik")
    private Zawodnik zawodnik;

    public final Zawodnik getTrener() {
        return this.trener;
    }

    @SerializedName("trener")
    private Zawodnik trener;
    @SerializedName("opis")
    private String opis;
    @SerializedName("kwota")
    private Float kwota;
    /**
     * Kept separate from kwota; both are returned unchanged, and no method relates one to the
     * other.
     */
    @SerializedName("aktualna_kwota")
    private Float aktualna_kwota;
    @SerializedName("wplacajacy")
    private String wplacajacy;
    @SerializedName("created_at")
    private String created_at;
    @SerializedName("deleted_at")
    private String deleted_at;
    @SerializedName("updated_at")
    private String updated_at;

    public final Float getAktualna_kwota() {
        return this.aktualna_kwota;
    }

    public final String getCreated_at() {
        return this.created_at;
    }

    public final String getDeleted_at() {
        return this.deleted_at;
    }

    public final Long getId_klub() {
        return this.id_klub;
    }

    public final Long getId_platnosc_niesparowana() {
        return this.id_platnosc_niesparowana;
    }

    public final Long getId_uzytkownik_portfel() {
        return this.id_uzytkownik_portfel;
    }

    public final Long getId_uzytkownik_trener() {
        return this.id_uzytkownik_trener;
    }

    public final Long getId_zawodnik_twin() {
        return this.id_zawodnik_twin;
    }

    public final Float getKwota() {
        return this.kwota;
    }

    public final String getOpis() {
        return this.opis;
    }

    public final String getUpdated_at() {
        return this.updated_at;
    }

    public final String getWplacajacy() {
        return this.wplacajacy;
    }

    public final Zawodnik getZawodnik() {
        return this.zawodnik;
    }
}
