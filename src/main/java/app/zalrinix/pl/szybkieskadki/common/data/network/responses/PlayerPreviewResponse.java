/*
 * Gson body that holds one ZawodnikPreview under the "zawodnik" key. @Keep stops code shrinking
 * from removing or renaming the class that Gson fills by reflection.
 */
package app.zalrinix.pl.szybkieskadki.common.data.network.responses;

import androidx.annotation.Keep;
import androidx.annotation.Nullable;

import app.zalrinix.pl.szybkieskadki.common.data.model.ZawodnikPreview;

import com.google.gson.annotations.SerializedName;

@Keep
public final class PlayerPreviewResponse {

	@SerializedName("zawodnik")
	@Nullable
	private ZawodnikPreview zawodnik;

	public PlayerPreviewResponse() {
		super();
	}

	public final ZawodnikPreview getZawodnik() {
		return zawodnik;
	}
}
