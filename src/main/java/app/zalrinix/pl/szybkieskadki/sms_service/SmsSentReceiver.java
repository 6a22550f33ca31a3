package app.zalrinix.pl.szybkieskadki.sms_service;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import app.zalrinix.pl.szybkieskadki.SkladkiSingleton;
import app.zalrinix.pl.szybkieskadki.common.data.model.LoginResponse;
import app.zalrinix.pl.szybkieskadki.common.network.RetrofitClientFactory;
import app.zalrinix.pl.szybkieskadki.common.network.session.UserPrefs;
import app.zalrinix.pl.szybkieskadki.database.AppDatabase;
import app.zalrinix.pl.szybkieskadki.database.entity.Sms;
import app.zalrinix.pl.szybkieskadki.database.entity.SmsAppStatus;

import io.reactivex.functions.Consumer;

/**
 * Handles the sent-result broadcast for outgoing SMS parts. Only the last part of a message
 * updates the stored row and reports its status to the server.
 */
public final class SmsSentReceiver extends BroadcastReceiver {

  @SuppressLint("CheckResult")
  @Override
  public void onReceive(Context context, Intent intent) {
    if (intent == null) {
      Log.e("SmsSentReceiver", "Null intent");
      return;
    }
    if (context == null) {
      Log.e("SmsSentReceiver", "Null context");
      return;
    }

    final boolean isLastPart = intent.getBooleanExtra("IS_LAST_PART", false);

    // Earlier parts of a multipart message are skipped, so the status is written once per message.
    if (!isLastPart) {
      return;
    }

    final String smsId = intent.getStringExtra("SMS_DATA");

    AppDatabase.Companion.getInstance()
        .getSmsDao()
        .getLatestSms(smsId)
        .subscribeOn(io.reactivex.schedulers.Schedulers.io())
        .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
        .subscribe(
            new Consumer<Sms>() {
              @Override
              public final void accept(final Sms sms) {
                String token = null;
                UserPrefs userSession = SkladkiSingleton.getInstance().getUserSession();
                if (userSession != null) {
                  final LoginResponse currentUser = userSession.getCurrentUser();
                  if (currentUser != null) {
                    token = currentUser.getToken();
                  }
                }
                // The status can only be reported with a session token; without one it is only
                // stored.
                final SmsApi smsApi = RetrofitClientFactory.INSTANCE.getRetrofit(context).create(SmsApi.class);

                // RESULT_OK marks the message SentConfirmed. Any other result code marks it
                // SendingFailed.
                sms.setSmsAppStatus(
                    getResultCode() == Activity.RESULT_OK
                        ? SmsAppStatus.SentConfirmed
                        : SmsAppStatus.SendingFailed);

                // The remote update starts only after the local update completes, so the server
                // gets the status already stored.
                AppDatabase.Companion.getInstance()
                    .updateSms(sms)
                    .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                    .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                    .subscribe(new SmsSentRunnable(smsApi, token, sms));
              }
            });
  }

  public static final class PendingIntentFactory {

    private PendingIntentFactory() {}

    // Bit 4 of the mask means isLastPart was not given and defaults to true.
    public static PendingIntent createPendingIntentDefaults(
        PendingIntentFactory instance, Context context, Sms sms, boolean isLastPart, int mask,
        Object marker) {
      if ((mask & 4) != 0) {
        isLastPart = true;
      }

      return instance.createPendingIntent(context, sms, isLastPart);
    }

    public final PendingIntent createPendingIntent(
        Context context, Sms sms, boolean isLastPart
    ) {
      // The extra keys must match the ones onReceive reads. The action reaches the manifest entry
      // and any receiver registered for it at run time; the package keeps it inside the app.
      Intent intent = new Intent("SMS_SENT_ACTION").setPackage(context.getPackageName());
      intent.putExtra("SMS_DATA", sms.getId());
      intent.putExtra("IS_LAST_PART", isLastPart);

      // The request code differs per message and last-part flag, so each message keeps its own
      // PendingIntent and extras. The earlier parts of one message share one.
      return PendingIntent.getBroadcast(
          context,
          (sms.getId() + isLastPart).hashCode(),
          intent,
          PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    }
  }

  public static final PendingIntentFactory Companion = new PendingIntentFactory();
}
