package app.zalrinix.pl.szybkieskadki.portfel;

import android.app.Activity;

import app.zalrinix.pl.szybkieskadki.AppTest;
import stubs.host.Host;

/** AppTest whose login waits longer for the first answer of a cold test JVM. */
public abstract class UiTest extends AppTest {
    /** As AppTest's, but waits longer for the first answer: a cold test JVM may log in later than followAll waits. */
    @Override
    protected Activity login(Activity loginScreen, String email, String password) {
        Activity next = super.login(loginScreen, email, password);
        return next != loginScreen ? next : followAll(notNull(Host.follow(30000)));
    }
}
