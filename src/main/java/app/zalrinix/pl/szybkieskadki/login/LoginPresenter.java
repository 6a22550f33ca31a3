package app.zalrinix.pl.szybkieskadki.login;

import app.zalrinix.pl.szybkieskadki.R;
import app.zalrinix.pl.szybkieskadki.SkladkiSingleton;
import app.zalrinix.pl.szybkieskadki.common.Analytics;
import app.zalrinix.pl.szybkieskadki.common.data.model.LoginRequest;
import app.zalrinix.pl.szybkieskadki.common.data.model.LoginResponse;
import app.zalrinix.pl.szybkieskadki.common.mvp.BasePresenter;
import app.zalrinix.pl.szybkieskadki.common.mvp.MvpView;
import app.zalrinix.pl.szybkieskadki.common.mvp.Presenter;
import app.zalrinix.pl.szybkieskadki.common.network.RemoteCallbackWithErrorCode;
import app.zalrinix.pl.szybkieskadki.common.network.SkladkiApi;
import app.zalrinix.pl.szybkieskadki.common.network.session.UserPrefs;
import app.zalrinix.pl.szybkieskadki.validation.Links;
import app.zalrinix.pl.szybkieskadki.validation.Validators;

import java.util.Objects;

public final class LoginPresenter extends BasePresenter implements Presenter {
  public LoginPresenter(SkladkiApi dataManager) {
    super(dataManager);
  }

  /**
   * Checks run in order: empty email gives 1001, empty password 1003, invalid email 1002. Only
   * input that passes all three reaches the server.
   */
  public void login(String email, String password) {
    LoginView view;
    int err;
    if (email.length() == 0) {
      view = (LoginView) this.getView();
      // With no view attached the error is dropped, not queued.
      if (view == null) {
        return;
      }
      err = 1001;
    }
    else if (password.length() == 0) {
      view = (LoginView) this.getView();
      if (view == null) {
        return;
      }
      err = 1003;
    }
    else {
      if (Validators.INSTANCE.isValidEmail(email)) {
        MvpView view2 = (MvpView) this.getView();
        if (view2 != null) {
          // The callbacks below clear the loading indicator when a view is still attached.
          view2.showLoading(true);
        }
        this.getDataManager().login(new LoginRequest(email, password), new RemoteCallbackWithErrorCode<LoginResponse>() {
                    @Override
                    public void onErrorWithCode(int errorCode, Throwable error) {
                        MvpView view = (MvpView) getView();
                        if (view != null) {
                            view.showLoading(false);
                        }
                        MvpView view2;
                        // 499: the server rejected the e-mail and password
                        if (errorCode == 499) {
                            view2 = (LoginView) LoginPresenter.this.getView();
                            if (view2 != null) {
                                view2.showToast(R.string.error_incorrect_password_or_email);
                            }
                        }
                        else {
                            // Codes other than 499 pass the Throwable on to the generic error
                            // handler.
                            view2 = (LoginView) LoginPresenter.this.getView();
                            if (view2 != null) {
                                view2.showError(error);
                            }
                        }
                    }

                    @Override
                    public void onUnauthorized() {
                        MvpView view = (MvpView) getView();
                        if (view != null) {
                            view.showLoading(false);
                        }
                        // An unauthorized reply shows the same message as code 499.
                        view = (MvpView) getView();
                        if (view != null) {
                            view.showToast(R.string.error_incorrect_password_or_email);
                        }
                    }

                    @Override
                    public void onSuccess(LoginResponse loginResponse) {
                        // A detached view drops the response before anything is written to the
                        // session, so the user is not logged in.
                        if (!isViewAttached()) {
                            return;
                        }
                        MvpView view = (MvpView) getView();
                        if (view != null) {
                            view.showLoading(false);
                        }
                        // A null response shows a generic error and leaves the session untouched.
                        if (loginResponse != null) {
                            // The current user is stored and logged-in mode set before the old
                            // user id is compared.
                            UserPrefs prefs0 = SkladkiSingleton.getInstance().getUserSession();
                            if (prefs0 != null) {
                                prefs0.setCurrentUser(loginResponse);
                            }
                            prefs0 = SkladkiSingleton.getInstance().getUserSession();
                            if (prefs0 != null) {
                                prefs0.setLoggedInMode(Links.LoginMode.LOGGED_IN_MODE_LOGGED_IN);
                            }
                            prefs0 = SkladkiSingleton.getInstance().getUserSession();
                            LoginView loginView;
                            // the same user logs in again: reopen the club chosen before
                            if (Objects.equals(prefs0 != null ? prefs0.getOldUserId() : null, loginResponse.getUserId())) {
                                UserPrefs skladkiApi = SkladkiSingleton.getInstance().getUserSession();
                                // The same user with no stored club still goes to club selection.
                                if ((skladkiApi != null ? skladkiApi.getOldClub() : null) != null) {
                                    skladkiApi = SkladkiSingleton.getInstance().getUserSession();
                                    if (skladkiApi != null) {
                                        UserPrefs userSessionTemp = SkladkiSingleton.getInstance().getUserSession();
                                        // The previous club becomes the current club before
                                        // navigating.
                                        skladkiApi.setCurrentClub(userSessionTemp != null ? userSessionTemp.getOldClub() : null);
                                    }
                                    loginView = (LoginView) getView();
                                    if (loginView != null) {
                                        loginView.navigateToClub();
                                    }
                                    // The login is tracked only on the two navigation paths, not
                                    // when the response is null.
                                    Analytics.AnalyticsEvent.Companion.logLogin();
                                    return;
                                }
                            }
                            loginView = (LoginView) getView();
                            if (loginView != null) {
                                loginView.navigateToSelectClub();
                            }
                            Analytics.AnalyticsEvent.Companion.logLogin();
                            return;
                        }
                        view = (MvpView) getView();
                        if (view != null) {
                            view.showToast(R.string.An_Error_occured_please_try_again_later);
                        }
                    }
                });
        // The result arrives through the callback, so the synchronous error display below is
        // skipped.
        return;
      }
      // Reached only when the email fails validation.
      view = (LoginView) this.getView();
      if (view == null) {
        return;
      }
      err = 1002;
    }
    view.showError(err);
  }
}
