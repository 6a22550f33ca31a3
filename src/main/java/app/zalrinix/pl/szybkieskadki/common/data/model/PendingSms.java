/*
 * No setter is declared, so after Gson fills the five fields through their @SerializedName keys,
 * the getters, equals, hashCode and toString all read those same values. Every field carries
 * @Expose, so each is included even when Gson is built to honour only exposed fields.
 */
package app.zalrinix.pl.szybkieskadki.common.data.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * SMS record tied to a club. Equality covers all five fields, including sentDate, which has no
 * getter.
 */
public final class PendingSms {
   @Expose
   @SerializedName("tresc")
   private String content;
   @Expose
   @SerializedName("id_sms")
   private long smsId;
   @Expose
   @SerializedName("id_klub")
   private long clubId;
   /**
    * The send date stays the raw JSON string; no parsing happens here.
    */
   @Expose
   @SerializedName("data_wyslania")
   private String sentDate;
   @Expose
   @SerializedName("telefon")
   private String phone;

   public final long getSmsId() {
      return this.smsId;
   }

   public final long getClubId() {
      return this.clubId;
   }

   public final String getPhone() {
      return this.phone;
   }

   public final String getContent() {
      return this.content;
   }

   @Override
   public boolean equals(Object other) {
      if(this == other) {
         return true;
      } else {
         if(other instanceof PendingSms) {
            PendingSms that = (PendingSms)other;
            // Intrinsics.areEqual is null-safe, so two records with null content, phone or
            // sentDate still compare equal.
            if(this.smsId == that.smsId && this.clubId == that.clubId && kotlin.jvm.internal.Intrinsics.areEqual(this.content, that.content) && kotlin.jvm.internal.Intrinsics.areEqual(this.phone, that.phone) && kotlin.jvm.internal.Intrinsics.areEqual(this.sentDate, that.sentDate)) {
               return true;
            }
         }

         return false;
      }
   }

   @Override
   public int hashCode() {
      long id = this.smsId;
      // Same fold as Long.hashCode: the high 32 bits are XORed into the low ones. For example,
      // 4294967297 (high 1, low 1) folds to 0.
      int idHash = (int)(id ^ id >>> 32);
      long club = this.clubId;
      // Both ids are folded and combined first. smsId 1 and clubId 2 give (1*31+2)*31 = 1023
      // before content is added.
      int result = (idHash * 31 + (int)(club ^ club >>> 32)) * 31;
      String text = this.content;
      int dateHash = 0;
      int fieldHash;
      if(text != null) {
         fieldHash = text.hashCode();
      } else {
         fieldHash = 0;
      }

      // hashCode and equals use the same five fields, so equal records always share a hash.
      result = (result + fieldHash) * 31;
      text = this.phone;
      if(text != null) {
         fieldHash = text.hashCode();
      } else {
         fieldHash = 0;
      }

      text = this.sentDate;
      if(text != null) {
         dateHash = text.hashCode();
      }

      // content, phone and sentDate follow in equals order. A null field adds 0.
      return (result + fieldHash) * 31 + dateHash;
   }

   @Override
   public String toString() {
      StringBuilder builder = new StringBuilder();
      // Labels follow the JSON keys except smsId, which is printed as id, under the name Sms.
      builder.append("Sms(id=");
      builder.append(this.smsId);
      builder.append(", id_klub=");
      builder.append(this.clubId);
      builder.append(", tresc=");
      builder.append(this.content);
      builder.append(", telefon=");
      builder.append(this.phone);
      builder.append(", data_wyslania=");
      builder.append(this.sentDate);
      builder.append(")");
      return builder.toString();
   }
}
