package app.zalrinix.pl.szybkieskadki.common.data.model;

public final class NameHolder {
   public final String getLabel() {
      throw null;
   }
}
