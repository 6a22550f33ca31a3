/*
 * Generic Gson body that carries a status string and a list of T items.
 */
package app.zalrinix.pl.szybkieskadki.common.data.network.responses;

import kotlin.jvm.internal.Intrinsics;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class DataListResponse<T> {

	@SerializedName(value = "status")
	private String status;

	@SerializedName(value = "data")
	private List<T> data;

	public DataListResponse() {
		super();
	}

	public final boolean isOk() {
		// Exact, case-sensitive match: "ok" or a null status gives false.
		return Intrinsics.areEqual(this.status, "OK");
	}

	public final List<T> getData() {
		return this.data;
	}

	public final int getCount() {
		// A missing list counts as 0 items instead of throwing.
		List<T> list = this.data;
		return list != null ? list.size() : 0;
	}
}
