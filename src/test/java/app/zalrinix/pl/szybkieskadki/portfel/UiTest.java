package app.zalrinix.pl.szybkieskadki.portfel;

import android.app.Activity;

import org.junit.Before;
import org.robolectric.annotation.Config;

import app.zalrinix.pl.szybkieskadki.AppTest;
import app.zalrinix.pl.szybkieskadki.common.mvp.UiHelper;
import app.zalrinix.pl.szybkieskadki.messages.SmsDeviceShadow;
import stubs.host.Host;

/**
 * AppTest whose start does not meet the loading dialog an earlier test left in UiHelper's static field, on a device
 * that splits SMS texts (SmsDeviceShadow; Robolectric leaves that to a telephony service it does not have).
 */
@Config(shadows = SmsDeviceShadow.class)
public abstract class UiTest extends AppTest {
    @Before
    public void dropLeftLoadingDialog() throws Exception {
        java.lang.reflect.Field loading = UiHelper.class.getDeclaredField("loadingDialog");
        loading.setAccessible(true);
        loading.set(null, null);
    }

    /** As AppTest's, but waits longer for the first answer: a cold test JVM may log in later than followAll waits. */
    @Override
    protected Activity login(Activity loginScreen, String email, String password) {
        Activity next = super.login(loginScreen, email, password);
        return next != loginScreen ? next : followAll(notNull(Host.follow(30000)));
    }
}
