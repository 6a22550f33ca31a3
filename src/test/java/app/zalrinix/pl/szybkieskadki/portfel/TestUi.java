package app.zalrinix.pl.szybkieskadki.portfel;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.telephony.SmsManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSmsManager;

import androidx.recyclerview.widget.RecyclerView;

import app.zalrinix.pl.szybkieskadki.ViewIds;
import app.zalrinix.pl.szybkieskadki.club.ClubActivity;
import app.zalrinix.pl.szybkieskadki.messages.SendOwnSmsService;
import stubs.host.Host;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Shared steps of the people and money tests: dialogs, the user selector, the SMS service. */
public final class TestUi {
    private TestUi() {
    }

    public static Dialog dialog() {
        Dialog d = ShadowDialog.getLatestDialog();
        assertTrue("a dialog shows", d != null && d.isShowing());
        return d;
    }

    /** Every text the latest dialog shows. */
    public static String dialogText() {
        StringBuilder out = new StringBuilder();
        collect(dialog().getWindow().getDecorView(), out);
        return out.toString();
    }

    /** Whether a dialog shows the text now (for waiting on a server's answer). */
    public static boolean dialogShows(String text) {
        Dialog d = ShadowDialog.getLatestDialog();
        return d != null && d.isShowing() && dialogText().contains(text);
    }

    private static void collect(View view, StringBuilder out) {
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView) out.append(((TextView) view).getText()).append('\n');
        if (view instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) collect(((ViewGroup) view).getChildAt(i), out);
    }

    /** Taps a view of the latest dialog (a button id, or android.R.id.button1 / button2 of an AlertDialog). */
    public static void tap(int id) {
        View v = dialog().findViewById(id);
        assertNotNull("view in dialog", v);
        v.performClick();
        Host.idle();
    }

    /** Row i of the list, laid out. */
    public static View row(RecyclerView list, int i) {
        list.measure(0, 0);
        list.layout(0, 0, 1000, 2000);
        return list.getChildAt(i);
    }

    /** Scrolls the club screen's tiles to the end, so that the last ones are laid out too. */
    public static ClubActivity lastTiles(ClubActivity club) {
        RecyclerView list = club.findViewById(ViewIds.rvList);
        assertTrue(Host.waitFor(() -> list.getChildCount() > 0, 5000));
        int last = list.getAdapter().getItemCount() - 1;
        list.scrollToPosition(last);
        assertTrue(Host.waitFor(() -> list.findViewHolderForAdapterPosition(last) != null, 5000));
        return club;
    }

    /** The user selector the caller asked for: types the text, picks the suggestion showing the name, returns it. */
    public static void pickUser(Activity caller, String query, String name) {
        pickUser(caller, Host.nextStarted(), query, name);
    }

    public static void pickUser(Activity caller, Intent asked, String query, String name) {
        assertNotNull("user selector asked for", asked);
        Activity selector = Host.start(asked);
        AutoCompleteTextView input = selector.findViewById(ViewIds.searchInput);
        input.setText(query);
        assertTrue("suggestions", Host.waitFor(() -> input.getAdapter() != null && input.getAdapter().getCount() > 0, 5000));
        ListAdapter adapter = input.getAdapter();
        int position = -1;
        for (int i = 0; i < adapter.getCount(); i++) if (String.valueOf(adapter.getItem(i)).contains(name)) position = i;
        assertTrue(name + " suggested", position >= 0);
        ListView list = new ListView(selector);
        list.setAdapter(adapter);
        input.getOnItemClickListener().onItemClick(list, null, position, 0);
        Host.idle();
        shadowOf(caller).receiveResult(asked, shadowOf(selector).getResultCode(), shadowOf(selector).getResultIntent());
        Host.idle();
    }

    /** Runs the SMS service the app asked for; returns what the SmsManager sent (text of the last message). */
    public static Intent runSmsService() {
        Intent asked = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertNotNull("SMS service asked for", asked);
        assertTrue(SendOwnSmsService.class.getName().equals(asked.getComponent().getClassName()));
        ShadowSmsManager sms = shadowOf(SmsManager.getDefault());
        sms.clearLastSentTextMessageParams();
        sms.clearLastSentMultipartTextMessageParams();
        Robolectric.buildIntentService(SendOwnSmsService.class, asked).create().handleIntent();
        assertTrue("SMS sent", Host.waitFor(() -> sms.getLastSentTextMessageParams() != null || sms.getLastSentMultipartTextMessageParams() != null, 10000));
        return asked;
    }

    /** Text and number of the last SMS the SmsManager sent. */
    public static String[] lastSms() {
        ShadowSmsManager sms = shadowOf(SmsManager.getDefault());
        if (sms.getLastSentTextMessageParams() != null) {
            return new String[]{sms.getLastSentTextMessageParams().getText(), sms.getLastSentTextMessageParams().getDestinationAddress()};
        }
        return new String[]{String.join("", sms.getLastSentMultipartTextMessageParams().getParts()),
                sms.getLastSentMultipartTextMessageParams().getDestinationAddress()};
    }
}
