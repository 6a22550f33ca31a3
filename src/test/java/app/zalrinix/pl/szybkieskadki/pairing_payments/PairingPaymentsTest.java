/*
 * Robolectric tests of the payment pairing screen against the stub server. Each test opens the
 * screen from the club's pairing tile, waits for a payment title, then works through skip,
 * confirm, select-another, delete and cancel, tapping the confirm dialogs with TestUi helpers. The
 * outcome is checked on screen and in the server's state rows read by `row`. `pickCharge` runs the
 * charge picker, which the screen starts for a result, and hands its result back by hand.
 */
package app.zalrinix.pl.szybkieskadki.pairing_payments;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import app.zalrinix.pl.szybkieskadki.portfel.TestUi;
import app.zalrinix.pl.szybkieskadki.portfel.UiTest;
import app.zalrinix.pl.szybkieskadki.R;
import app.zalrinix.pl.szybkieskadki.ViewIds;
import app.zalrinix.pl.szybkieskadki.pairing_payments.select_naliczenie.SelectNaliczenieActivity;
import stubs.host.Host;

import static app.zalrinix.pl.szybkieskadki.portfel.TestUi.dialogShows;
import static app.zalrinix.pl.szybkieskadki.portfel.TestUi.dialogText;
import static app.zalrinix.pl.szybkieskadki.portfel.TestUi.lastTiles;
import static app.zalrinix.pl.szybkieskadki.portfel.TestUi.pickUser;
import static app.zalrinix.pl.szybkieskadki.portfel.TestUi.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class PairingPaymentsTest extends UiTest {

    private PairingPaymentsActivity open(String club) {
        // Signs in, opens the named club and starts by hand the intent that the pairing tile
        // produced.
        return Host.start(notNull(tapTile(lastTiles(openClub("anna.kowalska@orlik.pl", "anna123", club)), R.string.menu_parowanie_platnosci)));
    }

    private static String text(PairingPaymentsActivity s, int id) {
        return ((TextView) s.findViewById(id)).getText().toString();
    }

    private boolean shows(PairingPaymentsActivity s, String title) {
        // Polls the payment title for up to 5 s and returns false on a timeout, so callers wrap it
        // in assertTrue.
        return Host.waitFor(() -> title.equals(text(s, ViewIds.tvPayment_title)), 5000);
    }

    private JsonObject row(String table, String key, long id) {
        // Scans the table array of the server state for the element whose numeric `key` equals
        // `id`; the object returned is the live one, so changes to it reach the server.
        for (JsonElement e : server.state().getAsJsonArray(table)) {
            if (e.getAsJsonObject().get(key).getAsLong() == id) return e.getAsJsonObject();
        }
        // A missing row fails the test and names the table and the id.
        throw new AssertionError(id + " not in " + table);
    }

    /** The charge picker the screen asked for: picks the player, takes the player's one charge, hands the result back. */
    private static void pickCharge(PairingPaymentsActivity s, Intent asked, String query, String name) {
        // Started from the intent the screen asked for, since Robolectric does not start it on its
        // own.
        SelectNaliczenieActivity picker = Host.start(asked);
        picker.findViewById(R.id.btnSelectPlayer).performClick();
        Host.idle();
        pickUser(picker, query, name);
        RecyclerView charges = picker.findViewById(R.id.rvNaliczenia);
        // The picked player must have exactly one charge, so row 0 is the one taken.
        assertTrue(Host.waitFor(() -> charges.getAdapter().getItemCount() == 1, 5000));
        TestUi.row(charges, 0).performClick();
        // The picker's own result code and data are handed back with the original request intent,
        // so the screen can match the request.
        shadowOf(s).receiveResult(asked, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        Host.idle();
    }

    private static String shown(RecyclerView list) {
        TestUi.row(list, 0);
        return textOf(list);
    }

    @Test
    public void suggestionIsReplacedFromTheRestAndConfirmPairsItThenShowsTheNextPayment() {
        PairingPaymentsActivity s = open("Orlik");
        assertTrue(shows(s, "Mazur Jakub skladka marzec"));
        // The first payment opens with an automatic suggestion.
        assertEquals(s.getString(R.string.dopasowanie_automatyczne), text(s, ViewIds.ivPredictionType_text));
        RecyclerView selected = s.findViewById(ViewIds.rvSelectedNaliczenie);
        assertTrue(shown(selected).contains("Jakub Mazur (ORL-0101)"));
        // the other suggestions under "expand": the second charge of the player comes next
        s.findViewById(ViewIds.btnExpandRestOfResults).performClick();
        Host.idle();
        RecyclerView rest = s.findViewById(ViewIds.rvRestOfResults);
        TestUi.row(rest, 0).performClick();
        Host.idle();
        // Picking a row first shows a dialog about that charge, which is accepted with select.
        assertTrue(dialogText().contains("Jakub Mazur"));
        tap(ViewIds.btnSelect);
        // automatic mode: choosing another asks first, then replaces the suggestion
        tap(ViewIds.btnConfirm);
        assertEquals(s.getString(R.string.dopasowanie_reczne), text(s, ViewIds.ivPredictionType_text));
        // Confirming the pairing asks once more before it is stored.
        s.findViewById(ViewIds.btnConfirm).performClick();
        Host.idle();
        tap(ViewIds.btnConfirm);
        // After the pairing, the next unpaired payment is shown.
        assertTrue(shows(s, "ORL-0102 kwiecien"));
        // Payment 7001 is stored as paired with charge 5002, and charge 5002 records 150.00 paid;
        // the values are compared as the strings the server holds.
        JsonObject paid = row("platnosci_niesparowane", "id_platnosc_niesparowana", 7001);
        assertEquals("sparowana", paid.get("stan").getAsString());
        assertEquals("5002", paid.get("ids_naliczenia").getAsString());
        assertEquals("150.00", row("naliczenia", "id_naliczenie", 5002).get("zaplacono").getAsString());
    }

    @Test
    public void skipMarksThePaymentSkippedAndShowsTheNext() {
        PairingPaymentsActivity s = open("Orlik");
        assertTrue(shows(s, "Mazur Jakub skladka marzec"));
        s.findViewById(ViewIds.btnSkipPayment).performClick();
        Host.idle();
        // Skipping also asks first; after the confirm, the next payment follows.
        tap(ViewIds.btnConfirm);
        assertTrue(shows(s, "ORL-0102 kwiecien"));
        // Payment 7001 stays unpaired on the server with its state set to skipped.
        assertEquals("pominieta", row("platnosci_niesparowane", "id_platnosc_niesparowana", 7001).get("stan").getAsString());
    }

    @Test
    public void selectAnotherTakesTheChargePickedOnItsScreenInManualModeRefusesDuplicatesRemovesAndCancelRestoresTheSuggestion() {
        PairingPaymentsActivity s = open("Orlik");
        assertTrue(shows(s, "Mazur Jakub skladka marzec"));
        s.findViewById(ViewIds.btnSelectAnotherNaliczenie).performClick();
        Host.idle();
        // Choosing another charge asks first; the charge picker starts only after the confirm.
        tap(ViewIds.btnConfirm);
        pickCharge(s, notNull(Host.nextStarted()), "Kaczmarek", "Szymon");
        RecyclerView selected = s.findViewById(ViewIds.rvSelectedNaliczenie);
        assertEquals(s.getString(R.string.dopasowanie_reczne), text(s, ViewIds.ivPredictionType_text));
        assertTrue(shown(selected).contains("Szymon Kaczmarek (ORL-0103)"));
        // manual mode: the add row picks one more, the same charge again is refused; removing asks first
        TestUi.row(selected, 1).performClick();
        Host.idle();
        pickCharge(s, notNull(Host.nextStarted()), "Kaczmarek", "Szymon");
        // Picking the same charge again is refused with a toast, and the item count stays at 2.
        assertEquals(s.getString(R.string.to_naliczenie_jest_juz_wybrane), ShadowToast.getTextOfLatestToast());
        assertEquals(2, selected.getAdapter().getItemCount());
        TestUi.row(selected, 0).findViewById(R.id.btnDelete).performClick();
        Host.idle();
        // Removing a charge asks first; after the confirm the count drops to 1.
        tap(ViewIds.btnConfirm);
        assertEquals(1, selected.getAdapter().getItemCount());
        // cancel (asks first) brings the suggestion back in automatic mode
        s.findViewById(ViewIds.btnCancelNaliczeniaSelection).performClick();
        Host.idle();
        // Cancelling also asks first; after the confirm, the automatic suggestion and its label
        // come back.
        tap(ViewIds.btnConfirm);
        assertEquals(s.getString(R.string.dopasowanie_automatyczne), text(s, ViewIds.ivPredictionType_text));
        assertTrue(shown(selected).contains("Jakub Mazur (ORL-0101)"));
    }

    @Test
    public void noPaymentLeftShowsTheEmptyStateAndAServiceThatIsOffClosesTheScreen() {
        // Marks every unpaired payment on the server as paired, before the screen loads, so none
        // is left.
        for (JsonElement e : server.state().getAsJsonArray("platnosci_niesparowane")) e.getAsJsonObject().addProperty("stan", "sparowana");
        PairingPaymentsActivity s = open("Orlik");
        assertTrue(Host.waitFor(() -> s.findViewById(ViewIds.viewEmptyInfo).getVisibility() == View.VISIBLE, 5000));
        // With no payment left, the content scroll is hidden and only the empty info shows.
        assertEquals(View.GONE, s.findViewById(ViewIds.contentScroll).getVisibility());

        // Turning pairing off for club 1 on the server; the second screen is started from a plain
        // intent, without the tile.
        row("kluby", "id_klub", 1).addProperty("parowanie_aktywne", false);
        PairingPaymentsActivity off = Host.start(new Intent(context(), PairingPaymentsActivity.class));
        assertTrue(Host.waitFor(() -> dialogShows(off.getString(R.string.err_matching_service_not_available)), 5000));
        tap(ViewIds.btnConfirm);
        // Confirming the not-available dialog finishes the screen.
        assertTrue(off.isFinishing());
    }
}
