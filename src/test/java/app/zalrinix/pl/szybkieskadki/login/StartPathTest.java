package app.zalrinix.pl.szybkieskadki.login;

import android.app.Activity;

import org.junit.Test;

import app.zalrinix.pl.szybkieskadki.AppTest;
import app.zalrinix.pl.szybkieskadki.ViewIds;
import app.zalrinix.pl.szybkieskadki.club.ClubActivity;
import app.zalrinix.pl.szybkieskadki.select_club.SelectClubActivity;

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
        assertEquals("KS Wisła", AppTest.textOf(club.findViewById(app.zalrinix.pl.szybkieskadki.R.id.btn_change_group)).trim());
    }
}
