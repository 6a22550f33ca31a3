package app.zalrinix.pl.szybkieskadki.sms_service;

import c.a.c_2;
import c.a.r.b_2;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

/**
 * Errors are only recorded to Crashlytics. Nothing is retried or rescheduled.
 */
public final class LoggingCompletableObserver implements c_2 {
    LoggingCompletableObserver() {
    }

    @Override
    public void a(Throwable e) {
        FirebaseCrashlytics.getInstance().recordException(e);
    }

    @Override
    public void b() {
        // No-op
    }

    @Override
    public void c(b_2 d) {
    }
}
