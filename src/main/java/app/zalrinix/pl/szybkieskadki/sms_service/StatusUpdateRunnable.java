package app.zalrinix.pl.szybkieskadki.sms_service;

import app.zalrinix.pl.szybkieskadki.database.entity.Sms;

import io.reactivex.functions.Action;

/**
 * Runs after the confirmed or failed status is stored. It then reports that status with the token
 * captured at send time.
 */
final class StatusUpdateRunnable implements Action {
    final SentStatusConsumer consumer;
    final Sms sms;

    StatusUpdateRunnable(SentStatusConsumer consumer, Sms sms) {
        this.consumer = consumer;
        this.sms = sms;
    }

    @Override
    public final void run() {
        ConfirmSentRunnable confirmRunnable = this.consumer.confirmRunnable;
        SMSService.reportSentSms(confirmRunnable.service, confirmRunnable.token, this.sms);
    }
}
