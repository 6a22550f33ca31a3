package app.zalrinix.pl.szybkieskadki.sms_service;

import app.zalrinix.pl.szybkieskadki.database.entity.Sms;

import java.util.ArrayList;
import java.util.concurrent.Callable;

final class EmptySmsListSupplier implements Callable {
    public static final EmptySmsListSupplier INSTANCE = new EmptySmsListSupplier();

    /**
     * Returns a new list on every call, so separate batches never share an accumulator.
     */
    @Override
    public final ArrayList<Sms> call() {
        return new ArrayList<>();
    }
}
