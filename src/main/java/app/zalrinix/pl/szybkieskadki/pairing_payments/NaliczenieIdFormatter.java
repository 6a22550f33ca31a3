package app.zalrinix.pl.szybkieskadki.pairing_payments;

import app.zalrinix.pl.szybkieskadki.common.data.model.Naliczenie;

import e.x.c.Function1;
import e.x.d.Lambda;

import org.jetbrains.annotations.NotNull;

/**
 * Maps a charge to its id text, which is used in the joined id list sent with payFees.
 */
final class NaliczenieIdFormatter extends Lambda implements Function1<Naliczenie, String> {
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
