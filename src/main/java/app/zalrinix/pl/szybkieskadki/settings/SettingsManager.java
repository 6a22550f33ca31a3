/*
 * Stores on/off switches for SMS notifications in one private SharedPreferences file, keyed by the
 * names of the SettingKey constants. The static getValue and setValue forward to a Companion
 * singleton, which opens the preferences file on every call.
 */
package app.zalrinix.pl.szybkieskadki.settings;

import android.content.Context;
import android.content.SharedPreferences;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class SettingsManager {

    public static final class Companion {
        private final SharedPreferences getPrefs(Context context) {
            // All settings share this one file.
            return context.getSharedPreferences("SettingsManager", Context.MODE_PRIVATE);
        }

        public final boolean getValue(Context context, SettingKey key) {
            Intrinsics.checkNotNullParameter(context, "context");
            Intrinsics.checkNotNullParameter(key, "key");
            SharedPreferences prefs = getPrefs(context);
            // A key that was never set reads as true, so every switch starts out enabled. Keys are
            // stored by enum name, so renaming a constant loses its saved value.
            return prefs.getBoolean(key.name(), true);
        }

        public final boolean setValue(Context context, SettingKey key, boolean value) {
            Intrinsics.checkNotNullParameter(context, "context");
            Intrinsics.checkNotNullParameter(key, "key");
            SharedPreferences prefs = getPrefs(context);
            // commit writes synchronously and returns whether the write succeeded, and that result
            // is passed back to the caller.
            return prefs.edit().putBoolean(key.name(), value).commit();
        }

        private Companion() {
        }

        public Companion(DefaultConstructorMarker $constructor_marker) {
            this();
        }
    }


    /**
     * Four switches: new thread and new message, each for ZAWODNIK and for OPIEKUN.
     */
    public enum SettingKey {
        NOTIFY_ZAWODNIK_ABOUT_NEW_THREAD_BY_SMS,
        NOTIFY_OPIEKUN_ABOUT_NEW_THREAD_BY_SMS,

        NOTIFY_ZAWODNIK_ABOUT_NEW_MESSAGE_BY_SMS,
        NOTIFY_OPIEKUN_ABOUT_NEW_MESSAGE_BY_SMS
    }

    /**
     * A single shared instance backs the static getValue and setValue below.
     */
    public static final Companion Companion = new Companion(null);

    public static boolean getValue(Context context, SettingKey key) {
        return Companion.getValue(context, key);
    }

    public static boolean setValue(Context context, SettingKey key, boolean value) {
        return Companion.setValue(context, key, value);
    }

}
