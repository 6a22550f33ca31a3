/*
 * Carries a training request: club, group, training and list ids, a list of prowadzacy ids, the
 * athlete and extra-person lists, start and end times split into hours and minutes, a date string
 * and an opis string. Gson writes each field under its snake_case key. Every field carries
 * @Expose, so the object still serializes fully when the Gson instance includes only exposed
 * fields. Within the class only the constructor assigns fields. The three lists are required, and
 * the two strings may be null.
 */
package app.zalrinix.pl.szybkieskadki.common.data.network.requests;

import app.zalrinix.pl.szybkieskadki.common.data.model.AttendanceExtraPerson;
import app.zalrinix.pl.szybkieskadki.common.data.model.Zawodnik;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import kotlin.jvm.internal.Intrinsics;

import java.util.List;

public final class CreateTrainingRequest {
    @Expose
    @SerializedName("id_klub")
    private long idKlub;
    @Expose
    @SerializedName("id_grupa")
    private long idGrupa;
    @Expose
    @SerializedName("id_trening")
    private long idTrening;
    @Expose
    @SerializedName("prowadzacy")
    private List<Long> prowadzacy;
    @Expose
    @SerializedName("zawodnicy")
    private List<Zawodnik> zawodnicy;
    @Expose
    @SerializedName("dodatkowe_osoby")
    private List<AttendanceExtraPerson> dodatkoweOsoby;
    @Expose
    @SerializedName("id_lista")
    private long idLista;
    /**
     * Times travel as four separate ints with no range check here, so a value such as 25 hours is
     * sent as given.
     */
    @Expose
    @SerializedName("czas_od_hr")
    private int czasOdHr;
    @Expose
    @SerializedName("czas_od_min")
    private int czasOdMin;
    @Expose
    @SerializedName("czas_do_hr")
    private int czasDoHr;
    @Expose
    @SerializedName("czas_do_min")
    private int czasDoMin;
    /**
     * The date is a plain string, and this class does not check its format.
     */
    @Expose
    @SerializedName("data")
    private String data;
    @Expose
    @SerializedName("opis")
    private String opis;

    public CreateTrainingRequest(long idKlub, long idGrupa, long idTrening, List<Long> prowadzacy, List<Zawodnik> zawodnicy, List<AttendanceExtraPerson> dodatkoweOsoby, long idLista, int czasOdHr, int czasOdMin, int czasDoHr, int czasDoMin, String data, String opis) {
        // These checks make the constructor fail at once on a null list. toString relies on this
        // when it calls zawodnicy.size().
        Intrinsics.checkNotNullParameter(prowadzacy, "prowadzacy");
        Intrinsics.checkNotNullParameter(zawodnicy, "zawodnicy");
        Intrinsics.checkNotNullParameter(dodatkoweOsoby, "dodatkoweOsoby");
        this.idKlub = idKlub;
        this.idGrupa = idGrupa;
        this.idTrening = idTrening;
        // Lists are stored by reference, so later changes the caller makes to its own list show up
        // in the serialized body, in equals and in hashCode.
        this.prowadzacy = prowadzacy;
        this.zawodnicy = zawodnicy;
        this.dodatkoweOsoby = dodatkoweOsoby;
        this.idLista = idLista;
        this.czasOdHr = czasOdHr;
        this.czasOdMin = czasOdMin;
        this.czasDoHr = czasDoHr;
        this.czasDoMin = czasDoMin;
        this.data = data;
        this.opis = opis;
    }

    @Override
    public boolean equals(Object obj) {
        if (this != obj) {
            if (obj instanceof CreateTrainingRequest) {
                CreateTrainingRequest createTrainingRequest = (CreateTrainingRequest) obj;
                // Every field is compared in declaration order. Lists compare element by element
                // in order, so the same athletes in a different order make two requests unequal.
                if (!(this.idKlub == createTrainingRequest.idKlub && this.idGrupa == createTrainingRequest.idGrupa && this.idTrening == createTrainingRequest.idTrening && Intrinsics.areEqual(this.prowadzacy, createTrainingRequest.prowadzacy) && Intrinsics.areEqual(this.zawodnicy, createTrainingRequest.zawodnicy) && Intrinsics.areEqual(this.dodatkoweOsoby, createTrainingRequest.dodatkoweOsoby) && this.idLista == createTrainingRequest.idLista && this.czasOdHr == createTrainingRequest.czasOdHr && this.czasOdMin == createTrainingRequest.czasOdMin && this.czasDoHr == createTrainingRequest.czasDoHr && this.czasDoMin == createTrainingRequest.czasDoMin && Intrinsics.areEqual(this.data, createTrainingRequest.data) && Intrinsics.areEqual(this.opis, createTrainingRequest.opis))) {
                    return false;
                }
                return true;
            }
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        long idKlub = this.idKlub;
        long idGrupa = this.idGrupa;
        long idTrening = this.idTrening;
        List<Long> prowadzacy = this.prowadzacy;
        // Each long is folded to an int by XOR-ing its high and low halves: for idKlub 0x100000002
        // that gives 0x100000003, whose int cast is 3. The folded values are combined in a
        // multiply-by-31 chain in the same order that equals checks them.
        int result = ((((int) (idKlub ^ (idKlub >>> 32)) * 31 + (int) (idGrupa ^ (idGrupa >>> 32))) * 31 + (int) (idTrening ^ (idTrening >>> 32))) * 31 + (prowadzacy != null ? prowadzacy.hashCode() : 0)) * 31;
        List<Zawodnik> zawodnicy = this.zawodnicy;
        result = (result + (zawodnicy != null ? zawodnicy.hashCode() : 0)) * 31;
        List<AttendanceExtraPerson> dodatkoweOsoby = this.dodatkoweOsoby;
        result = (result + (dodatkoweOsoby != null ? dodatkoweOsoby.hashCode() : 0)) * 31;
        long idLista = this.idLista;
        // The four time ints are added unchanged, so hour 8 and minute 30 enter the chain directly
        // as 8 and 30.
        result = (((((result + (int) (idLista ^ (idLista >>> 32))) * 31 + this.czasOdHr) * 31 + this.czasOdMin) * 31 + this.czasDoHr) * 31 + this.czasDoMin) * 31;
        String data = this.data;
        result = (result + (data != null ? data.hashCode() : 0)) * 31;
        String opis = this.opis;
        return result + (opis != null ? opis.hashCode() : 0);
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("klubid: ");
        sb.append(this.idKlub);
        sb.append(" grupa: ");
        sb.append(this.idGrupa);
        sb.append(" trening: ");
        sb.append(this.idTrening);
        sb.append(" l zawodnikow: ");
        // Only the athlete count is printed. The prowadzacy and extra-person lists are left out
        // entirely, so log lines do not show who was in them.
        sb.append(this.zawodnicy.size());
        sb.append(" id lista: ");
        sb.append(this.idLista);
        sb.append(" czas od hr: ");
        sb.append(this.czasOdHr);
        sb.append(" czas od min: ");
        sb.append(this.czasOdMin);
        sb.append(" czas do hr: ");
        sb.append(this.czasDoHr);
        sb.append(" czas do min: ");
        sb.append(this.czasDoMin);
        sb.append(" data: ");
        sb.append(this.data);
        sb.append(" opis: ");
        sb.append(this.opis);
        return sb.toString();
    }
}
