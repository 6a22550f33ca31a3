package com.google.firebase.analytics.ktx;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.ktx.Firebase;

/**
 * Stand-in for the Kotlin extension Firebase.analytics (com.google.firebase:firebase-analytics-ktx),
 * which is not available here.
 */
public final class AnalyticsKt {
    private AnalyticsKt() {
    }

    public static FirebaseAnalytics getAnalytics(Firebase firebase) {
        return FirebaseAnalytics.getInstance();
    }
}
