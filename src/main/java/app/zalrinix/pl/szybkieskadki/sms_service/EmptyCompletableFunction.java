package app.zalrinix.pl.szybkieskadki.sms_service;

import app.zalrinix.pl.szybkieskadki.database.entity.Sms;

import io.reactivex.Completable;
import io.reactivex.CompletableSource;
import io.reactivex.functions.Function;

import java.util.ArrayList;

final class EmptyCompletableFunction<T, R> implements Function<ArrayList<Sms>, CompletableSource> {
    public static final EmptyCompletableFunction INSTANCE = new EmptyCompletableFunction();

    @Override
    public final Completable apply(ArrayList<Sms> it) {
        return Completable.complete();
    }
}
