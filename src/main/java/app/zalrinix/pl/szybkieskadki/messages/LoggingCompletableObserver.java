/*
 * Final subscriber of the SMS send chain in SendOwnSmsService: it receives the end of that chain
 * on the main thread and writes it to the log under the service's tag, keeping no state of its
 * own.
 */
package app.zalrinix.pl.szybkieskadki.messages;

import android.util.Log;

import kotlin.jvm.internal.Intrinsics;

public final class LoggingCompletableObserver implements io.reactivex.CompletableObserver {
    LoggingCompletableObserver() {
    }

    /**
     * The end of the sending, failed or complete, is written to the log.
     */
    @Override
    public void onError(Throwable error) {
        Intrinsics.checkParameterIsNotNull(error, "e");
        Log.e("SendOwnSmsService", "Sms sending failed", error);
    }

    @Override
    public void onComplete() {
        Log.d("SendOwnSmsService", "Sms sending complete");
    }

    @Override
    public void onSubscribe(io.reactivex.disposables.Disposable disposable) {
        // The disposable is neither stored nor disposed, so the sending runs until it finishes or
        // fails.
        Intrinsics.checkParameterIsNotNull(disposable, "d");
    }
}
