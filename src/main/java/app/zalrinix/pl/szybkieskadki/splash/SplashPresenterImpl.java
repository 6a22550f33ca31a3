/*
 * Decides where the splash screen goes from the stored session. A logged-out mode, or a logged-in
 * mode with no stored user, sends the view to logout. Logged in with a user, it fetches the clubs,
 * replaces the stored current club with the fetched one of the same id, then opens the club
 * screen. A fetch error, an unauthorized reply or a null list also leads to logout. Every view
 * call is skipped when no view is attached.
 */
package app.zalrinix.pl.szybkieskadki.splash;

import app.zalrinix.pl.szybkieskadki.SkladkiSingleton;
import app.zalrinix.pl.szybkieskadki.common.data.model.Klub;
import app.zalrinix.pl.szybkieskadki.common.data.model.LoginResponse;
import app.zalrinix.pl.szybkieskadki.common.data.model.Uzytkownik;
import app.zalrinix.pl.szybkieskadki.common.mvp.BasePresenter;
import app.zalrinix.pl.szybkieskadki.common.network.RemoteCallback;
import app.zalrinix.pl.szybkieskadki.common.network.SkladkiApi;
import app.zalrinix.pl.szybkieskadki.common.network.session.UserPrefs;
import app.zalrinix.pl.szybkieskadki.validation.Links;

import java.util.Iterator;
import java.util.List;

public final class SplashPresenterImpl<V extends SplashView> extends BasePresenter<V> implements
    SplashPresenter<V> {

  private final void fetchAndSelectUser() {
    this.getDataManager().fetchClubs(new RemoteCallback<List<Klub>>() {
      @Override
      public void onError(Throwable throwable) {
        SplashView view = SplashPresenterImpl.this.getView();
        if (view != null) {
          view.logout();
        }

      }

      @Override
      public void onSuccess(List<Klub> data) {
        // handleClubs does all the work, including the check that the view is still attached.
        this.handleClubs(data);
      }

      @Override
      public void onUnauthorized() {
        SplashView view = SplashPresenterImpl.this.getView();
        if (view != null) {
          view.logout();
        }

      }

      public void handleClubs(List<Klub> data) {
        // The view may have detached while the fetch ran; in that case the result is dropped, with
        // neither logout nor navigation.
        if (!SplashPresenterImpl.this.isViewAttached()) {
          return;
        }
        if (data == null) {
          SplashView view = SplashPresenterImpl.this.getView();
          if (view != null) {
            view.logout();
          }

          return;
        }

        // With no session or no stored club, the list is not searched and navigation still
        // happens.
        UserPrefs userSession = SkladkiSingleton.getInstance().getUserSession();
        if (userSession != null) {
          Klub currentClub = userSession.getCurrentClub();
          if (currentClub != null) {
            Iterator<Klub> iterator = data.iterator();

            // Find the freshly fetched club matching the stored one.
            Klub selected;
            // Linear search by club id; the first match wins. Example: stored id 7 with fetched
            // ids 3, 7, 7 selects the second entry.
            while (true) {
              if (!iterator.hasNext()) {
                selected = null;
                break;
              }

              Klub club = iterator.next();
              if (currentClub.getIdKlub() == club
                  .getIdKlub()) {
                selected = club;
                break;
              }
            }

            // If the stored club is absent from the new list, the previously stored club is left
            // as it was.
            if (selected != null) {
              userSession = SkladkiSingleton.getInstance().getUserSession();
              if (userSession != null) {
                userSession.setCurrentClub(selected);
              }
            }
          }

        }

        SplashView view = SplashPresenterImpl.this.getView();
        if (view != null) {
          view.navigateToClub();
        }
      }
    });
  }

  @Override
  public void checkLoginState() {
    // With no session, or a mode equal to neither the logged-out nor the logged-in type, neither
    // branch runs and the view gets no call.
    UserPrefs userSession = SkladkiSingleton.getInstance().getUserSession();
    Integer loginModeType = userSession != null ? userSession.getLoggedInModeType() : null;
    if (loginModeType != null && loginModeType == Links.LoginMode.LOGGED_IN_MODE_LOGGED_OUT
        .getType()) {
      SplashView view = this.getView();
      if (view != null) {
        view.logout();
      }

    } else if (loginModeType != null && loginModeType == Links.LoginMode.LOGGED_IN_MODE_LOGGED_IN
        .getType()) {
      userSession = SkladkiSingleton.getInstance()
          .getUserSession();
      Uzytkownik uzytkownik = null;
      if (userSession != null) {
        LoginResponse loginResponse = userSession.getCurrentUser();
        if (loginResponse != null) {
          uzytkownik = loginResponse.getUser();
        }
      }
      // The clubs are fetched only when the stored login response holds a user; otherwise the view
      // is sent to logout.
      if (uzytkownik != null) {
        this.fetchAndSelectUser();
      } else {
        SplashView view = this.getView();
        if (view != null) {
          view.logout();
        }

      }
    }
  }

  public SplashPresenterImpl(SkladkiApi dataManager) {
    super(dataManager);
  }
}
