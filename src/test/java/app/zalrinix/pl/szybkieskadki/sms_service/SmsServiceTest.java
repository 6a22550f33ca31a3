/*
 * Runs the app's SMS service under Robolectric against the server's JSON state. The first test
 * starts the service from the club menu and lets it poll, store, send and report the pending
 * messages. It then fires a captured sent-status intent and fills a sent-box row, which drive the
 * later statuses reported to the server and kept in the local database. The second test opens a
 * database file built as the first version to check its migration. The third test covers a service
 * with no session, a late radio answer and a message with no number. runUntil moves the
 * Robolectric clock so the service's delayed work can run.
 */
package app.zalrinix.pl.szybkieskadki.sms_service;

import android.Manifest;
import android.app.NotificationManager;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.HandlerThread;
import android.os.Looper;
import android.telephony.SmsManager;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowSmsManager;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.function.BooleanSupplier;

import app.zalrinix.pl.szybkieskadki.AppTest;
import app.zalrinix.pl.szybkieskadki.R;
import app.zalrinix.pl.szybkieskadki.database.AppDatabase;
import app.zalrinix.pl.szybkieskadki.database.entity.Sms;
import app.zalrinix.pl.szybkieskadki.database.entity.SmsAppStatus;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;
import stubs.host.Host;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

// a tall screen, so that every club menu tile is laid out
@Config(qualifiers = "w360dp-h1200dp")
public class SmsServiceTest extends AppTest {

    /** Stands for Rx's computation threads: a thread whose delayed work follows the Robolectric clock. */
    private final HandlerThread clock = new HandlerThread("computation");

    /**
     * Kept so that resetRx can destroy the service after each test; it stays null in tests that
     * never call startFromClubMenu.
     */
    private org.robolectric.android.controller.ServiceController<SMSService> started;

    @After
    public void resetRx() {
        // a service left polling would go on into the next test
        if (started != null) started.destroy();
        // The computation handler set in startFromClubMenu is global to RxJava and has to be
        // cleared before the next test.
        RxJavaPlugins.reset();
        // quitSafely lets messages that are already due run, then ends the thread's looper.
        clock.quitSafely();
    }

    /** Anna (AP Orlik) taps "start SMS sending" on the club menu; the service the menu asked for is started. */
    private SMSService startFromClubMenu() {
        // the service's 10 s spacing runs on the Robolectric clock
        clock.start();
        // clock.start() has to come first, because getLooper() of an unstarted HandlerThread
        // returns null.
        RxJavaPlugins.setComputationSchedulerHandler(s -> AndroidSchedulers.from(clock.getLooper()));
        // POST_NOTIFICATIONS is granted along with the SMS permissions, so the service's
        // notifications can be posted.
        shadowOf(RuntimeEnvironmentApp()).grantPermissions(Manifest.permission.SEND_SMS, Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.READ_SMS, Manifest.permission.POST_NOTIFICATIONS);
        // tapTile returns null for this tile, so the service start is taken from the application's
        // queue on the next line.
        assertNull(tapTile(openClub("anna.kowalska@orlik.pl", "anna123", "Orlik"), R.string.menu_start_sms));
        Intent intent = notNull(shadowOf(RuntimeEnvironmentApp()).getNextStartedService());
        // The start command is given flags 0 and start id 1.
        started = Robolectric.buildService(SMSService.class, intent).create().startCommand(0, 1);
        return started.get();
    }

    private static android.app.Application RuntimeEnvironmentApp() {
        return org.robolectric.RuntimeEnvironment.getApplication();
    }

    /** Lets the clock run a second at a time until the condition holds. */
    private static boolean runUntil(BooleanSupplier condition, int seconds) {
        // Each round waits up to 300 in real time and then moves the main looper one second, so 30
        // rounds give about 30 clock seconds, enough for three messages spaced 10 s apart.
        for (int i = 0; i < seconds; i++) {
            if (Host.waitFor(condition, 300)) return true;
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        }
        // One last check after the final advance.
        return condition.getAsBoolean();
    }

    /** The statuses the server got for the message, in order (SmsAppStatus JSON codes). */
    private List<String> reported(long smsId) {
        List<String> out = new ArrayList<>();
        JsonArray all = server.state().getAsJsonArray("sms_statusy");
        if (all != null) {
            // Iterating a deep copy keeps the loop apart from any change the server makes to the
            // array meanwhile.
            for (JsonElement e : all.deepCopy()) {
                JsonObject o = e.getAsJsonObject();
                if (o.get("id_sms").getAsLong() == smsId) out.add(o.get("status").getAsString());
            }
        }
        return out;
    }

    private static List<Sms> storedRows() {
        // Reads the rows for user "1" on the io scheduler, and blockingGet waits for the single
        // result.
        return AppDatabase.Companion.getInstance().getSmsDao().getSmsForUser("1").subscribeOn(Schedulers.io()).blockingGet();
    }

    private static SmsAppStatus stored(long smsId) {
        // Returns null when no stored row has that id.
        for (Sms sms : storedRows()) if (sms.getSmsId() == smsId) return sms.getSmsAppStatus();
        return null;
    }

    /** The phone's sent box (content://sms/sent): the row put here, written just now by this app. */
    public static class SentBox extends ContentProvider {
        /**
         * Static, so the test can set it before the app queries; when it is null the query returns
         * an empty cursor.
         */
        static String[] row;

        @Override public boolean onCreate() { return true; }
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String selection, String[] args) { return 0; }
        @Override public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }

        @Override
        public android.database.Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            android.database.MatrixCursor cursor = new android.database.MatrixCursor(new String[]{"_id", "address", "date", "type", "creator", "body"});
            // Type 2 is the SMS provider's sent type, and the creator is the app's package, so the
            // row reads as one sent just now by this app.
            if (row != null) cursor.addRow(new Object[]{1, row[0], System.currentTimeMillis(), 2, "app.zalrinix.pl.szybkieskadki", row[1]});
            return cursor;
        }
    }

    @Test
    public void serviceFetchesStoresSendsAndReportsTheClubsMessages() throws Exception {
        // The static row outlives each test, so it is cleared first.
        SentBox.row = null;
        Robolectric.setupContentProvider(SentBox.class, "sms");
        SMSService service = startFromClubMenu();
        assertNotNull("foreground notification", shadowOf(service).getLastForegroundNotification());

        assertTrue("first message reported", runUntil(() -> reported(9501).contains("2"), 30));
        // Read right after the first message's report, these params belong to that message, and
        // its sent intent is replayed below.
        ShadowSmsManager.TextSmsParams first = shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams();
        assertEquals("601201301", first.getDestinationAddress());
        assertTrue("second message reported", runUntil(() -> reported(9502).contains("2"), 30));
        ShadowSmsManager.TextSmsParams second = shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams();
        assertEquals("+48601201302", second.getDestinationAddress());
        assertTrue(second.getText().startsWith("AP Orlik: przypominamy"));
        assertTrue("third message reported", runUntil(() -> reported(9503).contains("2"), 30));
        // All three pending messages are now stored locally.
        assertEquals(3, storedRows().size());
        assertEquals(SmsAppStatus.Sent, stored(9502));

        // the next polls give nothing new, so nothing is stored or sent twice
        runUntil(() -> false, 25);
        assertEquals(3, storedRows().size());
        // Still only one report for 9501: later polls do not report it again.
        assertEquals(1, reported(9501).size());

        // the radio's sent-status broadcast: the first one failed
        Context context = RuntimeEnvironmentApp();
        // Firing the captured sent PendingIntent with a failure result code plays back the radio's
        // answer.
        first.getSentIntent().send(context, SmsManager.RESULT_ERROR_GENERIC_FAILURE, null);
        assertTrue(reported(9501).toString(), runUntil(() -> reported(9501).contains("11"), 5));
        assertEquals(SmsAppStatus.SendingFailed, stored(9501));
        // a minute after sending, the phone's sent box holds the second one only
        SentBox.row = new String[]{second.getDestinationAddress(), second.getText()};
        // Allows up to 60 clock seconds, enough for the sent-box check; the second message matches
        // the row and the first finds none.
        assertTrue(reported(9502).toString(), runUntil(() -> reported(9502).contains("3") && reported(9501).contains("4"), 60));
        assertEquals(SmsAppStatus.SentConfirmed, stored(9502));
        assertEquals(SmsAppStatus.SentConfirmFailed, stored(9501));
        NotificationManager notifications = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // The status changes left at least one notification posted.
        assertTrue(shadowOf(notifications).size() > 0);
    }

    @Test
    public void aDatabaseOfTheFirstVersionIsMigrated() {
        // the app's database file as its first version left it
        SQLiteDatabase old = SQLiteDatabase.openOrCreateDatabase(RuntimeEnvironmentApp().getDatabasePath("szybkie_skladki"), null);
        // The tables as the first version had them, with no column behind the entity's send-order
        // count.
        old.execSQL("CREATE TABLE sms_to_send (id TEXT NOT NULL, sms_id INTEGER NOT NULL, klub_id INTEGER NOT NULL, content TEXT NOT NULL,"
                + " phone_number TEXT NOT NULL, user_id INTEGER, sms_app_status TEXT, entry_date INTEGER, PRIMARY KEY(id))");
        old.execSQL("CREATE TABLE OwnSmsModel (id TEXT NOT NULL, phone_number TEXT NOT NULL, sms_app_status TEXT NOT NULL, date_sent INTEGER NOT NULL, PRIMARY KEY(id))");
        old.execSQL("INSERT INTO sms_to_send VALUES ('stara', 9901, 1, 'Stara wiadomość', '601201301', 1, 'Sent', 0)");
        // Version 1 makes the app's next open of this file migrate it.
        old.setVersion(1);
        old.close();
        // storedRows opens the database, and the migrated old row reads a send-order count of 0.
        assertEquals(0, storedRows().get(0).getSendOrderCount());
    }

    @Test
    public void withoutSessionTheServiceStopsAndAFailedSendIsStoredAndReported() throws Exception {
        // With no logged-in session, a service built and created without a start intent stops
        // itself.
        SMSService orphan = Robolectric.buildService(SMSService.class).create().get();
        assertTrue("stopped itself", Host.waitFor(() -> shadowOf(orphan).isStoppedBySelf(), 5000));
        // onDestroy is called directly, because this controller is not kept in started.
        orphan.onDestroy();

        // the radio's answer for a message sent before the session ended: stored, nothing reported
        Context context = RuntimeEnvironmentApp();
        // A message stored as Sent before the session ended.
        Sms earlier = new Sms("przed-wylogowaniem", 9801L, 1L, "Przed wylogowaniem", "601201301", 1L, SmsAppStatus.Sent, new Date(), 1, new Date());
        AppDatabase.Companion.getInstance().insertSms(earlier).subscribeOn(Schedulers.io()).blockingAwait();
        // The receiver's pending intent for this message is fired with a failure result, as the
        // radio would.
        SmsSentReceiver.Companion.createPendingIntent(context, earlier, true).send(context, SmsManager.RESULT_ERROR_GENERIC_FAILURE, null);
        assertTrue(runUntil(() -> stored(9801) == SmsAppStatus.SendingFailed, 5));
        // The status is stored locally, but nothing is reported without a session.
        assertTrue(reported(9801).isEmpty());

        // a message with no number cannot be sent
        JsonObject bad = new JsonObject();
        bad.addProperty("id_sms", 9701);
        bad.addProperty("id_klub", 1);
        bad.addProperty("telefon", "");
        bad.addProperty("tresc", "Bez numeru");
        bad.addProperty("data_wyslania", "2026-01-01 08:00:00");
        bad.addProperty("wydany", false);
        // Added straight into the server's sms_oczekujace array, so the service receives it on its
        // next poll.
        server.state().getAsJsonArray("sms_oczekujace").add(bad);
        startFromClubMenu();
        // Allows up to 60 clock seconds for the empty-number message to be reported with "11" and
        // stored as SendingFailed.
        assertTrue("failure reported", runUntil(() -> reported(9701).contains("11"), 60));
        assertEquals(SmsAppStatus.SendingFailed, stored(9701));
    }
}
