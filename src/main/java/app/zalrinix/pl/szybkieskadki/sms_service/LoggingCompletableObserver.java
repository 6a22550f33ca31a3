package app.zalrinix.pl.szybkieskadki.sms_service;

import io.reactivex.CompletableObserver;
import io.reactivex.disposables.Disposable;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

/**
 * Errors are only recorded to Crashlytics. Nothing is retried or rescheduled.
 */
public final class LoggingCompletableObserver implements CompletableObserver {
    LoggingCompletableObserver() {
    }

    @Override
    public void onError(Throwable e) {
        FirebaseCrashlytics.getInstance().recordException(e);
    }

    @Override
    public void onComplete() {
        // No-op
    }

    @Override
    public void onSubscribe(Disposable d) {
    }
}
