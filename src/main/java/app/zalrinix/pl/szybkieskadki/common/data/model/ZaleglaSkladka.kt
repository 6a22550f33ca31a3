/*
 * Describes an outstanding fee charge, filled by Gson from the JSON keys named in @SerializedName.
 * @Keep keeps the class and its fields under code shrinking, because Gson reads them by
 * reflection. The two methods turn the fields into an amount owed and a display title.
 */
package app.zalrinix.pl.szybkieskadki.common.data.model

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
class ZaleglaSkladka {
    @SerializedName(value = "id_naliczenie")
    var id: Long? = null

    @SerializedName(value = "rocznik")
    var rocznik: String? = null
    @SerializedName(value = "data")
    var data: String? = null

    @SerializedName(value = "rozliczenie")
    var rozliczenie: Float? = null
    @SerializedName(value = "typ_skladki")
    var typ: String? = null

    @SerializedName(value = "dyscyplina")
    var dyscyplina: String? = null

    @SerializedName(value = "tytul_wplaty")
    var tytulWplaty: String? = null

    @SerializedName(value = "rocznik_nad")
    var rocznik_nad: String? = null

    @SerializedName(value = "grupa")
    var grupa: String? = null

    @SerializedName(value = "kwota")
    var kwota: Float? = null

    @SerializedName(value = "znizka_wartosc")
    var znizkaWartosc: Float? = null

    @SerializedName(value = "termin_platnosci")
    var terminPlatnosci: String? = null

    /**
     * Takes rozliczenie first, then kwota, then 0.0. For example, rozliczenie null and kwota 120.5
     * give 120.5.
     */
    fun getZadluzenie(): Double {
        return this.rozliczenie?.toDouble() ?: this.kwota?.toDouble() ?: 0.0

    }

    fun getTitle(): String {

        var result = StringBuilder()
        if (!dyscyplina.isNullOrEmpty()) {
            result.append(dyscyplina)
        }
        if (!rocznik.isNullOrEmpty()) {
            result.append(" - $rocznik")
        }
        if (!grupa.isNullOrEmpty()) {
            result.append(" - ${grupa}")
        }
        if (!typ.isNullOrEmpty()) {
            result.append(" - ${typ}")
        }
        // With an empty dyscyplina and rocznik "2010", the text " - 2010" trims to "- 2010", and
        // the leading dash is stripped to give "2010".
        result.toString().trim().let {
            return if (it.startsWith("- ")) {
                it.replaceFirst("- ","")
            } else
                it
        }

    }
}
