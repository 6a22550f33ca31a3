package app.zalrinix.pl.szybkieskadki.pairing_payments;

import app.zalrinix.pl.szybkieskadki.common.data.model.Naliczenie;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

import org.jetbrains.annotations.NotNull;

/**
 * Maps a charge to its id text, which is used in the joined id list sent with matchPaymentWithCharges.
 */
final class NaliczenieIdFormatter extends Lambda<String> implements Function1<Naliczenie, String> {
    public static final NaliczenieIdFormatter INSTANCE = new NaliczenieIdFormatter();

    NaliczenieIdFormatter() {
        super(1);
    }

    @NotNull
    @Override
    public final String invoke(@NotNull Naliczenie it) {
        return String.valueOf(it.getId_naliczenie());
    }
}
