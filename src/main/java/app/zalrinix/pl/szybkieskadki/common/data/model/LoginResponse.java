/*
 * Holds the login reply Gson reads from JSON: a user id, a token, an expiry string and a nested
 * Uzytkownik, every one of them nullable. The no-argument constructor yields an all-null instance
 * by going through the Kotlin default-arguments constructor to the four-argument one. Equality,
 * hashing and the text form use all four fields.
 */
package app.zalrinix.pl.szybkieskadki.common.data.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class LoginResponse {
   @Expose
   @SerializedName("id_uzytkownik")
   private Long userId;
   @Expose
   @SerializedName("data_wygasniecia")
   private String expiresAt;
   @Expose
   @SerializedName("uzytkownik")
   private Uzytkownik user;
   @Expose
   @SerializedName("token")
   private String token;

   public LoginResponse() {
      // Mask 15 is binary 1111, setting bits 1, 2, 4 and 8, so every argument is replaced by null;
      // the marker passed is null as well.
      this(null, null, null, null, 15, null);
   }

   public LoginResponse(Long userId, String token, String expiresAt, Uzytkownik user) {
      this.userId = userId;
      this.token = token;
      this.expiresAt = expiresAt;
      this.user = user;
   }

   // Kotlin default-arguments constructor: each set bit of the mask replaces that argument with null.
   public LoginResponse(Long userId, String token, String expiresAt, Uzytkownik user, int mask, DefaultConstructorMarker marker) {
      // For example, mask 6 sets bits 2 and 4, so userId and user are kept while token and
      // expiresAt become null.
      this((mask & 1) != 0 ? null : userId, (mask & 2) != 0 ? null : token, (mask & 4) != 0 ? null : expiresAt, (mask & 8) != 0 ? null : user);
   }

   public final String getToken() {
      return this.token;
   }

   public final Long getUserId() {
      return this.userId;
   }

   public final Uzytkownik getUser() {
      return this.user;
   }

   @Override
   public boolean equals(Object other) {
      if(this == other) {
         return true;
      } else {
         if(other instanceof LoginResponse) {
            LoginResponse that = (LoginResponse)other;
            if(Intrinsics.areEqual(this.userId, that.userId) && Intrinsics.areEqual(this.token, that.token) && Intrinsics.areEqual(this.expiresAt, that.expiresAt) && Intrinsics.areEqual(this.user, that.user)) {
               return true;
            }
         }

         return false;
      }
   }

   @Override
   public int hashCode() {
      Long id = this.userId;
      int userHash = 0;
      int result;
      if(id != null) {
         // Long.hashCode folds the boxed id's upper and lower 32 bits with XOR; a null id, like
         // any other null field here, adds 0.
         result = id.hashCode();
      } else {
         result = 0;
      }

      String text = this.token;
      int fieldHash;
      if(text != null) {
         fieldHash = text.hashCode();
      } else {
         fieldHash = 0;
      }

      result = (result * 31 + fieldHash) * 31;
      text = this.expiresAt;
      if(text != null) {
         fieldHash = text.hashCode();
      } else {
         fieldHash = 0;
      }

      result = (result + fieldHash) * 31;
      Uzytkownik account = this.user;
      if(account != null) {
         userHash = account.hashCode();
      }

      // Result is ((id*31 + token)*31 + expiresAt)*31 + user; with only userId 7 set it is 7*31^3
      // = 208537.
      return result + userHash;
   }

   @Override
   public String toString() {
      StringBuilder builder = new StringBuilder();
      builder.append("LoginResponse(id_uzytkownik=");
      builder.append(this.userId);
      builder.append(", accessToken=");
      builder.append(this.token);
      builder.append(", data_wygasniecia=");
      builder.append(this.expiresAt);
      builder.append(", uzytkownik=");
      builder.append(this.user);
      builder.append(")");
      return builder.toString();
   }
}
