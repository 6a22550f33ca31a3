/*
 * Exercises the user selector in its three modes: picking several leaders for the attendance
 * editor, a single pick started from the club's cash tile, and creating a new person. It uses the
 * attendance test's static helpers to reach the editor and open the selector from its "+" dialog.
 * Suggestions come from the test server through the search field's adapter, and picks call the
 * field's item listener directly. Each test checks the result code and the users the selector
 * returns, and for leaders also that the editor shows them once the result is handed back.
 */
package app.zalrinix.pl.szybkieskadki.user;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

import app.zalrinix.pl.szybkieskadki.AppTest;
import app.zalrinix.pl.szybkieskadki.R;
import app.zalrinix.pl.szybkieskadki.time_sheet.TimeSheetTest;
import app.zalrinix.pl.szybkieskadki.time_sheet.edit.TimeSheetActivity;
import app.zalrinix.pl.szybkieskadki.time_sheet.list.TimeSheetListActivity;
import app.zalrinix.pl.szybkieskadki.time_sheet.list.TimeSheetListFragment.Status;
import stubs.host.Host;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** The user selector, as the attendance editor and the club screen open it. */
public class UserSelectorTest extends AppTest {

    /** Types into the search field and waits for the server's suggestions. */
    static String search(UserSelectorActivity selector, String text) {
        AutoCompleteTextView input = selector.findViewById(R.id.searchInput);
        input.setText(text);
        // Suggestions arrive asynchronously, so the test waits up to 5 s for the adapter to hold
        // any item, then returns one suggestion per line.
        assertTrue("suggestions for " + text, Host.waitFor(() -> input.getAdapter().getCount() > 0, 5000));
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < input.getAdapter().getCount(); i++) out.append(input.getAdapter().getItem(i)).append('\n');
        return out.toString();
    }

    /** Taps the suggestion showing the name. */
    static void pick(UserSelectorActivity selector, String name) {
        AutoCompleteTextView input = selector.findViewById(R.id.searchInput);
        ListAdapter adapter = input.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            if (adapter.getItem(i).toString().contains(name)) {
                // The item listener is invoked directly with a throwaway ListView holding the same
                // adapter, standing in for the dropdown the field would show; position and id are
                // both the index.
                ListView dropDown = new ListView(selector);
                dropDown.setAdapter(adapter);
                input.getOnItemClickListener().onItemClick(dropDown, null, i, i);
                Host.idle();
                return;
            }
        }
        throw new AssertionError("no suggestion " + name);
    }

    TimeSheetActivity openEditor() {
        // The same path as the attendance tests' openList, ending in the checked list's editor.
        TimeSheetListActivity list = Host.start(tapTile(openClub("anna.kowalska@orlik.pl", "anna123", "Orlik"), R.string.menu_listy_obecnosci));
        TimeSheetTest.waitLoaded(list);
        return TimeSheetTest.openRow(list, Status.Checked, "Orliki A");
    }

    @Test
    public void leadersSearchedCollectedAndConfirmedComeBackToTheEditor() {
        TimeSheetActivity editor = openEditor();
        Intent intent = TimeSheetTest.addUser(editor, R.id.user_add_leader);
        UserSelectorActivity selector = Host.start(intent);
        assertEquals(selector.getString(R.string.wybierz_prowadzacych), ((TextView) selector.findViewById(R.id.tvTitle)).getText().toString());

        String found = search(selector, "orlik");
        // the club's staff, without the leader already on the list
        assertTrue(found, found.contains("Tomasz Zieliński") && found.contains("Anna Kowalska") && !found.contains("Nowak"));
        pick(selector, "Zieliński");
        pick(selector, "Kowalska");
        RecyclerView tiles = selector.findViewById(R.id.user_select_selected_list);
        // Each pick adds a tile to the selected strip; removing one tile leaves a single leader to
        // confirm.
        assertTrue(Host.waitFor(() -> tiles.getChildCount() == 2, 2000));
        for (int i = 0; i < tiles.getChildCount(); i++) {
            if (textOf(tiles.getChildAt(i)).contains("Kowalska")) tiles.getChildAt(i).findViewById(R.id.user_tile_remove).performClick();
        }
        assertTrue(Host.waitFor(() -> tiles.getChildCount() == 1, 2000));
        selector.findViewById(R.id.confirmButton).performClick();
        assertTrue(selector.isFinishing());
        ArrayList<User> result = shadowOf(selector).getResultIntent().getParcelableArrayListExtra("RESULT_USERS_LIST");
        assertEquals(1, result.size());
        // Confirmed users come back in a list extra, each marked with the leader state.
        assertEquals(User.UserState.LEADER, result.get(0).getState());

        shadowOf(editor).receiveResult(intent, Activity.RESULT_OK, shadowOf(selector).getResultIntent());
        assertTrue(Host.waitFor(() -> textOf(editor.findViewById(R.id.rvLeaders)).contains("Zieliński"), 3000));
    }

    @Test
    public void singlePickReturnsAtOnceAndCancelReturnsNothing() {
        // The cash tile opens the selector in single-pick mode, which has no confirm button.
        Intent intent = tapTile(openClub("anna.kowalska@orlik.pl", "anna123", "Orlik"), R.string.menu_odbierz_gotowke);
        UserSelectorActivity selector = Host.start(intent);
        assertEquals(View.GONE, selector.findViewById(R.id.confirmButton).getVisibility());
        String found = search(selector, "Mazur");
        assertTrue(found, found.contains("Jakub Mazur"));
        // In this mode one pick finishes the selector at once with RESULT_OK and the picked user.
        pick(selector, "Mazur");
        assertTrue(selector.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(selector).getResultCode());
        User user = shadowOf(selector).getResultIntent().getParcelableExtra("RESULT_USER");
        assertEquals(Long.valueOf(1101), user.getTwinUserId());

        UserSelectorActivity again = Host.start(intent);
        // Cancel finishes with RESULT_CANCELED and no result intent, even when started with the
        // same intent as the previous pick.
        again.findViewById(R.id.cancelButton).performClick();
        assertTrue(again.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(again).getResultCode());
        assertNull(shadowOf(again).getResultIntent());
    }

    @Test
    public void addNewChecksTheFormAndOffersTheLinkOnlyWithValidContact() {
        TimeSheetActivity editor = openEditor();
        UserSelectorActivity selector = Host.start(TimeSheetTest.addUser(editor, R.id.user_add_new));
        TextView name = selector.findViewById(R.id.user_creator_name), surname = selector.findViewById(R.id.user_creator_surname);
        TextView email = selector.findViewById(R.id.user_creator_email), phone = selector.findViewById(R.id.user_creator_phone_number);
        View link = selector.findViewById(R.id.cbSendLink), create = selector.findViewById(R.id.user_creator_create);

        // A name of only spaces counts as missing.
        name.setText("  ");
        surname.setText("Nowa");
        create.performClick();
        assertEquals(selector.getString(R.string.err_name_lastname_is_required), ShadowToast.getTextOfLatestToast());
        name.setText("Nela");
        email.setText("nela@");
        // The send-link checkbox stays hidden while the e-mail is invalid or the phone is too
        // short.
        assertEquals(View.GONE, link.getVisibility());
        create.performClick();
        assertEquals(selector.getString(R.string.err_bad_email), ShadowToast.getTextOfLatestToast());
        email.setText("");
        phone.setText("12");
        assertEquals(View.GONE, link.getVisibility());
        create.performClick();
        assertEquals(selector.getString(R.string.err_bad_phone), ShadowToast.getTextOfLatestToast());
        assertFalse(selector.isFinishing());
        // A phone number written with spaces passes and makes the link box appear.
        phone.setText("601 222 333");
        assertEquals(View.VISIBLE, link.getVisibility());
        create.performClick();
        assertTrue(selector.isFinishing());
        User created = shadowOf(selector).getResultIntent().<User>getParcelableArrayListExtra("RESULT_USERS_LIST").get(0);
        assertEquals(User.UserState.CREATED, created.getState());
        assertEquals("Nela Nowa", created.toString().trim());
        // The created person comes back in the list extra with the created state, its name as
        // "name surname", and not selected.
        assertFalse(created.isSelected());
    }
}
