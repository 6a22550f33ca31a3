package app.zalrinix.pl.szybkieskadki.sms_service;

import app.zalrinix.pl.szybkieskadki.database.AppDatabase;
import app.zalrinix.pl.szybkieskadki.database.entity.Sms;
import app.zalrinix.pl.szybkieskadki.database.entity.SmsAppStatus;

import c.a.t.e_2;

/**
 * Decides SentConfirmed or SentConfirmFailed from the sent SMS store. The status is stored first
 * and then reported.
 */
final class SentStatusConsumer<T> implements e_2<Sms> {
    final ConfirmSentRunnable confirmRunnable;

    SentStatusConsumer(ConfirmSentRunnable confirmRunnable) {
        this.confirmRunnable = confirmRunnable;
    }

    @Override
    public final void d(Sms sms) {
        SmsAppStatus smsAppStatus = sms.getSmsAppStatus();
        if (smsAppStatus == null) {
            throw new NullPointerException();
        }
        // A message that is already SentConfirmed is left alone, so repeated checks neither store
        // nor report it again.
        if (smsAppStatus != SmsAppStatus.SentConfirmed) {
            SMSService service = this.confirmRunnable.service;
            if (SMSService.hasMatchingSentRecord(service, sms)) {
                sms.setSmsAppStatus(SmsAppStatus.SentConfirmed);
            } else {
                sms.setSmsAppStatus(SmsAppStatus.SentConfirmFailed);
            }
            AppDatabase.Companion.getInstance().insertSms(sms).i(c.a.x.a_2.b()).f(c.a.q.b.a_2.a()).g(new StatusUpdateRunnable(this, sms));
        }
    }
}
