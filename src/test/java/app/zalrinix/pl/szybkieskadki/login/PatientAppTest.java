package app.zalrinix.pl.szybkieskadki.login;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;

import org.robolectric.shadows.ShadowDialog;

import app.zalrinix.pl.szybkieskadki.AppTest;
import app.zalrinix.pl.szybkieskadki.ViewIds;
import app.zalrinix.pl.szybkieskadki.common.dialog.LoadingDialog;
import app.zalrinix.pl.szybkieskadki.splash.SplashActivity;
import stubs.host.Host;

/** AppTest whose start path waits longer while a screen still waits for the server (a loaded machine answers slowly). */
public abstract class PatientAppTest extends AppTest {
    @Override
    protected Activity followAll(Activity screen) {
        for (Activity next; (next = Host.follow(busy(screen) ? 10000 : 2000)) != null; ) screen = next;
        return screen;
    }

    private static boolean busy(Activity screen) {
        Dialog loading = ShadowDialog.getLatestDialog();
        View progress = screen.findViewById(ViewIds.pbClubList);
        return screen instanceof SplashActivity || loading instanceof LoadingDialog && loading.isShowing()
                || progress != null && progress.getVisibility() == View.VISIBLE;
    }
}
