/*
 * Represents a club as received through Gson: its id, name, short name, a role id, a guid, a
 * settings object and the disciplines it contains, which in turn hold groups. No member offers a
 * setter, and the settings field is final, so values come from a constructor or from
 * deserialization. The second constructor serves Kotlin-style default-argument calls and forwards
 * to the first. equals and hashCode cover all seven fields, which draws in the whole nested
 * discipline tree.
 */
package app.zalrinix.pl.szybkieskadki.common.data.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class Klub {
    @Expose
    @SerializedName("id_klub")
    private long idKlub;
    @Expose
    @SerializedName("nazwa")
    private String nazwa;
    @Expose
    @SerializedName("dyscypliny")
    private List<Dyscyplina> dyscypliny;
    @Expose
    @SerializedName("skrot")
    private String skrot;
    /**
     * Boxed, so a missing role id can be told apart from 0.
     */
    @Expose
    @SerializedName("apiRolaId")
    private Integer apiRolaId;
    @Expose
    @SerializedName("guid")
    private String guid;
    @Expose
    @SerializedName("ustawienia_klubu")
    private final UstawieniaKlubu ustawieniaKlubu;

    public final long getIdKlub() {
        return this.idKlub;
    }

    public final String getNazwa() {
        return this.nazwa;
    }

    public final List<Dyscyplina> getDyscypliny() {
        return this.dyscypliny;
    }

    public final String getSkrot() {
        return this.skrot;
    }

    public final Integer getApiRolaId() {
        return this.apiRolaId;
    }

    public final String getGuid() {
        return this.guid;
    }

    public final UstawieniaKlubu getUstawieniaKlubu() {
        return this.ustawieniaKlubu;
    }

    public Klub(long idKlub, String nazwa, List<Dyscyplina> dyscypliny, String skrot, Integer apiRolaId, String guid, UstawieniaKlubu ustawieniaKlubu) {
        super();
        this.idKlub = idKlub;
        this.nazwa = nazwa;
        this.dyscypliny = dyscypliny;
        this.skrot = skrot;
        this.apiRolaId = apiRolaId;
        this.guid = guid;
        this.ustawieniaKlubu = ustawieniaKlubu;
    }

    // Kotlin default-arguments constructor: each set bit of the mask replaces that argument with its default
    public Klub(long idKlub, String nazwa, List<Dyscyplina> dyscypliny, String skrot, Integer apiRolaId, String guid, UstawieniaKlubu ustawieniaKlubu, int defaultsMask, DefaultConstructorMarker marker) {
        // Mask bits 4 through 64 map to the third through seventh arguments, and id and name have
        // no default. For example mask 12 (4 + 8) sets dyscypliny and skrot to null and keeps the
        // rest; guid is the one argument whose default is not null.
        this(idKlub, nazwa, (defaultsMask & 4) != 0 ? null : dyscypliny, (defaultsMask & 8) != 0 ? null : skrot,
                (defaultsMask & 16) != 0 ? null : apiRolaId, (defaultsMask & 32) != 0 ? "" : guid,
                (defaultsMask & 64) != 0 ? null : ustawieniaKlubu);
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        } else {
            if (other instanceof Klub) {
                Klub that = (Klub) other;
                if (this.idKlub == that.idKlub && Intrinsics.areEqual(this.nazwa, that.nazwa) && Intrinsics.areEqual(this.dyscypliny, that.dyscypliny) && Intrinsics.areEqual(this.skrot, that.skrot) && Intrinsics.areEqual(this.apiRolaId, that.apiRolaId) && Intrinsics.areEqual(this.guid, that.guid) && Intrinsics.areEqual(this.ustawieniaKlubu, that.ustawieniaKlubu)) {
                    return true;
                }
            }

            return false;
        }
    }

    @Override
    public int hashCode() {
        long id = this.idKlub;
        // Folds the 64-bit id to an int as Long.hashCode does; each later field is then added and
        // the running total multiplied by 31, with null fields counting as 0.
        int result = (int) (id ^ id >>> 32);
        String text = this.nazwa;
        result = (result * 31 + (text != null ? text.hashCode() : 0)) * 31;
        List<Dyscyplina> list = this.dyscypliny;
        result = (result + (list != null ? list.hashCode() : 0)) * 31;
        text = this.skrot;
        result = (result + (text != null ? text.hashCode() : 0)) * 31;
        Integer rolaId = this.apiRolaId;
        result = (result + (rolaId != null ? rolaId.hashCode() : 0)) * 31;
        text = this.guid;
        result = (result + (text != null ? text.hashCode() : 0)) * 31;
        UstawieniaKlubu ustawienia = this.ustawieniaKlubu;
        return result + (ustawienia != null ? ustawienia.hashCode() : 0);
    }

    @Override
    public String toString() {
        // Returns the name alone, or null when the name is null.
        return this.nazwa;
    }
}
