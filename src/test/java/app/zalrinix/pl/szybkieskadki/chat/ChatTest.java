/*
 * Drives the chat screens end to end against the test server: the thread list, a new thread with
 * its SMS notice, the thread screen with its fee panel and replies, input checks, and the server's
 * refusals. threadList goes through AppTest's login and club path and then opens the threads tile.
 * openThread and newThreadFor continue from that list. Assertions read both the views and
 * server.state(), the JSON the server answers from. Tests also edit that JSON mid-flow to change
 * what the next request sees. smsSentBy runs the SMS service by hand and reads what the shadow
 * SmsManager recorded.
 */
package app.zalrinix.pl.szybkieskadki.chat;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.telephony.SmsManager;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.Transformation;
import android.widget.AutoCompleteTextView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.Test;

import java.time.Duration;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSmsManager;
import org.robolectric.shadows.ShadowToast;

import app.zalrinix.pl.szybkieskadki.AppTest;
import app.zalrinix.pl.szybkieskadki.R;
import app.zalrinix.pl.szybkieskadki.ViewIds;
import app.zalrinix.pl.szybkieskadki.club.ClubActivity;
import app.zalrinix.pl.szybkieskadki.chat.nowy_watek.NowyWatekActivity;
import app.zalrinix.pl.szybkieskadki.chat.watki.WatkiActivity;
import app.zalrinix.pl.szybkieskadki.chat.wiadomosci.WiadomosciActivity;
import app.zalrinix.pl.szybkieskadki.messages.SendOwnSmsService;
import app.zalrinix.pl.szybkieskadki.player_preview.PlayerPreviewActivity;
import app.zalrinix.pl.szybkieskadki.user.UserSelectorActivity;
import stubs.host.Host;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * A very tall screen lets the lists lay out every row at once, since row() and textOf only see
 * views the RecyclerView has attached.
 */
@Config(qualifiers = "h1600dp")
public class ChatTest extends AppTest {

    /** Club screen of AP Orlik (Anna, admin) → threads tile → the thread list, rows loaded. */
    private WatkiActivity threadList(int rows) {
        ClubActivity club = openClub("anna.kowalska@orlik.pl", "anna123", "Orlik");
        Intent intent = tapTile(club, R.string.menu_watki);
        assertEquals(WatkiActivity.class.getName(), notNull(intent).getComponent().getClassName());
        WatkiActivity list = Host.start(intent);
        RecyclerView rv = list.findViewById(ViewIds.rvThread);
        // Both counts must match: the adapter can hold the rows before the layout has attached
        // their views, and row() searches attached children only.
        assertTrue("rows shown", Host.waitFor(() -> rv.getAdapter().getItemCount() == rows && rv.getChildCount() == rows, 5000));
        return list;
    }

    private View row(WatkiActivity list, String text) {
        RecyclerView rv = list.findViewById(ViewIds.rvThread);
        // The first row whose text contains the fragment wins; the failure message carries the
        // whole list's text.
        for (int i = 0; i < rv.getChildCount(); i++) if (textOf(rv.getChildAt(i)).contains(text)) return rv.getChildAt(i);
        throw new AssertionError("no row " + text + " in " + textOf(rv));
    }

    /** The thread list → a row → the thread screen, loaded. */
    private WiadomosciActivity openThread(WatkiActivity list, String rowText) {
        row(list, rowText).performClick();
        WiadomosciActivity thread = Host.start(notNull(Host.nextStarted()));
        // textOf adds a newline after each TextView, so an empty header still gives "\n" (length
        // 1); more than 1 means the thread's type has arrived.
        assertTrue("thread shown", Host.waitFor(() -> textOf(thread.findViewById(ViewIds.tvTyp)).length() > 1, 5000));
        return thread;
    }

    /** New-thread screen → user selector → types the name, picks the first suggestion → back with the result. */
    private NowyWatekActivity newThreadFor(WatkiActivity list, String name) {
        list.findViewById(ViewIds.btnNewThread).performClick();
        NowyWatekActivity screen = Host.start(notNull(Host.nextStarted()));
        screen.findViewById(ViewIds.btnSelectUser).performClick();
        Intent request = notNull(Host.nextStarted());
        UserSelectorActivity selector = Host.start(request);
        AutoCompleteTextView search = selector.findViewById(ViewIds.searchInput);
        search.setText(name);
        assertTrue("suggestions", Host.waitFor(() -> search.getAdapter().getCount() > 0, 5000));
        // The suggestion listener is called directly, bypassing the popup, with a throwaway
        // ListView on the same adapter as its parent; position 0 is the first suggestion.
        ListView dropDown = new ListView(selector);
        dropDown.setAdapter(search.getAdapter());
        search.getOnItemClickListener().onItemClick(dropDown, null, 0, 0);
        // Picking a suggestion must close the selector.
        assertTrue(selector.isFinishing());
        // The selector's result code and intent are handed to the new-thread screen by hand, keyed
        // by the original request.
        shadowOf(screen).receiveResult(request, shadowOf(selector).getResultCode(), shadowOf(selector).getResultIntent());
        Host.idle();
        return screen;
    }

    /** One frame for the view's animation, as the device's drawing steps it. */
    private static boolean frame(View view) {
        Animation animation = view.getAnimation();
        // Advancing the animation to the current clock time lets it end and apply its final
        // visibility. Returning true lets this step run on every poll inside a waitFor condition
        // joined with &&.
        if (animation != null) animation.getTransformation(AnimationUtils.currentAnimationTimeMillis(), new Transformation());
        return true;
    }

    private static String dialogMessage() {
        // An AlertDialog's text sits in android.R.id.message; waiting for that view skips dialogs
        // without a message.
        assertTrue("message dialog", Host.waitFor(() -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().findViewById(android.R.id.message) != null, 5000));
        return String.valueOf(((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText());
    }

    /** Runs the SMS service the screen asked for; returns the text the phone sent to the number. */
    private String smsSentBy(Activity screen, String number) {
        // The screen only asks for the service; here it is built and started with flags 0 and
        // start id 1.
        Intent service = notNull(shadowOf(screen.getApplication()).getNextStartedService());
        assertEquals(SendOwnSmsService.class.getName(), service.getComponent().getClassName());
        Robolectric.buildService(SendOwnSmsService.class, service).create().startCommand(0, 1);
        // Lets posted and delayed work from the service run on the main looper before the sent SMS
        // is checked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        ShadowSmsManager sms = shadowOf(SmsManager.getDefault());
        // The last-sent record is cleared before each test, so a value here was sent by this test.
        assertTrue("sms sent", Host.waitFor(() -> sms.getLastSentTextMessageParams() != null, 10000));
        assertEquals(number, sms.getLastSentTextMessageParams().getDestinationAddress());
        return sms.getLastSentTextMessageParams().getText();
    }

    /** SMS permissions granted. */
    private void grantSms() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.SEND_SMS, Manifest.permission.READ_PHONE_STATE);
    }

    @Test
    public void threadsTileListsTheClubsThreadsWithUnreadCounts() {
        // The test server starts with three threads for this club.
        WatkiActivity list = threadList(3);
        View fee = row(list, "robert.krawczyk@example.pl");
        assertTrue(textOf(fee).contains("Wiadomość dotycząca naliczenia"));
        // An unread thread shows its count and the dot; the fully read row below shows neither.
        assertTrue(textOf(fee).contains("1 nieprzeczytanych"));
        assertEquals(View.VISIBLE, fee.findViewById(ViewIds.viewUnreadDot).getVisibility());
        View read = row(list, "monika.piotrowska@example.pl");
        assertFalse(textOf(read).contains("nieprzeczytanych"));
        assertEquals(View.GONE, read.findViewById(ViewIds.viewUnreadDot).getVisibility());
        assertEquals(View.GONE, list.findViewById(ViewIds.tvNoThreadsInfo).getVisibility());

        fee.performClick();
        Intent open = notNull(Host.nextStarted());
        assertEquals(WiadomosciActivity.class.getName(), open.getComponent().getClassName());
        // The row hands the thread's guid to the thread screen under ARG_THREAD_GUID.
        assertEquals("w9002-8a7d", open.getStringExtra("ARG_THREAD_GUID"));
        list.findViewById(ViewIds.btnNewThread).performClick();
        assertEquals(NowyWatekActivity.class.getName(), notNull(Host.nextStarted()).getComponent().getClassName());

        // a club with no threads shows the info
        JsonArray threads = server.state().getAsJsonArray("watki");
        // Removing from the end keeps the indices still to be visited valid. Emptying the array in
        // place makes the server's next list answer empty.
        for (int i = threads.size() - 1; i >= 0; i--) threads.remove(i);
        // A fresh list screen is needed, because the earlier one has already loaded its rows.
        WatkiActivity empty = Host.start(new Intent(context(), WatkiActivity.class));
        assertTrue(Host.waitFor(() -> empty.findViewById(ViewIds.tvNoThreadsInfo).getVisibility() == View.VISIBLE, 5000));
    }

    @Test
    public void newThreadToAPickedPlayerIsCreatedAndTheTickedNoticeSmsGoesOut() {
        grantSms();
        // The typed prefix is enough for the search to suggest the player.
        NowyWatekActivity screen = newThreadFor(threadList(3), "Pawł");
        assertEquals("Kacper Pawłowski", textOf(screen.findViewById(ViewIds.tvZawodnik)).trim());
        CheckBox toGuardian = screen.findViewById(ViewIds.cbWyslijDoOpiekuna);
        assertEquals(View.VISIBLE, toGuardian.getVisibility());
        // The player notice starts ticked; unticking the guardian notice leaves one SMS, to the
        // player's number.
        assertTrue(((CheckBox) screen.findViewById(ViewIds.cbNotifyZawodnik)).isChecked());
        ((CheckBox) screen.findViewById(ViewIds.cbNotifyOpiekun)).setChecked(false);
        ((EditText) screen.findViewById(ViewIds.etMessage)).setText("Zapraszamy na zbiórkę w sobotę");
        screen.findViewById(ViewIds.btnSend).performClick();

        // The screen closes itself only after the server accepts the thread.
        assertTrue(Host.waitFor(screen::isFinishing, 5000));
        assertEquals(screen.getString(R.string.watek_utworzony), ShadowToast.getTextOfLatestToast());
        JsonObject created = null;
        // The loop keeps the last element, where the server appends the new thread.
        for (com.google.gson.JsonElement t : server.state().getAsJsonArray("watki")) created = t.getAsJsonObject();
        assertEquals("kacper.pawlowski@example.pl", created.get("email").getAsString());
        assertEquals("Zapraszamy na zbiórkę w sobotę",
                created.getAsJsonArray("wiadomosci").get(0).getAsJsonObject().get("tresc").getAsString());
        String sms = smsSentBy(screen, "602202306");
        // ".*" accepts any host and port, since the server's port changes per test; the link must
        // end in the created thread's guid.
        assertTrue(sms, sms.matches("Akademia Piłkarska Orlik Kraków przesyła do Ciebie wiadomość - http://.*/watek/"
                + created.get("guid").getAsString()));
    }

    @Test
    public void threadShowsHeaderAndFoldingFeePanelAndTakesAReply() {
        WatkiActivity list = threadList(3);
        WiadomosciActivity thread = openThread(list, "robert.krawczyk@example.pl");
        assertEquals("Wiadomość dotycząca naliczenia", textOf(thread.findViewById(ViewIds.tvTyp)).trim());
        assertEquals(View.VISIBLE, thread.findViewById(ViewIds.tvGrupa).getVisibility());
        assertEquals(View.VISIBLE, thread.findViewById(ViewIds.viewSkladkaInfo).getVisibility());
        assertEquals("Filip Krawczyk", ((TextView) thread.findViewById(ViewIds.tvZawodnik)).getText().toString());
        assertTrue(((TextView) thread.findViewById(ViewIds.tvPozostalo)).getText().length() > 0);
        View content = thread.findViewById(ViewIds.viewSkladkaInfoContent);
        // The first tap unfolds the fee panel; the second folds it, and GONE comes only once the
        // animation is stepped to its end.
        thread.findViewById(ViewIds.viewSkladkaInfoHeader).performClick();
        assertTrue(Host.waitFor(() -> content.getVisibility() == View.VISIBLE, 2000));
        thread.findViewById(ViewIds.viewSkladkaInfoHeader).performClick();
        assertTrue(Host.waitFor(() -> frame(content) && content.getVisibility() == View.GONE, 3000));
        RecyclerView messages = thread.findViewById(ViewIds.rvThread);
        assertTrue(textOf(messages).contains("Czy składkę za kwiecień można zapłacić w dwóch ratach?"));

        ((EditText) thread.findViewById(ViewIds.etText)).setText("Tak, można w dwóch ratach.");
        thread.findViewById(ViewIds.btnWyslij).performClick();
        assertTrue(Host.waitFor(() -> textOf(messages).contains("Tak, można w dwóch ratach."), 5000));
        // A sent reply clears the input.
        assertEquals("", ((EditText) thread.findViewById(ViewIds.etText)).getText().toString());

        // a player thread offers the player preview
        WiadomosciActivity toPlayer = openThread(list, "ewa.mazur@example.pl");
        // Threads about a player offer a button that opens the player preview.
        toPlayer.findViewById(ViewIds.btnPokazZawodnika).performClick();
        Intent preview = notNull(Host.nextStarted());
        assertEquals(PlayerPreviewActivity.class.getName(), preview.getComponent().getClassName());
    }

    @Test
    public void shortMessagesAreRefusedAndAPlayerWithoutContactGetsTheErrorDialog() {
        WatkiActivity list = threadList(3);
        NowyWatekActivity screen = newThreadFor(list, "Król");
        // Picking a player with no contact data shows the error dialog at once, before anything is
        // sent.
        assertEquals(screen.getString(R.string.brak_danych_kontaktowych_na_ktore_mozna_przeslac_dane), dialogMessage());
        int before = server.state().getAsJsonArray("watki").size();
        ((EditText) screen.findViewById(ViewIds.etMessage)).setText("  ab ");
        screen.findViewById(ViewIds.btnSend).performClick();
        Host.idle();
        assertEquals(screen.getString(R.string.error_min_3_znaki), ShadowToast.getTextOfLatestToast());

        WiadomosciActivity thread = openThread(list, "monika.piotrowska@example.pl");
        EditText reply = thread.findViewById(ViewIds.etText);
        reply.setText(" ok ");
        thread.findViewById(ViewIds.btnWyslij).performClick();
        Host.idle();
        // The reply screen puts the same refusal on the field as an error, not in a toast.
        assertEquals(thread.getString(R.string.error_min_3_znaki), String.valueOf(reply.getError()));
        assertEquals(before, server.state().getAsJsonArray("watki").size());
        // Neither refused send reached the server: the thread count is unchanged and this thread
        // still has its one message.
        assertEquals(1, messageCount("w9003-13f0"));
    }

    @Test
    public void theServersRefusalShowsItsMessage() {
        WatkiActivity list = threadList(3);
        NowyWatekActivity screen = newThreadFor(list, "Pawł");
        // the player is gone on the server by the time the thread is sent
        JsonArray players = server.state().getAsJsonArray("zawodnicy");
        // The players array is walked backwards so each removal leaves unvisited indices in place.
        for (int i = players.size() - 1; i >= 0; i--)
            if (players.get(i).getAsJsonObject().get("id_uzytkownik").getAsLong() == 106) players.remove(i);
        ((EditText) screen.findViewById(ViewIds.etMessage)).setText("Zapraszamy na zbiórkę");
        screen.findViewById(ViewIds.btnSend).performClick();
        // The server's own refusal text reaches a toast, and the screen stays open for another
        // try.
        assertTrue(Host.waitFor(() -> "Nie znaleziono odbiorcy".equals(ShadowToast.getTextOfLatestToast()), 5000));
        assertFalse(screen.isFinishing());

        WiadomosciActivity thread = openThread(list, "monika.piotrowska@example.pl");
        // the thread is gone on the server by the time the reply is sent
        JsonArray threads = server.state().getAsJsonArray("watki");
        for (int i = threads.size() - 1; i >= 0; i--)
            if (threads.get(i).getAsJsonObject().get("guid").getAsString().equals("w9003-13f0")) threads.remove(i);
        ((EditText) thread.findViewById(ViewIds.etText)).setText("Czy trening się odbędzie?");
        thread.findViewById(ViewIds.btnWyslij).performClick();
        // A reply refused by the server shows the server's text in a dialog instead.
        assertEquals("Nie znaleziono wątku", dialogMessage());
    }

    private int messageCount(String guid) {
        for (com.google.gson.JsonElement t : server.state().getAsJsonArray("watki"))
            if (t.getAsJsonObject().get("guid").getAsString().equals(guid)) return t.getAsJsonObject().getAsJsonArray("wiadomosci").size();
        // -1 for an unknown guid makes a comparison against a real count fail rather than match.
        return -1;
    }
}
