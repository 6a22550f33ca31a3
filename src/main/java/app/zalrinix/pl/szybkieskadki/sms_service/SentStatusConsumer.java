package app.zalrinix.pl.szybkieskadki.sms_service;

import app.zalrinix.pl.szybkieskadki.database.AppDatabase;
import app.zalrinix.pl.szybkieskadki.database.entity.Sms;
import app.zalrinix.pl.szybkieskadki.database.entity.SmsAppStatus;

import io.reactivex.functions.Consumer;

/**
 * Decides SentConfirmed or SentConfirmFailed from the sent SMS store. The status is stored first
 * and then reported.
 */
final class SentStatusConsumer<T> implements Consumer<Sms> {
    final ConfirmSentRunnable confirmRunnable;

    SentStatusConsumer(ConfirmSentRunnable confirmRunnable) {
        this.confirmRunnable = confirmRunnable;
    }

    @Override
    public final void accept(Sms sms) {
        SmsAppStatus smsAppStatus = sms.getSmsAppStatus();
        if (smsAppStatus == null) {
            throw new NullPointerException();
        }
        // A message that is already SentConfirmed is left alone, so repeated checks neither store
        // nor report it again.
        if (smsAppStatus != SmsAppStatus.SentConfirmed) {
            if (SMSService.hasMatchingSentRecord(this.confirmRunnable.service, sms)) {
                sms.setSmsAppStatus(SmsAppStatus.SentConfirmed);
            } else {
                sms.setSmsAppStatus(SmsAppStatus.SentConfirmFailed);
            }
            AppDatabase.Companion.getInstance().updateSms(sms).subscribeOn(io.reactivex.schedulers.Schedulers.io()).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).subscribe(new StatusUpdateRunnable(this, sms));
        }
    }
}
