/*
 * Gson body that lists Training items under "treningi", plus a nullable flag. @Keep keeps the
 * class through code shrinking.
 */
package app.zalrinix.pl.szybkieskadki.common.data.network.responses;

import androidx.annotation.Keep;
import androidx.annotation.Nullable;

import app.zalrinix.pl.szybkieskadki.common.data.model.Training;

import com.google.gson.annotations.SerializedName;

import java.util.List;

@Keep
public final class TimesheetListResponse {

	@SerializedName("treningi")
	@Nullable
	private List<Training> treningi;

	/**
	 * The JSON key "dzien_wolny" is bound to a field with a different name, so renaming the field
	 * does not change which key is parsed.
	 */
	@SerializedName("dzien_wolny")
	@Nullable
	private Boolean wolnyDzien;

	public TimesheetListResponse() {
		super();
	}

	@Nullable
	public final List<Training> getTreningi() {
		return treningi;
	}

	@Nullable
	public final Boolean getWolnyDzien() {
		return wolnyDzien;
	}
}
