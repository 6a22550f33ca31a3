package com.nabinbhandari.android.permissions;

import android.content.Context;

import java.util.ArrayList;

/**
 * Stand-in for com.nabinbhandari.android:permissions (not available here): the outcome of
 * Permissions.check. onGranted runs when every permission is granted, onDenied otherwise.
 */
public abstract class PermissionHandler {

    public abstract void onGranted();

    /** The permissions still missing after the request; by default nothing happens. */
    public void onDenied(Context context, ArrayList<String> deniedPermissions) {
    }
}
