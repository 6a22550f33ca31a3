/*
 * Follows the app from first launch through login and club choice to the club screen, using the
 * fake server and the session kept in default shared preferences. Tests cover a stored session
 * reused on the next start and a session the server rejects. They also cover a user with one club
 * who skips the choice, and the toasts for refused logins. Others check which activity owns the
 * shared loading and session-expired dialogs, and that both network callback kinds treat a success
 * with no body as an error.
 */
package app.zalrinix.pl.szybkieskadki.login;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.widget.Button;
import android.widget.EditText;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import app.zalrinix.pl.szybkieskadki.AppTest;
import app.zalrinix.pl.szybkieskadki.R;
import app.zalrinix.pl.szybkieskadki.ViewIds;
import app.zalrinix.pl.szybkieskadki.club.ClubActivity;
import app.zalrinix.pl.szybkieskadki.common.data.model.LoginResponse;
import app.zalrinix.pl.szybkieskadki.common.data.model.LoginRequest;
import app.zalrinix.pl.szybkieskadki.common.network.RemoteCallback;
import app.zalrinix.pl.szybkieskadki.common.network.RemoteCallbackWithErrorCode;
import app.zalrinix.pl.szybkieskadki.common.network.RetrofitClientFactory;
import app.zalrinix.pl.szybkieskadki.select_club.SelectClubActivity;
import stubs.host.Host;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

public class StartPathTest extends AppTest {

    @Test
    public void firstStartWithoutSessionShowsLogin() {
        assertTrue(start() instanceof LoginActivity);
    }

    @Test
    public void loginThenClubChoiceOpensTheClubScreen() {
        Activity select = login(start(), "anna.kowalska@orlik.pl", "anna123");
        assertTrue(select instanceof SelectClubActivity);
        ClubActivity club = (ClubActivity) chooseClub(select, "Wisła");
        assertEquals("KS Wisła", clubName(club));
    }

    @Test
    public void nextStartWithStoredSessionOpensTheClubWithFreshData() {
        chooseClub(login(start(), "anna.kowalska@orlik.pl", "anna123"), "Wisła");
        synchronized (server) {
            // Changes the second club's short name after the first run, so the next start must
            // fetch club data again to show it.
            server.state().getAsJsonArray("kluby").get(1).getAsJsonObject().addProperty("skrot", "Wisła Kraków");
        }
        Activity next = start();
        assertTrue("club screen, got " + next, next instanceof ClubActivity);
        assertTrue(Host.waitFor(() -> "Wisła Kraków".equals(clubName(next)), 5000));
    }

    @Test
    public void storedSessionRefusedByServerLeadsBackToLogin() {
        chooseClub(login(start(), "anna.kowalska@orlik.pl", "anna123"), "Wisła");
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context());
        // The stored user is JSON text; only its token value is replaced, so the server refuses
        // the stored session.
        String user = prefs.getString("PREF_KEY_CURRENT_USER", "");
        // commit writes synchronously, so the next start reads the changed token.
        prefs.edit().putString("PREF_KEY_CURRENT_USER", user.replaceAll("\"token\":\"[^\"]*\"", "\"token\":\"wygasly\"")).commit();
        assertTrue(start() instanceof LoginActivity);
    }

    @Test
    public void userWithOneClubGoesStraightToTheClubScreen() {
        Activity next = login(start(), "piotr.nowak@orlik.pl", "trener123");
        assertTrue("club screen, got " + next, next instanceof ClubActivity);
        // With a single club, login skips the choice screen.
        assertTrue(Host.waitFor(() -> "AP Orlik".equals(clubName(next)), 5000));
    }

    @Test
    public void loginRefusalsShowTheirMessages() {
        Activity screen = start();
        // Every case reuses the same screen, which is why the helper resets toasts first.
        assertLoginError(screen, "anna.kowalska@orlik.pl", "zle-haslo", R.string.error_incorrect_password_or_email);
        assertLoginError(screen, "", "anna123", R.string.empty_email_error_message);
        assertLoginError(screen, "anna.kowalska@", "anna123", R.string.invalid_email_error_message);
        assertLoginError(screen, "anna.kowalska@orlik.pl", "", R.string.empty_password_error_message);
    }

    private void assertLoginError(Activity screen, String email, String password, int message) {
        // Resetting toasts means an earlier identical message cannot satisfy the wait.
        ShadowToast.reset();
        ((EditText) screen.findViewById(ViewIds.etEmail)).setText(email);
        ((EditText) screen.findViewById(ViewIds.etPassword)).setText(password);
        screen.findViewById(ViewIds.btnLogin).performClick();
        String expected = screen.getString(message);
        assertTrue("toast " + expected + ", got " + ShadowToast.getTextOfLatestToast(),
                Host.waitFor(() -> expected.equals(ShadowToast.getTextOfLatestToast()), 10000));
        // A refused login starts nothing and keeps the login screen open.
        assertTrue(Host.nextStarted() == null && !screen.isFinishing());
    }

    @Test
    public void sharedDialogsShowOnTheScreenThatAsksForThem() {
        // a screen left while it loads: the next screen's loading dialog is its own
        ActivityController<LoginActivity> left = Robolectric.buildActivity(LoginActivity.class).setup();
        // The first screen shows its loading dialog and is destroyed while it is still up.
        left.get().showLoading(true);
        left.pause().stop().destroy();
        LoginActivity second = Robolectric.buildActivity(LoginActivity.class).setup().get();
        second.showLoading(true);
        // The new loading dialog must belong to the second screen, not the destroyed one.
        assertSame(second, screenOf(ShadowDialog.getLatestDialog()));
        second.showLoading(false);

        // the session ends and "close" logs out; after a new login it ends again on a new club screen
        ClubActivity club = openClub("anna.kowalska@orlik.pl", "anna123", "Wisła");
        club.showSessionExpired();
        // button1 is the positive button, the close action that logs out.
        ShadowDialog.getLatestDialog().findViewById(android.R.id.button1).performClick();
        Activity login = notNull(Host.follow(2000));
        assertTrue(login instanceof LoginActivity);
        Activity next = login(login, "anna.kowalska@orlik.pl", "anna123");
        // After this login the app may land straight on the club screen or on the choice screen.
        ClubActivity again = (ClubActivity) (next instanceof ClubActivity ? next : chooseClub(next, "Wisła"));
        again.showSessionExpired();
        // The second expiry dialog must be built on the new club screen, not the one left before.
        assertSame(again, screenOf(ShadowDialog.getLatestDialog()));
        ShadowDialog.getLatestDialog().findViewById(android.R.id.button1).performClick();
        assertTrue(Host.follow(2000) instanceof LoginActivity);
    }

    @Test
    public void aSuccessWithoutABodyEndsAsAnError() {
        // The call is only passed to the callbacks; it is never executed.
        retrofit2.Call<LoginResponse> call = RetrofitClientFactory.INSTANCE.getApiService(context()).login(new LoginRequest("anna.kowalska@orlik.pl", "anna123"));
        Throwable[] failed = new Throwable[2];
        new RemoteCallback<LoginResponse>() {
            @Override public void onSuccess(LoginResponse data) { fail(); }
            @Override public void onError(Throwable t) { failed[0] = t; }
            @Override public void onUnauthorized() { fail(); }
        }.onResponse(call, retrofit2.Response.success(null));
        new RemoteCallbackWithErrorCode<LoginResponse>() {
            @Override public void onSuccess(LoginResponse data) { fail(); }
            @Override public void onErrorWithCode(int code, Throwable t) { failed[1] = t; }
            @Override public void onUnauthorized() { fail(); }
        }.onResponse(call, retrofit2.Response.success(null));
        // Both callback kinds route the empty success to their error method; their other methods
        // fail the test if called.
        assertNotNull(failed[0]);
        assertNotNull(failed[1]);
    }

    /** The activity a dialog was built for. */
    private static Activity screenOf(Dialog dialog) {
        Context c = dialog.getContext();
        while (!(c instanceof Activity)) c = ((ContextWrapper) c).getBaseContext();
        return (Activity) c;
    }

    private static String clubName(Activity club) {
        // The club screen's button shows the club's name.
        return String.valueOf(((Button) club.findViewById(R.id.btn_change_group)).getText());
    }
}
