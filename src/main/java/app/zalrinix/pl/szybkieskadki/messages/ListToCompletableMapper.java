/*
 * Turns the list of saved lists, produced after the database inserts, into a Completable that
 * completes at once and ignores the contents, so the send chain ends with a plain completion
 * signal that LoggingCompletableObserver can log.
 */
package app.zalrinix.pl.szybkieskadki.messages;

import app.zalrinix.pl.szybkieskadki.messages.sms.OwnSmsModel;

import io.reactivex.functions.Function;

import kotlin.jvm.internal.Intrinsics;

import java.util.ArrayList;
import java.util.List;

final class ListToCompletableMapper implements Function<List<ArrayList<OwnSmsModel>>, io.reactivex.CompletableSource> {
    public static final ListToCompletableMapper INSTANCE = new ListToCompletableMapper();

    ListToCompletableMapper() {
    }

    @Override
    public final io.reactivex.Completable apply(List<ArrayList<OwnSmsModel>> it) {
        Intrinsics.checkParameterIsNotNull(it, "it");
        return io.reactivex.Completable.complete();
    }
}
