/*
 * Gson-mapped JSON record with ids, amounts, dates and nested Rozliczenie, Skladka and Zawodnik
 * objects. The fields have no setters and are filled by Gson through reflection. Every getter
 * returns null when its key was missing. getStrTypNaliczenia turns the numeric typ_naliczenia into
 * a label.
 */
package app.zalrinix.pl.szybkieskadki.common.data.model;

import androidx.annotation.Keep;

import com.google.gson.annotations.SerializedName;

@Keep
public final class Naliczenie {
   /**
    * Numbers use boxed types so that a missing JSON key stays null instead of becoming 0.
    */
   @SerializedName("blokada")
   private Integer blokada;
   /**
    * Timestamps and dates are kept as raw strings; this class does not parse them.
    */
   @SerializedName("created_at")
   private String created_at;
   @SerializedName("data")
   private String data;
   @SerializedName("deleted")
   private Integer deleted;
   @SerializedName("deleted_at")
   private String deleted_at;
   @SerializedName("dyscyplina")
   private String dyscyplina;
   @SerializedName("grupa")
   private String grupa;
   @SerializedName("guid")
   private String guid;
   @SerializedName("id_klub")
   private Long id_klub;
   @SerializedName("id_naliczenie")
   private Long id_naliczenie;
   @SerializedName("id_rodzaj_znizki")
   private Long id_rodzaj_znizki;
   @SerializedName("id_skladka")
   private Long id_skladka;
   @SerializedName("id_zawodnik")
   private Long id_zawodnik;
   @SerializedName("id_znizka_skladka_zawodnik")
   private Long id_znizka_skladka_zawodnik;
   /**
    * Amounts are strings here, unlike the Float amounts in Platnosc, so callers must parse them
    * before doing arithmetic.
    */
   @SerializedName("kwota")
   private String kwota;
   @SerializedName("kwota_start")
   private String kwota_start;
   @SerializedName("nazwa_grupy")
   private String nazwa_grupy;
   @SerializedName("rocznik")
   private String rocznik;
   /**
    * Gson builds the nested objects from nested JSON objects; each is null when its key is
    * missing.
    */
   @SerializedName("rozliczenie")
   private Rozliczenie rozliczenie;
   @SerializedName("skladka")
   private Skladka skladka;
   @SerializedName("termin_platnosci")
   private String termin_platnosci;
   /**
    * Raw type code; getStrTypNaliczenia reads it to produce a label.
    */
   @SerializedName("typ_naliczenia")
   private Long typ_naliczenia;
   @SerializedName("tytul_wplaty")
   private String tytul_wplaty;
   @SerializedName("updated_at")
   private String updated_at;
   @SerializedName("zawodnik")
   private Zawodnik zawodnik;
   @SerializedName("znizka_wartosc")
   private String znizka_wartosc;

   public final Integer getBlokada() {
      return this.blokada;
   }

   public final String getCreated_at() {
      return this.created_at;
   }

   public final String getData() {
      return this.data;
   }

   public final Integer getDeleted() {
      return this.deleted;
   }

   public final String getDeleted_at() {
      return this.deleted_at;
   }

   public final String getDyscyplina() {
      return this.dyscyplina;
   }

   public final String getGrupa() {
      return this.grupa;
   }

   public final String getGuid() {
      return this.guid;
   }

   public final Long getId_klub() {
      return this.id_klub;
   }

   public final Long getId_naliczenie() {
      return this.id_naliczenie;
   }

   public final Long getId_rodzaj_znizki() {
      return this.id_rodzaj_znizki;
   }

   public final Long getId_skladka() {
      return this.id_skladka;
   }

   public final Long getId_zawodnik() {
      return this.id_zawodnik;
   }

   public final Long getId_znizka_skladka_zawodnik() {
      return this.id_znizka_skladka_zawodnik;
   }

   public final String getKwota() {
      return this.kwota;
   }

   public final String getKwota_start() {
      return this.kwota_start;
   }

   public final String getNazwa_grupy() {
      return this.nazwa_grupy;
   }

   public final String getRocznik() {
      return this.rocznik;
   }

   public final Rozliczenie getRozliczenie() {
      return this.rozliczenie;
   }

   public final Skladka getSkladka() {
      return this.skladka;
   }

   // Display name of the charge type; null for unknown types.
   public final String getStrTypNaliczenia() {
      // A missing type gives null.
      Long typ = this.typ_naliczenia;
      if(typ == null) {
         return null;
      }

      long value = typ.longValue();
      // Codes 1 to 8 each map to one label, for example 3 gives "Saldo"; 0, 9 or any other value
      // falls through to null.
      if(value == 1L) {
         return "Składka grupowa";
      } else if(value == 2L) {
         return "Składka członkowska";
      } else if(value == 3L) {
         return "Saldo";
      } else if(value == 4L) {
         return "Przedpłata nabory";
      } else if(value == 5L) {
         return "Składka treningowa";
      } else if(value == 6L) {
         return "Składka ubezpieczeniowa";
      } else if(value == 7L) {
         return "Składka dodatkowa";
      } else if(value == 8L) {
         return "Składka crowdfunding";
      }

      return null;
   }

   public final String getTermin_platnosci() {
      return this.termin_platnosci;
   }

   public final Long getTyp_naliczenia() {
      return this.typ_naliczenia;
   }

   public final String getTytul_wplaty() {
      return this.tytul_wplaty;
   }

   public final String getUpdated_at() {
      return this.updated_at;
   }

   public final Zawodnik getZawodnik() {
      return this.zawodnik;
   }

   public final String getZnizka_wartosc() {
      return this.znizka_wartosc;
   }
}
