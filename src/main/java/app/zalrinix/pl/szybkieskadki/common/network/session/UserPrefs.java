/*
 * Stores the session in default SharedPreferences: the current user and club as Gson JSON, plus
 * the previous club and user id kept after logout. Logged-in status is inferred from whether a
 * current user is stored. Writes use apply(), so they reach disk asynchronously, but later reads
 * through the same preferences see them immediately.
 */
package app.zalrinix.pl.szybkieskadki.common.network.session;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import app.zalrinix.pl.szybkieskadki.common.data.model.Klub;
import app.zalrinix.pl.szybkieskadki.common.data.model.LoginResponse;
import app.zalrinix.pl.szybkieskadki.common.network.SkladkiApi;
import app.zalrinix.pl.szybkieskadki.validation.Links.LoginMode;

import com.google.gson.Gson;

public final class UserPrefs{

  private final SharedPreferences prefs;

  public UserPrefs(Context context) {
    prefs = PreferenceManager.getDefaultSharedPreferences(context);
  }

  /**
   * The result depends only on the stored user key, not on the stored mode key, so it follows
   * setCurrentUser and clearSession.
   */
  public int getLoggedInModeType(){
    LoginMode mode = prefs.contains("PREF_KEY_CURRENT_USER") ? LoginMode.LOGGED_IN_MODE_LOGGED_IN : LoginMode.LOGGED_IN_MODE_LOGGED_OUT;
    return mode.getType();
  }

  public Klub getCurrentClub(){
    String jsonClub = prefs.getString("PREF_KEY_CURRENT_KLUB", null);
    if (jsonClub != null) {
        return new Gson().fromJson(jsonClub, Klub.class);
    }
    return null;
  }

  public Klub getOldClub(){
    String jsonOldClub = prefs.getString("PREF_KEY_OLD_KLUB", null);
    if (jsonOldClub != null) {
      return new Gson().fromJson(jsonOldClub, Klub.class);
    }
    return null;
  }

  /**
   * Returns 0 when no old id has been stored.
   */
  public Long getOldUserId(){
    return prefs.getLong("PREF_KEY_OLD_USER_ID", 0L);
  }

  public LoginResponse getCurrentUser(){
    String jsonUser = prefs.getString("PREF_KEY_CURRENT_USER", null);
    if (jsonUser != null) {
      return new Gson().fromJson(jsonUser, LoginResponse.class);
    }
    return null;
  }

  /**
   * Copies the current club and user id into the "old" keys first, because clearing the current
   * user and club afterwards would lose them. A missing user id is stored as 0.
   */
  public void clearSession(){
    setOldClub(getCurrentClub());
    LoginResponse loginResponse = getCurrentUser();
    Long oldUserId = loginResponse != null ? loginResponse.getUserId() : null;
    if (oldUserId == null) {
      oldUserId = 0L;
    }
    setOldUserId(oldUserId);
    setCurrentUser(null);
    setCurrentClub(null);
    setLoggedInMode(LoginMode.LOGGED_IN_MODE_LOGGED_OUT);
    // Removes both the user and mode keys again in a single edit, after the separate writes above.
    prefs.edit().remove("PREF_KEY_CURRENT_USER").remove("PREF_KEY_USER_LOGGED_IN_MODE").apply();
    SkladkiApi.Companion.clear();
  }

  public void setLoggedInMode(LoginMode mode) {
    prefs.edit().putInt("PREF_KEY_USER_LOGGED_IN_MODE", mode.getType()).apply();
  }

  public void setCurrentClub(Klub klub) {
    SharedPreferences.Editor editor;
    if (klub != null) {
      String jsonClub = new Gson().toJson(klub);
      editor = prefs.edit().putString("PREF_KEY_CURRENT_KLUB", jsonClub);
    } else {
      editor = prefs.edit().remove("PREF_KEY_CURRENT_KLUB");
    }
    editor.apply();
  }

  public void setOldClub(Klub klub) {
    SharedPreferences.Editor editor;
    if (klub != null) {
      String jsonOldClub = new Gson().toJson(klub);
      editor = prefs.edit().putString("PREF_KEY_OLD_KLUB", jsonOldClub);
    } else {
      editor = prefs.edit().remove("PREF_KEY_OLD_KLUB");
    }
    editor.apply();
  }

  public void setOldUserId(Long userId) {
    // A null id is written as 0, matching the default used by getOldUserId.
    prefs.edit().putLong("PREF_KEY_OLD_USER_ID", userId != null ? userId.longValue() : 0L).apply();
  }

  /**
   * Passing null removes the key, which makes getLoggedInModeType report logged out.
   */
  public void setCurrentUser(LoginResponse loginResponse) {
    SharedPreferences.Editor editor;
    if (loginResponse != null) {
      String jsonUser = new Gson().toJson(loginResponse);
      editor = prefs.edit().putString("PREF_KEY_CURRENT_USER", jsonUser);
    } else {
      editor = prefs.edit().remove("PREF_KEY_CURRENT_USER");
    }
    editor.apply();
  }
}
