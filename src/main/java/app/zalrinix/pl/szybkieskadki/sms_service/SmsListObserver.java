package app.zalrinix.pl.szybkieskadki.sms_service;

import app.zalrinix.pl.szybkieskadki.common.data.model.PendingSms;

import io.reactivex.MaybeObserver;
import io.reactivex.Observable;
import io.reactivex.disposables.Disposable;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.util.List;

/**
 * Handles one poll's result. It keeps the user id and token read when the poll began, so the whole
 * cycle uses them.
 */
public final class SmsListObserver implements MaybeObserver<List<PendingSms>> {
    final SyncRunnable syncRunnable;
    final Long userId;
    final String token;

    SmsListObserver(SyncRunnable syncRunnable, Long userId, String token) {
        this.syncRunnable = syncRunnable;
        this.userId = userId;
        this.token = token;
    }

    @Override
    public void onError(Throwable e) {
        // On a fetch error nothing is stored or sent. The error is recorded and the poll is
        // retried in 10 s.
        FirebaseCrashlytics.getInstance().recordException(e);
        SMSService.reschedulePoll(syncRunnable.service, false);
    }

    @Override
    public void onComplete() {
        // No-op
    }

    @Override
    public void onSubscribe(Disposable d) {
    }

    @Override
    public void onSuccess(List<PendingSms> smsList) {
        Observable.fromIterable(smsList).flatMapCompletable(new SmsEntityMapper<>(this)).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).subscribeOn(io.reactivex.schedulers.Schedulers.io()).subscribe(new SmsSaveObserver(this));
    }
}
