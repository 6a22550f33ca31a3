/*
 * Exercises the declaration screen, which is reached through the last tiles of the club menu. With
 * a valid email and phone, the screen sends an email through the server and an SMS through the
 * app's own SMS service, and it can show the declaration link. A server refusal ends in an error
 * dialog. Malformed input is stopped by field errors before anything is sent.
 */
package app.zalrinix.pl.szybkieskadki.send_declaration;

import android.Manifest;
import android.content.Intent;
import android.widget.EditText;

import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import app.zalrinix.pl.szybkieskadki.portfel.UiTest;
import app.zalrinix.pl.szybkieskadki.R;
import app.zalrinix.pl.szybkieskadki.ViewIds;
import stubs.host.Host;

import static app.zalrinix.pl.szybkieskadki.portfel.TestUi.dialogShows;
import static app.zalrinix.pl.szybkieskadki.portfel.TestUi.lastTiles;
import static app.zalrinix.pl.szybkieskadki.portfel.TestUi.lastSms;
import static app.zalrinix.pl.szybkieskadki.portfel.TestUi.runSmsService;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class SendDeclarationTest extends UiTest {

    private SendDeclarationActivity open() {
        // lastTiles scrolls first because the declaration tile is among the last ones, and those
        // are not laid out until the list reaches them.
        return Host.start(notNull(tapTile(lastTiles(openClub("anna.kowalska@orlik.pl", "anna123", "Orlik")), R.string.menu_deklaracja)));
    }

    private static void fill(SendDeclarationActivity s, String email, String phone) {
        ((EditText) s.findViewById(ViewIds.etEmail)).setText(email);
        ((EditText) s.findViewById(R.id.etPhone)).setText(phone);
    }

    /** Taps the button showing the text (the layout joins them to the activity by android:onClick). */
    private static void tapText(SendDeclarationActivity s, String text) {
        android.view.View button = null;
        // getTouchables lists only views that accept touches; if several buttons show the text,
        // the last one found wins.
        for (android.view.View v : s.getWindow().getDecorView().getTouchables()) {
            if (v instanceof android.widget.Button && ((android.widget.Button) v).getText().toString().equals(text)) button = v;
        }
        // notNull fails the test when no button shows the text.
        notNull(button).performClick();
        Host.idle();
    }

    @Test
    public void sendsTheDeclarationBySmsAndByEmailAndShowsTheForm() {
        // The SMS permissions are granted before the screen opens, so the send path can reach the
        // SMS service.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.SEND_SMS, Manifest.permission.READ_PHONE_STATE);
        SendDeclarationActivity s = open();
        fill(s, "nowy.rodzic@example.pl", "601999888");
        tapText(s, "Wyślij");
        // The server records each email it sends in wyslane_maile, and this tap produces the first
        // one.
        assertTrue(Host.waitFor(() -> server.state().getAsJsonArray("wyslane_maile").size() > 0, 5000));
        JsonObject mail = server.state().getAsJsonArray("wyslane_maile").get(0).getAsJsonObject();
        assertEquals("nowy.rodzic@example.pl", mail.get("do").getAsString());
        assertEquals("deklaracja", mail.get("typ").getAsString());
        assertTrue(Host.waitFor(() -> dialogShows(s.getString(R.string.wyslano_wiadomosc_email)), 5000));
        // The SMS goes out through a service start that the test has to run itself; runSmsService
        // runs it and waits for the SmsManager.
        runSmsService();
        String[] sms = lastSms();
        // The text opens with the club's invitation and ends with the same declaration link that
        // the view intent uses below.
        assertTrue(sms[0], sms[0].startsWith("Klub Akademia Piłkarska Orlik Kraków zaprasza") && sms[0].endsWith("deklaracja/orlik-7f3a2c"));
        assertTrue(sms[1], sms[1].endsWith("601999888"));

        tapText(s, "Pokaż deklarację");
        // Showing the declaration starts an ACTION_VIEW intent for the link.
        Intent shown = shadowOf(s).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, shown.getAction());
        assertTrue(shown.getDataString().endsWith("deklaracja/orlik-7f3a2c"));
    }

    @Test
    public void anEmailTheServerRefusesShowsTheError() {
        SendDeclarationActivity s = open();
        // Anna has lost her place in the club since the screen opened
        synchronized (server) {
            // Removing the first user's first club after the screen has opened makes the server
            // refuse the email.
            server.state().getAsJsonArray("uzytkownicy").get(0).getAsJsonObject().getAsJsonArray("kluby").remove(0);
        }
        fill(s, "nowy.rodzic@example.pl", "");
        tapText(s, "Wyślij");
        assertTrue(Host.waitFor(() -> dialogShows(s.getString(R.string.email_sending_error)), 5000));
    }

    @Test
    public void malformedEmailOrPhoneGetsTheMessageAndNothingIsSent() {
        // The permissions are granted here too, so a missing service start below comes from the
        // validation and not from a missing permission.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.SEND_SMS, Manifest.permission.READ_PHONE_STATE);
        SendDeclarationActivity s = open();
        fill(s, "rodzic@", "12");
        tapText(s, "Wyślij");
        assertEquals(s.getString(R.string.err_bad_email), String.valueOf(((EditText) s.findViewById(ViewIds.etEmail)).getError()));
        assertEquals(s.getString(R.string.err_bad_phone), String.valueOf(((EditText) s.findViewById(R.id.etPhone)).getError()));
        // The condition never holds, so this call only lets the 300 limit pass; that gives any
        // request the tap might have started time to reach the server before the checks.
        Host.waitFor(() -> false, 300);
        assertEquals(0, server.state().getAsJsonArray("wyslane_maile").size());
        // No service start was queued, so no SMS is on its way.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService());
    }
}
