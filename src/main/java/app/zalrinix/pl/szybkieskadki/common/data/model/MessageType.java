/*
 * Lists the kinds of message thread, which Gson decodes from the codes "1" to "5". toString turns
 * each kind into a Polish label meant for display.
 */
package app.zalrinix.pl.szybkieskadki.common.data.model;

import com.google.gson.annotations.SerializedName;

public enum MessageType {
    @SerializedName("1")
    Ogolne,
    @SerializedName("2")
    Grupa,
    @SerializedName("3")
    Naliczenie,
    @SerializedName("4")
    OgolnieNaliczenia,
    @SerializedName("5")
    DoZawodnika;

    @Override
    public String toString() {
        String description;
        switch (this) {
            case Ogolne:
                description = "Wiadomość ogólna";
                break;
            case Grupa:
                description = "Wiadomość do trenera grupy";
                break;
            case Naliczenie:
                description = "Wiadomość dotycząca naliczenia";
                break;
            case OgolnieNaliczenia:
                description = "Wiadomość dotycząca naliczeń";
                break;
            case DoZawodnika:
                description = "Wiadomość do zawodnika";
                break;
            default:
                // Each of the five constants has its own case, so this branch is reached only if a
                // constant is added without a label; it then throws Kotlin's
                // NoWhenBranchMatchedException.
                throw new kotlin.NoWhenBranchMatchedException();
        }
        return description;
    }
}
