/*
 * Validates the login input, runs the login request and routes the outcome to the view. The checks
 * run in order (empty e-mail 1001, empty password 1003, malformed e-mail 1002), so only the first
 * failure is reported, and nothing is reported when no view is attached. A successful response is
 * stored in the shared user session and marked logged in. It leads to the club screen when the
 * same user returns with a remembered club, and to the club picker otherwise. The view is fetched
 * again before each use because it can detach while the request runs.
 */
package app.zalrinix.pl.szybkieskadki.login;

import app.zalrinix.pl.szybkieskadki.R;
import app.zalrinix.pl.szybkieskadki.SkladkiSingleton;
import app.zalrinix.pl.szybkieskadki.common.Analytics;
import app.zalrinix.pl.szybkieskadki.common.data.model.LoginRequest;
import app.zalrinix.pl.szybkieskadki.common.data.model.LoginResponse;
import app.zalrinix.pl.szybkieskadki.common.mvp.BasePresenter;
import app.zalrinix.pl.szybkieskadki.common.mvp.Presenter;
import app.zalrinix.pl.szybkieskadki.common.network.RemoteCallbackWithErrorCode;
import app.zalrinix.pl.szybkieskadki.common.network.SkladkiApi;
import app.zalrinix.pl.szybkieskadki.common.network.session.UserPrefs;
import app.zalrinix.pl.szybkieskadki.validation.Links;
import app.zalrinix.pl.szybkieskadki.validation.Validators;

import java.util.Objects;

public final class LoginPresenter extends BasePresenter<LoginView> implements Presenter<LoginView> {
  public LoginPresenter(SkladkiApi dataManager) {
    super(dataManager);
  }

  public void login(String email, String password) {
    LoginView view;
    int err;
    // Only an empty string counts as missing, so whitespace-only input goes on to the next checks,
    // and a null argument throws.
    if (email.length() == 0) {
      view = this.getView();
      if (view == null) {
        return;
      }
      err = 1001;
    }
    else if (password.length() == 0) {
      view = this.getView();
      if (view == null) {
        return;
      }
      err = 1003;
    }
    else {
      if (Validators.INSTANCE.isValidEmail(email)) {
        view = this.getView();
        if (view != null) {
          // Loading is switched on before the request, and each callback switches it off again,
          // except onSuccess when the view has already detached.
          view.showLoading(true);
        }
        this.getDataManager().login(new LoginRequest(email, password), new RemoteCallbackWithErrorCode<LoginResponse>() {
                    @Override
                    public void onErrorWithCode(int errorCode, Throwable error) {
                        LoginView view = getView();
                        if (view != null) {
                            view.showLoading(false);
                        }
                        // 499: the server rejected the e-mail and password
                        if (errorCode == 499) {
                            view = getView();
                            if (view != null) {
                                view.showToast(R.string.error_incorrect_password_or_email);
                            }
                        }
                        else {
                            view = getView();
                            if (view != null) {
                                // Any other failure passes the Throwable to the view's general
                                // showError overload instead of a numbered code.
                                view.showError(error);
                            }
                        }
                    }

                    @Override
                    public void onUnauthorized() {
                        LoginView view = getView();
                        if (view != null) {
                            view.showLoading(false);
                        }
                        view = getView();
                        if (view != null) {
                            view.showToast(R.string.error_incorrect_password_or_email);
                        }
                    }

                    @Override
                    public void onSuccess(LoginResponse loginResponse) {
                        // With no attached view the response is dropped, so no session is stored
                        // and no navigation happens.
                        if (!isViewAttached()) {
                            return;
                        }
                        LoginView view = getView();
                        if (view != null) {
                            view.showLoading(false);
                        }
                        // A null body counts as a failure and ends in the generic try-again toast
                        // below.
                        if (loginResponse != null) {
                            UserPrefs session = SkladkiSingleton.getInstance().getUserSession();
                            if (session != null) {
                                session.setCurrentUser(loginResponse);
                            }
                            session = SkladkiSingleton.getInstance().getUserSession();
                            if (session != null) {
                                session.setLoggedInMode(Links.LoginMode.LOGGED_IN_MODE_LOGGED_IN);
                            }
                            session = SkladkiSingleton.getInstance().getUserSession();
                            LoginView loginView;
                            // the same user logs in again: reopen the club chosen before
                            if (Objects.equals(session != null ? session.getOldUserId() : null, loginResponse.getUserId())) {
                                session = SkladkiSingleton.getInstance().getUserSession();
                                if ((session != null ? session.getOldClub() : null) != null) {
                                    session = SkladkiSingleton.getInstance().getUserSession();
                                    if (session != null) {
                                        UserPrefs oldClubSession = SkladkiSingleton.getInstance().getUserSession();
                                        // The remembered club becomes the current club before the
                                        // club screen is opened.
                                        session.setCurrentClub(oldClubSession != null ? oldClubSession.getOldClub() : null);
                                    }
                                    loginView = getView();
                                    if (loginView != null) {
                                        loginView.navigateToClub();
                                    }
                                    Analytics.AnalyticsEvent.Companion.logLogin();
                                    return;
                                }
                            }
                            loginView = getView();
                            if (loginView != null) {
                                loginView.navigateToSelectClub();
                            }
                            // The login event is logged only on the two navigation paths and never
                            // on failures.
                            Analytics.AnalyticsEvent.Companion.logLogin();
                            return;
                        }
                        view = getView();
                        if (view != null) {
                            view.showToast(R.string.An_Error_occured_please_try_again_later);
                        }
                    }
                });
        // Returns so that the shared error step below runs only for validation failures.
        return;
      }
      view = this.getView();
      if (view == null) {
        return;
      }
      err = 1002;
    }
    // This is reached only with a non-null view, since every check above returns when no view is
    // attached.
    view.showError(err);
  }
}
