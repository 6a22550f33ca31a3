package app.zalrinix.pl.szybkieskadki.sms_service;

import c.a.c_2;
import c.a.r.b_2;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

/**
 * Sending starts only after all received messages are stored. A storage error skips sending and
 * polls again in 10 s.
 */
public final class SmsSaveObserver implements c_2 {
    final SmsListObserver listObserver;

    SmsSaveObserver(SmsListObserver listObserver) {
        this.listObserver = listObserver;
    }

    @Override
    public void a(Throwable e) {
        FirebaseCrashlytics.getInstance().recordException(e);
        SMSService.reschedulePoll(listObserver.syncRunnable.service, false);
    }

    @Override
    public void b() {
        SmsListObserver observer = listObserver;
        SMSService.sendPendingOrders(observer.syncRunnable.service, observer.token);
    }

    @Override
    public void c(b_2 d) {
    }
}
