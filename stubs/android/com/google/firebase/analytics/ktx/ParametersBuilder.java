package com.google.firebase.analytics.ktx;

import android.os.Bundle;

/**
 * Stand-in for the event parameter builder of firebase-analytics-ktx, which is not available here:
 * collects String parameters into a Bundle.
 */
public final class ParametersBuilder {
    private final Bundle bundle = new Bundle();

    public void param(String key, String value) {
        bundle.putString(key, value);
    }

    public Bundle getBundle() {
        return bundle;
    }
}
