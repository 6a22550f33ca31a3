package app.zalrinix.pl.szybkieskadki.sms_service;

import app.zalrinix.pl.szybkieskadki.common.PhoneNumbers;
import app.zalrinix.pl.szybkieskadki.common.data.model.PendingSms;
import app.zalrinix.pl.szybkieskadki.database.AppDatabase;
import app.zalrinix.pl.szybkieskadki.database.entity.Sms;
import app.zalrinix.pl.szybkieskadki.database.entity.SmsAppStatus;

import io.reactivex.Completable;
import io.reactivex.CompletableSource;
import io.reactivex.functions.Function;

import java.util.Date;
import java.util.UUID;

/**
 * Stores a message received from the server as a fresh local SMS.
 */
final class SmsEntityMapper<T, R> implements Function<PendingSms, CompletableSource> {
    /**
     * Each server message becomes a Fresh local row that keeps the server sms id, the club id and
     * the polling user id.
     */
    final SmsListObserver listObserver;

    SmsEntityMapper(SmsListObserver listObserver) {
        this.listObserver = listObserver;
    }

    @Override
    public final Completable apply(PendingSms it) {
        AppDatabase instance = AppDatabase.Companion.getInstance();
        long smsId = it.getSmsId();
        long clubId = it.getClubId();
        String body = it.getContent();
        String normalizedPhone = PhoneNumbers.INSTANCE.normalizePhone(it.getPhone());

        // If the normaliser returns null for a phone number, this throws and fails the save of the
        // whole received list.
        if (normalizedPhone == null) {
            throw new NullPointerException();
        }

        return instance.insertSms(new Sms(UUID.randomUUID().toString(), smsId, clubId, body, normalizedPhone, listObserver.userId, SmsAppStatus.Fresh, new Date(), 0, new Date()));
    }
}
