/*
 * Gson body that holds one MessageThread under the "watek" key. Its getter returns null when the
 * key is absent.
 */
package app.zalrinix.pl.szybkieskadki.common.data.network.responses;

import androidx.annotation.Nullable;

import app.zalrinix.pl.szybkieskadki.common.data.model.MessageThread;

import com.google.gson.annotations.SerializedName;

public final class ThreadResponse {
    @SerializedName("watek")
    @Nullable
    private MessageThread watek;

    public final MessageThread getWatek() {
        return watek;
    }

    public ThreadResponse() {
        super();
    }
}
