package app.zalrinix.pl.szybkieskadki.common.data.model;

import androidx.annotation.Keep;

import com.google.gson.annotations.SerializedName;

/**
 * The charge's "rozliczenie" object: the amount still to pay, as the JSON writes it. Filled only
 * by Gson.
 */
@Keep
public final class Rozliczenie {
   @SerializedName("pozostalo")
   private String pozostalo;

   public final String getPozostalo() {
      return this.pozostalo;
   }
}
