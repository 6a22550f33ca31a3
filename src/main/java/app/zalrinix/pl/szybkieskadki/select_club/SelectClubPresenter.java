/*
 * Decides where the select-club screen goes, based on the session's login mode, and loads the club
 * list for it. checkClubSelection sends logged-out users to login. It sends logged-in users who
 * already have a club straight to the club screen unless they are editing, and otherwise calls
 * loadClubs. Any other mode, or no session, does nothing. loadClubs fetches clubs through the data
 * manager and reports back through SelectClubView, hiding the progress bar on every outcome.
 */
package app.zalrinix.pl.szybkieskadki.select_club;

import app.zalrinix.pl.szybkieskadki.R;
import app.zalrinix.pl.szybkieskadki.SkladkiSingleton;
import app.zalrinix.pl.szybkieskadki.common.data.model.Klub;
import app.zalrinix.pl.szybkieskadki.common.mvp.BasePresenter;
import app.zalrinix.pl.szybkieskadki.common.mvp.Presenter;
import app.zalrinix.pl.szybkieskadki.common.network.RemoteCallback;
import app.zalrinix.pl.szybkieskadki.common.network.SkladkiApi;
import app.zalrinix.pl.szybkieskadki.common.network.session.UserPrefs;
import app.zalrinix.pl.szybkieskadki.validation.Links;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Presenter for SelectClubActivity
 */
public final class SelectClubPresenter extends BasePresenter<SelectClubView> implements Presenter<SelectClubView> {

    public SelectClubPresenter(SkladkiApi dataManager) {
        super(dataManager);
    }

    public void checkClubSelection(boolean editSelectedClub) {

        // Stays null when there is no session, and then both mode checks below fail.
        Integer loginMode = null;

        UserPrefs userSession = SkladkiSingleton.getInstance().getUserSession();
        if (userSession != null) {
            loginMode = userSession.getLoggedInModeType();
        }


        if (loginMode != null && loginMode == Links.LoginMode.LOGGED_IN_MODE_LOGGED_OUT.getType()) {
            SelectClubView view = getView();
            if (view != null) {
                view.openNextScreen();
            }
        } else if (loginMode != null && loginMode == Links.LoginMode.LOGGED_IN_MODE_LOGGED_IN.getType()) {
            Klub currentClub = null;
            UserPrefs session = SkladkiSingleton.getInstance().getUserSession();
            if (session != null) {
                currentClub = session.getCurrentClub();
            }
            // Editing forces a reload even when a club is stored; with no stored club, the user
            // must pick one.
            if (editSelectedClub || currentClub == null) {
                loadClubs();
            } else {
                SelectClubView view = getView();
                if (view != null) {
                    view.startClubActivity(false);
                }
            }
        }
    }


    public void loadClubs() {
        SelectClubView view = getView();
        if (view != null) view.showProgress(true);
        getDataManager().fetchClubs(new RemoteCallback<List<Klub>>() {
            @Override
            public void onSuccess(List<Klub> data) {
                // Only onSuccess checks attachment first; the other callbacks rely on null checks
                // of getView.
                if (!isViewAttached()) return;
                SelectClubView view = getView();
                if (view != null) view.showProgress(false);
                if (data == null) {
                    view = getView();
                    if (view != null) {
                        view.showToast(R.string.An_Error_occured_please_try_again_later);
                    }
                } else {
                    // A single club is stored as current and the club screen is started. Execution
                    // then continues, so the list is still shown if the view remains.
                    if (data.size() == 1) {
                        UserPrefs session = SkladkiSingleton.getInstance().getUserSession();
                        if (session != null) {
                            session.setCurrentClub(data.get(0));
                        }

                        view = getView();
                        if (view != null) {
                            view.startClubActivity(false);
                        }
                    }

                    view = getView();
                    if (view != null) {
                        // Sorts a copy, leaving the callback's list untouched; ClubComparator puts
                        // null names first.
                        List<Klub> sortedClubs = new ArrayList<>(data);
                        Collections.sort(sortedClubs, new ClubComparator<Klub>());
                        Klub currentClub = null;
                        UserPrefs session = SkladkiSingleton.getInstance().getUserSession();
                        if (session != null) {
                            currentClub = session.getCurrentClub();
                        }

                        // currentClub is read after the single-club write above. With data [A],
                        // currentClub is A, and the spinner selects index 1.
                        view.showClubs(sortedClubs, currentClub);
                    }
                }
            }

            @Override
            public void onUnauthorized() {
                SelectClubView view = getView();
                if (view != null) {
                    view.showProgress(false);
                }
                view = getView();
                if (view != null) {
                    // An unauthorized reply hides progress and reports an expired session instead
                    // of an error.
                    view.showSessionExpired();
                }
            }

            @Override public void onError(Throwable throwable) {
                SelectClubView view = getView();
                if (view != null) {
                    view.showProgress(false);
                }
                view = getView();
                if (view != null) {
                    view.showError(throwable);
                }
            }
        });
    }
}
