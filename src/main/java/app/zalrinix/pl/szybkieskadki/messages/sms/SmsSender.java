/*
 * Sends SMS through an SmsManager, wrapping each send in an RxJava Single that does nothing until
 * subscribed and sends again on every subscription. sendSms handles the database Sms entity. It
 * attaches one sent-result PendingIntent per part from SmsSentReceiver, then sets status Sent or
 * SendingFailed and emits the same object. createSendPublisher delegates the OwnSmsModel case to
 * SmsPublisher.
 */
package app.zalrinix.pl.szybkieskadki.messages.sms;

import android.app.PendingIntent;
import android.content.Context;
import android.telephony.SmsManager;

import app.zalrinix.pl.szybkieskadki.database.entity.Sms;
import app.zalrinix.pl.szybkieskadki.database.entity.SmsAppStatus;
import app.zalrinix.pl.szybkieskadki.sms_service.SmsSentReceiver;

import io.reactivex.Single;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import org.reactivestreams.Publisher;
import org.reactivestreams.Subscriber;

import java.util.ArrayList;

public final class SmsSender {

    private final Context context;

    private final SmsManager smsManager;

    public SmsSender(Context context, SmsManager smsManager) {
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(smsManager, "smsManager");
        this.context = context;
        this.smsManager = smsManager;
    }

    /**
     * Bit 2 of i replaces the passed manager with SmsManager.getDefault(); e.g. i = 2 ignores the
     * smsManager argument.
     */
    public SmsSender(Context context, SmsManager smsManager, int i, DefaultConstructorMarker defaultConstructorMarker) {
        this(context, (i & 2) != 0 ? SmsManager.getDefault() : smsManager);
    }

    public final Context getContext() {
        return context;
    }

    public final SmsManager getSmsManager() {
        return smsManager;
    }


    /**
     * The emitted value is the same Sms instance, with its status updated in place.
     */
    public final Single<Sms> sendSms(final Sms sms) {
        Intrinsics.checkNotNullParameter(sms, "sms");
        Single singlePublisher = Single.fromPublisher(new Publisher<Sms>() {

            @Override
            public final void subscribe(Subscriber<? super Sms> emitter) {
                try {

                    // The number of parts decides between the single-message call and the
                    // multipart call with one intent per part.
                    ArrayList parts = getSmsManager().divideMessage(sms.getContent());
                    Intrinsics.checkNotNullExpressionValue(parts, "parts");

                    if (parts.size() == 1) {
                        // mask 4 leaves the last-part flag at its default value
                        getSmsManager().sendTextMessage(sms.getPhoneNumber(), null, sms.getContent(),
                                SmsSentReceiver.PendingIntentFactory.createPendingIntentDefaults(SmsSentReceiver.Companion, getContext(), sms, false, 4, null), null);
                    } else {
                        ArrayList<PendingIntent> pendingIntents = new ArrayList<>(parts.size());
                        int size = parts.size();

                        // Each part gets its own intent, and only the last one has the last-part
                        // flag true; e.g. 3 parts give false, false, true.
                        for (int i = 0; i < size; i++) {
                            pendingIntents.add(SmsSentReceiver.Companion.createPendingIntent(getContext(), sms,
                                    i == parts.size() - 1)
                            );
                        }

                        getSmsManager().sendMultipartTextMessage(sms.getPhoneNumber(), null, parts, pendingIntents, null);
                    }
                    // Sent here means the message was handed to SmsManager; per-part results come
                    // back through the pending intents.
                    sms.setSmsAppStatus(SmsAppStatus.Sent);
                } catch (IllegalArgumentException e) {
                    // Only IllegalArgumentException is caught; it is recorded to Crashlytics and
                    // marked SendingFailed. The sms is still emitted, so the Single succeeds
                    // either way and callers must read the status.
                    FirebaseCrashlytics.getInstance().recordException(e);
                    sms.setSmsAppStatus(SmsAppStatus.SendingFailed);
                }
                emitter.onNext(sms);
                emitter.onComplete();
            }
        });

        Intrinsics.checkNotNullExpressionValue(singlePublisher, "Single.fromPublisher {\n \u2026it.onComplete()\n        }");
        return singlePublisher;
    }

    /**
     * The smsManager argument is used for this send, not the field held by this sender.
     */
    public final Single<OwnSmsModel> createSendPublisher(SmsManager smsManager, OwnSmsModel sms, String content) {
        Intrinsics.checkNotNullParameter(smsManager, "smsManager");
        Intrinsics.checkNotNullParameter(sms, "sms");
        Intrinsics.checkNotNullParameter(content, "content");

        Single singlePublisher =  Single.fromPublisher(new SmsPublisher<>(sms, content, smsManager));
        Intrinsics.checkNotNullExpressionValue(singlePublisher, "Single.fromPublisher {\n \u2026)\n            }\n        }");
        return singlePublisher;
    }
}
