package com.nabinbhandari.android.permissions;

import android.content.Context;
import android.content.pm.PackageManager;
import android.widget.Toast;

import androidx.activity.ComponentActivity;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Stand-in for com.nabinbhandari.android:permissions (not available here). check() calls
 * onGranted at once when every permission is granted. Otherwise, from an activity, it asks for the
 * missing ones (the system permission request, through the activity's result registry) and then
 * calls onGranted or onDenied with those still missing; the rationale, if any, is shown as a toast
 * before asking. From another context it can't ask and reports the missing ones as denied.
 */
public final class Permissions {

    private static final AtomicInteger NEXT_KEY = new AtomicInteger();

    private Permissions() {
    }

    /** Options of the original library; none are used. */
    public static class Options {
    }

    public static void check(final Context context, String[] permissions, String rationale, Options options,
                             final PermissionHandler handler) {
        ArrayList<String> missing = missing(context, permissions);
        if (missing.isEmpty()) {
            handler.onGranted();
            return;
        }
        if (!(context instanceof ComponentActivity)) {
            handler.onDenied(context, missing);
            return;
        }
        if (rationale != null) {
            Toast.makeText(context, rationale, Toast.LENGTH_LONG).show();
        }
        final ActivityResultLauncher<String[]>[] holder = new ActivityResultLauncher[1];
        holder[0] = ((ComponentActivity) context).getActivityResultRegistry().register(
                "nabinbhandari.permissions." + NEXT_KEY.incrementAndGet(),
                new ActivityResultContracts.RequestMultiplePermissions(),
                new ActivityResultCallback<Map<String, Boolean>>() {
                    @Override
                    public void onActivityResult(Map<String, Boolean> result) {
                        holder[0].unregister();
                        ArrayList<String> denied = missing(context, permissions);
                        if (denied.isEmpty()) {
                            handler.onGranted();
                        } else {
                            handler.onDenied(context, denied);
                        }
                    }
                });
        holder[0].launch(missing.toArray(new String[0]));
    }

    private static ArrayList<String> missing(Context context, String[] permissions) {
        ArrayList<String> missing = new ArrayList<>();
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                missing.add(permission);
            }
        }
        return missing;
    }
}
