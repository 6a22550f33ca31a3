/*
 * Gson body that holds the list of Naliczenie items under the "naliczenia" key. The getter returns
 * null when the key is absent from the JSON.
 */
package app.zalrinix.pl.szybkieskadki.common.data.network.responses;

import androidx.annotation.Nullable;

import app.zalrinix.pl.szybkieskadki.common.data.model.Naliczenie;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public final class NaliczeniaResponse {
    @SerializedName("naliczenia")
    @Nullable
    private List<Naliczenie> naliczenia;

    public final List<Naliczenie> getNaliczenia() {
        return naliczenia;
    }

    public NaliczeniaResponse() {
        super();
    }
}
