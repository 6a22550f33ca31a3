/*
 * Drives the wallet screen and the club menu's cash tile through the UI, then checks both what the
 * screen shows and the server's JSON state. openWallet logs in and starts the activity the wallet
 * tile asked for. wallet(id) reads one entry of the state's portfel array, and fill types into the
 * latest dialog. Each test taps through dialogs with the TestUi helpers and then waits on list
 * counts or state changes, because the server's answers arrive asynchronously.
 */
package app.zalrinix.pl.szybkieskadki.portfel;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import app.zalrinix.pl.szybkieskadki.R;
import app.zalrinix.pl.szybkieskadki.ViewIds;
import app.zalrinix.pl.szybkieskadki.club.ClubActivity;
import stubs.host.Host;

import static app.zalrinix.pl.szybkieskadki.portfel.TestUi.dialog;
import static app.zalrinix.pl.szybkieskadki.portfel.TestUi.row;
import static app.zalrinix.pl.szybkieskadki.portfel.TestUi.pickUser;
import static app.zalrinix.pl.szybkieskadki.portfel.TestUi.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class PortfelTest extends UiTest {

    /**
     * notNull fails the test if the wallet tile started nothing, so a missing tile shows up here
     * rather than as a later null.
     */
    private PortfelActivity openWallet(String email, String password) {
        return Host.start(notNull(tapTile(openClub(email, password, "Orlik"), R.string.menu_portfel)));
    }

    /**
     * A linear scan that matches on id_uzytkownik_portfel and returns null when no entry has that
     * id; assertNull(wallet(8004)) relies on this to prove that nothing was recorded.
     */
    private JsonObject wallet(long id) {
        for (JsonElement e : server.state().getAsJsonArray("portfel")) {
            if (e.getAsJsonObject().get("id_uzytkownik_portfel").getAsLong() == id) return e.getAsJsonObject();
        }
        return null;
    }

    private static void fill(String amount, String description, String payer) {
        ((EditText) dialog().findViewById(ViewIds.etKwota)).setText(amount);
        ((EditText) dialog().findViewById(ViewIds.etOpis)).setText(description);
        // A null payer leaves the field as it is, so a name already filled in by the user picker
        // is kept.
        if (payer != null) ((EditText) dialog().findViewById(ViewIds.etWplacajacy)).setText(payer);
    }

    @Test
    public void walletListsTheUsersCashSettlesAnEntryAndAddsAPaymentForAPickedPlayer() {
        PortfelActivity s = openWallet("piotr.nowak@orlik.pl", "trener123");
        RecyclerView list = s.findViewById(ViewIds.rvNierozliczoneKwoty);
        TextView total = s.findViewById(ViewIds.tvLacznie);
        // This account starts with two unsettled entries, and the total shows their sum.
        assertTrue(Host.waitFor(() -> list.getAdapter().getItemCount() == 2, 5000));
        assertEquals(s.getString(R.string.x_zl, 139.99), total.getText().toString());
        // Clicking a row opens its action dialog; idle lets that dialog show before tap looks it
        // up as the latest dialog.
        row(list, 0).performClick();
        Host.idle();
        tap(R.id.btnDelete);
        // button1 is the positive button of the confirmation AlertDialog.
        tap(android.R.id.button1);
        assertTrue(Host.waitFor(() -> list.getAdapter().getItemCount() == 1, 5000));
        // Settling is a soft delete: the entry stays in the state, and its deleted_at is set to a
        // non-null value.
        assertTrue(wallet(8001).has("deleted_at") && !wallet(8001).get("deleted_at").isJsonNull());
        // The total drops by the settled entry's 50.00: 139.99 − 50 = 89.99.
        assertEquals(s.getString(R.string.x_zl, 89.99), total.getText().toString());

        s.findViewById(ViewIds.btnAddPayment).performClick();
        Host.idle();
        // The picker result fills the payer field with a name other than the picked player's own,
        // as the next assert shows.
        pickUser(s, "Mazur", "Jakub");
        assertEquals("Ewa Mazur", ((EditText) dialog().findViewById(ViewIds.etWplacajacy)).getText().toString());
        // A null payer keeps the name the picker filled in.
        fill("20", "Opłata za treningi", null);
        tap(ViewIds.btnSubmit);
        assertTrue(Host.waitFor(() -> list.getAdapter().getItemCount() == 2, 5000));
        // The added entry must carry the picked player's id_zawodnik_twin, the coach's
        // id_uzytkownik_trener, the typed amount and the picked payer.
        JsonObject added = wallet(8004);
        assertEquals(1101, added.get("id_zawodnik_twin").getAsLong());
        assertEquals(2, added.get("id_uzytkownik_trener").getAsLong());
        assertEquals(20.0, added.get("kwota").getAsDouble(), 0.001);
        assertEquals("Ewa Mazur", added.get("wplacajacy").getAsString());
    }

    @Test
    public void receiveCashFromTheClubTileChecksTheAmountThenRecordsIt() {
        ClubActivity club = openClub("anna.kowalska@orlik.pl", "anna123", "Orlik");
        pickUser(club, tapTile(club, R.string.menu_odbierz_gotowke), "Pawłowski", "Kacper");
        fill("", "Składka grupowa", "Beata Pawłowska");
        tap(ViewIds.btnSubmit);
        // An empty amount is rejected inside the dialog: the field gets the error text and the
        // dialog stays open for the second fill.
        assertEquals(club.getString(R.string.nieprawidlowa_kwota), String.valueOf(((EditText) dialog().findViewById(ViewIds.etKwota)).getError()));
        // The failed submit reached nothing on the server.
        assertNull(wallet(8004));
        fill("35.50", "Składka grupowa", null);
        tap(ViewIds.btnSubmit);
        // Success needs both the new entry in the state and the dialog closed.
        assertTrue(Host.waitFor(() -> wallet(8004) != null && !org.robolectric.shadows.ShadowDialog.getLatestDialog().isShowing(), 5000));
        // showedToast matches any toast shown so far, so the amount-and-player toast can sit
        // before the generic confirmation that comes last.
        assertTrue(ShadowToast.showedToast("Przyjęto wpłatę 35.50 zł od Kacper Pawłowski"));
        assertEquals(club.getString(R.string.gotowka_zostala_odebrana), ShadowToast.getTextOfLatestToast());
        assertEquals(1106, wallet(8004).get("id_zawodnik_twin").getAsLong());
        assertEquals("Beata Pawłowska", wallet(8004).get("wplacajacy").getAsString());
    }

    @Test
    public void editingAnEntryBelowClubAdministratorKeepsTheAmountHiddenAndUnchanged() {
        synchronized (server) {
            // Entry 8002 loses its amount before the screen loads, so the second edit below works
            // on an entry whose kwota is null.
            wallet(8002).add("kwota", JsonNull.INSTANCE);
        }
        PortfelActivity s = openWallet("piotr.nowak@orlik.pl", "trener123");
        RecyclerView list = s.findViewById(ViewIds.rvNierozliczoneKwoty);
        assertTrue(Host.waitFor(() -> list.getAdapter().getItemCount() == 2, 5000));
        row(list, 0).performClick();
        Host.idle();
        tap(R.id.btnEdit);
        // This account cannot see the amount section of the edit dialog.
        assertEquals(View.GONE, dialog().findViewById(ViewIds.viewKwota).getVisibility());
        ((EditText) dialog().findViewById(ViewIds.etOpis)).setText("Składka członkowska - marzec");
        tap(ViewIds.btnSubmit);
        assertTrue(Host.waitFor(() -> "Składka członkowska - marzec".equals(wallet(8001).get("opis").getAsString()), 5000));
        // The hidden amount is sent back unchanged and is still 50.0.
        assertEquals(50.0, wallet(8001).get("kwota").getAsDouble(), 0.001);
        // Saving an edit keeps the wallet screen open.
        assertFalse(s.isFinishing());

        // an entry without an amount: its hidden, empty amount does not stop the edit
        assertTrue(textOf(row(list, 1)).contains("Strój meczowy"));
        row(list, 1).performClick();
        Host.idle();
        tap(R.id.btnEdit);
        ((EditText) dialog().findViewById(ViewIds.etOpis)).setText("Strój treningowy");
        tap(ViewIds.btnSubmit);
        assertTrue(Host.waitFor(() -> "Strój treningowy".equals(wallet(8002).get("opis").getAsString()), 5000));
        // A null amount stays null after the edit; it is not turned into zero.
        assertTrue(wallet(8002).get("kwota").isJsonNull());
    }
}
