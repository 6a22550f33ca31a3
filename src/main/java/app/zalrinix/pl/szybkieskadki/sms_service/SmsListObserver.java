package app.zalrinix.pl.szybkieskadki.sms_service;

import app.zalrinix.pl.szybkieskadki.common.data.model.Sms2;

import c.a.h_2;
import c.a.j;
import c.a.r.b_2;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.util.List;

/**
 * Handles one poll's result. It keeps the user id and token read when the poll began, so the whole
 * cycle uses them.
 */
public final class SmsListObserver implements h_2<List<Sms2>> {
    final SyncRunnable syncRunnable;
    final Long userId;
    final String token;

    SmsListObserver(SyncRunnable syncRunnable, Long userId, String token) {
        this.syncRunnable = syncRunnable;
        this.userId = userId;
        this.token = token;
    }

    @Override
    public void a(Throwable e) {
        // On a fetch error nothing is stored or sent. The error is recorded and the poll is
        // retried in 10 s.
        FirebaseCrashlytics.getInstance().recordException(e);
        SMSService.reschedulePoll(syncRunnable.service, false);
    }

    @Override
    public void b() {
        // No-op
    }

    @Override
    public void c(b_2 d) {
    }

    @Override
    public void d(List<Sms2> smsList) {
        j.t(smsList).q(new SmsEntityMapper<>(this)).f(c.a.q.b.a_2.a()).i(c.a.x.a_2.b()).a(new SmsSaveObserver(this));
    }
}
