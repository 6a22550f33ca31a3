/*
 * Holds the result of a server action that Gson parses from JSON: a nullable boolean success flag,
 * a status string, a message and a link. isOk folds the two result fields into one verdict. equals
 * and hashCode compare all four fields null-safely, so two parsed bodies with the same content are
 * equal.
 */
package app.zalrinix.pl.szybkieskadki.common.data.network.responses;

import androidx.annotation.Nullable;

import kotlin.jvm.internal.Intrinsics;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public final class ActionResultResponse {

	@SerializedName(value = "success")
	@Expose
	@Nullable
	private Boolean success;

	@SerializedName(value = "status")
	@Expose
	@Nullable
	private String status;

	@SerializedName("message")
	@Expose
	@Nullable
	private String message;

	@SerializedName("link")
	@Expose
	@Nullable
	private String link;

	public ActionResultResponse() {
		super();
	}

	// "success" decides when present, otherwise the "status" field must be "OK"
	public final boolean isOk() {
		// Example: success false with status "OK" gives false, because a non-null success wins.
		// Success null with status "OK" gives true. Both null gives false, since null never equals
		// "OK".
		Object actual = this.success;
		Object expected;
		if (actual != null) {
			expected = Boolean.TRUE;
		} else {
			actual = this.status;
			expected = "OK";
		}

		return Intrinsics.areEqual(actual, expected);
	}

	@Nullable
	public final String getMessage() {
		return this.message;
	}

	@Nullable
	public final String getLink() {
		return this.link;
	}

	public boolean equals(@Nullable Object other) {
		if (this != other) {
			if (other instanceof ActionResultResponse) {
				ActionResultResponse that = (ActionResultResponse) other;
				if (Intrinsics.areEqual(this.success, that.success) && Intrinsics.areEqual(this.status, that.status) && Intrinsics.areEqual(this.message, that.message) && Intrinsics.areEqual(this.link, that.link)) {
					return true;
				}
			}

			return false;
		} else {
			return true;
		}
	}

	public int hashCode() {
		Boolean successValue = this.success;
		// A null field adds 0, so success TRUE with every other field null hashes to 1231 times 31
		// cubed, which is 36672721.
		int result = (successValue != null ? successValue.hashCode() : 0) * 31;
		String text = this.status;
		result = (result + (text != null ? text.hashCode() : 0)) * 31;
		text = this.message;
		result = (result + (text != null ? text.hashCode() : 0)) * 31;
		text = this.link;
		return result + (text != null ? text.hashCode() : 0);
	}

	public String toString() {
		return "NowyWatekResponse(result_success=" + this.success + ", result_status=" + this.status + ", message=" + this.message + ", link=" + this.link + ")";
	}
}
