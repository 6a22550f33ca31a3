/*
 * Wraps one attendance payload from JSON: an AttendanceList, a Training, a string under "data" and
 * a numeric idLista. Getters expose the first three. idLista has no getter and is used only by
 * equals, hashCode and toString.
 */
package app.zalrinix.pl.szybkieskadki.common.data.network.responses;

import androidx.annotation.Nullable;

import app.zalrinix.pl.szybkieskadki.common.data.model.AttendanceList;
import app.zalrinix.pl.szybkieskadki.common.data.model.Training;

import kotlin.jvm.internal.Intrinsics;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public final class AttendanceListResponse {

	@SerializedName(value = "listaObecnosci")
	@Expose
	@Nullable
	private AttendanceList listaObecnosci;

	@SerializedName("trening")
	@Expose
	@Nullable
	private Training trening;

	@SerializedName("data")
	@Expose
	@Nullable
	private String data;

	/**
	 * Stays 0 when the JSON has no "idLista" key, because Gson leaves a missing primitive field at
	 * its default.
	 */
	@SerializedName("idLista")
	@Expose
	private long idLista;

	public final AttendanceList getListaObecnosci() {
		return listaObecnosci;
	}

	public final Training getTrening() {
		return trening;
	}

	public final String getData() {
		return data;
	}

	public AttendanceListResponse() {
		super();
	}

	public boolean equals(@Nullable Object other) {
		if (this != other) {
			if (other instanceof AttendanceListResponse) {
				AttendanceListResponse that = (AttendanceListResponse) other;
				// The object fields are compared null-safely, while idLista, a primitive, is
				// compared with ==.
				if (Intrinsics.areEqual(listaObecnosci, that.listaObecnosci) && Intrinsics.areEqual(trening, that.trening) && Intrinsics.areEqual(data, that.data) && idLista == that.idLista) {
					return true;
				}
			}

			return false;
		} else {
			return true;
		}
	}

	public int hashCode() {
		AttendanceList attendanceList = listaObecnosci;
		int result = (attendanceList != null ? attendanceList.hashCode() : 0) * 31;
		Training training = trening;
		result = (result + (training != null ? training.hashCode() : 0)) * 31;
		String date = data;
		result = (result + (date != null ? date.hashCode() : 0)) * 31;
		long id = idLista;
		// Folds the 64-bit id into an int by XORing its high and low halves, as Long.hashCode
		// does. With idLista 5 and every other field null, the result is 5.
		return result + (int) (id ^ id >>> 32);
	}

	public String toString() {
		return "PlayersWrapper(listaObecnosci=" + listaObecnosci + ", trening=" + trening + ", data=" + data + ", idLista=" + idLista + ")";
	}
}
