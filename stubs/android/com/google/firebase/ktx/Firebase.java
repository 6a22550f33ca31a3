package com.google.firebase.ktx;

/**
 * Stand-in for Firebase's Kotlin entry object (com.google.firebase:firebase-common-ktx), which is
 * not available here. Only INSTANCE, the receiver of AnalyticsKt.getAnalytics, is used.
 */
public final class Firebase {
    public static final Firebase INSTANCE = new Firebase();

    private Firebase() {
    }
}
