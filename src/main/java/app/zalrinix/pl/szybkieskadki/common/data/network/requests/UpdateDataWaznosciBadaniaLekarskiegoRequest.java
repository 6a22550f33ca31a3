/*
 * Carries a club id, a user id and a date string as a Gson body, with a getter for each. @Keep
 * stops shrinking tools from removing or renaming the class. The class defines no equals or
 * hashCode, so two instances compare by identity.
 */
package app.zalrinix.pl.szybkieskadki.common.data.network.requests;

import androidx.annotation.Keep;

import com.google.gson.annotations.SerializedName;

@Keep
public final class UpdateDataWaznosciBadaniaLekarskiegoRequest {
    @SerializedName("id_klub")
    private final Long id_klub;
    @SerializedName("id_uzytkownik")
    private final Long id_uzytkownik;
    /**
     * The date travels as a string, and this class checks neither its format nor whether it is
     * null.
     */
    @SerializedName("data_waznosci_badania_lekarskiego")
    private final String data_waznosci_badania_lekarskiego;

    public UpdateDataWaznosciBadaniaLekarskiegoRequest(Long id_klub, Long id_uzytkownik, String data_waznosci_badania_lekarskiego) {
        this.id_klub = id_klub;
        this.id_uzytkownik = id_uzytkownik;
        this.data_waznosci_badania_lekarskiego = data_waznosci_badania_lekarskiego;
    }

    public final String getData_waznosci_badania_lekarskiego() {
        return this.data_waznosci_badania_lekarskiego;
    }

    public final Long getId_klub() {
        return this.id_klub;
    }

    public final Long getId_uzytkownik() {
        return this.id_uzytkownik;
    }
}
