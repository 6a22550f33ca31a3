/*
 * Carries the email and password used to log in, under the Gson keys "email" and "password", with
 * value equality and hashing over both fields.
 */
package app.zalrinix.pl.szybkieskadki.common.data.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public final class LoginRequest {
   @Expose
   @SerializedName("password")
   private String password;
   @Expose
   @SerializedName("email")
   private String email;

   /**
    * Both arguments must be non-null or the Kotlin parameter check throws before any field is set.
    */
   public LoginRequest(String email, String password) {
      kotlin.jvm.internal.Intrinsics.checkParameterIsNotNull(email, "email");
      kotlin.jvm.internal.Intrinsics.checkParameterIsNotNull(password, "password");
      this.email = email;
      this.password = password;
   }

   @Override
   public boolean equals(Object other) {
      if(this == other) {
         return true;
      } else {
         if(other instanceof LoginRequest) {
            LoginRequest that = (LoginRequest)other;
            if(kotlin.jvm.internal.Intrinsics.areEqual(this.email, that.email) && kotlin.jvm.internal.Intrinsics.areEqual(this.password, that.password)) {
               return true;
            }
         }

         return false;
      }
   }

   @Override
   public int hashCode() {
      String text = this.email;
      int passwordHash = 0;
      int emailHash;
      if(text != null) {
         emailHash = text.hashCode();
      } else {
         emailHash = 0;
      }

      text = this.password;
      if(text != null) {
         passwordHash = text.hashCode();
      }

      // Email hash times 31 plus password hash, with null counted as 0; email "a" (97) and
      // password "b" (98) give 97*31 + 98 = 3105.
      return emailHash * 31 + passwordHash;
   }

   @Override
   public String toString() {
      StringBuilder builder = new StringBuilder();
      builder.append("LoginRequest(email=");
      builder.append(this.email);
      builder.append(", password=");
      builder.append(this.password);
      builder.append(")");
      return builder.toString();
   }
}
