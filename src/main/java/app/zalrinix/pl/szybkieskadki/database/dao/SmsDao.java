package app.zalrinix.pl.szybkieskadki.database.dao;

import app.zalrinix.pl.szybkieskadki.database.entity.Sms;
import app.zalrinix.pl.szybkieskadki.database.entity.SmsAppStatus;
import app.zalrinix.pl.szybkieskadki.messages.sms.OwnSmsModel;

import io.reactivex.Completable;
import io.reactivex.Single;

import java.util.Date;
import java.util.List;

/**
 * OwnSmsModel lists serve message views. Sms rows serve lookups by id, number, status and date
 * range.
 */
public interface SmsDao {

    Single<List<OwnSmsModel>> getMessagesByStatus(SmsAppStatus smsAppStatus);

    Completable saveMessage(OwnSmsModel sms);

    Completable insertSms(Sms sms);

    Completable updateSms(Sms sms);

    Single<Sms> getSmsById(String id);

    Single<List<OwnSmsModel>> getMessagesBetween(Date from, Date to);

    Single<List<OwnSmsModel>> getAllMessages();

    Single<List<OwnSmsModel>> getMessagesByStatusBetween(SmsAppStatus smsAppStatus, Date from, Date to);

    Single<Sms> getLatestSms(String id);

    Single<List<Sms>> getSmsForNumberBetween(String receiver, Date from, Date to);

    Single<List<Sms>> getSmsForNumberByStatusLimit(String phoneNum, SmsAppStatus smsAppStatus, int limit);

    Single<List<Sms>> getSmsForNumberByStatusBetween(String phoneNum, SmsAppStatus smsAppStatus, Date rangeFirst, Date rangeLast);

    Single<List<Sms>> getSmsForNumber(String phoneNum);

    Single<List<Sms>> getSmsForNumberAndStatus(String phoneNum, SmsAppStatus smsAppStatus);
}
