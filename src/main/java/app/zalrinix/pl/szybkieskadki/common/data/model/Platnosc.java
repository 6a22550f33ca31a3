/*
 * Gson-mapped payment record holding a date string, id, Float amount and title, all null when
 * missing from the JSON.
 */
package app.zalrinix.pl.szybkieskadki.common.data.model;

import androidx.annotation.Keep;

import com.google.gson.annotations.SerializedName;

@Keep
public final class Platnosc {
   @SerializedName("data")
   private String data;
   @SerializedName("id_platnosc")
   private Long id_platnosc;
   /**
    * A Float gives only about seven significant digits, so large or exact monetary values can
    * round.
    */
   @SerializedName("kwota")
   private Float kwota;
   @SerializedName("tytul_wplaty")
   private String tytul_wplaty;

   public final String getData() {
      return this.data;
   }

   public final Long getId_platnosc() {
      return this.id_platnosc;
   }

   public final Float getKwota() {
      return this.kwota;
   }

   public final String getTytul_wplaty() {
      return this.tytul_wplaty;
   }
}
