/*
 * Gson-mapped record of a person's name, a shirt size value and update details.
 * getStrRozmiarKoszulki turns a missing size into a fixed placeholder text for display.
 */
package app.zalrinix.pl.szybkieskadki.common.data.model;

import androidx.annotation.Keep;

import com.google.gson.annotations.SerializedName;

@Keep
public final class RozmiarKoszulki {
   @SerializedName("id_uzytkownik_twin")
   private Long id_uzytkownik_twin;
   @SerializedName("imie")
   private String imie;
   @SerializedName("nazwisko")
   private String nazwisko;
   @SerializedName("ostatnia_aktualizacja")
   private String ostatnia_aktualizacja;
   /**
    * A boxed Boolean, so it is null when the key is absent; callers must check for null before
    * unboxing.
    */
   @SerializedName("ostatnia_aktualizacja_ostrzezenie")
   private Boolean ostatnia_aktualizacja_ostrzezenie;
   @SerializedName("rozmiar_koszulki")
   private String rozmiar_koszulki;
   @SerializedName("updated_at")
   private String updated_at;

   public final Long getId_uzytkownik_twin() {
      return this.id_uzytkownik_twin;
   }

   public final String getImie() {
      return this.imie;
   }

   public final String getNazwisko() {
      return this.nazwisko;
   }

   public final String getOstatnia_aktualizacja() {
      return this.ostatnia_aktualizacja;
   }

   public final Boolean getOstatnia_aktualizacja_ostrzezenie() {
      return this.ostatnia_aktualizacja_ostrzezenie;
   }

   public final String getRozmiar_koszulki() {
      return this.rozmiar_koszulki;
   }

   /**
    * Only null is replaced by "niezdefiniowano"; an empty string is returned unchanged.
    */
   public final String getStrRozmiarKoszulki() {
      String rozmiar = this.rozmiar_koszulki;
      String result = rozmiar;
      if(rozmiar == null) {
         result = "niezdefiniowano";
      }

      return result;
   }

   public final String getUpdated_at() {
      return this.updated_at;
   }
}
