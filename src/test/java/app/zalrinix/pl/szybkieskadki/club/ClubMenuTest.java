/*
 * Drives the club screen against a fake server whose JSON state the tests edit in place, under the
 * server lock whenever the screen may be polling it. Each test logs in and chooses a club, then
 * taps menu tiles. It then checks the intent that results, the dialog shown instead, or the
 * services and toasts Robolectric records. Refreshes are forced by pausing and resuming the
 * activity or by moving the main looper past the refresh period. Asynchronous results are polled
 * with Host.waitFor and a timeout.
 */
package app.zalrinix.pl.szybkieskadki.club;

import android.Manifest;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.Switch;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;
import androidx.test.platform.app.InstrumentationRegistry;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;
import java.time.LocalDate;
import java.util.Collections;

import app.zalrinix.pl.szybkieskadki.AppTest;
import app.zalrinix.pl.szybkieskadki.R;
import app.zalrinix.pl.szybkieskadki.ViewIds;
import app.zalrinix.pl.szybkieskadki.chat.watki.WatkiActivity;
import app.zalrinix.pl.szybkieskadki.messages.MessagesActivity;
import app.zalrinix.pl.szybkieskadki.pairing_payments.PairingPaymentsActivity;
import app.zalrinix.pl.szybkieskadki.portfel.PortfelActivity;
import app.zalrinix.pl.szybkieskadki.send_declaration.SendDeclarationActivity;
import app.zalrinix.pl.szybkieskadki.send_id.SendIdActivity;
import app.zalrinix.pl.szybkieskadki.settings.SettingsActivity;
import app.zalrinix.pl.szybkieskadki.select_club.SelectClubActivity;
import app.zalrinix.pl.szybkieskadki.sms_service.SMSService;
import app.zalrinix.pl.szybkieskadki.time_sheet.list.TimeSheetListActivity;
import app.zalrinix.pl.szybkieskadki.user.UserSelectorActivity;
import app.zalrinix.pl.szybkieskadki.validation.DownloadingDialog;
import stubs.host.Host;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The club screen: its tiles and where they lead, the threads badge, automatic SMS, app update, the club's name. */
@Config(qualifiers = "w360dp-h900dp")
public class ClubMenuTest extends AppTest {
    /**
     * Account used by most tests; the SMS tests show it may start the SMS service.
     */
    private static final String ANNA = "anna.kowalska@orlik.pl";

    @Test
    public void everyTileOpensItsScreen() {
        ClubActivity club = openClub(ANNA, "anna123", "Orlik");
        // Each row pairs a tile's label resource with the activity class its tap must start; the
        // start-SMS tile is left out because it asks for permissions instead of opening a screen.
        Object[][] routes = {
                {R.string.menu_listy_obecnosci, TimeSheetListActivity.class}, {R.string.menu_wiadomosci_sms, MessagesActivity.class},
                {R.string.menu_watki, WatkiActivity.class}, {R.string.menu_portfel, PortfelActivity.class},
                {R.string.menu_odbierz_gotowke, UserSelectorActivity.class}, {R.string.menu_wyslij_id, SendIdActivity.class},
                {R.string.menu_deklaracja, SendDeclarationActivity.class}, {R.string.menu_parowanie_platnosci, PairingPaymentsActivity.class},
                {R.string.menu_ustawienia, SettingsActivity.class}};
        for (Object[] route : routes) {
            Intent next = notNull(tapTile(club, (Integer) route[0]));
            // Only the target class name is compared, so extras on the intent are not checked.
            assertEquals(((Class<?>) route[1]).getName(), next.getComponent().getClassName());
        }
        // The SMS tile is checked only by its label appearing in the list.
        assertTrue(textOf(club.findViewById(ViewIds.rvList)).contains(club.getString(R.string.menu_start_sms)));
        // Nine routed tiles plus the SMS tile make ten, so a new tile changes this count and needs
        // its own route row.
        assertEquals(10, ((RecyclerView) club.findViewById(ViewIds.rvList)).getAdapter().getItemCount());
    }

    @Test
    public void tileNeedingClubStructureShowsDialogWhenClubHasNone() {
        // Gives the first club an empty dyscypliny array, so it has no structure for the tiles
        // that need one.
        server.state().getAsJsonArray("kluby").get(0).getAsJsonObject().add("dyscypliny", new JsonArray());
        // With kod_wersji at 158 no update is offered, as
        // noUpdateWhenCurrentAndFailedDownloadIsReported shows, so the latest dialog here is the
        // structure dialog.
        server.state().getAsJsonObject("wersja").addProperty("kod_wersji", 158);
        ClubActivity club = openClub("piotr.nowak@orlik.pl", "trener123", "Orlik");
        for (int tile : new int[]{R.string.menu_listy_obecnosci, R.string.menu_wiadomosci_sms}) {
            // Taking the count before the tap proves a new dialog appeared, rather than an older
            // one being found.
            int shown = ShadowDialog.getShownDialogs().size();
            assertNull(tapTile(club, tile));
            Dialog dialog = ShadowDialog.getLatestDialog();
            assertTrue(ShadowDialog.getShownDialogs().size() > shown && dialog instanceof ClubStructureDialog && dialog.isShowing());
            dialog.dismiss();
        }
        // The wallet tile does not need club structure, so it still starts its screen.
        assertNotNull(tapTile(club, R.string.menu_portfel));
    }

    @Test
    public void threadsBadgeFollowsNewMessagesWhileShown() {
        ClubActivity club = openClub(ANNA, "anna123", "Orlik");
        // The seed data leaves two unread messages for this club; the badge shows them once the
        // first fetch lands.
        assertTrue(Host.waitFor(() -> "2".equals(badge(club)), 5000));
        // The lock keeps this edit from racing a request the screen may be served at the same
        // moment.
        synchronized (server) {
            // Marking every message of club 1 read must clear the badge on the next refresh.
            for (JsonObject m : messages(1)) m.addProperty("czas_przeczytania", "2026-01-01 10:00:00");
        }
        // A count of zero hides the badge view, which badge() reports as an empty string.
        assertTrue("0 shows no badge", nextRefresh(() -> "".equals(badge(club))));
        addUnread();
        assertTrue(nextRefresh(() -> "1".equals(badge(club))));
        // After onPause the periodic refresh must stop, so the second unread message is never
        // shown.
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(club);
        addUnread();
        // nextRefresh still advances the clock 61 seconds, so a refresh that kept running would
        // make this true.
        assertFalse("no refresh after pause", nextRefresh(() -> "2".equals(badge(club))));
    }

    @Test
    public void smsTileStartsTheServiceOnceGrantedAndStopsIt() throws Exception {
        ClubActivity club = openClub("marta.wisniewska@wisla.pl", "marta123", "Wisła");
        // Without the permissions, the tap launches the system permission request instead of the
        // service.
        assertEquals("asks for the permissions", "android.content.pm.action.REQUEST_PERMISSIONS",
                notNull(tapTile(club, R.string.menu_start_sms)).getAction());
        // Nothing starts until the permission result arrives.
        assertNull("waits for them", shadowOf(app()).getNextStartedService());
        ShadowActivity.PermissionsRequest request = shadowOf(club).getLastRequestedPermission();
        // Every permission asked for must also be declared in the manifest, or Android denies it
        // without asking the user.
        assertTrue("the manifest declares them", java.util.Arrays.asList(club.getPackageManager().getPackageInfo(club.getPackageName(),
                android.content.pm.PackageManager.GET_PERMISSIONS).requestedPermissions).containsAll(java.util.Arrays.asList(request.requestedPermissions)));
        // The shadow grant makes later permission checks pass; the callback below then delivers
        // the answer to the screen.
        grantSmsPermissions();
        // A new int array is all zeros, which is PackageManager.PERMISSION_GRANTED, so every
        // requested permission reads as granted.
        int[] granted = new int[request.requestedPermissions.length];
        club.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, granted);
        // Runs queued main-thread work so the service start and toast are recorded before the
        // checks.
        Host.idle();
        assertStartedSms(club);
        // While the service runs, the tile's label switches to stop.
        assertTrue(tileShown(club, R.string.menu_stop_sms));

        // Stopping opens no screen: it stops the service, shows a toast and relabels the tile back
        // to start.
        assertNull(tapTile(club, R.string.menu_stop_sms));
        assertEquals(SMSService.class.getName(), shadowOf(app()).getNextStoppedService().getComponent().getClassName());
        assertEquals(club.getString(R.string.sms_job_stoped), ShadowToast.getTextOfLatestToast());
        assertTrue(tileShown(club, R.string.menu_start_sms));
    }

    @Test
    public void smsSwitchOnClubChoiceStartsTheServiceButNeverTwice() {
        // Granted first, so turning the switch on needs no permission round trip.
        grantSmsPermissions();
        android.app.Activity select = login(start(), ANNA, "anna123");
        ((Switch) select.findViewById(ViewIds.cbEnableSMSService)).setChecked(true);
        ClubActivity club = (ClubActivity) chooseClub(select, "Wisła");
        assertStartedSms(club);
        assertTrue(tileShown(club, R.string.menu_stop_sms));
        assertNull(tapTile(club, R.string.menu_stop_sms));
        assertTrue(tileShown(club, R.string.menu_start_sms));
        // Makes the ActivityManager report SMSService as running, which the start tile must
        // notice.
        ActivityManager.RunningServiceInfo running = new ActivityManager.RunningServiceInfo();
        running.service = new ComponentName(club, SMSService.class);
        shadowOf((ActivityManager) club.getSystemService(Context.ACTIVITY_SERVICE)).setServices(Collections.singletonList(running));
        // Clears recorded starts, so any new start would show up in getNextStartedService.
        shadowOf(app()).clearStartedServices();
        assertNull(tapTile(club, R.string.menu_start_sms));
        assertNull("a running service is not started twice", shadowOf(app()).getNextStartedService());
    }

    @Test
    public void smsStartRefusedBelowGroupCoordinator() {
        grantSmsPermissions();
        // Even with the permissions granted, this account's start is refused: a toast, no service,
        // and the tile keeps its start label.
        ClubActivity club = openClub("piotr.nowak@orlik.pl", "trener123", "Orlik");
        assertNull(tapTile(club, R.string.menu_start_sms));
        assertEquals(club.getString(R.string.za_male_uprawnienia_do_wysylania_sms), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(app()).getNextStartedService());
        assertTrue(tileShown(club, R.string.menu_start_sms));
    }

    @Test
    public void newerVersionOffersUpdateThatDownloadsAndAsksToInstall() {
        ClubActivity club = openClub(ANNA, "anna123", "Orlik");
        // The seeded version is newer than the app, so the update dialog appears without any tap.
        AlertDialog update = waitForUpdateDialog();
        String message = String.valueOf(((TextView) update.findViewById(android.R.id.message)).getText());
        // The message must carry the seeded release notes and the release day, which the seed sets
        // to the day before today.
        assertTrue(message, message.contains("szybsze listy obecności") && message.contains(LocalDate.now().minusDays(1).toString()));
        update.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Host.idle();
        // Storage permission is not granted yet, so accepting asks for it instead of downloading.
        assertEquals("asks for storage", "android.content.pm.action.REQUEST_PERMISSIONS", notNull(Host.nextStarted()).getAction());
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, shadowOf(club).getLastRequestedPermission().requestedPermissions[0]);
        shadowOf(app()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Pause and resume make the screen check the version again, now with the permission, and
        // show a new dialog.
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(club);
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(club);
        assertTrue("offered again once granted", Host.waitFor(() -> ShadowDialog.getLatestDialog() != update, 5000));
        waitForUpdateDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Intent[] install = new Intent[1];
        // The download runs off the main thread, so the install intent is polled for up to ten
        // seconds; the array lets the lambda hand the intent out.
        assertTrue(Host.waitFor(() -> (install[0] = Host.nextStarted()) != null, 10000));
        assertEquals(Intent.ACTION_INSTALL_PACKAGE, install[0].getAction());
        assertEquals("content", install[0].getData().getScheme());
        // The APK is handed over as a content Uri under the authority packageName plus
        // ".provider".
        assertEquals(club.getPackageName() + ".provider", install[0].getData().getAuthority());
        Dialog downloading = ShadowDialog.getShownDialogs().stream().filter(d -> d instanceof DownloadingDialog).findFirst().get();
        // The downloading dialog ends at 100 percent and is closed before the install starts.
        assertEquals(100, ((android.widget.ProgressBar) downloading.findViewById(R.id.pbDownload)).getProgress());
        assertFalse(downloading.isShowing());
        // The Uri's last segment names the saved file in the app's external files directory.
        File apk = new File(club.getExternalFilesDir(null), install[0].getData().getLastPathSegment());
        // The saved file must match the seeded rozmiar to within 1000 bytes.
        assertEquals(server.state().getAsJsonObject("wersja").get("rozmiar").getAsLong(), apk.length(), 1000);
    }

    @Test
    public void noUpdateWhenCurrentAndFailedDownloadIsReported() {
        JsonObject version = server.state().getAsJsonObject("wersja");
        // A kod_wersji of 158 is not newer than the app, so no update is offered.
        version.addProperty("kod_wersji", 158);
        ClubActivity club = openClub(ANNA, "anna123", "Orlik");
        Button name = club.findViewById(R.id.btn_change_group);
        // The club name appearing shows the screen's server replies have come back before the
        // missing dialog is checked.
        assertTrue(Host.waitFor(() -> "AP Orlik".contentEquals(name.getText()), 5000));
        // A condition that never holds just lets one more second pass, in case a version reply
        // arrives late.
        Host.waitFor(() -> false, 1000);
        assertFalse("no dialog when current", ShadowDialog.getShownDialogs().stream().anyMatch(d -> d instanceof AlertDialog));

        // Granting storage up front lets accepting go straight to the download.
        shadowOf(app()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        synchronized (server) {
            // 160 counts as newer; the resume below finds it.
            version.addProperty("kod_wersji", 160);
        }
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(club);
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(club);
        AlertDialog update = waitForUpdateDialog();
        synchronized (server) {
            // Changed after the dialog is shown, so the download that follows uses this file name
            // and fails, as the next wait expects.
            version.addProperty("plik", "wycofana.apk");
        }
        update.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        String failed = club.getString(R.string.err_downloading_update);
        assertTrue(Host.waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing()
                && failed.contentEquals(((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText()), 10000));
        // A failed download starts no install intent.
        assertNull("nothing to install", Host.nextStarted());
        Dialog info = ShadowDialog.getLatestDialog();
        // button1 is the error dialog's positive button.
        info.findViewById(android.R.id.button1).performClick();
        // Both the error dialog and any downloading dialog must be gone.
        assertTrue("the club screen is free again", Host.waitFor(() -> !info.isShowing(), 3000)
                && ShadowDialog.getShownDialogs().stream().noneMatch(d -> d instanceof DownloadingDialog && d.isShowing()));
    }

    @Test
    public void clubButtonShowsShortNameRefreshedFromServer() {
        ClubActivity club = openClub(ANNA, "anna123", "Orlik");
        Button button = club.findViewById(R.id.btn_change_group);
        // With skrot set on the server, the button shows the short name.
        assertTrue(Host.waitFor(() -> "AP Orlik".contentEquals(button.getText()), 5000));
        JsonObject orlik = server.state().getAsJsonArray("kluby").get(0).getAsJsonObject();
        synchronized (server) {
            // Without skrot, the refetch on resume makes the button fall back to the full name.
            orlik.remove("skrot");
        }
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(club);
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(club);
        assertTrue("no short name: the name", Host.waitFor(() -> "Akademia Piłkarska Orlik Kraków".contentEquals(button.getText()), 5000));
    }

    // ---- helpers ----

    private android.app.Application app() {
        // The test context is the application, whose shadow records granted permissions and
        // started or stopped services.
        return (android.app.Application) context();
    }

    private void grantSmsPermissions() {
        // Granted together so the SMS start in these tests goes ahead without a permission
        // request.
        shadowOf(app()).grantPermissions(Manifest.permission.SEND_SMS, Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.READ_SMS, Manifest.permission.POST_NOTIFICATIONS);
    }

    private void assertStartedSms(ClubActivity club) {
        // Takes the next recorded start, so each call checks one start in order.
        Intent started = shadowOf(app()).getNextStartedService();
        assertNotNull("SMS service started", started);
        assertEquals(SMSService.class.getName(), started.getComponent().getClassName());
        // Compares only the latest toast, so any toast shown after the start would fail this.
        assertEquals(club.getString(R.string.sms_job_scheduled), ShadowToast.getTextOfLatestToast());
    }

    private AlertDialog waitForUpdateDialog() {
        // Any AlertDialog counts, so the caller must know no other alert is pending.
        assertTrue("update dialog", Host.waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog, 5000));
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    private boolean tileShown(ClubActivity club, int nameRes) {
        String name = club.getString(nameRes);
        // Polls the list's whole text because the label changes only after the screen refreshes
        // its state.
        return Host.waitFor(() -> textOf(club.findViewById(ViewIds.rvList)).contains(name), 3000);
    }

    /** The threads tile's badge text, "" when hidden. */
    private static String badge(ClubActivity club) {
        RecyclerView list = club.findViewById(ViewIds.rvList);
        String name = club.getString(R.string.menu_watki);
        // Only attached children are searched, so the threads tile must be laid out; the tall
        // screen qualifier on the class gives it room.
        for (int i = 0; i < list.getChildCount(); i++) {
            View tile = list.getChildAt(i);
            if (name.contentEquals(((TextView) tile.findViewById(ViewIds.tvNazwa)).getText())) {
                return tile.findViewById(ViewIds.viewBadge).getVisibility() == View.VISIBLE
                        ? String.valueOf(((TextView) tile.findViewById(ViewIds.tvBadge)).getText()) : "";
            }
        }
        // null means the tile was not found, which the callers' equals checks treat as no match.
        return null;
    }

    /** Lets the refresh period pass, then waits for the condition. */
    private boolean nextRefresh(java.util.function.BooleanSupplier condition) {
        // Moving the main looper's clock 61 seconds runs any refresh posted for up to a minute
        // ahead.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        return Host.waitFor(condition, 3000);
    }

    /**
     * Returns the live message objects of every thread of the given club, so editing them edits
     * the server state.
     */
    private java.util.List<JsonObject> messages(long clubId) {
        java.util.List<JsonObject> out = new java.util.ArrayList<>();
        for (com.google.gson.JsonElement t : server.state().getAsJsonArray("watki")) {
            if (t.getAsJsonObject().get("id_klub").getAsLong() != clubId) continue;
            for (com.google.gson.JsonElement m : t.getAsJsonObject().getAsJsonArray("wiadomosci")) out.add(m.getAsJsonObject());
        }
        return out;
    }

    /** A parent's new message in one of Orlik's threads. */
    private void addUnread() {
        synchronized (server) {
            for (com.google.gson.JsonElement t : server.state().getAsJsonArray("watki")) {
                if (t.getAsJsonObject().get("id_klub").getAsLong() != 1) continue;
                JsonObject m = new JsonObject();
                // The id grows with each added message, so two additions get different ids.
                m.addProperty("id_wiadomosc", 900 + messages(1).size());
                // The message has no czas_przeczytania, so it counts as unread, as the badge
                // checks expect.
                m.addProperty("id_uzytkownik_autor", 301);
                m.addProperty("tresc", "Czy trening jutro się odbędzie?");
                m.addProperty("created_at", "2026-01-01 10:00:00");
                t.getAsJsonObject().getAsJsonArray("wiadomosci").add(m);
                // Only the first thread of club 1 gets the message.
                return;
            }
        }
    }
}
