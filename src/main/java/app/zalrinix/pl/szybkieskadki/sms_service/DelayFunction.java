package app.zalrinix.pl.szybkieskadki.sms_service;

import app.zalrinix.pl.szybkieskadki.database.entity.Sms;

import c.a.j;
import c.a.t.f_2;

import java.util.concurrent.TimeUnit;

final class DelayFunction<T, R> implements f_2 {
    public static final DelayFunction INSTANCE = new DelayFunction();

    /**
     * Holds each message for 10000 ms before it continues down the send chain, spacing out
     * consecutive sends.
     */
    public final j<Sms> apply(Sms it) {
        return j.v(it).j(10000L, TimeUnit.MILLISECONDS);
    }

    @Override
    public Object apply(Object o) {
        return apply((Sms) o);
    }
}
