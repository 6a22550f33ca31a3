/*
 * Drives the attendance-list screens end to end against the test server: the day's list with its
 * three status tabs, the add-training form, the attendance editor and its dialogs, and deleting
 * lists. The static helpers at the top open screens, wait for asynchronous loads, answer dialogs
 * and trigger swipes, and the user selector test reuses them. Every test signs in, opens a club
 * and taps its attendance tile through openList, so each starts from a freshly loaded list.
 * Assertions then check both what the screens show and the rows `server.state()` holds after a
 * save or delete.
 */
package app.zalrinix.pl.szybkieskadki.time_sheet;

import android.Manifest;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.afollestad.materialcab.MaterialCab;
import com.google.android.material.tabs.TabLayout;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;

import app.zalrinix.pl.szybkieskadki.AppTest;
import app.zalrinix.pl.szybkieskadki.R;
import app.zalrinix.pl.szybkieskadki.SkladkiSingleton;
import app.zalrinix.pl.szybkieskadki.messages.SendOwnSmsService;
import app.zalrinix.pl.szybkieskadki.player_preview.PlayerPreviewActivity;
import app.zalrinix.pl.szybkieskadki.rozmiary_koszulek.RozmiaryKoszulekActivity;
import app.zalrinix.pl.szybkieskadki.time_sheet.add.AddTrainingActivity;
import app.zalrinix.pl.szybkieskadki.time_sheet.edit.TimeSheetActivity;
import app.zalrinix.pl.szybkieskadki.time_sheet.edit.dialog.CallDialog;
import app.zalrinix.pl.szybkieskadki.time_sheet.edit.dialog.LegendDialog;
import app.zalrinix.pl.szybkieskadki.time_sheet.edit.dialog.SendingDeclarationDialog;
import app.zalrinix.pl.szybkieskadki.time_sheet.list.TimeSheetListActivity;
import app.zalrinix.pl.szybkieskadki.time_sheet.list.TimeSheetListFragment;
import app.zalrinix.pl.szybkieskadki.time_sheet.list.TimeSheetListFragment.Status;
import app.zalrinix.pl.szybkieskadki.user.UserSelectorActivity;
import stubs.host.Host;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** Attendance lists, reached from the club screen's attendance tile. */
public class TimeSheetTest extends AppTest {

    // ---- helpers (shared with the user selector test) ----

    public static String day(int offset) {
        // The date is rendered as ISO yyyy-MM-dd, the same text the list and editor toolbars show,
        // so it can be compared to their labels directly.
        return LocalDate.now().plusDays(offset).toString();
    }

    /**
     * Each step's result feeds the next: sign in and open the club, tap the attendance tile, start
     * the intent it fires, then block until all three tabs have finished loading.
     */
    public TimeSheetListActivity openList(String email, String password, String club) {
        TimeSheetListActivity list = Host.start(notNull(tapTile(openClub(email, password, club), R.string.menu_listy_obecnosci)));
        waitLoaded(list);
        return list;
    }

    /**
     * Polls until every status tab's fragment exists, its progress view is hidden and its
     * RecyclerView has laid out rows. Each pass rebuilds `state` from scratch, so a timeout
     * reports only the last snapshot of each tab.
     */
    public static void waitLoaded(TimeSheetListActivity list) {
        StringBuilder state = new StringBuilder();
        assertTrue("list loaded", Host.waitFor(() -> {
            state.setLength(0);
            for (Status s : Status.values()) {
                // A tab that is not yet attached, has no view yet or is still showing its spinner
                // counts as not loaded.
                if (list.findViewById(R.id.viewPager) == null || tab(list, s) == null || tab(list, s).getView() == null
                        || tab(list, s).requireView().findViewById(R.id.viewProgress).getVisibility() == View.VISIBLE) return false;
                RecyclerView rv = rows(list, s);
                // The snapshot records visibility, pending layout and child count per tab so a
                // timeout message shows which tab stalled.
                state.append(s).append(' ').append(rv.getVisibility()).append(' ').append(rv.isLayoutRequested()).append(' ').append(rv.getChildCount()).append(';');
                // `min(1, itemCount)` requires at least one laid-out child only when the adapter
                // has items. With 3 items and 0 children the tab waits; with 0 items, 0 children
                // is enough, so empty tabs still count as loaded.
                if (rv.isLayoutRequested() || rv.getChildCount() < Math.min(1, rv.getAdapter().getItemCount())) return false;
            }
            return true;
        }, 8000) || notLoaded(state));
    }

    /**
     * Declared to return boolean only so it can sit in the `||` above; it never returns.
     */
    static boolean notLoaded(Object state) {
        throw new AssertionError("list not loaded: " + state);
    }

    /**
     * Scans the fragments currently attached to the activity and returns the first list fragment
     * for the status, or null if that tab has not been created yet.
     */
    static TimeSheetListFragment tab(TimeSheetListActivity list, Status status) {
        for (Fragment f : list.getSupportFragmentManager().getFragments()) {
            if (f instanceof TimeSheetListFragment && ((TimeSheetListFragment) f).getStatus() == status) return (TimeSheetListFragment) f;
        }
        return null;
    }

    static RecyclerView rows(TimeSheetListActivity list, Status status) {
        // Fails with an exception if the tab is missing or has no view, so callers use it only
        // after waitLoaded.
        return tab(list, status).requireView().findViewById(R.id.rvTrenings);
    }

    /** The count on a tab's badge, "" when hidden. */
    static String counter(TimeSheetListActivity list, Status status) {
        // The tab is picked by the enum's ordinal, so this relies on the tabs being laid out in
        // the same order as Status values.
        TabLayout.Tab t = ((TabLayout) list.findViewById(R.id.tabs)).getTabAt(status.ordinal());
        TextView badge = t.getCustomView().findViewById(R.id.tvCounter);
        // A hidden badge means zero; the tests expect "" rather than "0" in that case.
        return badge.getVisibility() == View.VISIBLE ? badge.getText().toString() : "";
    }

    /**
     * Answers the date picker that the caller's click has just opened, by calling its listener
     * directly instead of tapping the calendar.
     */
    static void pickDate(int offset) {
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        LocalDate d = LocalDate.now().plusDays(offset);
        // DatePicker months are zero-based while LocalDate's are 1 to 12, so a date in March is
        // passed as month 2.
        shadowOf(picker).getOnDateSetListenerCallback().onDateSet(picker.getDatePicker(), d.getYear(), d.getMonthValue() - 1, d.getDayOfMonth());
        picker.dismiss();
        Host.idle();
    }

    /**
     * Opens the time picker behind the button, sets the time and presses its positive button,
     * which fires the screen's listener with the new time.
     */
    static void pickTime(View button, int hour, int minute) {
        button.performClick();
        TimePickerDialog picker = (TimePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateTime(hour, minute);
        picker.onClick(picker, DialogInterface.BUTTON_POSITIVE);
        picker.dismiss();
        Host.idle();
    }

    /** Answers the latest AlertDialog (which = BUTTON_POSITIVE "tak" or BUTTON_NEGATIVE "nie"). */
    public static String answer(int which) {
        // Takes the most recent dialog, so the caller must have just opened an AlertDialog.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // The message view is read before the click so the text can still be returned after the
        // dialog is dismissed; dialogs without a message give "".
        TextView message = dialog.findViewById(android.R.id.message);
        dialog.getButton(which).performClick();
        assertTrue("dialog answered", Host.waitFor(() -> !dialog.isShowing(), 3000));
        return message != null ? message.getText().toString() : "";
    }

    /** Taps a row of a tab and starts the attendance editor it asks for. */
    public static TimeSheetActivity openRow(TimeSheetListActivity list, Status status, String text) {
        RecyclerView rv = rows(list, status);
        // Only rows currently laid out are searched, not every adapter item, so the text must
        // belong to a visible row.
        for (int i = 0; i < rv.getChildCount(); i++) {
            if (textOf(rv.getChildAt(i)).contains(text)) {
                rv.getChildAt(i).performClick();
                // The row click must start an activity; its intent is started here and the helper
                // waits until the editor lists at least one player.
                TimeSheetActivity editor = Host.start(notNull(Host.nextStarted()));
                waitEditor(editor);
                return editor;
            }
        }
        throw new AssertionError("no row " + text + " in " + textOf(rv));
    }

    static void waitEditor(TimeSheetActivity editor) {
        // The editor counts as loaded once its players list has a laid-out row; a list with no
        // players would time out after 8 s.
        assertTrue("editor loaded", Host.waitFor(() -> ((RecyclerView) editor.findViewById(R.id.rvPlayers)).getChildCount() > 0, 8000));
    }

    /**
     * Finds a laid-out row of any RecyclerView on the screen by text and fails with the list's
     * full text when none matches.
     */
    static View row(Activity a, int listId, String text) {
        RecyclerView rv = a.findViewById(listId);
        for (int i = 0; i < rv.getChildCount(); i++) if (textOf(rv.getChildAt(i)).contains(text)) return rv.getChildAt(i);
        throw new AssertionError("no row " + text + " in " + textOf(rv));
    }

    /** A swipe to the left on the row: false when the row may not be swiped. */
    static boolean swipe(RecyclerView rv, int position) throws Exception {
        // The ItemTouchHelper is attached as an item decoration, so it is found among them; if
        // there are several, the last one wins.
        ItemTouchHelper helper = null;
        for (int i = 0; i < rv.getItemDecorationCount(); i++) {
            if (rv.getItemDecorationAt(i) instanceof ItemTouchHelper) helper = (ItemTouchHelper) rv.getItemDecorationAt(i);
        }
        // The callback is a private field of ItemTouchHelper and is read by reflection, because
        // the test calls it directly instead of simulating a drag.
        Field f = ItemTouchHelper.class.getDeclaredField("mCallback");
        f.setAccessible(true);
        ItemTouchHelper.Callback callback = (ItemTouchHelper.Callback) f.get(helper);
        RecyclerView.ViewHolder holder = rv.findViewHolderForAdapterPosition(position);
        // Zero movement flags means the screen disallows swiping that row, and the helper reports
        // that without swiping.
        if (callback.getMovementFlags(rv, holder) == 0) return false;
        // The app's onSwiped handler is called as if the row had been swiped left; the screen's
        // confirm dialog or removal follows from that handler.
        callback.onSwiped(holder, ItemTouchHelper.LEFT);
        Host.idle();
        return true;
    }

    /** Opens the "+" dialog of the editor and taps one of its choices; returns the selector's intent. */
    public static Intent addUser(TimeSheetActivity editor, int choiceId) {
        // The "+" button opens a choice dialog; `choiceId` must be a view inside that latest
        // dialog.
        editor.findViewById(R.id.btnAddUser).performClick();
        Host.idle();
        ShadowDialog.getLatestDialog().findViewById(choiceId).performClick();
        Host.idle();
        Intent intent = notNull(Host.nextStarted());
        // Every choice is expected to launch the user selector; the intent is returned unstarted
        // so the caller can start it and later route its result back.
        assertEquals(UserSelectorActivity.class.getName(), intent.getComponent().getClassName());
        return intent;
    }

    /**
     * Linear search of one table in the server's current state; returns the first row whose `key`
     * equals `id`, or null when none does, which the delete tests use to confirm removal.
     */
    public JsonObject find(String table, String key, long id) {
        for (JsonElement e : server.state().getAsJsonArray(table)) {
            if (e.getAsJsonObject().get(key).getAsLong() == id) return e.getAsJsonObject();
        }
        return null;
    }

    static List<Integer> statuses(JsonObject list) {
        List<Integer> out = new ArrayList<>();
        // Keeps the order of the list's players array, so comparisons are made by position.
        for (JsonElement z : list.getAsJsonArray("zawodnicy")) out.add(z.getAsJsonObject().get("statusObecnosc").getAsInt());
        return out;
    }

    /**
     * The contextual action bar keeps its instance and active flag in static state, which would
     * carry over between tests in the same process; both are reset before each test.
     */
    @org.junit.Before
    public void noActionBarLeftOver() {
        MaterialCab.Companion.setInstance(null);
        MaterialCab.Companion.setActive(false);
    }

    // ---- jobs ----

    @Test
    public void listOfTheDayInThreeTabsWithCountsFreeDayAndEmptyDay() {
        // The default day is today, and the toolbar shows the club's short name and today's date.
        TimeSheetListActivity list = openList("anna.kowalska@orlik.pl", "anna123", "Orlik");
        assertEquals("AP Orlik", ((TextView) list.findViewById(R.id.btnToolbar1)).getText().toString());
        assertEquals(day(0), ((TextView) list.findViewById(R.id.btnToolbar2)).getText().toString());
        // The fixture day has three unchecked trainings, one checked and one cancelled, and each
        // badge shows its tab's count.
        assertEquals("3", counter(list, Status.NotChecked));
        assertEquals("1", counter(list, Status.Checked));
        assertEquals("1", counter(list, Status.Cancelled));
        String notChecked = textOf(rows(list, Status.NotChecked));
        assertTrue(notChecked, notChecked.contains("Orliki B") && notChecked.contains("17:00 - 18:30") && notChecked.contains(day(0)));
        assertTrue(textOf(rows(list, Status.Checked)).contains("Orliki A"));
        assertTrue(textOf(rows(list, Status.Cancelled)).contains("Żaki"));
        assertEquals(View.GONE, list.findViewById(R.id.tvFreeDay).getVisibility());

        // a free day with no trainings: the info and the empty state
        list.findViewById(R.id.btnToolbar2).performClick();
        // Five days ahead the fixture data has no trainings and the day is marked free, so the
        // info view and the empty-list view both show and the badge is hidden.
        pickDate(5);
        waitLoaded(list);
        assertEquals(day(5), ((TextView) list.findViewById(R.id.btnToolbar2)).getText().toString());
        assertEquals(View.VISIBLE, list.findViewById(R.id.tvFreeDay).getVisibility());
        assertEquals(View.VISIBLE, tab(list, Status.NotChecked).requireView().findViewById(R.id.viewInfoEmptyList).getVisibility());
        assertEquals("", counter(list, Status.NotChecked));

        // another day reloads: one training, no free-day info
        list.findViewById(R.id.btnToolbar2).performClick();
        // Changing the date reloads all tabs; two days ahead there is one unchecked training and
        // nothing in the checked tab.
        pickDate(2);
        waitLoaded(list);
        assertEquals(View.GONE, list.findViewById(R.id.tvFreeDay).getVisibility());
        assertEquals("1", counter(list, Status.NotChecked));
        assertEquals(1, rows(list, Status.NotChecked).getChildCount());
        assertEquals(View.VISIBLE, tab(list, Status.Checked).requireView().findViewById(R.id.viewInfoEmptyList).getVisibility());

        // a failed load leaves no tab loading
        server.stop();
        list.findViewById(R.id.btnToolbar2).performClick();
        pickDate(3);
        waitLoaded(list);
    }

    @Test
    public void trainerSeesOnlyTheTrainingsOfHisGroups() {
        // The second account sees only its own groups' trainings: one unchecked, one checked and
        // none cancelled, so the cancelled badge is hidden.
        TimeSheetListActivity list = openList("piotr.nowak@orlik.pl", "trener123", "Orlik");
        assertEquals("1", counter(list, Status.NotChecked));
        assertEquals("1", counter(list, Status.Checked));
        assertEquals("", counter(list, Status.Cancelled));
        assertTrue(textOf(rows(list, Status.NotChecked)).contains("Bramkarze"));
    }

    @Test
    public void addTrainingFromTheClubStructureOpensTheEditorAndSavesIt() {
        TimeSheetListActivity list = openList("anna.kowalska@orlik.pl", "anna123", "Orlik");
        list.findViewById(R.id.btnAddTraining).performClick();
        AddTrainingActivity add = Host.start(notNull(Host.nextStarted()));
        Spinner disciplines = add.findViewById(R.id.spinnerDyscypliny);
        Spinner years = add.findViewById(R.id.spinnerRoczniki);
        Spinner groups = add.findViewById(R.id.spinnerGrupy);
        // The disciplines spinner is filled when the form opens; the years and groups spinners
        // load afterwards, so their counts are polled.
        assertEquals(2, disciplines.getCount());
        assertTrue(String.valueOf(disciplines.getItemAtPosition(0)).contains("Piłka nożna"));
        assertTrue("years", Host.waitFor(() -> years.getCount() == 3, 3000));
        years.setSelection(1);
        // Choosing the second year reloads the groups, and their second entry must be the wanted
        // group before it can be selected.
        assertTrue("groups of 2012", Host.waitFor(() -> groups.getCount() == 2 && String.valueOf(groups.getItemAtPosition(1)).contains("Orliki B"), 3000));
        groups.setSelection(1);
        // Selection is applied asynchronously, so the test waits until the form reports group 102,
        // the id later checked on the saved row.
        assertTrue("group picked", Host.waitFor(() -> add.getSelectedGroupId() == 102, 3000));

        pickTime(add.findViewById(R.id.btnStartTraining), 17, 15);
        pickTime(add.findViewById(R.id.btnFinishTraining), 18, 45);
        add.findViewById(R.id.btnToolbar2).performClick();
        pickDate(1);
        assertEquals(day(1), ((TextView) add.findViewById(R.id.btnToolbar2)).getText().toString());
        add.findViewById(R.id.btnToolbarSave).performClick();
        Host.idle();

        // Saving the form opens the editor for the new training straight away, carrying the chosen
        // date and times.
        Intent open = notNull(Host.nextStarted());
        assertEquals(TimeSheetActivity.class.getName(), open.getComponent().getClassName());
        TimeSheetActivity editor = Host.start(open);
        waitEditor(editor);
        assertEquals(day(1), ((TextView) editor.findViewById(R.id.tvDate)).getText().toString());
        assertEquals("17:15 - 18:45", ((TextView) editor.findViewById(R.id.tvHours)).getText().toString());
        String players = textOf(editor.findViewById(R.id.rvPlayers));
        // The new training's editor is filled with the group's players and its leader from the
        // club structure.
        assertTrue(players, players.contains("Kaczmarek") && players.contains("Król"));
        assertTrue(textOf(editor.findViewById(R.id.rvLeaders)).contains("Zieliński"));

        editor.findViewById(R.id.btnSave).performClick();
        assertTrue("saved", Host.waitFor(editor::isFinishing, 5000));
        // The saved training is taken as the last row of the trainings table, so this assumes the
        // save appends.
        JsonObject training = server.state().getAsJsonArray("treningi").get(server.state().getAsJsonArray("treningi").size() - 1).getAsJsonObject();
        assertEquals(102, training.get("id_grupa").getAsLong());
        assertEquals(day(1), training.get("data").getAsString());
        // The form's 17:15 is stored with seconds, as 17:15:00.
        assertEquals("17:15:00", training.get("czas_start").getAsString());
        assertEquals("18:45:00", training.get("czas_koniec").getAsString());
    }

    @Test
    public void editorLoadsMarksRemovesWithUndoAndSaves() throws Exception {
        TimeSheetListActivity list = openList("anna.kowalska@orlik.pl", "anna123", "Orlik");
        TimeSheetActivity editor = openRow(list, Status.Checked, "Orliki A");
        // The checked list has three players; the editor's first load may show fewer rows, so the
        // count is polled.
        assertTrue(Host.waitFor(() -> ((RecyclerView) editor.findViewById(R.id.rvPlayers)).getChildCount() == 3, 3000));
        assertTrue(textOf(editor.findViewById(R.id.rvLeaders)).contains("Nowak Piotr"));
        assertTrue(textOf(editor.findViewById(R.id.rvAdditionalPlayers)).contains("Oliwer Jankowski"));
        assertEquals("Gra na małe bramki.", ((TextView) editor.findViewById(R.id.tvDescription)).getText().toString());
        // A list that has already been checked shows the checked banner and not the locked one.
        assertEquals(View.VISIBLE, editor.findViewById(R.id.viewCheckedList).getVisibility());
        assertEquals(View.GONE, editor.findViewById(R.id.viewLockedList).getVisibility());

        // legend
        editor.findViewById(R.id.tvLegend).performClick();
        assertTrue(ShadowDialog.getLatestDialog() instanceof LegendDialog && ShadowDialog.getLatestDialog().isShowing());
        ShadowDialog.getLatestDialog().dismiss();

        // marks: Mazur sick, Krawczyk (excused) present, Pawłowski late
        row(editor, R.id.rvPlayers, "Mazur").findViewById(R.id.ivSick).performClick();
        row(editor, R.id.rvPlayers, "Krawczyk").findViewById(R.id.ivPresence).performClick();
        row(editor, R.id.rvPlayers, "Pawłowski").findViewById(R.id.ivLate).performClick();
        Host.idle();

        // a swiped player is removed, and the snackbar's undo brings him back
        assertTrue(swipe(editor.findViewById(R.id.rvPlayers), 2));
        assertTrue(answer(DialogInterface.BUTTON_POSITIVE).contains("Pawłowski"));
        assertTrue(Host.waitFor(() -> ((RecyclerView) editor.findViewById(R.id.rvPlayers)).getChildCount() == 2, 2000));
        // The undo action is the snackbar's own button, looked up by the Material library's id in
        // the window.
        View undo = notNull(editor.getWindow().getDecorView().findViewById(com.google.android.material.R.id.snackbar_action));
        undo.performClick();
        assertTrue(Host.waitFor(() -> ((RecyclerView) editor.findViewById(R.id.rvPlayers)).getChildCount() == 3, 2000));
        // the swiped leader is removed
        assertTrue(swipe(editor.findViewById(R.id.rvLeaders), 0));
        answer(DialogInterface.BUTTON_POSITIVE);
        assertEquals(View.VISIBLE, editor.findViewById(R.id.viewLeadersEmptyInfo).getVisibility());

        // description
        editor.findViewById(R.id.btnDescription).performClick();
        AlertDialog text = (AlertDialog) ShadowDialog.getLatestDialog();
        ((TextView) findEdit(text.getWindow().getDecorView())).setText("Trening szybkości");
        answer(DialogInterface.BUTTON_POSITIVE);
        assertEquals("Trening szybkości", ((TextView) editor.findViewById(R.id.tvDescription)).getText().toString());

        editor.findViewById(R.id.btnSave).performClick();
        assertTrue("saved", Host.waitFor(editor::isFinishing, 5000));
        assertEquals(editor.getString(R.string.lista_zostala_zapisana), ShadowToast.getTextOfLatestToast());
        JsonObject saved = find("listy_obecnosci", "id_lista_obecnosci", 6001);
        // After the marks and the undone removal, the saved players' status codes must read 5, 1,
        // 4 in row order, with no leaders and the new description.
        assertEquals(java.util.Arrays.asList(5, 1, 4), statuses(saved));
        assertEquals(0, saved.getAsJsonArray("prowadzacy").size());
        assertEquals("Trening szybkości", saved.get("opis").getAsString());
    }

    /**
     * Depth-first search returning the first EditText under the view, or null when there is none.
     */
    static View findEdit(View v) {
        if (v instanceof android.widget.EditText) return v;
        if (v instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
                View found = findEdit(((android.view.ViewGroup) v).getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }

    @Test
    public void lockedListRefusedSaveShowsServerMessageAndLeavingAsksFirst() {
        TimeSheetListActivity list = openList("anna.kowalska@orlik.pl", "anna123", "Orlik");
        list.findViewById(R.id.btnToolbar2).performClick();
        // Two days back the fixture's checked list is locked, so the editor shows the locked
        // banner.
        pickDate(-2);
        waitLoaded(list);
        TimeSheetActivity editor = openRow(list, Status.Checked, "Orliki A");
        assertEquals(View.VISIBLE, editor.findViewById(R.id.viewLockedList).getVisibility());
        editor.findViewById(R.id.btnSave).performClick();
        // The server refuses the save, and its message is shown as a toast while the editor stays
        // open.
        assertTrue("refused", Host.waitFor(() -> "Lista jest zablokowana i nie można jej zmienić".equals(ShadowToast.getTextOfLatestToast()), 5000));
        assertFalse(editor.isFinishing());

        editor.onBackPressed();
        // Back asks before leaving unsaved changes; answering "no" keeps the editor open and "yes"
        // finishes it.
        assertEquals(editor.getString(R.string.czy_chcesz_opuscic_liste_bez_zapisywania), answer(DialogInterface.BUTTON_NEGATIVE));
        assertFalse(editor.isFinishing());
        editor.onBackPressed();
        answer(DialogInterface.BUTTON_POSITIVE);
        assertTrue(editor.isFinishing());
    }

    @Test
    public void declarationGoesToTheNewPersonWithTickedLinkAfterSaving() {
        // Both permissions are granted so that sending the SMS after the save is not held up by a
        // permission request.
        shadowOf((android.app.Application) context()).grantPermissions(Manifest.permission.SEND_SMS, Manifest.permission.READ_PHONE_STATE);
        TimeSheetListActivity list = openList("anna.kowalska@orlik.pl", "anna123", "Orlik");
        TimeSheetActivity editor = openRow(list, Status.NotChecked, "Orliki B");
        Intent selectorIntent = addUser(editor, R.id.user_add_new);
        UserSelectorActivity selector = Host.start(selectorIntent);
        ((TextView) selector.findViewById(R.id.user_creator_name)).setText("Nela");
        ((TextView) selector.findViewById(R.id.user_creator_surname)).setText("Nowa");
        ((TextView) selector.findViewById(R.id.user_creator_email)).setText("nela.nowa@example.pl");
        ((TextView) selector.findViewById(R.id.user_creator_phone_number)).setText("601222333");
        ((android.widget.CheckBox) selector.findViewById(R.id.cbSendLink)).setChecked(true);
        selector.findViewById(R.id.user_creator_create).performClick();
        assertTrue(selector.isFinishing());
        // The selector's result is handed to the editor by hand through the shadow, with the same
        // request intent, code and data the selector set.
        shadowOf(editor).receiveResult(selectorIntent, shadowOf(selector).getResultCode(), shadowOf(selector).getResultIntent());
        assertTrue(Host.waitFor(() -> textOf(editor.findViewById(R.id.rvAdditionalPlayers)).contains("Nela Nowa"), 3000));
        Dialog info = ShadowDialog.getLatestDialog();
        // Adding a new person with the link ticked shows the declaration info dialog, which is
        // closed before saving.
        assertTrue(info instanceof SendingDeclarationDialog && info.isShowing());
        info.findViewById(R.id.btnClose).performClick();

        editor.findViewById(R.id.btnSave).performClick();
        assertTrue("saved", Host.waitFor(editor::isFinishing, 5000));
        // The declaration e-mail is only sent after the save, and the server records it in its
        // sent-mails table.
        assertTrue("declaration e-mail", Host.waitFor(() -> server.state().getAsJsonArray("wyslane_maile").toString().contains("nela.nowa@example.pl"), 5000));
        // The SMS goes out through a started service whose extras hold the recipients' numbers and
        // the message text naming the club.
        Intent sms = notNull(shadowOf((android.app.Application) context()).getNextStartedService());
        assertEquals(SendOwnSmsService.class.getName(), sms.getComponent().getClassName());
        assertTrue(sms.getStringArrayListExtra("SMS_DATA").contains("601222333"));
        assertTrue(sms.getStringExtra("SMS_CONTENT").contains("Akademia Piłkarska Orlik Kraków"));
    }

    @Test
    public void tappingAContactCallsOrTellsThereIsNoContact() {
        shadowOf((android.app.Application) context()).grantPermissions(Manifest.permission.CALL_PHONE);
        // User 6's e-mail is cleared in the server state before the lists load, so the editor
        // receives that user without one.
        JsonObject michal = find("uzytkownicy", "id_uzytkownik", 6);
        michal.add("email", JsonNull.INSTANCE);
        TimeSheetListActivity list = openList("anna.kowalska@orlik.pl", "anna123", "Orlik");
        TimeSheetActivity editor = openRow(list, Status.Checked, "Orliki A");
        row(editor, R.id.rvLeaders, "Nowak").performClick();
        Host.idle();
        Dialog call = ShadowDialog.getLatestDialog();
        assertTrue(call instanceof CallDialog && call.isShowing());
        // The first call icon starts an ACTION_CALL intent whose data holds the leader's phone
        // number.
        call.findViewById(R.id.ivCall1).performClick();
        Intent dial = notNull(shadowOf(editor).getNextStartedActivity());
        assertEquals(Intent.ACTION_CALL, dial.getAction());
        assertTrue(dial.getData().toString(), dial.getData().toString().contains("600100102"));
        // an extra person with a phone
        row(editor, R.id.rvAdditionalPlayers, "Oliwer").performClick();
        Host.idle();
        assertTrue(ShadowDialog.getLatestDialog() instanceof CallDialog);
        assertTrue(textOf(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("605505001"));

        // A leader with no contact data opens no dialog; a toast says there is no contact.
        TimeSheetActivity futsal = openRow(list, Status.NotChecked, "Futsal");
        row(futsal, R.id.rvLeaders, "Wójcik").performClick();
        Host.idle();
        assertEquals(futsal.getString(R.string.brak_danych_kontaktowych), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void deleteByLongPressAndBySwipeNoKeepsTheRow() throws Exception {
        TimeSheetListActivity list = openList("anna.kowalska@orlik.pl", "anna123", "Orlik");
        // a swipe is offered only on rows with a list
        assertFalse(swipe(rows(list, Status.NotChecked), 0));
        assertTrue(swipe(rows(list, Status.Cancelled), 0));
        // Answering "no" keeps both the row and the server's list 6002.
        answer(DialogInterface.BUTTON_NEGATIVE);
        assertEquals(1, rows(list, Status.Cancelled).getAdapter().getItemCount());
        assertNotNull(find("listy_obecnosci", "id_lista_obecnosci", 6002));
        assertTrue(swipe(rows(list, Status.Cancelled), 0));
        answer(DialogInterface.BUTTON_POSITIVE);
        assertTrue(Host.waitFor(() -> find("listy_obecnosci", "id_lista_obecnosci", 6002) == null, 5000));
        // Deleting the cancelled list moves its training to the unchecked tab, so that count goes
        // from 3 to 4 and the cancelled badge disappears.
        assertTrue(Host.waitFor(() -> "4".equals(counter(list, Status.NotChecked)), 5000));
        waitLoaded(list);
        assertEquals("", counter(list, Status.Cancelled));
        assertEquals("4", counter(list, Status.NotChecked));

        // a long press selects and keeps the selection; the action bar deletes
        assertTrue("long press consumed", rows(list, Status.Checked).getChildAt(0).performLongClick());
        Host.idle();
        assertTrue(MaterialCab.Companion.isActive());
        MaterialCab cab = MaterialCab.Companion.getInstance();
        cab.onMenuItemClick(cab.getMenu().findItem(R.id.action_delete));
        Host.idle();
        answer(DialogInterface.BUTTON_POSITIVE);
        assertTrue(Host.waitFor(() -> find("listy_obecnosci", "id_lista_obecnosci", 6001) == null, 5000));
        // Deleting the checked list 6001 moves its training to the unchecked tab, raising the
        // count to 5, and the action bar then closes.
        assertTrue(Host.waitFor(() -> "5".equals(counter(list, Status.NotChecked)), 5000));
        assertTrue(Host.waitFor(() -> !MaterialCab.Companion.isActive(), 3000));
        assertEquals("5", counter(list, Status.NotChecked));
    }

    @Test
    public void theEditorOpensWithoutACurrentClub() {
        TimeSheetListActivity list = openList("anna.kowalska@orlik.pl", "anna123", "Orlik");
        // With no current club in the session the editor still opens, but hides the shirt-sizes
        // button.
        SkladkiSingleton.getInstance().getUserSession().setCurrentClub(null);
        rows(list, Status.Checked).getChildAt(0).performClick();
        TimeSheetActivity editor = Host.start(notNull(Host.nextStarted()));
        assertEquals(View.GONE, editor.findViewById(R.id.btnTShirtSizes).getVisibility());
    }

    @Test
    public void shirtSizesOfTheListsPlayersAndPlayerPreviewOpen() {
        TimeSheetListActivity list = openList("anna.kowalska@orlik.pl", "anna123", "Orlik");
        TimeSheetActivity editor = openRow(list, Status.Checked, "Orliki A");
        assertEquals(View.VISIBLE, editor.findViewById(R.id.btnTShirtSizes).getVisibility());
        editor.findViewById(R.id.btnTShirtSizes).performClick();
        Intent sizesIntent = notNull(Host.nextStarted());
        assertEquals(RozmiaryKoszulekActivity.class.getName(), sizesIntent.getComponent().getClassName());
        RozmiaryKoszulekActivity sizes = Host.start(sizesIntent);
        // The sizes screen loads one row per player of the list, three here, with each player's
        // size.
        assertTrue(Host.waitFor(() -> ((RecyclerView) sizes.findViewById(R.id.rvRozmiaryKoszulek)).getChildCount() == 3, 5000));
        String text = textOf(sizes.findViewById(R.id.rvRozmiaryKoszulek));
        assertTrue(text, text.contains("Mazur Jakub") && text.contains("140") && text.contains("Pawłowski Kacper"));

        // Tapping a player row opens that player's preview screen, whose text is polled until it
        // shows the player.
        row(editor, R.id.rvPlayers, "Mazur").performClick();
        Intent preview = notNull(Host.nextStarted());
        assertEquals(PlayerPreviewActivity.class.getName(), preview.getComponent().getClassName());
        PlayerPreviewActivity screen = Host.start(preview);
        assertTrue(Host.waitFor(() -> Host.screenText(screen).contains("Mazur"), 5000));
    }
}
