/*
 * Opens the cash-collection screen directly by its class after logging in, picks a player and
 * checks the listed fees and the filled amount. It then checks that the wallet entry recorded on
 * the fake server matches them. A second test shows an empty amount is refused and nothing is
 * sent.
 */
package app.zalrinix.pl.szybkieskadki.collect_cash;

import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;


import app.zalrinix.pl.szybkieskadki.portfel.UiTest;
import app.zalrinix.pl.szybkieskadki.R;
import app.zalrinix.pl.szybkieskadki.ViewIds;
import stubs.host.Host;

import static app.zalrinix.pl.szybkieskadki.portfel.TestUi.pickUser;
import static app.zalrinix.pl.szybkieskadki.portfel.TestUi.row;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class CollectCashTest extends UiTest {

    @Test
    public void startedByItsClassListsThePlayersFeesFillsTheAmountAndRecordsThePayment() {
        openClub("anna.kowalska@orlik.pl", "anna123", "Orlik");
        // The intent carries no extras.
        CollectCashActivity s = Host.start(new Intent(context(), CollectCashActivity.class));
        s.findViewById(ViewIds.btnDodajMieszkanca).performClick();
        Host.idle();
        pickUser(s, "Mazur", "Jakub");
        assertEquals("Jakub Mazur", ((EditText) s.findViewById(ViewIds.etImieNazwisko)).getText().toString());
        RecyclerView list = s.findViewById(ViewIds.rvZalegleSkladki);
        // The picked player has two outstanding fees in the seed data.
        assertTrue(Host.waitFor(() -> list.getAdapter().getItemCount() == 2, 5000));
        // a typed amount without a picked fee only asks for one
        ((EditText) s.findViewById(ViewIds.etKwota)).setText("10");
        s.findViewById(ViewIds.btnZaplac).performClick();
        Host.idle();
        assertEquals(s.getString(R.string.wybierz_skladke), ShadowToast.getTextOfLatestToast());
        // Picking the second fee fills in its amount, replacing the typed 10.
        row(list, 1).performClick();
        Host.idle();
        assertEquals("150.0", ((EditText) s.findViewById(ViewIds.etKwota)).getText().toString());
        s.findViewById(ViewIds.btnZaplac).performClick();
        // The seed holds three wallet entries, so a fourth means the payment reached the server.
        assertTrue(Host.waitFor(() -> server.state().getAsJsonArray("portfel").size() == 4, 5000));
        JsonObject added = server.state().getAsJsonArray("portfel").get(3).getAsJsonObject();
        // The entry is recorded against id_zawodnik_twin 1101, the picked player.
        assertEquals(1101, added.get("id_zawodnik_twin").getAsLong());
        assertEquals(150.0, added.get("kwota").getAsDouble(), 0.001);
        String date = ((TextView) s.findViewById(ViewIds.btnDataWplaty)).getText().toString();
        // The description starts with the date shown on the payment-date button.
        assertTrue(added.get("opis").getAsString(), added.get("opis").getAsString().startsWith("Wpłata z dnia " + date + ": "));
        // The amount field empties once the payment is saved.
        assertTrue(Host.waitFor(() -> ((EditText) s.findViewById(ViewIds.etKwota)).getText().length() == 0, 5000));
    }

    @Test
    public void anEmptyAmountIsRequired() {
        openClub("anna.kowalska@orlik.pl", "anna123", "Orlik");
        CollectCashActivity s = Host.start(new Intent(context(), CollectCashActivity.class));
        s.findViewById(ViewIds.btnZaplac).performClick();
        Host.idle();
        assertEquals(s.getString(R.string.error_field_required), String.valueOf(((EditText) s.findViewById(ViewIds.etKwota)).getError()));
        // Still three entries, so no payment was sent.
        assertEquals(3, server.state().getAsJsonArray("portfel").size());
    }
}
