/*
 * Adds the current user's token to every outgoing OkHttp request, except requests whose URL
 * contains "login", which pass through unchanged. The token comes from the stored session via
 * SkladkiSingleton and UserPrefs. The method is synchronized, so concurrent requests go through
 * this interceptor one at a time.
 */
package app.zalrinix.pl.szybkieskadki.common.auth;

import app.zalrinix.pl.szybkieskadki.SkladkiSingleton;
import app.zalrinix.pl.szybkieskadki.common.data.model.LoginResponse;
import app.zalrinix.pl.szybkieskadki.common.network.session.UserPrefs;

import kotlin.text.StringsKt;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

public final class AuthInterceptor implements Interceptor {

  @Override
  public synchronized Response intercept(Interceptor.Chain chain) throws IOException {

    Request request = chain.request();
    // Login requests go out without a token
    if (StringsKt.contains(request.url().toString(), "login", false)) {
      return chain.proceed(request);
    }
    UserPrefs userPrefs = SkladkiSingleton.getInstance().getUserSession();
    LoginResponse loginResponse = userPrefs != null ? userPrefs.getCurrentUser() : null;
    String apiToken = loginResponse != null ? loginResponse.getToken() : null;
    // With no session, no user or no token, a fixed literal is sent instead, so the X-Token header
    // is still present.
    if (apiToken == null) {
      apiToken = "brak_tokenu";
    }
    // header() replaces any existing X-Token value instead of adding a second one.
    request = request.newBuilder().header("X-Token", apiToken).build();
    // Finally: proceed with the new request
    return chain.proceed(request);
  }
}
