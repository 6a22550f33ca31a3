/*
 * Gson body with a nullable success flag and a list of RozmiarKoszulki items under "zawodnicy". It
 * has no isOk, so callers read getSuccess directly and must handle null. @Keep keeps the class
 * through code shrinking.
 */
package app.zalrinix.pl.szybkieskadki.common.data.network.responses;

import androidx.annotation.Keep;
import androidx.annotation.Nullable;

import app.zalrinix.pl.szybkieskadki.common.data.model.RozmiarKoszulki;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

@Keep
public final class RozmiaryKoszulekResponse {

	@SerializedName("success")
	@Expose
	@Nullable
	private Boolean success;

	@SerializedName("zawodnicy")
	@Expose
	@Nullable
	private List<RozmiarKoszulki> zawodnicy;

	public RozmiaryKoszulekResponse() {
		super();
	}

	@Nullable
	public final Boolean getSuccess() {
		return success;
	}

	@Nullable
	public final List<RozmiarKoszulki> getZawodnicy() {
		return zawodnicy;
	}
}
