/*
 * Describes one attendance list as Gson reads it from JSON, with read-only getters, a cancellation
 * flag stored as an int and value equality over eight fields. No constructor or setter is
 * declared, so values come only from Gson's reflective filling. hasAbsences is left out of equals,
 * hashCode and toString, so two lists that differ only there compare equal and hash alike.
 */
package app.zalrinix.pl.szybkieskadki.common.data.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public final class AttendanceList {
   @SerializedName("dodatkoweOsoby")
   private List<AttendanceExtraPerson> extraPersons;
   @SerializedName("czas_do")
   private String endTime;
   @SerializedName("data")
   private String date;
   @SerializedName("opis")
   private String description;
   /**
    * Cancellation arrives as a number; isCancelled counts only the value 1 as cancelled, so 0, 2
    * or -1 all read as not cancelled, while equals and hashCode compare the raw number.
    */
   @SerializedName("anulowana")
   private int cancelled;
   @SerializedName("zablokowana")
   private boolean blocked;
   @SerializedName("czas_od")
   private String startTime;
   @SerializedName("id_lista_obecnosci")
   private long attendanceListId;
   /**
    * True when someone on the list was not present.
    */
   @SerializedName("nieobecnosci")
   private boolean hasAbsences;

   public final String getEndTime() {
      return this.endTime;
   }

   public final String getStartTime() {
      return this.startTime;
   }

   public final boolean isCancelled() {
      return this.cancelled == 1;
   }

   public final List<AttendanceExtraPerson> getExtraPersons() {
      return this.extraPersons;
   }

   public final boolean getHasAbsences() {
      return this.hasAbsences;
   }

   public final long getId() {
      return this.attendanceListId;
   }

   @Override
   public boolean equals(Object other) {
      if(this == other) {
         return true;
      } else {
         if(other instanceof AttendanceList) {
            AttendanceList that = (AttendanceList)other;
            if(this.attendanceListId == that.attendanceListId && kotlin.jvm.internal.Intrinsics.areEqual(this.extraPersons, that.extraPersons) && kotlin.jvm.internal.Intrinsics.areEqual(this.date, that.date) && kotlin.jvm.internal.Intrinsics.areEqual(this.startTime, that.startTime) && kotlin.jvm.internal.Intrinsics.areEqual(this.endTime, that.endTime) && kotlin.jvm.internal.Intrinsics.areEqual(this.description, that.description) && this.blocked == that.blocked && this.cancelled == that.cancelled) {
               return true;
            }
         }

         return false;
      }
   }

   public final String getDescription() {
      return this.description;
   }

   public final boolean isBlocked() {
      return this.blocked;
   }

   @Override
   public int hashCode() {
      long id = this.attendanceListId;
      // Folds the 64-bit id into an int as Long.hashCode does: for id 2^32 + 5, id >>> 32 is 1,
      // the XOR gives 2^32 + 4 and the int cast keeps 4, so result starts at 124.
      int result = (int)(id ^ id >>> 32) * 31;
      List<AttendanceExtraPerson> persons = this.extraPersons;
      int fieldHash;
      if(persons != null) {
         fieldHash = persons.hashCode();
      } else {
         fieldHash = 0;
      }

      result = (result + fieldHash) * 31;
      String text = this.date;
      if(text != null) {
         fieldHash = text.hashCode();
      } else {
         fieldHash = 0;
      }

      result = (result + fieldHash) * 31;
      text = this.startTime;
      if(text != null) {
         fieldHash = text.hashCode();
      } else {
         fieldHash = 0;
      }

      result = (result + fieldHash) * 31;
      text = this.endTime;
      if(text != null) {
         fieldHash = text.hashCode();
      } else {
         fieldHash = 0;
      }

      result = (result + fieldHash) * 31;
      text = this.description;
      if(text != null) {
         fieldHash = text.hashCode();
      } else {
         fieldHash = 0;
      }

      result = (result + fieldHash) * 31;
      int blockedHash = this.blocked ? 1 : 0;

      // blocked is mapped to 1 or 0 before the last multiply, and the raw cancelled int is then
      // added as it is, so cancelled values 1 and 2 give different hashes.
      return (result + blockedHash) * 31 + this.cancelled;
   }

   @Override
   public String toString() {
      return "ListaObecnosci(id_lista_obecnosci=" + this.attendanceListId + ", dodatkoweOsoby=" + this.extraPersons + ", data=" + this.date + ", czasOd=" + this.startTime + ", czasDo=" + this.endTime + ", opis=" + this.description + ", zablokowana=" + this.blocked + ", anulowana=" + this.cancelled + ")";
   }
}
