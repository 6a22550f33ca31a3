/*
 * Holds one SMS status entry for Gson: the numeric SMS id under "id_sms", a send-time string under
 * "data_wyslania" and an SmsAppStatus under "status", with value equality, hashing and a text form
 * over all three.
 */
package app.zalrinix.pl.szybkieskadki.common.data.model;

import app.zalrinix.pl.szybkieskadki.database.entity.SmsAppStatus;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public final class SmsReturn {
   @Expose
   @SerializedName("status")
   private SmsAppStatus status;
   @Expose
   @SerializedName("id_sms")
   private long smsId;
   @Expose
   @SerializedName("data_wyslania")
   private String sentDate;

   /**
    * sentDate and status must be non-null or the Kotlin check throws, with a message naming
    * "data_wyslania" or "smsAppStatus"; smsId is a primitive and needs no check.
    */
   public SmsReturn(long smsId, String sentDate, SmsAppStatus status) {
      kotlin.jvm.internal.Intrinsics.checkParameterIsNotNull(sentDate, "data_wyslania");
      kotlin.jvm.internal.Intrinsics.checkParameterIsNotNull(status, "smsAppStatus");
      this.smsId = smsId;
      this.sentDate = sentDate;
      this.status = status;
   }

   @Override
   public boolean equals(Object other) {
      if(this == other) {
         return true;
      } else {
         if(other instanceof SmsReturn) {
            SmsReturn that = (SmsReturn)other;
            if(this.smsId == that.smsId && kotlin.jvm.internal.Intrinsics.areEqual(this.sentDate, that.sentDate) && kotlin.jvm.internal.Intrinsics.areEqual(this.status, that.status)) {
               return true;
            }
         }

         return false;
      }
   }

   @Override
   public int hashCode() {
      long id = this.smsId;
      // Seeds the hash with the folded id times 31, so id 3 gives 93; the final result is (93 +
      // sentDate hash)*31 + status hash, with each null counted as 0.
      int result = (int)(id ^ id >>> 32) * 31;
      String text = this.sentDate;
      int statusHash = 0;
      int fieldHash;
      if(text != null) {
         fieldHash = text.hashCode();
      } else {
         fieldHash = 0;
      }

      result = (result + fieldHash) * 31;
      SmsAppStatus appStatus = this.status;
      if(appStatus != null) {
         statusHash = appStatus.hashCode();
      }

      return result + statusHash;
   }

   @Override
   public String toString() {
      StringBuilder builder = new StringBuilder();
      builder.append("SmsReturn(id=");
      builder.append(this.smsId);
      builder.append(", data_wyslania=");
      builder.append(this.sentDate);
      builder.append(", smsAppStatus=");
      builder.append(this.status);
      builder.append(")");
      return builder.toString();
   }
}
