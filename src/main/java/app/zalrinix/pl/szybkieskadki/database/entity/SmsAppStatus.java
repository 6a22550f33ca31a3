/*
 * Lists the sending states of an SMS: Gson reads and writes each one as a numeric string, and
 * toString gives the label shown to users.
 */
package app.zalrinix.pl.szybkieskadki.database.entity;

import com.google.gson.annotations.SerializedName;

import kotlin.NoWhenBranchMatchedException;

public enum SmsAppStatus {
    /**
     * The serialized codes do not follow declaration order, so ordinal() differs from the code:
     * SendingOrdered is "1" but is declared third.
     */
    @SerializedName("0")
    Fresh,
    @SerializedName("2")
    Sent,
    @SerializedName("1")
    SendingOrdered,
    @SerializedName("11")
    SendingFailed,
    @SerializedName("3")
    SentConfirmed,
    @SerializedName("4")
    SentConfirmFailed;

    @Override
    public String toString() {
        switch (this) {
            case Fresh: return "Nowe";
            case Sent: return "Wysłane";
            case SendingFailed: return "Wysyłanie nieudane";
            case SendingOrdered: return "W kolejce wysyłania";
            case SentConfirmed: return "Wysłane i potwierdzone";
            case SentConfirmFailed: return "Wysłane, ale niepotwierdzone";
        }
        // No current constant reaches this, since every case returns, and the throw meets the
        // compiler's need for an exit after the switch.
        throw new NoWhenBranchMatchedException();
    }
}
