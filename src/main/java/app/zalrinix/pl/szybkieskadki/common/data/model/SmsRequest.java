/*
 * Builds the JSON body that holds SmsReturn status items under the key "items". The Sms
 * constructor makes a one-item list stamped with the current time through the shared formatter,
 * while the list constructor takes any prepared list.
 */
package app.zalrinix.pl.szybkieskadki.common.data.model;

import app.zalrinix.pl.szybkieskadki.database.entity.Sms;
import app.zalrinix.pl.szybkieskadki.database.entity.SmsAppStatus;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public final class SmsRequest {
   /**
    * One formatter serves every instance: four-digit year, month, day, then 24-hour hours, minutes
    * and seconds, rendered in the device's default time zone.
    */
   private static final SimpleDateFormat dateFormat;
   @Expose
   @SerializedName("items")
   private List<SmsReturn> items;

   static {
      dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
   }

   public SmsRequest(Sms sms) {
      // The sms argument is checked inside createItems, because that helper runs before this(...)
      // can delegate.
      this(createItems(sms));
   }

   // Builds the single status item for the given SMS, stamped with the current time.
   private static List<SmsReturn> createItems(Sms sms) {
      kotlin.jvm.internal.Intrinsics.checkParameterIsNotNull(sms, "sms");
      SmsReturn[] returns = new SmsReturn[1];
      long smsId = sms.getSmsId();
      String sentDate = dateFormat.format(new Date());
      kotlin.jvm.internal.Intrinsics.checkExpressionValueIsNotNull(sentDate, "sdf.format(Date())");
      // A null status ends in a NullPointerException from throwNpe; the throw null after it is
      // never reached and only gives that branch an exit without a return value.
      SmsAppStatus status = sms.getSmsAppStatus();
      if(status != null) {
         returns[0] = new SmsReturn(smsId, sentDate, status);
         return kotlin.collections.CollectionsKt.mutableListOf(returns);
      } else {
         kotlin.jvm.internal.Intrinsics.throwNpe();
         throw null;
      }
   }

   public SmsRequest(List<SmsReturn> items) {
      kotlin.jvm.internal.Intrinsics.checkParameterIsNotNull(items, "items");
      this.items = items;
   }

   @Override
   public boolean equals(Object other) {
      if(this == other) {
         return true;
      } else {
         if(other instanceof SmsRequest) {
            SmsRequest that = (SmsRequest)other;
            if(kotlin.jvm.internal.Intrinsics.areEqual(this.items, that.items)) {
               return true;
            }
         }

         return false;
      }
   }

   @Override
   public int hashCode() {
      List<SmsReturn> list = this.items;
      int result;
      if(list != null) {
         result = list.hashCode();
      } else {
         result = 0;
      }

      return result;
   }

   @Override
   public String toString() {
      return "SmsRequest(items=" + this.items + ")";
   }
}
