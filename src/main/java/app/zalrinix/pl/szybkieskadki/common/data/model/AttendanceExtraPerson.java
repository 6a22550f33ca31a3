/*
 * Holds one extra person attached to an attendance list, mapped by Gson from the JSON keys in the
 * annotations, with equality, hashing and a text form built from all five fields. No setter
 * exists, so values come from the constructor or from Gson's reflective filling.
 */
package app.zalrinix.pl.szybkieskadki.common.data.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public final class AttendanceExtraPerson {
   @Expose
   @SerializedName("nazwisko")
   private String lastName;
   @Expose
   @SerializedName("telefon")
   private String phone;
   private final boolean sendLink;
   @Expose
   @SerializedName("imie")
   private String firstName;
   @Expose
   @SerializedName("email")
   private String email;

   /**
    * First and last name must be non-null or the Kotlin check throws, with a message naming "imie"
    * or "nazwisko"; email and phone may be null.
    */
   public AttendanceExtraPerson(String firstName, String lastName, String email, String phone, boolean sendLink) {
      kotlin.jvm.internal.Intrinsics.checkParameterIsNotNull(firstName, "imie");
      kotlin.jvm.internal.Intrinsics.checkParameterIsNotNull(lastName, "nazwisko");
      this.firstName = firstName;
      this.lastName = lastName;
      this.email = email;
      this.phone = phone;
      this.sendLink = sendLink;
   }

   public final String getEmail() {
      return this.email;
   }

   public final String getFirstName() {
      return this.firstName;
   }

   public final String getLastName() {
      return this.lastName;
   }

   public final boolean getSendLink() {
      return this.sendLink;
   }

   public final String getPhone() {
      return this.phone;
   }

   @Override
   public boolean equals(Object other) {
      if(this == other) {
         return true;
      } else {
         if(other instanceof AttendanceExtraPerson) {
            AttendanceExtraPerson that = (AttendanceExtraPerson)other;
            // Intrinsics.areEqual treats two nulls as equal, which matches hashCode mapping a null
            // field to 0.
            if(kotlin.jvm.internal.Intrinsics.areEqual(this.firstName, that.firstName) && kotlin.jvm.internal.Intrinsics.areEqual(this.lastName, that.lastName) && kotlin.jvm.internal.Intrinsics.areEqual(this.email, that.email) && kotlin.jvm.internal.Intrinsics.areEqual(this.phone, that.phone) && this.sendLink == that.sendLink) {
               return true;
            }
         }

         return false;
      }
   }

   @Override
   public int hashCode() {
      String text = this.firstName;
      int result;
      if(text != null) {
         result = text.hashCode();
      } else {
         result = 0;
      }

      text = this.lastName;
      int fieldHash;
      if(text != null) {
         fieldHash = text.hashCode();
      } else {
         fieldHash = 0;
      }

      // Fields combine as ((first*31 + last)*31 + email)*31 + phone, then times 31 plus sendLink;
      // firstName "a" (hash 97) with other strings null and sendLink false gives 97*31^4 =
      // 89581537.
      result = (result * 31 + fieldHash) * 31;
      text = this.email;
      if(text != null) {
         fieldHash = text.hashCode();
      } else {
         fieldHash = 0;
      }

      text = this.phone;
      int phoneHash = 0;
      if(text != null) {
         phoneHash = text.hashCode();
      }

      result = (result + fieldHash) * 31 + phoneHash;
      int sendLinkHash = this.sendLink ? 1 : 0;

      return result * 31 + sendLinkHash;
   }

   @Override
   public String toString() {
      return "ListaObecnosciDodatkowaOsoba(imie=" + this.firstName + ", nazwisko=" + this.lastName + ", email=" + this.email + ", telefon=" + this.phone + ", sendLink=" + this.sendLink + ")";
   }
}
