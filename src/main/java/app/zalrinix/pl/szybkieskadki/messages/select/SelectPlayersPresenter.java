/*
 * Drives the screen for picking players or club workers as message recipients. prepareMessage
 * reads the login mode from the session held by SkladkiSingleton. It either reports an expired
 * session or passes the club name and today's date to the view. loadPlayers shows loading, picks
 * an API call by list type using the current club's id, and hands one shared callback to it. That
 * callback hides loading and sends the result to showPlayers, showToast, showNotFound, showError
 * or showSessionExpired. Every view call goes through a fresh getView() null check, so a detached
 * view simply receives nothing.
 */
package app.zalrinix.pl.szybkieskadki.messages.select;

import app.zalrinix.pl.szybkieskadki.R;
import app.zalrinix.pl.szybkieskadki.SkladkiSingleton;
import app.zalrinix.pl.szybkieskadki.common.data.model.Klub;
import app.zalrinix.pl.szybkieskadki.common.data.model.Uzytkownik;
import app.zalrinix.pl.szybkieskadki.common.data.model.Zawodnik;
import app.zalrinix.pl.szybkieskadki.common.mvp.BasePresenter;
import app.zalrinix.pl.szybkieskadki.common.mvp.Presenter;
import app.zalrinix.pl.szybkieskadki.common.network.RemoteCallback;
import app.zalrinix.pl.szybkieskadki.common.network.SkladkiApi;
import app.zalrinix.pl.szybkieskadki.common.network.session.UserPrefs;
import app.zalrinix.pl.szybkieskadki.validation.DateFormatter;
import app.zalrinix.pl.szybkieskadki.validation.Links;

import kotlin.jvm.internal.Intrinsics;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Iterator;
import java.util.List;

public final class SelectPlayersPresenter<V extends SelectPlayersView> extends BasePresenter<V> implements Presenter<V> {

    /**
     * Yields null when there is no user session or no current club; callers fall back to a name of
     * "" or a club id of -1.
     */
    private final Klub getCurrentClub() {
        UserPrefs session = SkladkiSingleton.getInstance().getUserSession();
        return  session != null ? session.getCurrentClub() : null;
    }

    public void prepareMessage() {
        UserPrefs session = SkladkiSingleton.getInstance().getUserSession();
        Integer mode = null;
        if (session != null) {
            mode = session.getLoggedInModeType();
        }

        // Without a session, or with a mode other than these two, the view is left untouched.
        if (mode != null && mode == Links.LoginMode.LOGGED_IN_MODE_LOGGED_OUT.getType()) {
            SelectPlayersView view = getView();

            if (view != null) {
                view.showSessionExpired();
            }
        }  else if (mode != null && mode == Links.LoginMode.LOGGED_IN_MODE_LOGGED_IN.getType()) {
            SelectPlayersView view = getView();

            if (view != null) {
                Klub club = getCurrentClub();
                String clubName = club != null ? club.getSkrot() : null;

                // Fallback order is short name, then full name, then empty string, so
                // showSenderInfo never gets null; e.g. a club with skrot null and nazwa "KS"
                // yields "KS".
                if (clubName == null) {
                    club = getCurrentClub();
                    clubName = club != null ? club.getNazwa() : null;
                    if (clubName == null) {
                        clubName = "";
                    }
                }

                DateFormatter dateFormatter = DateFormatter.INSTANCE;
                Calendar calendar = Calendar.getInstance();
                Intrinsics.checkNotNullExpressionValue(calendar, "Calendar.getInstance()");

                String date = dateFormatter.getDate(calendar);

                view.showSenderInfo(clubName, date);
            }
        }
    }

    /**
     * Zawodnicy uses discipline, year group, group and birth year. Pracownicy uses only the club
     * id, then filters by the role flags. preselectedArr is handed to the view as is.
     */
    public void loadPlayers(final SelectPlayersActivity.PlayerListType type, final long disciplineId,
                            final long yearGroupId, final long groupId,
                            boolean isClubAdmin, boolean isClubCoordinator, boolean isGroupCoordinator, boolean isTrainer, Integer birthYear, Zawodnik[] preselectedArr) {
        Intrinsics.checkNotNullParameter(type, "type");
        // One callback serves both list types; the captured type decides whether the role filter
        // runs on the result.
        RemoteCallback callback = new RemoteCallback() {
            // untyped entry point of the callback, forwards to the typed handler
            @Override
            public void onSuccess(Object data) {
                // The untyped value is cast to a list without a check, so a non-list result would
                // throw ClassCastException here.
                onSuccess((List<Zawodnik>) data);
            }

            public void onSuccess(List<Zawodnik> data) {
                SelectPlayersView view = SelectPlayersPresenter.this.getView();
                if (view != null) {
                    // Loading is hidden before branching, so it clears for both a list and a null
                    // result.
                    view.showLoading(false);
                }

                // A null list counts as a failure and is shown as a generic error toast, not as an
                // empty list.
                if ( data == null) {
                    view = SelectPlayersPresenter.this.getView();
                    if (view != null) {
                        view.showToast(R.string.An_Error_occured_please_try_again_later);
                    }
                } else {
                    view = SelectPlayersPresenter.this.getView();
                    if (view != null) {
                        // Only the worker list is filtered; a player list is shown exactly as
                        // received.
                        if (type == SelectPlayersActivity.PlayerListType.Pracownicy) {
                            List<Zawodnik> filteredList = new ArrayList<>();
                            Iterator<Zawodnik> iterator = data.iterator();
                            while (iterator.hasNext()) {
                                Zawodnik employee = iterator.next();

                                // An entry is kept when its role id matches the role of any flag
                                // that is true; a null role id is never kept. With only isTrainer
                                // true, just trainers remain; with all four flags false, the list
                                // ends up empty.
                                boolean isEmployee =
                                        (isClubAdmin && employee.getRolaId() != null && Uzytkownik.Role.AdministratorKlubu.getRolaId() == employee.getRolaId()) ||
                                                (isClubCoordinator && employee.getRolaId() != null && Uzytkownik.Role.KoordynatorKlubu.getRolaId() == employee.getRolaId()) ||
                                                (isGroupCoordinator && employee.getRolaId() != null && Uzytkownik.Role.KoordynatorGrupy.getRolaId() == employee.getRolaId()) ||
                                                (isTrainer && employee.getRolaId() != null && Uzytkownik.Role.Trener.getRolaId() == employee.getRolaId());

                                 if (isEmployee) {
                                     filteredList.add(employee);
                                 }
                            }
                            // The filtered copy replaces data so the single showPlayers call below
                            // serves both list types.
                            data = filteredList;

                        }
                        view.showPlayers(data, preselectedArr);
                    }
                }
            }

            @Override
            public void onError(Throwable throwable) {
                Intrinsics.checkNotNullParameter(throwable, "throwable");
                // Every failure also reaches onErrorCode, which handles it.
            }

            @Override
            public void onErrorCode(Throwable throwable, int code) {
                Intrinsics.checkNotNullParameter(throwable, "throwable");
                // The base handling runs first, then loading is hidden and the code picks the
                // message.
                super.onErrorCode(throwable, code);

                SelectPlayersView view = SelectPlayersPresenter.this.getView();
                if (view != null) {
                    view.showLoading(false);
                }
                // A 404 gets a dedicated not-found view; any other code passes the throwable to
                // showError.
                if (code == 404) {
                    view = SelectPlayersPresenter.this.getView();
                    if (view != null) {
                        view.showNotFound();
                    }
                } else {
                    view = SelectPlayersPresenter.this.getView();
                    if (view != null) {
                        view.showError(throwable);
                    }
                }
            }

            @Override
            public void onUnauthorized() {
                // Clears loading and reports an expired session, the same outcome as the
                // logged-out mode in prepareMessage.
                SelectPlayersView view = SelectPlayersPresenter.this.getView();
                if (view != null) {
                    view.showLoading(false);
                }
                view = SelectPlayersPresenter.this.getView();
                if (view != null) {
                    view.showSessionExpired();
                }

            }
        };

        // Loading is switched on before the request; the success, error-code and unauthorized
        // paths switch it off again.
        SelectPlayersView view = getView();
        if (view != null) {
            view.showLoading(true);
        }

        switch(type) {
            case Zawodnicy: {
                SkladkiApi dataManager = getDataManager();
                Klub club = getCurrentClub();
                // With no current club the request is still made, using -1 as the club id.
                long clubId = club != null ? club.getIdKlub() : -1L;
                dataManager.fetchPlayers(clubId, disciplineId, yearGroupId, groupId, birthYear,callback);
                break;
            }

            case Pracownicy: {
                SkladkiApi dataManager = getDataManager();
                Klub club = getCurrentClub();
                long clubId = club != null ? club.getIdKlub() : -1L;
                dataManager.fetchWorkers(clubId,callback);
                break;
            }
            // Any other list type makes no request, so the loading state set above stays on.
            default:
        }

    }

    public SelectPlayersPresenter(SkladkiApi dataManager) {
        super(dataManager);
        // The null check follows super because Java requires the super call to be the first
        // statement.
        Intrinsics.checkNotNullParameter(dataManager, "dataManager");
    }
}
