/*
 * Gson-mapped settings holding two Boolean flags and the list of allowed size values; each is null
 * when absent.
 */
package app.zalrinix.pl.szybkieskadki.common.data.model;

import androidx.annotation.Keep;

import com.google.gson.annotations.SerializedName;

import java.util.List;

@Keep
public final class UstawieniaKlubu {
   @SerializedName("rozmiary_koszulek_aktywne")
   private Boolean rozmiary_koszulek_aktywne;
   /**
    * The JSON key is "rozmiary_koszulek_array", so the field can be renamed without breaking
    * parsing as long as the annotation stays.
    */
   @SerializedName("rozmiary_koszulek_array")
   private List<String> rozmiary_koszulek_wartosci;
   /**
    * A boxed Boolean, so it is null when the key is absent; callers must check for null before
    * unboxing.
    */
   @SerializedName("rozmiary_koszulek_wymagane")
   private Boolean rozmiary_koszulek_wymagane;

   public final Boolean getRozmiary_koszulek_aktywne() {
      return this.rozmiary_koszulek_aktywne;
   }

   public final List<String> getRozmiary_koszulek_wartosci() {
      return this.rozmiary_koszulek_wartosci;
   }

   public final Boolean getRozmiary_koszulek_wymagane() {
      return this.rozmiary_koszulek_wymagane;
   }
}
