package app.zalrinix.pl.szybkieskadki.messages;

import app.zalrinix.pl.szybkieskadki.messages.sms.OwnSmsModel;

import io.reactivex.Observable;
import io.reactivex.functions.Function;

import kotlin.jvm.internal.Intrinsics;

import java.util.concurrent.TimeUnit;

// Spaces the messages three seconds apart.
final class TimeoutDelayMapper implements Function<OwnSmsModel, Observable<OwnSmsModel>> {
    public static final TimeoutDelayMapper INSTANCE = new TimeoutDelayMapper();

    TimeoutDelayMapper() {
    }

    @Override
    public final Observable<OwnSmsModel> apply(OwnSmsModel it) {
        Intrinsics.checkParameterIsNotNull(it, "it");
        // Observable.delay without a scheduler emits on RxJava's computation scheduler, so the
        // steps after it run there rather than on the io thread.
        return Observable.just(it).delay(3L, TimeUnit.SECONDS);
    }
}
