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

import c.a.j;
import c.a.t.f_2;

import e.x.d.g_2;
import e.x.d.i_2;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Each intent is handled on the IntentService worker thread, one at a time. Progress is posted to
 * the main thread for listeners.
 */
public final class SendOwnSmsService extends IntentService {
    /**
     * Static, so registrations outlive any single service instance. A listener stays referenced
     * until it is removed with removeListener.
     */
    private static final ArrayList<SmsProgressListener> listeners;
    public static final SmsServiceHelper helper;
    private final SmsSender smsSender;

    public interface SmsProgressListener {
        void onProgress(int count, int total);
    }

    // Listeners are notified on the main thread.
    private void postProgress(final int sent, final int total) {
        // sent and total are captured per post, so every queued update delivers its own pair, not
        // the latest values.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public final void run() {
                Iterator it = SendOwnSmsService.getListeners().iterator();
                while (it.hasNext()) {
                    ((SmsProgressListener) it.next()).onProgress(sent, total);
                }
            }
        });
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        if (intent != null) {
            // These keys must match the ones createIntent writes.
            final ArrayList<String> numbers = intent.getStringArrayListExtra("SMS_DATA");
            final String content = intent.getStringExtra("SMS_CONTENT");
            // If either extra is missing, nothing is sent and no progress is reported.
            if (numbers == null || content == null) {
                Log.e("SendOwnSmsService", "Missing sms data/content");
                return;
            }
            // Empty numbers are dropped before sending, so the total excludes them: ["123", "",
            // "456"] gives a total of 2.
            Iterator<String> numbersArray = numbers.iterator();
            i_2.b(numbersArray, "numbersArray.iterator()");
            while (numbersArray.hasNext()) {
                String number = (String) numbersArray.next();
                i_2.b(number, "number");
                if (number.length() == 0) {
                    numbersArray.remove();
                }
            }
            // One manager instance is reused for every message in this intent.
            final SmsManager smsManager = SmsManager.getDefault();
            j.t(numbers).m(new f_2<String, j<OwnSmsModel>>() {
                public final j<OwnSmsModel> apply(String it) {
                    i_2.e(it, "it");
                    return j.v(new OwnSmsModel(null, it, null, null, content, 13, null));
                }
            }).h(TimeoutDelayMapper.INSTANCE).h(new f_2<OwnSmsModel, j<OwnSmsModel>>() {
                public final j<OwnSmsModel> apply(OwnSmsModel it) {
                    i_2.e(it, "it");
                    SmsSender sender = SendOwnSmsService.getSender(SendOwnSmsService.this);
                    SmsManager manager = smsManager;
                    i_2.b(manager, "smsManager");
                    return sender.createSendPublisher(manager, it, content).p();
                }
            }).g(EmptyListFactory.INSTANCE, new c.a.t.b_2<ArrayList<OwnSmsModel>, OwnSmsModel>() {
                @Override
                public final void a(ArrayList<OwnSmsModel> accumulated, OwnSmsModel item) {
                    accumulated.add(item);
                    // The count is the accumulated size, so three numbers report 1/3, 2/3, then
                    // 3/3.
                    SendOwnSmsService.reportProgress(SendOwnSmsService.this, accumulated.size(), numbers.size());
                }
            }).f(SaveListMapper.INSTANCE).D().e(ListToCompletableMapper.INSTANCE).i(c.a.x.a_2.b()).f(c.a.q.b.a_2.a()).a(new LoggingCompletableObserver());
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

    public static final ArrayList getListeners() {
        return listeners;
    }

    public static final class SmsServiceHelper {
        private SmsServiceHelper() {
        }

        /**
         * The argument is never read.
         */
        public SmsServiceHelper(g_2 marker) {
            this();
        }

        public final void addListener(SmsProgressListener listener) {
            i_2.e(listener, "listener");
            // Duplicates are ignored, so a listener gets one callback per update, and a single
            // remove is enough to detach it.
            if (!SendOwnSmsService.getListeners().contains(listener)) {
                SendOwnSmsService.getListeners().add(listener);
            }
        }

        public final Intent createIntent(Context context, String message, List<String> phoneNumbers) {
            i_2.e(context, "context");
            i_2.e(message, "message");
            i_2.e(phoneNumbers, "phoneNumbers");
            Intent intent = new Intent(context, SendOwnSmsService.class);
            intent.putExtra("SMS_CONTENT", message);
            // The list is copied because the extra requires an ArrayList.
            intent.putStringArrayListExtra("SMS_DATA", new ArrayList<>(phoneNumbers));
            return intent;
        }

        public final void removeListener(SmsProgressListener listener) {
            i_2.e(listener, "listener");
            SendOwnSmsService.getListeners().remove(listener);
        }
    }

    static {
        SmsServiceHelper smsServiceHelper = new SmsServiceHelper(null);
        helper = smsServiceHelper;
        listeners = new ArrayList<>();
    }
}
