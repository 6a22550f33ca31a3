/*
 * Declares reactive access to stored SMS data, where reads return RxJava Single values that emit
 * one result or an error, and writes return Completable values that only signal success or
 * failure. Date pairs bound time ranges.
 */
package app.zalrinix.pl.szybkieskadki.database.dao;

import app.zalrinix.pl.szybkieskadki.database.entity.Sms;
import app.zalrinix.pl.szybkieskadki.database.entity.SmsAppStatus;
import app.zalrinix.pl.szybkieskadki.messages.sms.OwnSmsModel;

import io.reactivex.Completable;
import io.reactivex.Single;

import java.util.Date;
import java.util.List;

/**
 * OwnSmsModel lists serve message views. Sms rows serve lookups by id, user, status and date
 * range.
 */
public interface SmsDao {

    Single<List<OwnSmsModel>> getMessagesByStatus(SmsAppStatus smsAppStatus);

    /**
     * Stores a view-model message, while insertSms and updateSms handle entity rows, with insert
     * and update kept as separate operations.
     */
    Completable saveMessage(OwnSmsModel sms);

    Completable insertSms(Sms sms);

    Completable updateSms(Sms sms);

    Single<Sms> getSmsById(String id);

    Single<List<OwnSmsModel>> getMessagesBetween(Date from, Date to);

    Single<List<OwnSmsModel>> getAllMessages();

    Single<List<OwnSmsModel>> getMessagesByStatusBetween(SmsAppStatus smsAppStatus, Date from, Date to);

    Single<Sms> getLatestSms(String id);

    Single<List<Sms>> getSmsForUserBetween(String userId, Date from, Date to);

    /**
     * The limit caps how many rows of that user and status come back.
     */
    Single<List<Sms>> getSmsForUserByStatusLimit(String userId, SmsAppStatus smsAppStatus, int limit);

    Single<List<Sms>> getSmsForUserByStatusBetween(String userId, SmsAppStatus smsAppStatus, Date rangeFirst, Date rangeLast);

    Single<List<Sms>> getSmsForUser(String userId);

    Single<List<Sms>> getSmsForUserAndStatus(String userId, SmsAppStatus smsAppStatus);
}
