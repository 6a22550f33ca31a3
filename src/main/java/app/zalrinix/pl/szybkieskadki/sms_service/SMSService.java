package app.zalrinix.pl.szybkieskadki.sms_service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Looper;
import android.provider.Telephony;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;

import app.zalrinix.pl.szybkieskadki.R;
import app.zalrinix.pl.szybkieskadki.SkladkiSingleton;
import app.zalrinix.pl.szybkieskadki.common.NotificationChannels;
import app.zalrinix.pl.szybkieskadki.common.data.model.PendingSms;
import app.zalrinix.pl.szybkieskadki.common.data.model.SmsRequest;
import app.zalrinix.pl.szybkieskadki.common.network.RetrofitClientFactory;
import app.zalrinix.pl.szybkieskadki.common.network.session.UserPrefs;
import app.zalrinix.pl.szybkieskadki.database.AppDatabase;
import app.zalrinix.pl.szybkieskadki.database.dao.SmsDao;
import app.zalrinix.pl.szybkieskadki.database.entity.Sms;
import app.zalrinix.pl.szybkieskadki.database.entity.SmsAppStatus;
import app.zalrinix.pl.szybkieskadki.messages.sms.SmsSender;

import io.reactivex.CompletableObserver;
import io.reactivex.MaybeObserver;
import io.reactivex.Observable;
import io.reactivex.functions.Function;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.util.Date;
import java.util.List;
import java.util.Objects;

/**
 * Foreground service that fetches pending SMS messages and sends them.
 */
public final class SMSService extends Service {
    /**
     * Builds the explicit intent that starts this service. No extras are set, so every start
     * request is identical.
     */
    public static final class IntentFactory {
        private IntentFactory() {
        }

        public final Intent createIntent(Context context) {
            return new Intent(context, SMSService.class);
        }
    }

    public static final IntentFactory intentFactory = new IntentFactory();
    private Handler handler;
    private SmsApi api;
    private SmsDao database;
    /**
     * Counts every message ordered to send since onCreate, including failed sends. It is shown in
     * the notification text.
     */
    private int sentCount;
    private int retryCount;
    private HandlerThread handlerThread;
    private String NOTIFICATION_CHANNEL_ID;
    private String NOTIFICATION_CHANNEL_NAME;
    private String NOTIFICATION_CHANNEL_DESCRIPTION;
    private NotificationCompat.Builder notificationBuilder;
    private NotificationManagerCompat notificationManager;
    private String NOTIFICATION_DESCRIPTION_PREFIX;
    private String NOTIFICATION_DESCRIPTION_SUFIX;
    /**
     * The single poll task. restartSync and onDestroy remove this same instance, so at most one
     * poll is ever queued.
     */
    private final Runnable pollRunnable = new SyncRunnable(this);
    /**
     * The send batch in progress; onDestroy disposes of it, so it cannot reschedule the poll.
     */
    private io.reactivex.disposables.Disposable sending;

    /**
     * Static bridges that let the helper classes in this package reach private members of the
     * service.
     */
    public static final void fetchPendingSms(SMSService service, String token, long clubId, MaybeObserver<List<PendingSms>> listObserver) {
        service.requestPendingSms(token, clubId, listObserver);
    }

    public static final SmsApi getApi(SMSService service) {
        return service.api;
    }

    public static final int getSentCount(SMSService service) {
        return service.sentCount;
    }

    public static final SmsDao getDatabase(SMSService service) {
        return service.database;
    }

    public static final boolean hasMatchingSentRecord(SMSService service, Sms sms) {
        return service.doesMessageSentExist(sms);
    }

    public static final void scheduleConfirmation(SMSService service, String token, Sms sms) {
        service.scheduleSentConfirmation(token, sms);
    }

    public static final void reschedulePoll(SMSService service, boolean immediate) {
        service.restartSync(immediate);
    }

    public static final void sendPendingOrders(SMSService service, String token) {
        service.sendOrderedSmsMessages(token);
    }

    public static final void reportSentSms(SMSService service, String token, Sms sms) {
        service.sendUpdateToServer(token, sms);
    }

    public static final void setSentCount(SMSService service, int value) {
        service.sentCount = value;
    }

    /**
     * Asks for at most 10 pending messages for the club. The observer receives the list.
     */
    private final void requestPendingSms(String token, long clubId, MaybeObserver<List<PendingSms>> observer) {
        this.api.getSmsQuota(token, clubId, 10).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).subscribeOn(io.reactivex.schedulers.Schedulers.io()).subscribe(observer);
    }

    /**
     * Looks for the given message in the system's sent SMS store.
     */
    private final boolean doesMessageSentExist(Sms sms) {
        // Reading this provider needs the SMS read permission. A null cursor becomes a
        // NullPointerException.
        Uri uri = Telephony.Sms.Sent.CONTENT_URI;
        Cursor smsOutboxCursor = getContentResolver().query(uri, null, null, null, null);
        if (smsOutboxCursor == null) {
            throw new NullPointerException();
        }

        // An empty cursor skips the loop, and the method returns false.
        if (smsOutboxCursor.moveToFirst()) {
            do {
                boolean isMatch = false;
                if (smsOutboxCursor.getColumnCount() > 0) {
                    if (smsOutboxCursor.getColumnIndex(Telephony.Sms.DATE) >= 0) {
                        long date = smsOutboxCursor.getLong(smsOutboxCursor.getColumnIndex(Telephony.Sms.DATE));
                        Date sentDate = sms.getSentDate();
                        if (sentDate == null) {
                            throw new NullPointerException();
                        }

                        long sentDateMillis = sentDate.getTime();
                        // Example: a provider date of 1,000,090,000 and a sentDate of
                        // 1,000,000,000 differ by 90,000 ms, which is inside the window. A
                        // negative difference means the record was written before this send.
                        long dateDifference = date - sentDateMillis;
                        // Only records written within two minutes after the send count
                        if (dateDifference < 0 || dateDifference > 120000) {
                            // Inside a do-while, continue jumps to moveToNext, so this row is
                            // skipped and the cursor stays open.
                            continue;
                        }
                    }

                    if (smsOutboxCursor.getColumnIndex(Telephony.Sms.TYPE) < 0 || smsOutboxCursor.getInt(smsOutboxCursor.getColumnIndex(Telephony.Sms.TYPE)) == Telephony.Sms.MESSAGE_TYPE_SENT) {
                        if (smsOutboxCursor.getColumnIndex(Telephony.Sms.CREATOR) < 0 || Objects.equals(smsOutboxCursor.getString(smsOutboxCursor.getColumnIndex(Telephony.Sms.CREATOR)), "app.zalrinix.pl.szybkieskadki")) {
                            if (smsOutboxCursor.getColumnIndex(Telephony.Sms.ADDRESS) < 0 || Objects.equals(smsOutboxCursor.getString(smsOutboxCursor.getColumnIndex(Telephony.Sms.ADDRESS)), sms.getPhoneNumber())) {
                                if (smsOutboxCursor.getColumnIndex(Telephony.Sms.BODY) < 0 || Objects.equals(smsOutboxCursor.getString(smsOutboxCursor.getColumnIndex(Telephony.Sms.BODY)), sms.getContent())) {
                                    isMatch = true;
                                }
                            }
                        }
                    }
                }
                if (isMatch) {
                    // The cursor is closed on both exits from the method.
                    smsOutboxCursor.close();
                    return true;
                }
            } while (smsOutboxCursor.moveToNext());
        }
        smsOutboxCursor.close();
        return false;
    }

    /**
     * The 60 s delay lets the platform write the sent record, and it stays within the 120000 ms
     * match window. If the handler is null, no confirmation is scheduled.
     */
    private final void scheduleSentConfirmation(String token, Sms sms) {
        Handler handler = this.handler;
        if (handler != null) {
            handler.postDelayed(new ConfirmSentRunnable(this, sms, token), 60000L);
        }
    }

    /**
     * Removing before posting keeps at most one poll pending. Immediate means post now; otherwise
     * the poll runs after 10 s.
     */
    private final void restartSync(boolean sendImmediately) {
        updateNotification();
        Handler handler;
        handler = this.handler;
        if (handler != null) {
            handler.removeCallbacks(pollRunnable);
        }

        if (sendImmediately) {
            handler = this.handler;
            if (handler != null) {
                handler.post(pollRunnable);
            }
        } else {
            handler = this.handler;
            if (handler != null) {
                handler.postDelayed(pollRunnable, 10000L);
            }
        }
    }

    /**
     * Sends up to 10 Fresh messages of the logged-in user and throws if no user is logged in. For
     * each message: send, store, then report to the server. Both completion and error schedule the
     * next poll in 10 s, which keeps the cycle alive.
     */
    private final void sendOrderedSmsMessages(String token) {
        UserPrefs user = SkladkiSingleton.getInstance().getUserSession();
        Long loggedUserId = (user != null && user.getCurrentUser() != null) ? user.getCurrentUser().getUserId() : null;

        String userId;
        if (loggedUserId == null) {
            throw new NullPointerException();
        }

        userId = String.valueOf(loggedUserId.longValue());
        SmsSender smsSender = new SmsSender(this, null, 2, null);
        SmsDao database = this.database;

        if (database == null) {
            throw new NullPointerException();
        }

        database.getSmsForUserByStatusLimit(userId, SmsAppStatus.Fresh, 10).toFlowable().toList().flattenAsObservable(NestedListIdentity.INSTANCE).flatMapIterable(SmsListIdentity.INSTANCE).concatMap(DelayFunction.INSTANCE).concatMap(new Function() {
            public final Observable apply(Sms it) {
                // Counted before sending, so failed attempts are counted too.
                SMSService.setSentCount(SMSService.this, SMSService.getSentCount(SMSService.this) + 1);

                // These changes are made before the send. The row is only stored in the next step.
                it.setSmsAppStatus(SmsAppStatus.SendingOrdered);
                it.setSendOrderCount(it.getSendOrderCount() + 1);
                return smsSender.sendSms(it).toObservable();
            }

            @Override
            public Object apply(Object o) {
                return apply((Sms) o);
            }
        }).concatMap(new Function() {
            public final Observable apply(Sms it) {
                // Only messages that came back Sent get a sent date and a delayed check. The date
                // must be set first, because the check compares provider records against it.
                if (it.getSmsAppStatus() == SmsAppStatus.Sent) {
                    it.setSentDate(new Date(System.currentTimeMillis()));

                    SMSService.scheduleConfirmation(SMSService.this, token, it);
                }

                // The row is stored whatever its status, and the same message is passed on.
                return AppDatabase.Companion.getInstance().updateSms(it).andThen(Observable.just(it));
            }

            @Override
            public Object apply(Object o) {
                return apply((Sms) o);
            }
        }).concatMap(new Function() {
            public final Observable apply(Sms it) {
                // Each stored message's current status is reported to the server.
                return SMSService.getApi(SMSService.this).updateSms(token, new SmsRequest(it)).andThen(Observable.just(it));
            }

            @Override
            public Object apply(Object o) {
                return apply((Sms) o);
            }
        }).collect(EmptySmsListSupplier.INSTANCE, SmsListAccumulator.INSTANCE).flatMapCompletable(EmptyCompletableFunction.INSTANCE).subscribeOn(io.reactivex.schedulers.Schedulers.io()).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).subscribe(new CompletableObserver() {
            @Override
            public void onError(Throwable e) {
                // Any error ends the whole batch. It is recorded, and the poll is retried after 10
                // s.
                FirebaseCrashlytics.getInstance().recordException(e);
                restartSync(false);
            }

            @Override
            public void onComplete() {
                restartSync(false);
            }

            @Override
            public void onSubscribe(io.reactivex.disposables.Disposable d) {
                sending = d;
            }
        });
    }

    /**
     * A failure here is only logged. The status is not resent.
     */
    private final void sendUpdateToServer(String token, Sms sms) {
        this.api.updateSms(token, new SmsRequest(sms)).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).subscribeOn(io.reactivex.schedulers.Schedulers.io()).subscribe(new LoggingCompletableObserver());
    }

    /**
     * Must run before any handler use. Until then, the null checks on handler skip posting.
     */
    private final void initialize() {
        sentCount = 0;
        retryCount = 0;

        this.api = RetrofitClientFactory.INSTANCE.getRetrofit(this).create(SmsApi.class);
        this.database = AppDatabase.Companion.getInstance().getSmsDao();

        // Poll and confirmation tasks are posted to this thread's looper, which keeps them off the
        // main thread.
        HandlerThread handlerThread = new HandlerThread("app.zalrinix.pl.szybkieskadki.sms.SMSService.HandlerThread");
        this.handlerThread = handlerThread;
        if (handlerThread != null) {
            handlerThread.start();
        }

        Looper looper = null;
        if (handlerThread != null) {
            looper = handlerThread.getLooper();
        }

        // getLooper waits until the thread's looper is ready, which is why start comes first.
        this.handler = new Handler(looper);
        this.notificationManager = NotificationManagerCompat.from(this);

        this.NOTIFICATION_CHANNEL_ID = "app.zalrinix.pl.szybkieskadki.sms.SMSService.CHANNEL_ID";
        this.NOTIFICATION_CHANNEL_NAME = this.getString(R.string.sms_service_channel_name);
        this.NOTIFICATION_CHANNEL_DESCRIPTION = this.getString(R.string.sms_service_channel_description);

        // The templates are filled by plain replace of "%s", not by String.format.
        this.NOTIFICATION_DESCRIPTION_PREFIX = this.getString(R.string.sms_service_notification_prefix);

        this.NOTIFICATION_DESCRIPTION_SUFIX = this.getString(R.string.sms_service_notification_sufix);

        NotificationCompat.Builder builder = new NotificationCompat.Builder(this, this.NOTIFICATION_CHANNEL_ID);
        builder.setContentTitle(this.NOTIFICATION_CHANNEL_NAME);
        builder.setContentText(this.NOTIFICATION_CHANNEL_DESCRIPTION);
        builder.setPriority(NotificationCompat.PRIORITY_HIGH);
        builder.setSmallIcon(R.drawable.ic_szybkie_skladki_notif);
        builder.setAutoCancel(false);
        // Ongoing and not auto-cancelled, so the foreground notification stays while the service
        // runs.
        builder.setOngoing(true);

        // Do not play sound/vibration for each update
        builder.setOnlyAlertOnce(true);

        this.notificationBuilder = builder;
    }

    private final void showForegroundNotification() {
        // The channel must exist before startForeground on Android 8 and later. It is created
        // again on every start.
        NotificationChannels.createChannelWithDefaults(NotificationChannels.INSTANCE, this, this.NOTIFICATION_CHANNEL_ID, this.NOTIFICATION_CHANNEL_NAME, this.NOTIFICATION_CHANNEL_DESCRIPTION, false, 16, null);

        // 447 is also used by updateNotification, so updates replace this notification rather than
        // adding one.
        startForeground(447, this.notificationBuilder.build());
    }

    /**
     * Update foreground notification
     */
    private final void updateNotification() {
        String message;

        // Example: sentCount 3 and retryCount 1 give the prefix filled with 3, followed by the
        // suffix filled with 1 in parentheses. With sentCount 0, only the suffix is shown.
        if (this.sentCount > 0) {
            message = this.NOTIFICATION_DESCRIPTION_PREFIX.replace("%s", String.valueOf(this.sentCount));
            if (this.retryCount > 0) {
                message += " (" + this.NOTIFICATION_DESCRIPTION_SUFIX.replace("%s", String.valueOf(this.retryCount)) + ')';
            }
        } else {
            message = this.NOTIFICATION_DESCRIPTION_SUFIX.replace("%s", String.valueOf(this.retryCount));
        }

        this.notificationBuilder.setContentText(message);
        this.notificationManager.notify(447, this.notificationBuilder.build());
    }

    @Override
    public IBinder onBind(Intent intent) {
        // The service is started, never bound.
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        initialize();
        showForegroundNotification();
        // The first poll runs at once and does not wait 10 s.
        restartSync(true);
    }

    @Override
    public void onDestroy() {
        // The poll and a batch in progress are stopped explicitly. quit then stops the looper, so
        // queued confirmation checks never run.
        super.onDestroy();
        Handler handler = this.handler;
        if (handler != null) {
            handler.removeCallbacks(pollRunnable);
        }
        if (sending != null) {
            sending.dispose();
        }

        HandlerThread handlerThread = this.handlerThread;
        if (handlerThread != null) {
            handlerThread.quit();
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Foreground state is re-asserted on every start. START_STICKY asks the system to recreate
        // the service after it is killed.
        showForegroundNotification();
        updateNotification();

        return Service.START_STICKY;
    }
}
