package app.zalrinix.pl.szybkieskadki.messages;

import android.util.Log;

import kotlin.jvm.internal.Intrinsics;

public final class LoggingCompletableObserver implements io.reactivex.CompletableObserver {
    LoggingCompletableObserver() {
    }

    /**
     * Only the completion callback writes to the log. The other two callbacks just check their
     * argument.
     */
    @Override
    public void onError(Throwable error) {
        Intrinsics.checkParameterIsNotNull(error, "e");
    }

    @Override
    public void onComplete() {
        Log.d("SendOwnSmsService", "Sms sending complete");
    }

    @Override
    public void onSubscribe(io.reactivex.disposables.Disposable disposable) {
        Intrinsics.checkParameterIsNotNull(disposable, "d");
    }
}
