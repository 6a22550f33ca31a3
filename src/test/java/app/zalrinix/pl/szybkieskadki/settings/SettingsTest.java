/*
 * Walks the settings screen opened from the club menu. It checks the version label and that each
 * message-history row starts the history screen with its source in the extras. It also checks that
 * changing club starts the club picker in edit mode and ends on the chosen club's screen, and that
 * the back button finishes settings.
 */
package app.zalrinix.pl.szybkieskadki.settings;

import android.app.Activity;
import android.content.Intent;
import android.widget.Button;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.annotation.Config;

import app.zalrinix.pl.szybkieskadki.AppTest;
import app.zalrinix.pl.szybkieskadki.R;
import app.zalrinix.pl.szybkieskadki.ViewIds;
import app.zalrinix.pl.szybkieskadki.club.ClubActivity;
import app.zalrinix.pl.szybkieskadki.messages_history.SmsHistoryActivity;
import app.zalrinix.pl.szybkieskadki.select_club.SelectClubActivity;
import stubs.host.Host;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@Config(qualifiers = "w360dp-h900dp")
public class SettingsTest extends AppTest {

    @Test
    public void settingsShowVersionChangeClubAndOpenHistory() {
        ClubActivity club = openClub("anna.kowalska@orlik.pl", "anna123", "Wisła");
        SettingsActivity settings = Host.start(notNull(tapTile(club, R.string.menu_ustawienia)));
        assertEquals("version 1.58.0", String.valueOf(((TextView) settings.findViewById(ViewIds.versionLabel)).getText()));

        String[] sources = {"Auto", "Manual"};
        int[] rows = {R.id.menuItem_messagesHistoryAuto, R.id.menuItem_messagesHistoryManual};
        // Rows and sources are paired by index: the extras of each started intent, printed as
        // text, must contain that row's source name.
        for (int i = 0; i < rows.length; i++) {
            settings.findViewById(rows[i]).performClick();
            Intent history = notNull(Host.nextStarted());
            assertEquals(SmsHistoryActivity.class.getName(), history.getComponent().getClassName());
            assertTrue(String.valueOf(history.getExtras()), String.valueOf(history.getExtras()).contains(sources[i]));
        }

        settings.findViewById(R.id.menuItem_changeClub).performClick();
        Intent edit = notNull(Host.nextStarted());
        assertEquals(SelectClubActivity.class.getName(), edit.getComponent().getClassName());
        // The picker has to be started with its edit flag set.
        assertTrue(edit.getBooleanExtra(SelectClubActivity.SelectClubLauncher.ARG_EDIT_SELECTED_CLUB, false));
        // chooseClub picks the new club and returns the activity that follows.
        Activity next = chooseClub(Host.start(edit), "Orlik");
        assertTrue("club screen, got " + next, next instanceof ClubActivity);
        Button name = next.findViewById(R.id.btn_change_group);
        // Once loaded, the group button on the new club screen shows the chosen club's name.
        assertTrue(Host.waitFor(() -> "AP Orlik".contentEquals(name.getText()), 5000));

        settings.findViewById(ViewIds.backButton).performClick();
        // Back finishes settings rather than starting another screen.
        assertTrue(settings.isFinishing());
    }
}
