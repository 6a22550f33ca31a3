/*
 * Sends one OwnSmsModel's text through SmsManager when subscribed, then marks it Sent, stamps the
 * current time and emits it; SmsSender.createSendPublisher wraps it in a Single. The send runs on
 * every subscribe, so each subscription sends the text again.
 */
package app.zalrinix.pl.szybkieskadki.messages.sms;

import android.telephony.SmsManager;
import android.util.Log;

import app.zalrinix.pl.szybkieskadki.database.entity.SmsAppStatus;

import kotlin.jvm.internal.Intrinsics;

import org.reactivestreams.Publisher;
import org.reactivestreams.Subscriber;

import java.util.ArrayList;
import java.util.Date;

final class SmsPublisher<T> implements Publisher<OwnSmsModel> {

    final OwnSmsModel sms;

    final String content;

    final SmsManager smsManager;

    SmsPublisher(OwnSmsModel sms, String content, SmsManager smsManager) {
        this.sms = sms;
        // The text sent is this argument; the content stored in the model is not read.
        this.content = content;
        this.smsManager = smsManager;
    }

    @Override
    public final void subscribe(Subscriber<? super OwnSmsModel> emitter) {
        try {
            // A text that fits one part goes through the single-message call; longer text goes as
            // multipart. No sent or delivery intents are passed.
            ArrayList parts = smsManager.divideMessage(content);
            Intrinsics.checkNotNullExpressionValue(parts, "parts");

            if (parts.size() == 1) {
                smsManager.sendTextMessage(sms.getPhoneNumber(), null, content, null, null);
            } else {
                smsManager.sendMultipartTextMessage(sms.getPhoneNumber(), null, parts, null, null);
            }

            sms.setSmsAppStatus(SmsAppStatus.Sent);
            sms.setDateSent(new Date());


            emitter.onNext(sms);
        } catch (Throwable t) {
            // Any throwable from splitting or sending is logged and passed to the subscriber; in
            // that case status and date keep their earlier values.
            Log.d("SmsHelper", "Illegal sms arg.", t);
            emitter.onError(t);
        } finally {
            emitter.onComplete();
        }
    }
}
