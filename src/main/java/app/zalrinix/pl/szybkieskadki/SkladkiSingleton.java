/*
 * Application subclass the platform creates once per process: onCreate stores it in the static
 * field behind getInstance, then builds the UserPrefs session store and initializes the database
 * and analytics, so getInstance and getUserSession return null until onCreate has run.
 */
package app.zalrinix.pl.szybkieskadki;

import android.app.Application;

import app.zalrinix.pl.szybkieskadki.common.Analytics;
import app.zalrinix.pl.szybkieskadki.common.network.session.UserPrefs;
import app.zalrinix.pl.szybkieskadki.database.AppDatabase;

/**
 * The Application: holds the session store and starts the database and analytics. Reached as
 * SkladkiSingleton.getInstance().
 */
public class SkladkiSingleton extends Application {

    private static SkladkiSingleton instance;

    private UserPrefs userSession;

    public static SkladkiSingleton getInstance() {
        return instance;
    }

    public UserPrefs getUserSession() {
        return userSession;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        userSession = new UserPrefs(this);
        AppDatabase.Companion.init(this);
        Analytics.instance.init();
    }
}
