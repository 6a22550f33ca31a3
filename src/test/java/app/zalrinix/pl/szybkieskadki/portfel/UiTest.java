package app.zalrinix.pl.szybkieskadki.portfel;

import org.junit.Before;

import app.zalrinix.pl.szybkieskadki.AppTest;
import app.zalrinix.pl.szybkieskadki.common.mvp.UiHelper;

/** AppTest whose start does not meet the loading dialog an earlier test left in UiHelper's static field. */
public abstract class UiTest extends AppTest {
    @Before
    public void dropLeftLoadingDialog() throws Exception {
        java.lang.reflect.Field loading = UiHelper.class.getDeclaredField("loadingDialog");
        loading.setAccessible(true);
        loading.set(null, null);
    }
}
