package app.zalrinix.pl.szybkieskadki.database.dao;

import app.zalrinix.pl.szybkieskadki.database.entity.Sms;
import app.zalrinix.pl.szybkieskadki.database.entity.SmsAppStatus;
import app.zalrinix.pl.szybkieskadki.messages.sms.OwnSmsModel;

import c.a.b_2;
import c.a.n;

import java.util.Date;
import java.util.List;

/**
 * OwnSmsModel lists serve message views. Sms rows serve lookups by id, number, status and date
 * range.
 */
public interface SmsDao {

    n<List<OwnSmsModel>> getMessagesByStatus(SmsAppStatus smsAppStatus);

    b_2 saveMessage(OwnSmsModel sms);

    b_2 insertSms(Sms sms);

    b_2 updateSms(Sms sms);

    n<Sms> getSmsById(String id);

    n<List<OwnSmsModel>> getMessagesBetween(Date from, Date to);

    n<List<OwnSmsModel>> getAllMessages();

    n<List<OwnSmsModel>> getMessagesByStatusBetween(SmsAppStatus smsAppStatus, Date from, Date to);

    n<Sms> getLatestSms(String id);

    n<List<Sms>> getSmsForNumberBetween(String receiver, Date from, Date to);

    n<List<Sms>> getSmsForNumberByStatusLimit(String phoneNum, SmsAppStatus smsAppStatus, int limit);

    n<List<Sms>> getSmsForNumberByStatusBetween(String phoneNum, SmsAppStatus smsAppStatus, Date rangeFirst, Date rangeLast);

    n<List<Sms>> getSmsForNumber(String phoneNum);

    n<List<Sms>> getSmsForNumberAndStatus(String phoneNum, SmsAppStatus smsAppStatus);
}
