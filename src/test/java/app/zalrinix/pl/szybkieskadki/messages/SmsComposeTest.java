/*
 * Robolectric tests of composing and sending a club SMS. Each test grants the SMS permissions,
 * opens the messages screen from the club's SMS tile, picks recipients with checkboxes, the type
 * spinner or the player picker, and sends through `send`. `send` confirms the dialog and captures
 * the intent that starts SendOwnSmsService: the numbers travel in "SMS_DATA" and the text in
 * "SMS_CONTENT". One test points Rx's computation scheduler at the `clock` thread, runs the
 * service by hand and checks the progress dialog, the shadow SmsManager and the stored rows. The
 * @After method undoes that scheduler change and stops the thread.
 */
package app.zalrinix.pl.szybkieskadki.messages;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.HandlerThread;
import android.os.Looper;
import android.telephony.SmsManager;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import app.zalrinix.pl.szybkieskadki.AppTest;
import app.zalrinix.pl.szybkieskadki.R;
import app.zalrinix.pl.szybkieskadki.database.AppDatabase;
import app.zalrinix.pl.szybkieskadki.database.entity.SmsAppStatus;
import app.zalrinix.pl.szybkieskadki.messages.select.SelectPlayersActivity;
import app.zalrinix.pl.szybkieskadki.messages.sms.OwnSmsModel;
import app.zalrinix.pl.szybkieskadki.messages_history.SmsHistoryActivity;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.plugins.RxJavaPlugins;
import stubs.host.Host;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class SmsComposeTest extends AppTest {

    /** Stands for Rx's computation threads: a thread whose delayed work follows the Robolectric clock. */
    private final HandlerThread clock = new HandlerThread("computation");

    /**
     * Runs after every test, not only the one that starts `clock`; each test gets its own
     * instance, so this field is fresh each time.
     */
    @After
    public void resetRx() {
        // Drops the computation scheduler handler installed in the progress test, so later tests
        // get Rx's default schedulers again.
        RxJavaPlugins.reset();
        // On a thread that was never started, getLooper is null and quitSafely returns false
        // without doing anything.
        clock.quitSafely();
    }

    /** Club screen of AP Orlik as Anna, SMS permissions granted, SMS tile tapped. */
    private MessagesActivity openMessages() {
        // Permissions are granted before the tile is tapped, so the screen's permission checks
        // already pass when it opens.
        shadowOf(RuntimeEnvironment()).grantPermissions(Manifest.permission.SEND_SMS, Manifest.permission.READ_PHONE_STATE);
        // `notNull` fails the test at once if tapping the tile started nothing.
        Intent intent = notNull(tapTile(openClub("anna.kowalska@orlik.pl", "anna123", "Orlik"), R.string.menu_wiadomosci_sms));
        return Host.start(intent);
    }

    /**
     * Returns the test Application, whose shadow holds the granted permissions and the queue of
     * started services.
     */
    private static android.app.Application RuntimeEnvironment() {
        return org.robolectric.RuntimeEnvironment.getApplication();
    }

    /** Types the text, taps send, confirms; returns the intent the screen gave SendOwnSmsService. */
    private Intent send(MessagesActivity screen, String text) {
        ((EditText) screen.findViewById(R.id.etMessage)).setText(text);
        screen.findViewById(R.id.buttonSend).performClick();
        // Lets the confirmation dialog be created before getLatestDialog reads it.
        Host.idle();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // A one-element array because the lambda below may only capture effectively final locals,
        // yet it has to hand back the intent it found.
        Intent[] started = new Intent[1];
        // getNextStartedService removes the intent it returns, so the polling stops on the first
        // started service and keeps it; the wait allows for work that runs after the confirm
        // click.
        assertTrue("service started", Host.waitFor(() -> (started[0] = shadowOf(RuntimeEnvironment()).getNextStartedService()) != null, 5000));
        // Checks the target class, so a service other than SendOwnSmsService would fail the test
        // here.
        assertEquals(SendOwnSmsService.class.getName(), started[0].getComponent().getClassName());
        assertEquals(text, started[0].getStringExtra("SMS_CONTENT"));
        return started[0];
    }

    @Test
    public void composeToSuspendedPlayersGoesToTheirGuardians() {
        MessagesActivity screen = openMessages();
        ((CheckBox) screen.findViewById(R.id.cbDoZawieszonych)).setChecked(true);
        ((CheckBox) screen.findViewById(R.id.cbDoOpiekunow)).setChecked(true);
        // Both boxes are ticked before sending; the expected list below holds exactly one number.
        Intent service = send(screen, "Trening odwołany");
        // Szymon Kaczmarek is the only suspended player of AP Orlik; his guardian's number is used
        assertEquals(Collections.singletonList("601201303"), service.getStringArrayListExtra("SMS_DATA"));
    }

    @Test
    public void pickedRecipientsOnlyGetTheMessage() {
        MessagesActivity screen = openMessages();
        screen.findViewById(R.id.btnOdbiorcy).performClick();
        // The picker intent is taken from the started queue and started by hand, so its result has
        // to be handed back by hand as well.
        Intent pick = notNull(Host.nextStarted());
        SelectPlayersActivity select = Host.start(pick);
        RecyclerView list = select.findViewById(R.id.rvPlayers);
        assertTrue("players listed", Host.waitFor(() -> list.getChildCount() > 1, 5000));
        // everyone is ticked at first: "select all" twice clears them, then one row is ticked
        select.findViewById(R.id.layout_select_all).performClick();
        select.findViewById(R.id.layout_select_all).performClick();
        // Child 0 is the first row laid out, which after the two toggles is the only one ticked.
        list.getChildAt(0).performClick();
        select.findViewById(R.id.button_ok).performClick();
        // The picker must report RESULT_OK before its result intent is fed to the compose screen.
        assertEquals(Activity.RESULT_OK, shadowOf(select).getResultCode());
        // Robolectric does not pass results between activities started this way; the same `pick`
        // intent is given as the request so the screen can match it.
        shadowOf(screen).receiveResult(pick, Activity.RESULT_OK, shadowOf(select).getResultIntent());
        // Once recipients are picked, the recipients button shows the picked-recipients label
        // instead of its default text.
        assertEquals(screen.getString(R.string.odbiorcy_wybrani), ((TextView) screen.findViewById(R.id.btnOdbiorcy)).getText().toString());
        // Only the one picked player's number reaches the service.
        assertEquals(1, send(screen, "Tylko do jednego").getStringArrayListExtra("SMS_DATA").size());
    }

    @Test
    public void sendingToTrainersCountsProgressAndStoresEachMessage() throws Exception {
        // the 3 s spacing runs on the Robolectric clock
        clock.start();
        // Must be set before the service asks for a computation scheduler; every such request then
        // gets a scheduler on the `clock` looper.
        RxJavaPlugins.setComputationSchedulerHandler(s -> AndroidSchedulers.from(clock.getLooper()));
        MessagesActivity screen = openMessages();
        ((Spinner) screen.findViewById(R.id.spinnerType)).setSelection(1);
        CheckBox trainers = screen.findViewById(R.id.cbTrenerzy);
        assertTrue("trainers offered", Host.waitFor(() -> trainers.getVisibility() == View.VISIBLE, 5000));
        trainers.setChecked(true);
        Intent service = send(screen, "Zebranie trenerów");
        ArrayList<String> numbers = service.getStringArrayListExtra("SMS_DATA");
        // How many trainers there are is not fixed here, so the checks below use the list's size.
        assertTrue(numbers.size() > 0);
        Dialog dialog = ShadowDialog.getLatestDialog();
        TextView text = dialog.findViewById(R.id.tvText);
        // Before the service runs, the dialog shows 0 of N; the string takes the sent count and
        // then the total.
        assertEquals(screen.getString(R.string.wyslano_x_wiadomosci, 0, numbers.size()), text.getText().toString());

        // The shadow only records the start, so the service is built from the captured intent and
        // started directly, with flags 0 and start id 1.
        Robolectric.buildService(SendOwnSmsService.class, service).create().startCommand(0, 1);
        // Each 3-second step on the main looper clock should send one more message: with 3 numbers
        // the dialog goes 1 of 3, 2 of 3, 3 of 3.
        for (int i = 1; i <= numbers.size(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
            String expected = screen.getString(R.string.wyslano_x_wiadomosci, i, numbers.size());
            assertTrue(text.getText().toString(), Host.waitFor(() -> expected.equals(text.getText().toString()), 5000));
        }
        // The last number in the list was the last one sent, so the service keeps the list order.
        assertEquals(numbers.get(numbers.size() - 1), shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams().getDestinationAddress());
        List<OwnSmsModel> rows = new ArrayList<>();
        // Polls until the service has stored one row per number; the list is cleared first so one
        // poll does not pile onto the last.
        assertTrue(Host.waitFor(() -> {
            rows.clear();
            rows.addAll(AppDatabase.Companion.getInstance().getSmsDao().getAllMessages().subscribeOn(io.reactivex.schedulers.Schedulers.io()).blockingGet());
            return rows.size() == numbers.size();
        }, 5000));
        List<String> stored = new ArrayList<>();
        for (OwnSmsModel row : rows) {
            assertEquals(SmsAppStatus.Sent, row.getSmsAppStatus());
            assertEquals("Zebranie trenerów", row.getContent());
            stored.add(row.getPhoneNumber());
        }
        // Both lists are sorted because the rows need not come back in sending order. Sorting
        // `numbers` changes the extra's list, which is no longer needed after the check above.
        Collections.sort(stored);
        Collections.sort(numbers);
        assertEquals(numbers, stored);

        // Once sending ends, the history button in the progress dialog is shown and opens the
        // history for the "Manual" source.
        View history = dialog.findViewById(R.id.btnHistory);
        assertTrue(history.isShown());
        history.performClick();
        Intent opened = notNull(Host.nextStarted());
        assertEquals(SmsHistoryActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("Manual", opened.getStringExtra("ARG_SOURCE"));
    }

    @Test
    public void refusalsShowTheirMessages() {
        MessagesActivity screen = openMessages();
        // an empty text is refused before anything is asked
        screen.findViewById(R.id.buttonSend).performClick();
        Host.idle();
        TextView message = ShadowDialog.getLatestDialog().findViewById(android.R.id.message);
        assertEquals(screen.getString(R.string.wiadomosc_nie_moze_byc_pusta), message.getText().toString());
        // The refusal comes before any service is started.
        assertEquals(null, shadowOf(RuntimeEnvironment()).getNextStartedService());
        // the send label in the bar checks the same
        screen.findViewById(R.id.textSend).performClick();
        Host.idle();
        message = ShadowDialog.getLatestDialog().findViewById(android.R.id.message);
        assertEquals(screen.getString(R.string.wiadomosc_nie_moze_byc_pusta), message.getText().toString());

        // a group the server does not know shows its info on the recipients list
        SelectPlayersActivity select = Host.start(SelectPlayersActivity.IntentFactory.create(screen,
                SelectPlayersActivity.PlayerListType.Zawodnicy, 10L, 1012L, 999L, false, false, false, false, null, null));
        // The picker was started straight from its IntentFactory, without the compose screen.
        View info = select.findViewById(R.id.infoGroupMightNotExist);
        assertTrue("group info shown", Host.waitFor(() -> info.getVisibility() == View.VISIBLE, 5000));

        // no answer at all (the server is gone): the loading ends and the error shows
        server.stop();
        // Clears earlier toasts, so the check below only sees one shown after the server was
        // stopped.
        ShadowToast.reset();
        Host.start(SelectPlayersActivity.IntentFactory.create(screen,
                SelectPlayersActivity.PlayerListType.Zawodnicy, 0L, 0L, 0L, false, false, false, false, null, null));
        // Passes once a toast has appeared and the latest dialog, the loading one, is no longer
        // showing.
        assertTrue("error shown", Host.waitFor(() -> ShadowToast.getLatestToast() != null && !ShadowDialog.getLatestDialog().isShowing(), 5000));
    }
}
