/*
 * Gson-mapped user with id, first and last name and a Role. Setters also let code build or change
 * the object. isAdmin and isKlubAdmin compare the role to one constant each. Role turns JSON role
 * strings into constants and offers a numeric id and a display text.
 */
package app.zalrinix.pl.szybkieskadki.common.data.model;

import androidx.annotation.Keep;

import com.google.gson.annotations.SerializedName;

import kotlin.NoWhenBranchMatchedException;

@Keep
public final class Uzytkownik {
   @SerializedName("id_uzytkownik")
   private Long idUzytkownik = 0L;
   @SerializedName("imie")
   private String imie;
   @SerializedName("nazwisko")
   private String nazwisko;
   @SerializedName("rola")
   private Uzytkownik.Role rola;

   public final Long getIdUzytkownik() {
      return this.idUzytkownik;
   }

   public final String getImie() {
      return this.imie;
   }

   public final String getNazwisko() {
      return this.nazwisko;
   }

   public final Uzytkownik.Role getRola() {
      return this.rola;
   }

   /**
    * A null role gives false here and in isKlubAdmin.
    */
   public final boolean isAdmin() {
      return this.rola == Uzytkownik.Role.Administrator;
   }

   public final boolean isKlubAdmin() {
      boolean klubAdmin;
      if(this.rola == Uzytkownik.Role.AdministratorKlubu) {
         klubAdmin = true;
      } else {
         klubAdmin = false;
      }

      return klubAdmin;
   }

   public final void setIdUzytkownik(Long idUzytkownik) {
      this.idUzytkownik = idUzytkownik;
   }

   public final void setImie(String imie) {
      this.imie = imie;
   }

   public final void setNazwisko(String nazwisko) {
      this.nazwisko = nazwisko;
   }

   public final void setRola(Uzytkownik.Role rola) {
      this.rola = rola;
   }

   @Override
   public String toString() {
      // Null names are appended as "null", so a user with no names prints "null null"; list
      // dialogs show this text.
      StringBuilder builder = new StringBuilder();
      builder.append(this.imie);
      builder.append(' ');
      builder.append(this.nazwisko);
      return builder.toString();
   }

   public static enum Role {
      @SerializedName("Administrator")
      Administrator,
      @SerializedName("Koordynator")
      Koordynator,
      @SerializedName("Administrator klubu")
      AdministratorKlubu,
      @SerializedName("Koordynator klubu")
      KoordynatorKlubu,
      @SerializedName("Koordynator grupy")
      KoordynatorGrupy,
      @SerializedName("Trener")
      Trener,
      @SerializedName("Zawodnik")
      Zawodnik;

      /**
       * Ids run 1 to 7 in declaration order; since the switch maps each constant explicitly,
       * reordering the constants keeps the ids.
       */
      public final int getRolaId() {
         int rolaId;
         switch(this) {
         case Administrator:
            rolaId = 1;
            break;
         case Koordynator:
            rolaId = 2;
            break;
         case AdministratorKlubu:
            rolaId = 3;
            break;
         case KoordynatorKlubu:
            rolaId = 4;
            break;
         case KoordynatorGrupy:
            rolaId = 5;
            break;
         case Trener:
            rolaId = 6;
            break;
         case Zawodnik:
            rolaId = 7;
            break;
         default:
            // Every one of the seven constants has a case, so this branch is reached only if a
            // constant is added without one.
            throw new NoWhenBranchMatchedException();
         }

         return rolaId;
      }

      @Override
      public String toString() {
         String name;
         switch(this) {
         case Administrator:
            name = "Administrator";
            break;
         case Koordynator:
            name = "Koordynator";
            break;
         case AdministratorKlubu:
            name = "Administrator klubu";
            break;
         case KoordynatorKlubu:
            name = "Koordynator klubu";
            break;
         case KoordynatorGrupy:
            name = "Koordynator grupy";
            break;
         case Trener:
            name = "Trener";
            break;
         case Zawodnik:
            name = "Zawodnik";
            break;
         default:
            throw new NoWhenBranchMatchedException();
         }

         return name;
      }
   }
}
