/*
 * Parses a plain server result into a nullable success flag, a status string and a message. isOk
 * reduces the two result fields to one answer. equals and hashCode cover all three fields
 * null-safely.
 */
package app.zalrinix.pl.szybkieskadki.common.data.network.responses;

import androidx.annotation.Nullable;

import kotlin.jvm.internal.Intrinsics;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public final class ResultResponse {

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

	public ResultResponse() {
		super();
	}

	// "success" decides when present, otherwise the "status" field must be "OK"
	public final boolean isOk() {
		// With success null and status "OK" the answer is true. With success false it is false,
		// whatever the status says.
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

	public boolean equals(@Nullable Object other) {
		if (this != other) {
			if (other instanceof ResultResponse) {
				ResultResponse that = (ResultResponse) other;
				// Two bodies are equal only when all three fields match, with null matching only
				// null.
				if (Intrinsics.areEqual(this.success, that.success) && Intrinsics.areEqual(this.status, that.status) && Intrinsics.areEqual(this.message, that.message)) {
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
		int result = (successValue != null ? successValue.hashCode() : 0) * 31;
		String text = this.status;
		result = (result + (text != null ? text.hashCode() : 0)) * 31;
		text = this.message;
		// A null field adds 0, so success TRUE with the rest null hashes to 1231 times 31 squared,
		// which is 1182991.
		return result + (text != null ? text.hashCode() : 0);
	}

	public String toString() {
		return "ResultBody(result_success=" + this.success + ", result_status=" + this.status + ", message=" + this.message + ")";
	}
}
