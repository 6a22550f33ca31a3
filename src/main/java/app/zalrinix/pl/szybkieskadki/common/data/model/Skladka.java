package app.zalrinix.pl.szybkieskadki.common.data.model;

import androidx.annotation.Keep;

import com.google.gson.annotations.SerializedName;

/**
 * The charge's "skladka" object: the fee's name and the name of its group. Filled only by Gson.
 */
@Keep
public final class Skladka {
   @SerializedName("name")
   private String name;
   @SerializedName("group")
   private String group;

   public final String getName() {
      return this.name;
   }

   public final String getGroup() {
      return this.group;
   }
}
