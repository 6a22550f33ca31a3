package app.zalrinix.pl.szybkieskadki.sms_service;

import app.zalrinix.pl.szybkieskadki.common.data.model.SmsRequest;
import app.zalrinix.pl.szybkieskadki.database.entity.Sms;

/**
 * Pushes the stored SMS status to the server. It uses the token captured when the broadcast was
 * handled; without one nothing is sent.
 */
final class SmsSentRunnable implements io.reactivex.functions.Action {

  SmsSentRunnable(SmsApi smsApi, String token, Sms sms) {
    this.smsApi = smsApi;
    this.token = token;
    this.sms = sms;
  }

  @Override
  public final void run() {
    if (this.token == null) {
      return;
    }
    this.smsApi.updateSms(this.token, new SmsRequest(this.sms)).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
        .subscribeOn(io.reactivex.schedulers.Schedulers.io()).subscribe(new StatusUpdateObserver());
  }

  final SmsApi smsApi;
  final String token;
  final Sms sms;
}
