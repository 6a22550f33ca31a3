package app.zalrinix.pl.szybkieskadki.common;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.analytics.ktx.AnalyticsKt;
import com.google.firebase.analytics.ktx.ParametersBuilder;
import com.google.firebase.ktx.Firebase;

/**
 * The FirebaseAnalytics handle is static and is assigned only in init(). Any EventLogger method
 * called before init() throws a NullPointerException.
 */
public final class Analytics {
   private static FirebaseAnalytics analytics;
   public static final Analytics instance = new Analytics();

   private Analytics() {
   }

   private final SharedPreferences getPrefs(Context context) {
      // Mode 0 is Context.MODE_PRIVATE.
      return context.getSharedPreferences("analytics", 0);
   }

   public final boolean getLastSmsSendingStatus(Context context) {
      // Returns true when no status has been saved yet.
      return this.getPrefs(context).getBoolean(PrefKey.LastSMSSendingStatus.name(), true);
   }

   public final void init() {
      FirebaseAnalytics firebaseAnalytics = AnalyticsKt.getAnalytics(Firebase.INSTANCE);
      analytics = firebaseAnalytics;
      // Collection is switched on every time init() runs, whatever setting was persisted before.
      firebaseAnalytics.setAnalyticsCollectionEnabled(true);
   }

   public final void setLastSmsSendingStatus(Context context, boolean success) {
      // apply() writes asynchronously. A read straight afterwards still sees the new value through
      // the in-memory preferences.
      this.getPrefs(context).edit().putBoolean(PrefKey.LastSMSSendingStatus.name(), success).apply();
   }

   /**
    * The constant names are sent as event names. Renaming a constant changes the event name that
    * gets reported.
    */
   public static enum AnalyticsEvent {
      Login,
      ExpiredToken,
      SendingSMSToGroupInterrupted,
      ContactsReadDenied,
      ManualAttendanceList,
      Custom;

      public static final Analytics.AnalyticsEvent.EventLogger Companion = new Analytics.AnalyticsEvent.EventLogger();

      public static void logEvent(String formName, boolean success) {
         Companion.logCustomForm(formName, success);
      }

      public static final class EventLogger {
         private EventLogger() {
         }

         public final void logContactsReadDenied() {
            FirebaseAnalytics firebaseAnalytics = Analytics.analytics;
            String event = Analytics.AnalyticsEvent.ContactsReadDenied.name();
            ParametersBuilder builder = new ParametersBuilder();
            firebaseAnalytics.logEvent(event, builder.getBundle());
         }

         public final void logCustomForm(String formName, boolean success) {
            FirebaseAnalytics firebaseAnalytics = Analytics.analytics;
            String event = Analytics.AnalyticsEvent.Custom.name();
            ParametersBuilder builder = new ParametersBuilder();
            builder.param("action", formName);
            // Sent as the string "true" or "false", not as a boolean.
            builder.param("success", String.valueOf(success));
            firebaseAnalytics.logEvent(event, builder.getBundle());
         }

         public final void logEvent(String formName, boolean success) {
            logCustomForm(formName, success);
         }

         public final void logExpiredToken() {
            FirebaseAnalytics firebaseAnalytics = Analytics.analytics;
            String event = Analytics.AnalyticsEvent.ExpiredToken.name();
            ParametersBuilder builder = new ParametersBuilder();
            firebaseAnalytics.logEvent(event, builder.getBundle());
         }

         public final void logLogin() {
            FirebaseAnalytics firebaseAnalytics = Analytics.analytics;
            String event = Analytics.AnalyticsEvent.Login.name();
            ParametersBuilder builder = new ParametersBuilder();
            firebaseAnalytics.logEvent(event, builder.getBundle());
         }

         public final void logManualAttendanceList() {
            FirebaseAnalytics firebaseAnalytics = Analytics.analytics;
            String event = Analytics.AnalyticsEvent.ManualAttendanceList.name();
            ParametersBuilder builder = new ParametersBuilder();
            firebaseAnalytics.logEvent(event, builder.getBundle());
         }

         public final void logSendingSmsInterrupted() {
            FirebaseAnalytics firebaseAnalytics = Analytics.analytics;
            String event = Analytics.AnalyticsEvent.SendingSMSToGroupInterrupted.name();
            ParametersBuilder builder = new ParametersBuilder();
            firebaseAnalytics.logEvent(event, builder.getBundle());
         }
      }
   }

   /**
    * The constant name is the preferences key. Renaming it loses the stored status.
    */
   private static enum PrefKey {
      LastSMSSendingStatus;
   }
}
