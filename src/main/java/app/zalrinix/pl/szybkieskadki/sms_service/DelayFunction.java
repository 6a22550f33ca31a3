package app.zalrinix.pl.szybkieskadki.sms_service;

import app.zalrinix.pl.szybkieskadki.database.entity.Sms;

import io.reactivex.Observable;
import io.reactivex.functions.Function;

import java.util.concurrent.TimeUnit;

final class DelayFunction<T, R> implements Function {
    public static final DelayFunction INSTANCE = new DelayFunction();

    /**
     * Holds each message for 10000 ms before it continues down the send chain, spacing out
     * consecutive sends.
     */
    public final Observable<Sms> apply(Sms it) {
        return Observable.just(it).delay(10000L, TimeUnit.MILLISECONDS);
    }

    @Override
    public Object apply(Object o) {
        return apply((Sms) o);
    }
}
