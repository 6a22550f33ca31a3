/*
 * Describes one training session as Gson reads it: times, date, group id and Grupa, the Zawodnik
 * attendees, the UserInfo trainer attendance and the AttendanceList entries. isFirstListCancelled
 * and hasAttendanceLists look only at the attendance lists. No constructor or setter is declared,
 * so Gson's reflection is the only filler. equals and hashCode cover all nine fields, and toString
 * prints the group's text name.
 */
package app.zalrinix.pl.szybkieskadki.common.data.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public final class Training {
   @SerializedName("czas_start")
   private String startTime;
   @SerializedName("lista_obecnosci")
   private List<Zawodnik> attendees;
   @SerializedName("id_grupa")
   private long groupId;
   @SerializedName("id_trening")
   private long trainingId;
   @SerializedName("data")
   private String date;
   @SerializedName("listyObecnosci")
   private List<AttendanceList> attendanceLists;
   @SerializedName("czas_koniec")
   private String endTime;
   @SerializedName("lista_obecnosci_prowadzacy")
   private List<UserInfo> trainerAttendance;
   @SerializedName("grupa")
   private Grupa group;

   public final boolean isFirstListCancelled() {
      // An empty list has no first element, so the answer is false; only the first list's
      // cancelled value decides, so a later cancelled list is not seen.
      AttendanceList firstList = kotlin.collections.CollectionsKt.firstOrNull(this.attendanceLists);
      return firstList != null?firstList.isCancelled():false;
   }

   public final String getEndTime() {
      return this.endTime;
   }

   public final String getStartTime() {
      return this.startTime;
   }

   public final String getDate() {
      return this.date;
   }

   public final Grupa getGroup() {
      return this.group;
   }

   @Override
   public boolean equals(Object other) {
      if(this == other) {
         return true;
      } else {
         if(other instanceof Training) {
            Training that = (Training)other;
            if(this.trainingId == that.trainingId && this.groupId == that.groupId && kotlin.jvm.internal.Intrinsics.areEqual(this.startTime, that.startTime) && kotlin.jvm.internal.Intrinsics.areEqual(this.endTime, that.endTime) && kotlin.jvm.internal.Intrinsics.areEqual(this.attendanceLists, that.attendanceLists) && kotlin.jvm.internal.Intrinsics.areEqual(this.attendees, that.attendees) && kotlin.jvm.internal.Intrinsics.areEqual(this.trainerAttendance, that.trainerAttendance) && kotlin.jvm.internal.Intrinsics.areEqual(this.date, that.date) && kotlin.jvm.internal.Intrinsics.areEqual(this.group, that.group)) {
               return true;
            }
         }

         return false;
      }
   }

   public final long getGroupId() {
      return this.groupId;
   }

   public final long getTrainingId() {
      return this.trainingId;
   }

   public final List<Zawodnik> getAttendees() {
      return this.attendees;
   }

   @Override
   public int hashCode() {
      long id = this.trainingId;
      long group = this.groupId;
      // Both longs are folded the same way; trainingId 1 and groupId 2 give (1*31 + 2)*31 = 1023
      // before the string and list fields are mixed in.
      int result = ((int)(id ^ id >>> 32) * 31 + (int)(group ^ group >>> 32)) * 31;
      String text = this.startTime;
      int groupHash = 0;
      int fieldHash;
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
      // List.hashCode walks every element, and AttendanceList hashes its own extra-person list in
      // turn, so each call costs time in proportion to all nested list sizes.
      List<?> list = this.attendanceLists;
      if(list != null) {
         fieldHash = list.hashCode();
      } else {
         fieldHash = 0;
      }

      result = (result + fieldHash) * 31;
      list = this.attendees;
      if(list != null) {
         fieldHash = list.hashCode();
      } else {
         fieldHash = 0;
      }

      result = (result + fieldHash) * 31;
      list = this.trainerAttendance;
      if(list != null) {
         fieldHash = list.hashCode();
      } else {
         fieldHash = 0;
      }

      result = (result + fieldHash) * 31;
      text = this.date;
      if(text != null) {
         fieldHash = text.hashCode();
      } else {
         fieldHash = 0;
      }

      Grupa trainingGroup = this.group;
      if(trainingGroup != null) {
         groupHash = trainingGroup.hashCode();
      }

      // A null group adds 0, because groupHash starts at 0 and is set only when the group exists.
      return (result + fieldHash) * 31 + groupHash;
   }

   public final List<AttendanceList> getAttendanceLists() {
      return this.attendanceLists;
   }

   public final List<UserInfo> getTrainerAttendance() {
      return this.trainerAttendance;
   }

   public final boolean hasAttendanceLists() {
      // True when at least one attendance list is present; the list must be non-null here, since
      // it is dereferenced without a check.
      return !this.attendanceLists.isEmpty();
   }

   @Override
   public String toString() {
      // Text form is the group's getNazwaTxt() result, so the group must be set, and two trainings
      // of one group print alike.
      return this.group.getNazwaTxt();
   }
}
