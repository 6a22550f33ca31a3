/*
 * The start (see README): plays the device for the app under Robolectric. Starts the stand-in server on the
 * address of the app's server setting (string server_url, 127.0.0.1), launches the manifest's launcher activity,
 * starts each activity the app asks for, then prints what the screen shows and writes target/screenshot.png.
 * Run with: mvn -q test -Dtest=StartProgram
 */
package stubs.host;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;

import app.zalrinix.pl.szybkieskadki.R;
import stubs.server.StubServer;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartProgram {
    @Test
    public void start() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        StubServer server = StubServer.start(Uri.parse(context.getString(R.string.server_url)).getPort());
        try {
            Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
            Activity screen = Host.start(launch);
            for (Activity next; (next = Host.follow(3000)) != null; ) screen = next;
            Host.waitFor(() -> false, 1000);
            File png = new File(System.getProperty("screenshot", "target/screenshot.png"));
            Host.screenshot(screen, png, 1080 / 2, 1920 / 2);
            System.out.println("=== " + screen.getClass().getSimpleName() + " ===");
            System.out.print(Host.screenText(screen));
            System.out.println("=== screenshot: " + png.getAbsolutePath());
        } finally {
            server.stop();
        }
    }
}
