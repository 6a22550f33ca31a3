package app.zalrinix.pl.szybkieskadki.sms_service;

import app.zalrinix.pl.szybkieskadki.database.dao.SmsDao;
import app.zalrinix.pl.szybkieskadki.database.entity.Sms;

/**
 * Reloads the SMS and checks whether the system recorded it as sent.
 */
final class ConfirmSentRunnable implements Runnable {
    /**
     * Reloads the row by id, so the check sees the stored state rather than the copy taken when
     * the message was sent.
     */
    final SMSService service;
    final Sms sms;
    final String token;

    ConfirmSentRunnable(SMSService service, Sms sms, String token) {
        this.service = service;
        this.sms = sms;
        this.token = token;
    }

    @Override
    public final void run() {
        SmsDao database = SMSService.getDatabase(this.service);
        // Throws if the service has not initialised its DAO.
        if (database == null) {
            throw new NullPointerException();
        }
        database.getSmsById(this.sms.getId()).subscribeOn(io.reactivex.schedulers.Schedulers.io()).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).subscribe(new SentStatusConsumer<>(this));
    }
}
