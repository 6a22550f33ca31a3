/*
 * Sends one text to a list of phone numbers in the background. Companion.createIntent packs the
 * message and the numbers into the SMS_CONTENT and SMS_DATA extras. onHandleIntent reads them
 * back, drops empty numbers and builds one model per number. It then sends the models one at a
 * time through SmsSender, with a wait before each send. After each send it posts progress to the
 * registered listeners on the main thread. Finally it stores every sent model in the database and
 * logs the outcome. Listeners live in a static list that all instances share, and they are added
 * and removed through Companion.
 */
package app.zalrinix.pl.szybkieskadki.messages;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.telephony.SmsManager;
import android.util.Log;

import app.zalrinix.pl.szybkieskadki.messages.sms.OwnSmsModel;
import app.zalrinix.pl.szybkieskadki.messages.sms.SmsSender;

import io.reactivex.Observable;
import io.reactivex.functions.Function;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public final class SendOwnSmsService extends IntentService {
    /**
     * Shared by every service instance and by Companion. Entries are added only through
     * addListener, which skips duplicates, and the list is read on the main thread when progress
     * is posted.
     */
    private static final ArrayList<SmsProgressListener> listeners;
    public static final SmsServiceHelper Companion;
    private final SmsSender smsSender;

    public interface SmsProgressListener {
        void onProgress(int count, int total);
    }

    // Listeners are notified on the main thread.
    private void postProgress(final int sent, final int total) {
        // A Handler bound to the main looper runs the loop on that thread, whatever thread the
        // send chain calls this from, so listeners can update the UI.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public final void run() {
                Iterator<SmsProgressListener> it = SendOwnSmsService.getListeners().iterator();
                while (it.hasNext()) {
                    it.next().onProgress(sent, total);
                }
            }
        });
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        // A null intent is ignored and nothing is sent.
        if (intent != null) {
            final ArrayList<String> numbers = intent.getStringArrayListExtra("SMS_DATA");
            final String content = intent.getStringExtra("SMS_CONTENT");
            // Both extras come from Companion.createIntent. Without either one there is nothing to
            // send, so the work ends after logging.
            if (numbers == null || content == null) {
                Log.e("SendOwnSmsService", "Missing sms data/content");
                return;
            }
            Iterator<String> numbersArray = numbers.iterator();
            Intrinsics.checkExpressionValueIsNotNull(numbersArray, "numbersArray.iterator()");
            while (numbersArray.hasNext()) {
                String number = numbersArray.next();
                Intrinsics.checkExpressionValueIsNotNull(number, "number");
                // Removal goes through the iterator, so the list can shrink during the loop.
                // Afterwards numbers.size() counts only non-empty numbers, which is the progress
                // total: for example, [a, "", b] gives a total of 2.
                if (number.length() == 0) {
                    numbersArray.remove();
                }
            }
            final SmsManager smsManager = SmsManager.getDefault();
            // Each number becomes one model carrying the shared content. concatMap then handles
            // the models strictly in order, first the three-second wait and then the send, so n
            // numbers take at least 3n seconds.
            Observable.fromIterable(numbers).flatMap(new Function<String, Observable<OwnSmsModel>>() {
                public final Observable<OwnSmsModel> apply(String it) {
                    Intrinsics.checkParameterIsNotNull(it, "it");
                    return Observable.just(new OwnSmsModel(null, it, null, null, content, 13, null));
                }
            }).concatMap(TimeoutDelayMapper.INSTANCE).concatMap(new Function<OwnSmsModel, Observable<OwnSmsModel>>() {
                public final Observable<OwnSmsModel> apply(OwnSmsModel it) {
                    Intrinsics.checkParameterIsNotNull(it, "it");
                    SmsSender sender = SendOwnSmsService.getSender(SendOwnSmsService.this);
                    SmsManager manager = smsManager;
                    Intrinsics.checkExpressionValueIsNotNull(manager, "smsManager");
                    // The publisher from SmsSender is turned into an observable, so concatMap
                    // waits for this send to finish before the next number's wait starts. If it
                    // signals an error, the whole chain ends with that error and nothing is saved.
                    return sender.createSendPublisher(manager, it, content).toObservable();
                }
            }).collect(EmptyListFactory.INSTANCE, new io.reactivex.functions.BiConsumer<ArrayList<OwnSmsModel>, OwnSmsModel>() {
                @Override
                public final void accept(ArrayList<OwnSmsModel> accumulated, OwnSmsModel item) {
                    accumulated.add(item);
                    // Progress is reported after each send, for example 1 of 2 and then 2 of 2.
                    SendOwnSmsService.reportProgress(SendOwnSmsService.this, accumulated.size(), numbers.size());
                }
            }).flatMapObservable(SaveListMapper.INSTANCE).toList().flatMapCompletable(ListToCompletableMapper.INSTANCE).subscribeOn(io.reactivex.schedulers.Schedulers.io()).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).subscribe(new LoggingCompletableObserver());
        }
    }

    public SendOwnSmsService() {
        super("SendOwnSmsService");
        this.smsSender = new SmsSender(this, null, 2, null);
    }

    public static final void reportProgress(SendOwnSmsService sendOwnSmsService, int count, int total) {
        sendOwnSmsService.postProgress(count, total);
    }

    public static final SmsSender getSender(SendOwnSmsService sendOwnSmsService) {
        return sendOwnSmsService.smsSender;
    }

    public static final ArrayList<SmsProgressListener> getListeners() {
        return listeners;
    }

    public static final class SmsServiceHelper {
        private SmsServiceHelper() {
        }

        public SmsServiceHelper(DefaultConstructorMarker marker) {
            this();
        }

        public final void addListener(SmsProgressListener listener) {
            Intrinsics.checkParameterIsNotNull(listener, "listener");
            // Registering the same listener twice is ignored, so it gets each progress update only
            // once.
            if (!SendOwnSmsService.getListeners().contains(listener)) {
                SendOwnSmsService.getListeners().add(listener);
            }
        }

        public final Intent createIntent(Context context, String message, List<String> phoneNumbers) {
            Intrinsics.checkParameterIsNotNull(context, "context");
            Intrinsics.checkParameterIsNotNull(message, "message");
            Intrinsics.checkParameterIsNotNull(phoneNumbers, "phoneNumbers");
            Intent intent = new Intent(context, SendOwnSmsService.class);
            intent.putExtra("SMS_CONTENT", message);
            // The numbers are copied into an ArrayList because putStringArrayListExtra accepts
            // only that type.
            intent.putStringArrayListExtra("SMS_DATA", new ArrayList<>(phoneNumbers));
            return intent;
        }

        public final void removeListener(SmsProgressListener listener) {
            Intrinsics.checkParameterIsNotNull(listener, "listener");
            SendOwnSmsService.getListeners().remove(listener);
        }
    }

    static {
        Companion = new SmsServiceHelper(null);
        listeners = new ArrayList<>();
    }
}
