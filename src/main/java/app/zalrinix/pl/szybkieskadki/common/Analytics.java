/*
 * Stores one Firebase Analytics handle, set by init, and sends named events through the nested
 * EventLogger. It also keeps a last SMS sending status flag in a private "analytics" preferences
 * file. init must run before any EventLogger method, because every one of them reads the static
 * analytics field, which is null until then. Event names are the enum constant names, and only
 * logEvent attaches parameters.
 */
package app.zalrinix.pl.szybkieskadki.common;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.analytics.ktx.AnalyticsKt;
import com.google.firebase.analytics.ktx.ParametersBuilder;
import com.google.firebase.ktx.Firebase;

public final class Analytics {
   /**
    * Shared by the outer class and EventLogger; null until init assigns it.
    */
   private static FirebaseAnalytics analytics;
   public static final Analytics instance = new Analytics();

   private Analytics() {
   }

   private final SharedPreferences getPrefs(Context context) {
      return context.getSharedPreferences("analytics", Context.MODE_PRIVATE);
   }

   public final boolean getLastSmsSendingStatus(Context context) {
      // Returns true when no status has been saved yet, so a first run reads as success.
      return this.getPrefs(context).getBoolean(PrefKey.LastSMSSendingStatus.name(), true);
   }

   public final void init() {
      analytics = AnalyticsKt.getAnalytics(Firebase.INSTANCE);
      // Collection is switched on again on each init call.
      analytics.setAnalyticsCollectionEnabled(true);
   }

   public final void setLastSmsSendingStatus(Context context, boolean success) {
      // apply updates the in-memory preferences at once and writes them to disk in the background.
      this.getPrefs(context).edit().putBoolean(PrefKey.LastSMSSendingStatus.name(), success).apply();
   }

   public static enum AnalyticsEvent {
      Login,
      ExpiredToken,
      SendingSMSToGroupInterrupted,
      ContactsReadDenied,
      ManualAttendanceList,
      Custom;

      /**
       * The single EventLogger instance, since its constructor is private; callers go through
       * AnalyticsEvent.Companion.
       */
      public static final Analytics.AnalyticsEvent.EventLogger Companion = new Analytics.AnalyticsEvent.EventLogger();

      public static final class EventLogger {
         private EventLogger() {
         }

         public final void logContactsReadDenied() {
            // An empty bundle, so this event carries only its name.
            Analytics.analytics.logEvent(ContactsReadDenied.name(), new ParametersBuilder().getBundle());
         }

         public final void logEvent(String formName, boolean success) {
            ParametersBuilder builder = new ParametersBuilder();
            builder.param("action", formName);
            // The flag is sent as the text "true" or "false", and the whole event is logged under
            // the name Custom.
            builder.param("success", String.valueOf(success));
            Analytics.analytics.logEvent(Custom.name(), builder.getBundle());
         }

         public final void logExpiredToken() {
            Analytics.analytics.logEvent(ExpiredToken.name(), new ParametersBuilder().getBundle());
         }

         public final void logLogin() {
            Analytics.analytics.logEvent(Login.name(), new ParametersBuilder().getBundle());
         }

         public final void logManualAttendanceList() {
            Analytics.analytics.logEvent(ManualAttendanceList.name(), new ParametersBuilder().getBundle());
         }

         public final void logSendingSmsInterrupted() {
            Analytics.analytics.logEvent(SendingSMSToGroupInterrupted.name(), new ParametersBuilder().getBundle());
         }
      }
   }

   private static enum PrefKey {
      LastSMSSendingStatus;
   }
}
