/*
 * Holds a person's id, names, role, phone and email under Gson keys, built either directly or from
 * a User. The User constructor routes the id and both names through static helpers that turn a
 * null into a NullPointerException, while role, phone and email are copied as they are and may be
 * null. Equality and hashing cover all six fields.
 */
package app.zalrinix.pl.szybkieskadki.common.data.model;

import app.zalrinix.pl.szybkieskadki.user.User;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public final class UserInfo {
   @Expose
   @SerializedName("rola")
   private String role;
   @Expose
   @SerializedName("telefon")
   private String phone;
   @Expose
   @SerializedName("nazwisko")
   private String lastName;
   @Expose
   @SerializedName("email")
   private String email;
   @Expose
   @SerializedName("id_uzytkownik")
   private long userId;
   @Expose
   @SerializedName("imie")
   private String firstName;

   /**
    * Only lastName and firstName are checked for null, with messages naming "nazwisko" and "imie".
    */
   public UserInfo(long userId, String lastName, String firstName, String role, String phone, String email) {
      kotlin.jvm.internal.Intrinsics.checkParameterIsNotNull(lastName, "nazwisko");
      kotlin.jvm.internal.Intrinsics.checkParameterIsNotNull(firstName, "imie");
      this.userId = userId;
      this.lastName = lastName;
      this.firstName = firstName;
      this.role = role;
      this.phone = phone;
      this.email = email;
   }

   public UserInfo(User player) {
      // Java evaluates arguments left to right, so requireUserId checks player for null before
      // player.getLastName() and the other getters dereference it.
      this(requireUserId(player), requireValue(player.getLastName()), requireValue(player.getFirstName()), player.getRole(), player.getPhone(), player.getEmail());
   }

   // Checks the player and its id before the delegating constructor runs.
   private static long requireUserId(User player) {
      // A null player throws from the Kotlin check and a null id throws NullPointerException;
      // otherwise the Long is unboxed to long on return.
      kotlin.jvm.internal.Intrinsics.checkParameterIsNotNull(player, "player");
      Long id = player.getUserId();
      if(id == null) {
         kotlin.jvm.internal.Intrinsics.throwNpe();
         throw null;
      }
      return id;
   }

   /**
    * Returns the value unchanged or throws NullPointerException for null; the throw null after
    * throwNpe only gives that branch an exit without a return value.
    */
   private static String requireValue(String value) {
      if(value == null) {
         kotlin.jvm.internal.Intrinsics.throwNpe();
         throw null;
      }
      return value;
   }

   public final String getEmail() {
      return this.email;
   }

   public final long getUserId() {
      return this.userId;
   }

   public final String getFirstName() {
      return this.firstName;
   }

   public final String getLastName() {
      return this.lastName;
   }

   public final String getRole() {
      return this.role;
   }

   @Override
   public boolean equals(Object other) {
      if(this == other) {
         return true;
      } else {
         if(other instanceof UserInfo) {
            UserInfo that = (UserInfo)other;
            if(this.userId == that.userId && kotlin.jvm.internal.Intrinsics.areEqual(this.lastName, that.lastName) && kotlin.jvm.internal.Intrinsics.areEqual(this.firstName, that.firstName) && kotlin.jvm.internal.Intrinsics.areEqual(this.role, that.role) && kotlin.jvm.internal.Intrinsics.areEqual(this.phone, that.phone) && kotlin.jvm.internal.Intrinsics.areEqual(this.email, that.email)) {
               return true;
            }
         }

         return false;
      }
   }

   public final String getPhone() {
      return this.phone;
   }

   @Override
   public int hashCode() {
      long id = this.userId;
      // Hash starts from the folded id times 31, then mixes in lastName, firstName, role, phone
      // and email in that order, each null as 0; id 1 with all strings null gives 31^5 = 28629151.
      int result = (int)(id ^ id >>> 32) * 31;
      String text = this.lastName;
      int emailHash = 0;
      int fieldHash;
      if(text != null) {
         fieldHash = text.hashCode();
      } else {
         fieldHash = 0;
      }

      result = (result + fieldHash) * 31;
      text = this.firstName;
      if(text != null) {
         fieldHash = text.hashCode();
      } else {
         fieldHash = 0;
      }

      result = (result + fieldHash) * 31;
      text = this.role;
      if(text != null) {
         fieldHash = text.hashCode();
      } else {
         fieldHash = 0;
      }

      result = (result + fieldHash) * 31;
      text = this.phone;
      if(text != null) {
         fieldHash = text.hashCode();
      } else {
         fieldHash = 0;
      }

      result = (result + fieldHash) * 31;
      text = this.email;
      if(text != null) {
         emailHash = text.hashCode();
      }

      return result + emailHash;
   }

   @Override
   public String toString() {
      StringBuilder builder = new StringBuilder();
      // Prints last name, a space, then first name; lastName "B" and firstName "A" give "B A", and
      // no other field appears.
      builder.append(this.lastName);
      builder.append(" ");
      builder.append(this.firstName);
      return builder.toString();
   }
}
