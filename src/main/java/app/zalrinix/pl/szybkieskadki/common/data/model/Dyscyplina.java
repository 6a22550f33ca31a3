/*
 * Holds one discipline as read from JSON by Gson: its id, name, an active flag and two nested
 * lists, one of groups arranged by year and one of groups without a year. Every field is final and
 * set once in the constructor. equals and hashCode cover all five fields, so two instances match
 * only when their nested lists also match element by element.
 */
package app.zalrinix.pl.szybkieskadki.common.data.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

import kotlin.jvm.internal.Intrinsics;

public final class Dyscyplina {
    @Expose
    @SerializedName("id_dyscyplina")
    private final long idDyscyplina;
    @Expose
    @SerializedName("nazwa")
    private final String nazwa;
    @Expose
    @SerializedName("aktywna")
    private final int aktywna;
    @Expose
    @SerializedName("roczniki")
    private final List<YearGroups> roczniki;
    @Expose
    @SerializedName("grupyBezRocznika")
    private final List<Grupa> grupyBezRocznika;


    public Dyscyplina(long idDyscyplina, String nazwa, int aktywna, List<YearGroups> roczniki, List<Grupa> grupyBezRocznika) {
        super();
        this.idDyscyplina = idDyscyplina;
        this.nazwa = nazwa;
        this.aktywna = aktywna;
        this.roczniki = roczniki;
        this.grupyBezRocznika = grupyBezRocznika;
    }

    public final List<Grupa> getGrupyBezRocznika() {
        return this.grupyBezRocznika;
    }

    public final long getIdDyscyplina() {
        return this.idDyscyplina;
    }


    public final List<YearGroups> getRoczniki() {
        return roczniki;
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        } else {
            if (other instanceof Dyscyplina) {
                Dyscyplina that = (Dyscyplina) other;
                // Compares the fields in declaration order, with nulls handled, and stops at the
                // first mismatch, so a differing id returns before either list is walked.
                if (this.idDyscyplina == that.idDyscyplina && Intrinsics.areEqual(this.nazwa, that.nazwa) && this.aktywna == that.aktywna && Intrinsics.areEqual(this.roczniki, that.roczniki) && Intrinsics.areEqual(this.grupyBezRocznika, that.grupyBezRocznika)) {
                    return true;
                }
            }

            return false;
        }
    }

    @Override
    public int hashCode() {
        long id = this.idDyscyplina;
        // Folds the 64-bit id into an int the way Long.hashCode does; for example id 4294967297
        // gives 4294967297 ^ 1 = 4294967296, which truncates to 0.
        int result = (int) (id ^ id >>> 32);
        String nazwa = this.nazwa;
        result = (result * 31 + (nazwa != null ? nazwa.hashCode() : 0)) * 31 + this.aktywna;
        List<YearGroups> roczniki = this.roczniki;
        result = (result * 31 + (roczniki != null ? roczniki.hashCode() : 0)) * 31;
        List<Grupa> grupyBezRocznika = this.grupyBezRocznika;
        return result + (grupyBezRocznika != null ? grupyBezRocznika.hashCode() : 0);
    }

    @Override
    public String toString() {
        // Returns only the name, so a null name yields null rather than any text.
        return this.nazwa;
    }
}
