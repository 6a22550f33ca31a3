package app.zalrinix.pl.szybkieskadki;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.zalrinix.pl.szybkieskadki.club.ClubActivity;
import app.zalrinix.pl.szybkieskadki.common.network.RetrofitClientFactory;
import stubs.host.Host;
import stubs.server.StubServer;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** Base of the app's tests: a fresh stand-in server per test, the app pointed at it, and the start path. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    protected StubServer server;

    @Before
    public void startServer() {
        server = StubServer.start(0);
        System.setProperty("server_url", "http://127.0.0.1:" + server.port() + "/api/");
        RetrofitClientFactory.INSTANCE.reset();
        // the device's SmsManager is one object for the whole run: forget what earlier tests sent
        org.robolectric.shadows.ShadowSmsManager sms = org.robolectric.Shadows.shadowOf(android.telephony.SmsManager.getDefault());
        sms.clearLastSentTextMessageParams();
        sms.clearLastSentMultipartTextMessageParams();
    }

    @After
    public void stopServer() {
        // a request still in flight would answer into the next test: let the app's calls end and their callbacks run here
        okhttp3.Dispatcher calls = ((okhttp3.OkHttpClient) RetrofitClientFactory.INSTANCE.getRetrofit(context()).callFactory()).dispatcher();
        Host.waitFor(() -> calls.runningCallsCount() == 0, 10000);
        Host.idle();
        server.stop();
        System.clearProperty("server_url");
        RetrofitClientFactory.INSTANCE.reset();
    }

    protected Context context() {
        return RuntimeEnvironment.getApplication();
    }

    /** Launches the manifest's launcher activity and follows the screens it opens. */
    protected Activity start() {
        Context context = context();
        Activity screen = Host.start(context.getPackageManager().getLaunchIntentForPackage(context.getPackageName()));
        return followAll(screen);
    }

    /** Starts every activity the app asks for, one after another; returns the last (waits longer while one loads). */
    protected Activity followAll(Activity screen) {
        for (Activity next; (next = Host.follow(busy(screen) ? 10000 : 2000)) != null; ) screen = next;
        return screen;
    }

    private static boolean busy(Activity screen) {
        android.app.Dialog loading = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        View progress = screen.findViewById(ViewIds.pbClubList);
        return screen instanceof app.zalrinix.pl.szybkieskadki.splash.SplashActivity
                || loading instanceof app.zalrinix.pl.szybkieskadki.common.dialog.LoadingDialog && loading.isShowing()
                || progress != null && progress.getVisibility() == View.VISIBLE;
    }

    /** Login screen: types the e-mail and password, taps "log in", follows to the next screen. */
    protected Activity login(Activity loginScreen, String email, String password) {
        ((EditText) loginScreen.findViewById(ViewIds.etEmail)).setText(email);
        ((EditText) loginScreen.findViewById(ViewIds.etPassword)).setText(password);
        loginScreen.findViewById(ViewIds.btnLogin).performClick();
        return followAll(loginScreen);
    }

    /** Club choice: waits for the list, picks the club by its name, taps "save", follows to the club screen. */
    protected Activity chooseClub(Activity selectClub, String clubName) {
        Spinner spinner = selectClub.findViewById(ViewIds.spinner);
        assertTrue("clubs listed", Host.waitFor(() -> spinner.getCount() > 1, 5000));
        int position = -1;
        for (int i = 0; i < spinner.getCount(); i++) {
            if (String.valueOf(spinner.getItemAtPosition(i)).contains(clubName)) position = i;
        }
        assertTrue("club " + clubName + " listed", position > 0);
        spinner.setSelection(position);
        Host.idle();
        selectClub.findViewById(ViewIds.btnSave).performClick();
        return followAll(selectClub);
    }

    /** From a cold start with no session: logs in and opens the club screen of the named club. */
    protected ClubActivity openClub(String email, String password, String clubName) {
        Activity screen = login(start(), email, password);
        if (!(screen instanceof ClubActivity)) screen = chooseClub(screen, clubName);
        assertTrue("club screen, got " + screen, screen instanceof ClubActivity);
        return (ClubActivity) screen;
    }

    /** Club screen: taps the menu tile showing the text, returns the intent of the screen it asks for (or null). */
    protected Intent tapTile(ClubActivity club, int nameRes) {
        RecyclerView list = club.findViewById(ViewIds.rvList);
        String name = club.getString(nameRes);
        assertTrue("tiles shown", Host.waitFor(() -> list.getChildCount() > 0, 5000));
        for (int i = 0; i < list.getChildCount(); i++) {
            View tile = list.getChildAt(i);
            if (java.util.Arrays.asList(textOf(tile).split("\n")).contains(name)) {
                tile.performClick();
                Host.idle();
                return Host.nextStarted();
            }
        }
        throw new AssertionError("no tile " + name + " in " + textOf(list));
    }

    /** Every visible text under the view, one per line. */
    protected static String textOf(View view) {
        StringBuilder out = new StringBuilder();
        if (view.getVisibility() != View.VISIBLE) return "";
        if (view instanceof TextView) out.append(((TextView) view).getText()).append('\n');
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) out.append(textOf(group.getChildAt(i)));
        }
        return out.toString();
    }

    protected static <T> T notNull(T value) {
        assertNotNull(value);
        return value;
    }
}
