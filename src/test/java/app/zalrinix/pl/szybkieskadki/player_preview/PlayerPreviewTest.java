/*
 * Robolectric tests of the player preview against the stub server. `open` signs in and starts the
 * preview through its launcher, then waits for the player's name; `page` switches the ViewPager
 * and returns the view of the tab's fragment. The tests edit details, take cash and change wallet
 * entries through dialogs, poll the screen for the new values, then check them in the server's
 * player row or wallet. The last test holds the server's lock while the preview is built and
 * destroyed, so the answers come only after the screen is gone.
 */
package app.zalrinix.pl.szybkieskadki.player_preview;

import android.app.DatePickerDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.time.LocalDate;

import okhttp3.OkHttpClient;

import app.zalrinix.pl.szybkieskadki.portfel.UiTest;
import app.zalrinix.pl.szybkieskadki.R;
import app.zalrinix.pl.szybkieskadki.ViewIds;
import app.zalrinix.pl.szybkieskadki.common.network.RetrofitClientFactory;
import app.zalrinix.pl.szybkieskadki.player_preview.general.PaymentsFragment;
import app.zalrinix.pl.szybkieskadki.player_preview.general.PlayerPreviewGeneralFragment;
import app.zalrinix.pl.szybkieskadki.player_preview.general.UnpaidFragment;
import stubs.host.Host;

import static app.zalrinix.pl.szybkieskadki.portfel.TestUi.dialog;
import static app.zalrinix.pl.szybkieskadki.portfel.TestUi.row;
import static app.zalrinix.pl.szybkieskadki.portfel.TestUi.dialogText;
import static app.zalrinix.pl.szybkieskadki.portfel.TestUi.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class PlayerPreviewTest extends UiTest {

    /** The preview of Jakub Mazur (101, twin 1101) as the attendance editor and a thread open it. */
    private PlayerPreviewActivity open() {
        openClub("anna.kowalska@orlik.pl", "anna123", "Orlik");
        // 101 is the id_uzytkownik that `player` looks up in the server state.
        PlayerPreviewActivity s = Host.start(PlayerPreviewActivity.Companion.getLauncher().createIntent(context(), 101, 1101));
        // The name arrives from the server, so it is polled.
        assertTrue(Host.waitFor(() -> text(s, ViewIds.tvZawodnik).equals("Jakub Mazur"), 5000));
        return s;
    }

    /** Shows the tab (0 general, 1 unpaid, 2 payments); returns its view. */
    private static View page(PlayerPreviewActivity s, int tab) {
        ViewPager pager = s.findViewById(R.id.viewPager);
        // The fragment of a tab may be created only after the switch, so the looper is run before
        // the fragments are searched.
        pager.setCurrentItem(tab);
        Host.idle();
        // Tab must be 0, 1 or 2; any other index throws from the array.
        Class<?> type = new Class<?>[]{PlayerPreviewGeneralFragment.class, UnpaidFragment.class, PaymentsFragment.class}[tab];
        // Fragments are matched by class rather than by list position; requireView throws if the
        // fragment has no view.
        for (Fragment f : s.getSupportFragmentManager().getFragments()) if (type.isInstance(f)) return f.requireView();
        throw new AssertionError("no tab " + tab);
    }

    private static String text(PlayerPreviewActivity s, int id) {
        View v = s.findViewById(id);
        // A view not yet in the layout gives "", so the waits keep polling instead of failing on
        // null.
        return v == null ? "" : ((TextView) v).getText().toString();
    }

    private JsonObject player() {
        // Returns the live state object of user 101, so checks read what the screen's requests
        // stored.
        for (JsonElement e : server.state().getAsJsonArray("zawodnicy")) if (e.getAsJsonObject().get("id_uzytkownik").getAsLong() == 101) return e.getAsJsonObject();
        throw new AssertionError();
    }

    @Test
    public void generalTabShowsThePlayerAndSavesTheInformationTheShirtSizeAndTheMedicalDate() {
        PlayerPreviewActivity s = open();
        View general = page(s, 0);
        assertEquals("Alergia na orzechy.", text(s, ViewIds.tvInformacje));
        assertEquals("Ewa Mazur", text(s, ViewIds.tvOpiekun));
        assertEquals("601201301", text(s, ViewIds.tvOpiekunPhone));
        // The player's own phone row is hidden; only the guardian's number shows.
        assertEquals(View.GONE, general.findViewById(ViewIds.viewZawodnikPhone).getVisibility());
        assertEquals("140", text(s, ViewIds.tvRozmiarKoszulki));
        assertEquals(View.VISIBLE, general.findViewById(ViewIds.tvInfoKolejneBadanie).getVisibility());

        general.findViewById(ViewIds.btnEditInformation).performClick();
        Host.idle();
        // The dialog's text field is found by searching its window's views, not by an id.
        EditText input = findEditText(dialog().getWindow().getDecorView());
        input.setText("Alergia na orzechy i pyłki.");
        // button1 is the dialog's positive button.
        tap(android.R.id.button1);
        assertTrue(Host.waitFor(() -> text(s, ViewIds.tvInformacje).equals("Alergia na orzechy i pyłki."), 5000));
        assertEquals("Alergia na orzechy i pyłki.", player().get("informacje").getAsString());

        general.findViewById(ViewIds.btnShirtSize).performClick();
        Host.idle();
        Spinner sizes = dialog().findViewById(ViewIds.sRozmiarKoszulki);
        assertEquals("140", sizes.getSelectedItem());
        // Position 7 of the size list is "M", as the checks below expect.
        sizes.setSelection(7);
        tap(ViewIds.btnOk);
        assertTrue(Host.waitFor(() -> text(s, ViewIds.tvRozmiarKoszulki).equals("M"), 5000));
        assertEquals("M", player().get("rozmiar_koszulki").getAsString());

        general.findViewById(ViewIds.btnMedicalDate).performClick();
        Host.idle();
        LocalDate next = LocalDate.now().plusDays(200);
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePickerDialog months start at 0, hence minus 1.
        picker.updateDate(next.getYear(), next.getMonthValue() - 1, next.getDayOfMonth());
        picker.getButton(DatePickerDialog.BUTTON_POSITIVE).performClick();
        assertTrue(Host.waitFor(() -> general.findViewById(ViewIds.tvInfoKolejneBadanie).getVisibility() == View.GONE, 5000));
        // The server stores the date as yyyy-MM-dd, the form LocalDate.toString gives.
        assertEquals(next.toString(), player().get("data_waznosci_badania_lekarskiego").getAsString());
    }

    @Test
    public void unpaidTabListsTheOverdueFeesAndReceivesCashForThePlayer() {
        PlayerPreviewActivity s = open();
        View unpaid = page(s, 1);
        RecyclerView list = unpaid.findViewById(ViewIds.rvUnpaid);
        assertTrue(Host.waitFor(() -> list.getAdapter().getItemCount() == 2, 5000));
        // The figures go through the same x_zl string as the screen: 300 in fees, 50 in cash not
        // yet settled and a debt of 100. After 100 is received below, the cash shows 150 and the
        // debt 0.
        assertEquals(s.getString(R.string.x_zl, 300f), text(s, ViewIds.tvLacznieZeSkladek));
        assertEquals(s.getString(R.string.x_zl, 50f), text(s, ViewIds.tvNierozliczonaGotowka));
        assertEquals(s.getString(R.string.x_zl, 100f), text(s, ViewIds.tvLaczneZadluzenie));
        // The tab strip's text includes the count of unpaid fees, 2.
        assertTrue(textOf(s.findViewById(R.id.tabLayout)).contains("2"));
        // Row 0 shows what is still due on that fee.
        assertTrue("what is still due", textOf(row(list, 0)).contains(String.format("%.2fzł", 150.0)));
        row(list, 0).performClick();
        Host.idle();
        assertTrue(dialogText().contains("Składka członkowska - marzec"));
        tap(ViewIds.btnClose);

        unpaid.findViewById(ViewIds.btnReceiveCash).performClick();
        Host.idle();
        // The payer field starts filled with the guardian's name, surname first.
        assertEquals("Mazur Ewa", ((EditText) dialog().findViewById(ViewIds.etWplacajacy)).getText().toString());
        ((EditText) dialog().findViewById(ViewIds.etKwota)).setText("100");
        ((EditText) dialog().findViewById(ViewIds.etOpis)).setText("Składka członkowska");
        tap(ViewIds.btnSubmit);
        assertTrue(Host.waitFor(() -> text(s, ViewIds.tvNierozliczonaGotowka).equals(s.getString(R.string.x_zl, 150f)), 5000));
        assertEquals(s.getString(R.string.x_zl, 0f), text(s, ViewIds.tvLaczneZadluzenie));
    }

    @Test
    public void paymentsTabListsTheWalletAndDeletesAnEntryAfterAsking() {
        PlayerPreviewActivity s = open();
        View payments = page(s, 2);
        RecyclerView list = payments.findViewById(ViewIds.rvPayments);
        assertTrue(Host.waitFor(() -> list.getAdapter().getItemCount() == 1, 5000));
        assertEquals(s.getString(R.string.x_zl, 50f), ((TextView) payments.findViewById(ViewIds.tvLacznie)).getText().toString());
        row(list, 0).performClick();
        Host.idle();
        // Delete asks again; button1 confirms it.
        tap(R.id.btnDelete);
        tap(android.R.id.button1);
        assertTrue(Host.waitFor(() -> payments.findViewById(ViewIds.viewEmptyList).getVisibility() == View.VISIBLE, 5000));
        JsonObject entry = server.state().getAsJsonArray("portfel").get(0).getAsJsonObject();
        // The wallet entry stays on the server with deleted_at set to a non-null value.
        assertTrue(entry.has("deleted_at") && !entry.get("deleted_at").isJsonNull());

        payments.findViewById(ViewIds.btnAddPayment).performClick();
        Host.idle();
        ((EditText) dialog().findViewById(ViewIds.etKwota)).setText("75");
        ((EditText) dialog().findViewById(ViewIds.etOpis)).setText("Opłata za treningi");
        tap(ViewIds.btnSubmit);
        // After adding, the list has one entry again and the empty view is gone.
        assertTrue(Host.waitFor(() -> list.getAdapter().getItemCount() == 1 && payments.findViewById(ViewIds.viewEmptyList).getVisibility() == View.GONE, 5000));
        assertEquals(s.getString(R.string.x_zl, 75f), ((TextView) payments.findViewById(ViewIds.tvLacznie)).getText().toString());
    }

    @Test
    public void leavingThePreviewBeforeItsDataArrivesIsSafe() {
        openClub("anna.kowalska@orlik.pl", "anna123", "Orlik");
        synchronized (server) {
            // the server answers only once the screen and its tabs are gone
            ActivityController<PlayerPreviewActivity> preview = Robolectric.buildActivity(PlayerPreviewActivity.class,
                    PlayerPreviewActivity.Companion.getLauncher().createIntent(context(), 101, 1101)).setup();
            // All three tab fragments exist before the screen is torn down, so their requests are
            // already waiting on the server.
            assertTrue(Host.waitFor(() -> preview.get().getSupportFragmentManager().getFragments().size() == 3, 5000));
            // The screen goes through pause, stop and destroy while the lock is still held.
            preview.pause().stop().destroy();
        }
        // The app's Retrofit call factory is cast to OkHttpClient, so its dispatcher can show
        // whether calls are still running.
        OkHttpClient client = (OkHttpClient) RetrofitClientFactory.INSTANCE.getRetrofit(context()).callFactory();
        assertTrue(Host.waitFor(() -> client.dispatcher().runningCallsCount() == 0, 5000));
        // Runs whatever the finished calls posted to the main looper, so a callback that reaches
        // the destroyed screen or its tabs runs now, inside the test.
        Host.idle();
    }

    private static EditText findEditText(View v) {
        // Depth-first search that returns the first EditText found, or null if the tree has none.
        if (v instanceof EditText) return (EditText) v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                EditText e = findEditText(((ViewGroup) v).getChildAt(i));
                if (e != null) return e;
            }
        }
        return null;
    }
}
