/*
 * Gson body that pairs a Message under the "wiadomosc" key with a status, a link and a message
 * text. Every field is nullable and read through a getter. Unlike the result classes it has no
 * isOk, so callers must interpret the status string themselves.
 */
package app.zalrinix.pl.szybkieskadki.common.data.network.responses;

import androidx.annotation.Nullable;

import app.zalrinix.pl.szybkieskadki.common.data.model.Message;

import com.google.gson.annotations.SerializedName;

public final class MessageResponse {

	@SerializedName("status")
	@Nullable
	private String status;

	@SerializedName("wiadomosc")
	@Nullable
	private Message wiadomosc;

	@SerializedName("link")
	@Nullable
	private String link;

	@SerializedName("message")
	@Nullable
	private String message;

	public MessageResponse() {
		super();
	}

	public final String getStatus() {
		return this.status;
	}

	public final Message getWiadomosc() {
		return this.wiadomosc;
	}

	public final String getLink() {
		return this.link;
	}

	public final String getMessage() {
		return this.message;
	}
}
