package app.zalrinix.pl.szybkieskadki.login;

import android.app.Activity;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.widget.Button;
import android.widget.EditText;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import app.zalrinix.pl.szybkieskadki.AppTest;
import app.zalrinix.pl.szybkieskadki.R;
import app.zalrinix.pl.szybkieskadki.ViewIds;
import app.zalrinix.pl.szybkieskadki.club.ClubActivity;
import app.zalrinix.pl.szybkieskadki.select_club.SelectClubActivity;
import stubs.host.Host;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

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
        String user = prefs.getString("PREF_KEY_CURRENT_USER", "");
        prefs.edit().putString("PREF_KEY_CURRENT_USER", user.replaceAll("\"token\":\"[^\"]*\"", "\"token\":\"wygasly\"")).commit();
        assertTrue(start() instanceof LoginActivity);
    }

    @Test
    public void userWithOneClubGoesStraightToTheClubScreen() {
        Activity next = login(start(), "piotr.nowak@orlik.pl", "trener123");
        assertTrue("club screen, got " + next, next instanceof ClubActivity);
        assertTrue(Host.waitFor(() -> "AP Orlik".equals(clubName(next)), 5000));
    }

    @Test
    public void loginRefusalsShowTheirMessages() {
        Activity screen = start();
        assertLoginError(screen, "anna.kowalska@orlik.pl", "zle-haslo", R.string.error_incorrect_password_or_email);
        assertLoginError(screen, "", "anna123", R.string.empty_email_error_message);
        assertLoginError(screen, "anna.kowalska@", "anna123", R.string.invalid_email_error_message);
        assertLoginError(screen, "anna.kowalska@orlik.pl", "", R.string.empty_password_error_message);
    }

    private void assertLoginError(Activity screen, String email, String password, int message) {
        ShadowToast.reset();
        ((EditText) screen.findViewById(ViewIds.etEmail)).setText(email);
        ((EditText) screen.findViewById(ViewIds.etPassword)).setText(password);
        screen.findViewById(ViewIds.btnLogin).performClick();
        String expected = screen.getString(message);
        assertTrue("toast " + expected + ", got " + ShadowToast.getTextOfLatestToast(),
                Host.waitFor(() -> expected.equals(ShadowToast.getTextOfLatestToast()), 10000));
        assertTrue(Host.nextStarted() == null && !screen.isFinishing());
    }

    private static String clubName(Activity club) {
        return String.valueOf(((Button) club.findViewById(R.id.btn_change_group)).getText());
    }
}
