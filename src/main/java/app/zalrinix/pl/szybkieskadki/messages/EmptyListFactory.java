/*
 * Supplies a new, empty mutable list of SMS models on each call, which the service uses as the
 * starting accumulator when it collects sent messages.
 */
package app.zalrinix.pl.szybkieskadki.messages;

import app.zalrinix.pl.szybkieskadki.messages.sms.OwnSmsModel;

import java.util.ArrayList;
import java.util.concurrent.Callable;

final class EmptyListFactory implements Callable {
    public static final EmptyListFactory INSTANCE = new EmptyListFactory();

    EmptyListFactory() {
    }

    @Override
    public final ArrayList<OwnSmsModel> call() {
        return new ArrayList<>();
    }
}
