/*
 * Maps four role counters from JSON keys that contain spaces, such as "Koordynator klubu", to
 * final int fields. Without equals or hashCode overrides, instances compare by identity.
 */
package app.zalrinix.pl.szybkieskadki.common.data.model;

import com.google.gson.annotations.SerializedName;
import kotlin.jvm.internal.DefaultConstructorMarker;

public final class TrainerRoles {
   @SerializedName("Administrator klubu")
   private final int clubAdmin;
   @SerializedName("Koordynator grupy")
   private final int groupCoordinator;
   @SerializedName("Trener")
   private final int trainer;
   @SerializedName("Koordynator klubu")
   private final int clubCoordinator;

   public TrainerRoles() {
      // Mask 15 sets all four bits, so each role becomes 0 and the explicit zeros passed are
      // overridden anyway.
      this(0, 0, 0, 0, 15, null);
   }

   /**
    * Argument order (club admin, club coordinator, group coordinator, trainer) differs from the
    * field declaration order, so positional calls must follow this signature.
    */
   public TrainerRoles(int clubAdmin, int clubCoordinator, int groupCoordinator, int trainer) {
      this.clubAdmin = clubAdmin;
      this.clubCoordinator = clubCoordinator;
      this.groupCoordinator = groupCoordinator;
      this.trainer = trainer;
   }

   // Kotlin default-arguments constructor: each set bit of the mask replaces that argument with 0.
   public TrainerRoles(int clubAdmin, int clubCoordinator, int groupCoordinator, int trainer, int mask, DefaultConstructorMarker marker) {
      this((mask & 1) != 0 ? 0 : clubAdmin, (mask & 2) != 0 ? 0 : clubCoordinator, (mask & 4) != 0 ? 0 : groupCoordinator, (mask & 8) != 0 ? 0 : trainer);
   }

   public final int getClubAdmin() {
      return this.clubAdmin;
   }

   public final int getGroupCoordinator() {
      return this.groupCoordinator;
   }

   public final int getClubCoordinator() {
      return this.clubCoordinator;
   }

   public final int getTrainer() {
      return this.trainer;
   }
}
