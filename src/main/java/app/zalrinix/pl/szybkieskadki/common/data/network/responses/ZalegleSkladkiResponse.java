/*
 * Gson body with a nullable success flag, a list of ZaleglaSkladka items and four float totals,
 * each field with a setter. The full constructor assigns all six fields. The mask-based
 * constructor substitutes defaults for the chosen arguments. The no-argument constructor goes
 * through it with every bit set, so a new instance starts with null objects and 0.0f totals.
 */
package app.zalrinix.pl.szybkieskadki.common.data.network.responses;

import androidx.annotation.Keep;
import androidx.annotation.Nullable;

import app.zalrinix.pl.szybkieskadki.common.data.model.ZaleglaSkladka;

import com.google.gson.annotations.SerializedName;

import kotlin.jvm.internal.DefaultConstructorMarker;

import java.util.List;

@Keep
public final class ZalegleSkladkiResponse {

	@SerializedName("success")
	@Nullable
	private Boolean success;

	@SerializedName("zalegle_skladki")
	@Nullable
	private List<ZaleglaSkladka> zalegleSkladki;

	/**
	 * Each float stays 0.0f when its key is missing from the JSON, so a missing value looks the
	 * same as a real zero.
	 */
	@SerializedName("lacznie_ze_skladek")
	private float lacznieZeSkladek;

	@SerializedName("nierozliczone_wplaty")
	private float nierozliczoneWplaty;

	@SerializedName("nierozliczona_gotowka")
	private float nierozliczonaGotowka;

	@SerializedName("laczne_zadluzenie")
	private float laczneZadluzenie;

	public ZalegleSkladkiResponse(@Nullable Boolean success, @Nullable List<ZaleglaSkladka> zalegleSkladki, float lacznieZeSkladek, float nierozliczoneWplaty, float nierozliczonaGotowka, float laczneZadluzenie) {
		super();
		this.success = success;
		this.zalegleSkladki = zalegleSkladki;
		this.lacznieZeSkladek = lacznieZeSkladek;
		this.nierozliczoneWplaty = nierozliczoneWplaty;
		this.nierozliczonaGotowka = nierozliczonaGotowka;
		this.laczneZadluzenie = laczneZadluzenie;
	}

	/**
	 * Each set bit in mask replaces one argument, in declaration order, with its default: bits 1
	 * and 2 give null, and bits 4 to 32 give 0.0f. The marker is never read. For example, mask 5
	 * keeps every argument except success and lacznieZeSkladek.
	 */
	public ZalegleSkladkiResponse(Boolean success, List zalegleSkladki, float lacznieZeSkladek, float nierozliczoneWplaty, float nierozliczonaGotowka, float laczneZadluzenie, int mask, DefaultConstructorMarker marker) {
		this(
				(mask & 1) != 0 ? null : success,
				(mask & 2) != 0 ? null : zalegleSkladki,
				(mask & 4) != 0 ? 0.0f : lacznieZeSkladek,
				(mask & 8) != 0 ? 0.0f : nierozliczoneWplaty,
				(mask & 16) != 0 ? 0.0f : nierozliczonaGotowka,
				(mask & 32) != 0 ? 0.0f : laczneZadluzenie
		);
	}

	public ZalegleSkladkiResponse() {
		// 63 sets all six bits, so every passed value is dropped in favour of its default.
		this(null, null, 0.0f, 0.0f, 0.0f, 0.0f, 63, null);
	}

	@Nullable
	public final Boolean getSuccess() {
		return success;
	}

	public final void setSuccess(@Nullable Boolean success) {
		this.success = success;
	}

	@Nullable
	public final List<ZaleglaSkladka> getZalegleSkladki() {
		return zalegleSkladki;
	}

	public final void setZalegleSkladki(@Nullable List<ZaleglaSkladka> zalegleSkladki) {
		this.zalegleSkladki = zalegleSkladki;
	}

	public final float getLacznieZeSkladek() {
		return lacznieZeSkladek;
	}

	public final void setLacznieZeSkladek(float lacznieZeSkladek) {
		this.lacznieZeSkladek = lacznieZeSkladek;
	}

	public final float getNierozliczoneWplaty() {
		return nierozliczoneWplaty;
	}

	public final void setNierozliczoneWplaty(float nierozliczoneWplaty) {
		this.nierozliczoneWplaty = nierozliczoneWplaty;
	}

	public final float getNierozliczonaGotowka() {
		return nierozliczonaGotowka;
	}

	public final void setNierozliczonaGotowka(float nierozliczonaGotowka) {
		this.nierozliczonaGotowka = nierozliczonaGotowka;
	}

	public final float getLaczneZadluzenie() {
		return laczneZadluzenie;
	}

	public final void setLaczneZadluzenie(float laczneZadluzenie) {
		this.laczneZadluzenie = laczneZadluzenie;
	}
}
