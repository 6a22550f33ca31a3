package app.zalrinix.pl.szybkieskadki.common.data.model;

public final class GroupHolder {
   public final String getName() {
      throw null;
   }

   public final Grupa getGroup() {
      throw null;
   }
}
