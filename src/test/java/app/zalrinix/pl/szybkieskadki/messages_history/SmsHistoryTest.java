/*
 * Robolectric tests of the SMS history screens. `store` puts rows straight into the app database,
 * all with the same number and optionally dated some days back. `openHistory` reaches a history
 * screen through the club's settings tile. The tests poll the list text to check listing, the
 * empty view of the automatic history, filtering by status through the spinner and the drawer,
 * clearing filters from the empty view, a row that shows up while the screen is open, and
 * filtering by one picked day. The class-level Config gives a tall screen.
 */
package app.zalrinix.pl.szybkieskadki.messages_history;

import android.Manifest;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.Date;

import app.zalrinix.pl.szybkieskadki.AppTest;
import app.zalrinix.pl.szybkieskadki.R;
import app.zalrinix.pl.szybkieskadki.club.ClubActivity;
import app.zalrinix.pl.szybkieskadki.database.AppDatabase;
import app.zalrinix.pl.szybkieskadki.database.entity.SmsAppStatus;
import app.zalrinix.pl.szybkieskadki.messages.sms.OwnSmsModel;
import io.reactivex.schedulers.Schedulers;
import stubs.host.Host;

import static app.zalrinix.pl.szybkieskadki.portfel.TestUi.row;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

// a tall screen, so that every club menu tile is laid out
@Config(qualifiers = "w360dp-h1200dp")
public class SmsHistoryTest extends AppTest {

    private static void store(String id, SmsAppStatus status, String content) {
        // With 0 days back the message is dated now.
        store(id, status, content, 0);
    }

    private static void store(String id, SmsAppStatus status, String content, int daysAgo) {
        // `daysAgo` is multiplied by a long literal, so the product cannot overflow an int: 3 days
        // gives 259,200,000 ms before now.
        Date sent = new Date(System.currentTimeMillis() - daysAgo * 86_400_000L);
        // blockingAwait returns only when the insert is done, so the row is stored before the next
        // step reads it.
        AppDatabase.Companion.getInstance().insertOwnSms(new OwnSmsModel(id, "601201301", status, sent, content))
                .subscribeOn(Schedulers.io()).blockingAwait();
    }

    /** Opens the settings tile, then the history row; returns the history screen. */
    private Activity openHistory(ClubActivity club, int row) {
        // The settings screen is started by hand from the intent its tile produced.
        Activity settings = Host.start(notNull(tapTile(club, R.string.menu_ustawienia)));
        settings.findViewById(row).performClick();
        // Lets the click's work run before the started queue is read.
        Host.idle();
        Intent history = notNull(Host.nextStarted());
        // Checks that the row led to the history screen and not to some other one.
        assertEquals(SmsHistoryActivity.class.getName(), history.getComponent().getClassName());
        return Host.start(history);
    }

    @Test
    public void historyListsFiltersAndReloadsTheMessages() {
        // READ_CONTACTS is granted before any screen opens; the second test does not grant it.
        shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_CONTACTS);
        ClubActivity club = openClub("anna.kowalska@orlik.pl", "anna123", "Orlik");
        store("m1", SmsAppStatus.Sent, "Trening o 17:00");
        store("m2", SmsAppStatus.SendingFailed, "Zbiórka przed meczem");

        // the automatic service has sent nothing: the empty view shows
        Activity auto = openHistory(club, R.id.menuItem_messagesHistoryAuto);
        // contentLayout is the empty view here; nothing was stored for the automatic source.
        View autoEmpty = auto.findViewById(R.id.contentLayout);
        assertTrue("empty view", Host.waitFor(() -> autoEmpty.getVisibility() == View.VISIBLE, 5000));

        Activity manual = openHistory(club, R.id.menuItem_messagesHistoryManual);
        RecyclerView list = manual.findViewById(R.id.smsList);
        // On a timeout, the screen's whole text becomes the failure message.
        assertTrue(Host.screenText(manual), Host.waitFor(() -> textOf(list).contains("Trening o 17:00") && textOf(list).contains("Zbiórka przed meczem"), 5000));
        assertTrue(textOf(list).contains("601201301"));
        assertTrue(textOf(list).contains(SmsAppStatus.SendingFailed.toString()));

        // filter by status: only the failed one
        Spinner spinner = manual.findViewById(R.id.spinner);
        // Spinner position 0 means no status filter, so each status sits at its ordinal plus 1.
        spinner.setSelection(SmsAppStatus.SendingFailed.ordinal() + 1);
        assertTrue(Host.waitFor(() -> !textOf(list).contains("Trening o 17:00") && textOf(list).contains("Zbiórka przed meczem"), 5000));

        // a status no message has: the empty view, whose tap clears the filters
        spinner.setSelection(SmsAppStatus.SentConfirmed.ordinal() + 1);
        View empty = manual.findViewById(R.id.contentLayout);
        assertTrue(Host.waitFor(() -> empty.getVisibility() == View.VISIBLE, 5000));
        // Tapping the empty view clears the filters: the list comes back and the spinner returns
        // to position 0.
        manual.findViewById(R.id.emptyView).performClick();
        assertTrue(Host.waitFor(() -> empty.getVisibility() != View.VISIBLE && textOf(list).contains("Trening o 17:00"), 5000));
        assertEquals(0, spinner.getSelectedItemPosition());

        // a message stored while the screen is open shows without any tap
        store("m3", SmsAppStatus.Sent, "Nowa wiadomość");
        // The new row shows up with no reload, so the list follows changes in the database.
        assertTrue(Host.waitFor(() -> textOf(list).contains("Nowa wiadomość"), 5000));
        assertFalse(textOf(list).isEmpty());
    }

    /**
     * Row 0 of the drawer holds the total for all statuses, and each status row sits at its
     * ordinal plus 1. A null status asks for the total.
     */
    private static String count(RecyclerView statuses, SmsAppStatus status) {
        View row = row(statuses, status == null ? 0 : status.ordinal() + 1);
        return ((TextView) row.findViewById(R.id.tvStatusCount)).getText().toString();
    }

    @Test
    public void drawerCountsAndPicksAStatusAndTheDatePickerKeepsOneDay() {
        ClubActivity club = openClub("anna.kowalska@orlik.pl", "anna123", "Orlik");
        store("m1", SmsAppStatus.Sent, "Trening o 17:00");
        store("m2", SmsAppStatus.SendingFailed, "Zbiórka przed meczem");
        store("m3", SmsAppStatus.Sent, "Turniej w sobotę", 3);
        Activity manual = openHistory(club, R.id.menuItem_messagesHistoryManual);
        RecyclerView list = manual.findViewById(R.id.smsList);
        assertTrue(Host.waitFor(() -> textOf(list).contains("Turniej w sobotę"), 5000));

        manual.findViewById(R.id.openDrawerButton).performClick();
        RecyclerView statuses = manual.findViewById(R.id.recyclerView);
        // Of the three stored rows, m1 and m3 are Sent and m2 is SendingFailed: 3 in total, Sent
        // 2, SendingFailed 1, Fresh 0.
        assertTrue(Host.waitFor(() -> count(statuses, null).equals("3") && count(statuses, SmsAppStatus.Sent).equals("2")
                && count(statuses, SmsAppStatus.SendingFailed).equals("1") && count(statuses, SmsAppStatus.Fresh).equals("0"), 5000));
        // getChildAt counts laid-out rows, using the same plus-1 offset as the total row.
        statuses.getChildAt(SmsAppStatus.Sent.ordinal() + 1).performClick();
        assertTrue(Host.waitFor(() -> !textOf(list).contains("Zbiórka przed meczem") && textOf(list).contains("Turniej w sobotę"), 5000));
        // Picking a status in the drawer moves the spinner to the same position.
        assertEquals(SmsAppStatus.Sent.ordinal() + 1, ((Spinner) manual.findViewById(R.id.spinner)).getSelectedItemPosition());

        // the day three days ago, still with the status picked: only that day's sent message
        EditText day = manual.findViewById(R.id.inputField);
        // The date field opens its picker on a touch-down event; a click is not used.
        day.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        Host.idle();
        LocalDate picked = LocalDate.now().minusDays(3);
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePickerDialog months start at 0, hence minus 1.
        picker.updateDate(picked.getYear(), picked.getMonthValue() - 1, picked.getDayOfMonth());
        picker.getButton(DatePickerDialog.BUTTON_POSITIVE).performClick();
        // The field shows the picked day as dd.MM.yyyy.
        String shown = picked.format(DateTimeFormatter.ofPattern("dd.MM.yyyy"));
        assertTrue(day.getText().toString(), Host.waitFor(() -> shown.equals(day.getText().toString()), 5000));
        // m3 is the only row dated three days back, and it is Sent. So with the day and the Sent
        // filter both set, today's m1 drops out.
        assertTrue(Host.waitFor(() -> !textOf(list).contains("Trening o 17:00") && textOf(list).contains("Turniej w sobotę"), 5000));
    }
}
