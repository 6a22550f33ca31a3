/*
 * Describes a training group decoded by Gson from JSON: the ids of the group and its discipline,
 * two names, a year label, lists of leaders and players, and an int count. There is no
 * constructor, so every field except the two lists is filled only by Gson, and the lists can later
 * be replaced through their setters. equals and hashCode span all eight fields, including both
 * lists.
 */
package app.zalrinix.pl.szybkieskadki.common.data.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

import kotlin.jvm.internal.Intrinsics;

public final class Grupa {
    @Expose
    @SerializedName("id_grupa")
    private long idGrupa;
    @Expose
    @SerializedName("nazwa")
    private String nazwa;
    @Expose
    @SerializedName("id_dyscyplina")
    private long idDyscyplina;
    @Expose
    @SerializedName("rocznik")
    private String rocznik;
    @Expose
    @SerializedName("nazwaTxt")
    private String nazwaTxt;

    @Expose
    @SerializedName("prowadzacy")
    private List<UserInfo> prowadzacy;
    @Expose
    @SerializedName("zawodnicy")
    private List<Zawodnik> zawodnicy;
    @Expose
    @SerializedName("nabory")
    private int nabory;

    public final long getIdGrupa() {
        return this.idGrupa;
    }


    public final int getNabory() {
        return this.nabory;
    }

    public final String getNazwa() {
        return this.nazwa;
    }

    public final String getNazwaTxt() {
        return this.nazwaTxt;
    }

    public final List<UserInfo> getProwadzacy() {
        return prowadzacy;
    }

    /**
     * Replacing a list changes hashCode, so a Grupa should not be given a new list while it is
     * held as a key in a hashed collection; setZawodnicy follows the same rule.
     */
    public final void setProwadzacy(List<UserInfo> value) {
        prowadzacy = value;
    }

    public final List<Zawodnik> getZawodnicy() {
        return zawodnicy;
    }

    public final void setZawodnicy(List<Zawodnik> value) {
        zawodnicy = value;
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        } else {
            if (other instanceof Grupa) {
                Grupa that = (Grupa) other;
                if (this.idGrupa == that.idGrupa && Intrinsics.areEqual(this.nazwa, that.nazwa) && this.idDyscyplina == that.idDyscyplina && Intrinsics.areEqual(this.rocznik, that.rocznik) && Intrinsics.areEqual(this.nazwaTxt, that.nazwaTxt) && Intrinsics.areEqual(this.prowadzacy, that.prowadzacy) && Intrinsics.areEqual(this.zawodnicy, that.zawodnicy) && this.nabory == that.nabory) {
                    return true;
                }
            }

            return false;
        }
    }

    @Override
    public int hashCode() {
        long id = this.idGrupa;
        int idHash = (int) (id ^ id >>> 32);
        String text = this.nazwa;
        // Each field is multiplied in with factor 31 in declaration order, and null fields count
        // as 0; the trailing multiplication prepares the slot for the discipline hash added in the
        // next step.
        int result = (idHash * 31 + (text != null ? text.hashCode() : 0)) * 31;
        long dyscyplinaId = this.idDyscyplina;
        int dyscyplinaHash = (int) (dyscyplinaId ^ dyscyplinaId >>> 32);
        text = this.rocznik;
        result = (result + dyscyplinaHash) * 31 + (text != null ? text.hashCode() : 0);
        text = this.nazwaTxt;
        result = result * 31 + (text != null ? text.hashCode() : 0);
        List<?> list = this.prowadzacy;
        result = result * 31 + (list != null ? list.hashCode() : 0);
        list = this.zawodnicy;
        return (result * 31 + (list != null ? list.hashCode() : 0)) * 31 + this.nabory;
    }

    @Override
    public String toString() {
        // Uses the name when there is one and falls back to the year label, so a group without a
        // name still shows its year; when both are null it returns null.
        return this.nazwa == null ? this.rocznik : this.nazwa;
    }
}
