/*
 * Checks the send-ID screen after a player has been chosen through the user selector. With a
 * player who has contact data, the screen shows the name and the opiekun section, and sending to
 * the ticked contacts produces one email through the server and one SMS through the app's SMS
 * service. With a player who has no contact data, an info line is shown instead, and all four
 * contact boxes and the opiekun section are hidden.
 */
package app.zalrinix.pl.szybkieskadki.send_id;

import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.Test;

import app.zalrinix.pl.szybkieskadki.portfel.UiTest;
import app.zalrinix.pl.szybkieskadki.R;
import app.zalrinix.pl.szybkieskadki.ViewIds;
import stubs.host.Host;

import static app.zalrinix.pl.szybkieskadki.portfel.TestUi.dialogShows;
import static app.zalrinix.pl.szybkieskadki.portfel.TestUi.lastSms;
import static app.zalrinix.pl.szybkieskadki.portfel.TestUi.pickUser;
import static app.zalrinix.pl.szybkieskadki.portfel.TestUi.runSmsService;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class SendIdTest extends UiTest {

    private SendIdActivity openAndPick(String query, String name) {
        // The screen is started from the intent the club tile asked for.
        SendIdActivity s = Host.start(notNull(tapTile(openClub("anna.kowalska@orlik.pl", "anna123", "Orlik"), R.string.menu_wyslij_id)));
        // Tapping the player button queues the selector intent that pickUser then starts and
        // answers.
        s.findViewById(R.id.btnSelectPlayer).performClick();
        Host.idle();
        pickUser(s, query, name);
        return s;
    }

    @Test
    public void sendsThePlayersIdBySmsAndEmailToTheTickedContacts() {
        SendIdActivity s = openAndPick("Kaczmarek", "Szymon");
        assertEquals("Szymon Kaczmarek", ((TextView) s.findViewById(ViewIds.tvZawodnik)).getText().toString());
        assertEquals(View.VISIBLE, s.findViewById(ViewIds.viewOpiekun).getVisibility());
        ((CheckBox) s.findViewById(R.id.cbPhone)).setChecked(true);
        ((CheckBox) s.findViewById(R.id.cbOpiekunEmail)).setChecked(true);
        // Only cbPhone and cbOpiekunEmail are ticked, so exactly one email and one SMS number are
        // expected.
        s.findViewById(ViewIds.btnSend).performClick();
        Host.idle();
        assertTrue(Host.waitFor(() -> server.state().getAsJsonArray("wyslane_maile").size() > 0, 5000));
        JsonArray mails = server.state().getAsJsonArray("wyslane_maile");
        // Exactly one email, because cbEmail was left unticked.
        assertEquals(1, mails.size());
        JsonObject mail = mails.get(0).getAsJsonObject();
        assertEquals("agnieszka.kaczmarek@example.pl", mail.get("do").getAsString());
        // The email body carries the player's ID.
        assertTrue(mail.get("tresc").getAsString().contains("ORL-0103"));
        assertTrue(Host.waitFor(() -> dialogShows(s.getString(R.string.wyslano_wiadomosc_email)), 5000));
        runSmsService();
        String[] sms = lastSms();
        // The SMS text must equal the template filled with the club name, the player name and the
        // ID, in that order.
        assertEquals(s.getString(R.string.sms_send_id_template, "Akademia Piłkarska Orlik Kraków", "Szymon Kaczmarek", "ORL-0103"), sms[0]);
        assertTrue(sms[1], sms[1].endsWith("602202303"));
    }

    @Test
    public void aPlayerWithoutContactDataShowsTheInfoAndNoBoxes() {
        SendIdActivity s = openAndPick("Król", "Igor");
        assertEquals(View.VISIBLE, s.findViewById(R.id.tvInfoNoContactData).getVisibility());
        for (int box : new int[]{R.id.cbPhone, R.id.cbEmail, R.id.cbOpiekunPhone, R.id.cbOpiekunEmail}) {
            assertEquals(View.GONE, s.findViewById(box).getVisibility());
        }
        assertEquals(View.GONE, s.findViewById(ViewIds.viewOpiekun).getVisibility());
    }
}
