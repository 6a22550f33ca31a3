/*
 * Gson-mapped record of an operation with its date, id, Float amount, sender and title. It has
 * getters only, and each value is null when its key is absent.
 */
package app.zalrinix.pl.szybkieskadki.common.data.model;

import androidx.annotation.Keep;

import com.google.gson.annotations.SerializedName;

@Keep
public final class PlatnoscNiesparowana {
   @SerializedName("data_operacji")
   private String data_operacji;
   @SerializedName("id_platnosc_niesparowana")
   private Long id_platnosc_niesparowana;
   /**
    * A Float, so it carries the same rounding limits as Platnosc's amount.
    */
   @SerializedName("kwota")
   private Float kwota;
   @SerializedName("nadawca")
   private String nadawca;
   @SerializedName("tytul_operacji")
   private String tytul_operacji;

   public final String getData_operacji() {
      return this.data_operacji;
   }

   public final Long getId_platnosc_niesparowana() {
      return this.id_platnosc_niesparowana;
   }

   public final Float getKwota() {
      return this.kwota;
   }

   public final String getNadawca() {
      return this.nadawca;
   }

   public final String getTytul_operacji() {
      return this.tytul_operacji;
   }
}
