package app.zalrinix.pl.szybkieskadki.sms_service;

import io.reactivex.CompletableObserver;
import io.reactivex.disposables.Disposable;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

/**
 * Sending starts only after all received messages are stored. A storage error skips sending and
 * polls again in 10 s.
 */
public final class SmsSaveObserver implements CompletableObserver {
    final SmsListObserver listObserver;

    SmsSaveObserver(SmsListObserver listObserver) {
        this.listObserver = listObserver;
    }

    @Override
    public void onError(Throwable e) {
        FirebaseCrashlytics.getInstance().recordException(e);
        SMSService.reschedulePoll(listObserver.syncRunnable.service, false);
    }

    @Override
    public void onComplete() {
        SmsListObserver observer = listObserver;
        SMSService.sendPendingOrders(observer.syncRunnable.service, observer.token);
    }

    @Override
    public void onSubscribe(Disposable d) {
    }
}
