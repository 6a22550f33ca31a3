/*
 * Pairs a rocznik label and a group id with the Grupa list Gson reads under "grupyRocznika".
 * equals and hashCode use all three fields, and toString returns the rocznik text alone.
 */
package app.zalrinix.pl.szybkieskadki.common.data.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public final class YearGroups {
   @Expose
   @SerializedName("rocznik")
   private String rocznik;
   @Expose
   @SerializedName("grupyRocznika")
   private List<Grupa> yearGroups;
   @Expose
   @SerializedName("idGrupa")
   private long groupId;

   /**
    * rocznik and yearGroups must be non-null or the Kotlin check throws, naming "rocznik" or
    * "grupyRocznika"; groupId is primitive.
    */
   public YearGroups(long groupId, String rocznik, List<Grupa> yearGroups) {
      kotlin.jvm.internal.Intrinsics.checkParameterIsNotNull(rocznik, "rocznik");
      kotlin.jvm.internal.Intrinsics.checkParameterIsNotNull(yearGroups, "grupyRocznika");
      this.groupId = groupId;
      this.rocznik = rocznik;
      this.yearGroups = yearGroups;
   }

   public final List<Grupa> getYearGroups() {
      return this.yearGroups;
   }

   public final long getGroupId() {
      return this.groupId;
   }

   @Override
   public boolean equals(Object other) {
      if(this == other) {
         return true;
      } else {
         if(other instanceof YearGroups) {
            YearGroups that = (YearGroups)other;
            if(this.groupId == that.groupId && kotlin.jvm.internal.Intrinsics.areEqual(this.rocznik, that.rocznik) && kotlin.jvm.internal.Intrinsics.areEqual(this.yearGroups, that.yearGroups)) {
               return true;
            }
         }

         return false;
      }
   }

   @Override
   public int hashCode() {
      long id = this.groupId;
      int result = (int)(id ^ id >>> 32) * 31;
      String text = this.rocznik;
      int listHash = 0;
      int fieldHash;
      if(text != null) {
         fieldHash = text.hashCode();
      } else {
         fieldHash = 0;
      }

      result = (result + fieldHash) * 31;
      List<Grupa> groups = this.yearGroups;
      // fieldHash is reset to 0 through listHash, so a null list adds nothing instead of the
      // rocznik hash still held from above.
      fieldHash = listHash;
      if(groups != null) {
         fieldHash = groups.hashCode();
      }

      return result + fieldHash;
   }

   @Override
   public String toString() {
      // Returns rocznik as the display text, so two instances with the same rocznik but different
      // groups print alike.
      return this.rocznik;
   }
}
