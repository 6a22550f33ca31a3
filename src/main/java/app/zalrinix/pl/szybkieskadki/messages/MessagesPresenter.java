/*
 * Drives the SMS-sending screen. It stores the chosen discipline and birth-year filter, and
 * answers year-group choices by looking up groups in that discipline. On send, it fetches players
 * or workers for the current club through the data manager, filters workers by the selected roles,
 * and then prepareAndShow turns the recipients into phone numbers for the view to send.
 * loadRecipientCounts separately fetches per-role worker counts, so the view shows only the role
 * sections that have members. Results arrive through RemoteCallback objects, each of which hides
 * the loading state before reporting success, an error or an expired session.
 */
package app.zalrinix.pl.szybkieskadki.messages;

import android.Manifest;
import android.util.Log;

import app.zalrinix.pl.szybkieskadki.R;
import app.zalrinix.pl.szybkieskadki.SkladkiSingleton;
import app.zalrinix.pl.szybkieskadki.common.PhoneNumbers;
import app.zalrinix.pl.szybkieskadki.common.data.model.Dyscyplina;
import app.zalrinix.pl.szybkieskadki.common.data.model.Klub;
import app.zalrinix.pl.szybkieskadki.common.data.model.TrainerRoles;
import app.zalrinix.pl.szybkieskadki.common.data.model.Uzytkownik;
import app.zalrinix.pl.szybkieskadki.common.data.model.YearGroups;
import app.zalrinix.pl.szybkieskadki.common.data.model.Zawodnik;
import app.zalrinix.pl.szybkieskadki.common.mvp.BasePresenter;
import app.zalrinix.pl.szybkieskadki.common.mvp.Presenter;
import app.zalrinix.pl.szybkieskadki.common.network.RemoteCallback;
import app.zalrinix.pl.szybkieskadki.common.network.SkladkiApi;
import app.zalrinix.pl.szybkieskadki.common.network.session.UserPrefs;
import app.zalrinix.pl.szybkieskadki.messages.select.SelectPlayersActivity;
import app.zalrinix.pl.szybkieskadki.validation.Links;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Presenter for the SMS screen. Every view call is guarded by a null check, because the view may
 * be detached by the time a callback arrives.
 */
public final class MessagesPresenter extends BasePresenter<SendSmsView> implements Presenter<SendSmsView> {

    /**
     * Sent as the birth-year filter only while birthYearFilterEnabled is true, and may be null.
     */
    private Integer birthYear;
    /**
     * Source of the year groups and the groups without a year group that selectYearGroup looks up.
     */
    private Dyscyplina discipline;
    /**
     * When false, sendMessages passes 0 as the birth year, whatever birthYear holds.
     */
    private boolean birthYearFilterEnabled;

    public MessagesPresenter(SkladkiApi skladkiApi) {
        super(skladkiApi);
    }

    /**
     * Returns null when there is no user session, so callers must handle a missing club.
     */
    private Klub getCurrentClub() {
        UserPrefs userPrefs = SkladkiSingleton.getInstance().getUserSession();
        return userPrefs != null ? userPrefs.getCurrentClub() : null;
    }

    /**
     * Only a mode equal to the logged-out type reaches the view. A missing session or a null mode
     * leaves the screen as it is.
     */
    public void checkLoginState() {
        Integer loggedInMode = null;

        UserPrefs userSession = SkladkiSingleton.getInstance().getUserSession();
        if (userSession != null) {
            loggedInMode = userSession.getLoggedInModeType();
        }

        if (loggedInMode != null
                && loggedInMode == Links.LoginMode.LOGGED_IN_MODE_LOGGED_OUT.getType()) {
            SendSmsView view = getView();
            if (view != null) {
                view.showSessionExpired();
            }
        } else if (loggedInMode != null
                && loggedInMode == Links.LoginMode.LOGGED_IN_MODE_LOGGED_IN.getType()) {
        }
    }

    @Nullable
    public final Integer getBirthYear() {
        return birthYear;
    }

    public void selectDiscipline(@NotNull Dyscyplina dyscyplina) {

        // Kept for selectYearGroup, which does nothing until a discipline has been selected here.
        discipline = dyscyplina;

        // The view gets both lists at once: the discipline's year groups and its groups without a
        // year group.
        SendSmsView view = getView();
        if (view != null) {
            view.showYearGroups(dyscyplina.getRoczniki(), dyscyplina.getGrupyBezRocznika());
        }
    }

    public void selectRecipients() {

        SendSmsView view = getView();
        if (view != null) {
            view.openSelectPlayers();
        }
    }

    public void onGroupSelected(long groupId) {
    }

    /**
     * Picks the groups to display for a year-group id within the selected discipline.
     */
    public void selectYearGroup(long yearGroupId) {
        Dyscyplina discipline = this.discipline;
        if (discipline != null) {
            // -1 means no year group is chosen, 0 means the groups without a year group
            if (yearGroupId == -1L) {
                SendSmsView view = getView();
                if (view != null) {
                    view.showGroups(yearGroupId, null);
                }
            } else if (yearGroupId == 0L) {
                SendSmsView view = getView();
                if (view != null) {
                    view.showGroups(yearGroupId, discipline.getGrupyBezRocznika());
                }
            } else {
                List<YearGroups> roczniki = discipline.getRoczniki();
                YearGroups yearGroups = null;
                // The linear search keeps the first year group whose id matches. For example, id 7
                // among groups 3, 7 and 9 stops at the second entry.
                Iterator<YearGroups> iterator = roczniki.iterator();
                while (iterator.hasNext()) {
                    YearGroups it = iterator.next();
                    if (it.getGroupId() == yearGroupId) {
                        yearGroups = it;
                        break;
                    }
                }
                // An id that matches no year group results in no showGroups call at all.
                if (yearGroups != null) {
                    SendSmsView view = getView();
                    if (view != null) {
                        view.showGroups(yearGroupId, yearGroups.getYearGroups());
                    }
                }
            }
        }
    }

    public void onRecipientTypeSelected(@NotNull SelectPlayersActivity.PlayerListType type) {
        switch (type) {
            case Zawodnicy:
                break;
            case Pracownicy:
                break;
        }
    }

    /**
     * Fetches the recipient list for the given type and passes it through onSuccess to
     * prepareAndShow. disciplineId, yearGroupId and groupId are forwarded only for players, and
     * the four include flags only affect workers.
     */
    public void sendMessages(@NotNull final SelectPlayersActivity.PlayerListType type,
                             final long disciplineId, long yearGroupId, long groupId,
                             final boolean includeAdmins, final boolean includeClubCoordinators,
                             final boolean includeGroupCoordinators, final boolean includeTrainers,
                             boolean toSuspended, boolean toGuardians, final String message) {

        // Both flags hold only for the Zawodnicy list. For Pracownicy they are always false,
        // whatever toSuspended and toGuardians say.
        final boolean suspendedOnly =
                type == SelectPlayersActivity.PlayerListType.Zawodnicy && toSuspended;
        final boolean guardianFirst =
                type == SelectPlayersActivity.PlayerListType.Zawodnicy && toGuardians;

        // The parameters are final so that the callback can still read the flags and the message
        // after sendMessages returns.
        RemoteCallback<List<Zawodnik>> sendSmsCallback = new RemoteCallback<List<Zawodnik>>() {

            @Override
            public void onError(@NotNull Throwable throwable) {

                SendSmsView view = getView();
                if (view != null) {
                    view.showLoading(false);
                    view.showError(throwable);
                }
            }

            @Override
            public void onUnauthorized() {

                SendSmsView view = getView();
                if (view != null) {
                    view.showLoading(false);
                    view.showSessionExpired();
                }
            }

            @Override
            public void onSuccess(@Nullable List<Zawodnik> result) {

                // Returns before touching the view if it was detached while the request ran.
                if (!isViewAttached()) {
                    return;
                }

                SendSmsView view = getView();
                if (view != null) {
                    view.showLoading(false);
                }

                // A null body is reported as a generic error toast, and nothing is sent.
                if (result == null) {
                    view = getView();
                    if (view != null) {
                        view.showToast(R.string.An_Error_occured_please_try_again_later);
                    }
                    return;
                }

                List<Zawodnik> finalResult = result;
                // Workers are kept only when their role was chosen
                if (type == SelectPlayersActivity.PlayerListType.Pracownicy) {
                    List<Zawodnik> tempList = new ArrayList<>();
                    for (Zawodnik zawodnik : finalResult) {
                        Integer rolaId = zawodnik.getRolaId();
                        boolean add = false;
                        // A worker is kept if their role id matches any included role, and a null
                        // role id never matches. For example, with only includeTrainers set, a
                        // worker with the Trener role id stays and an AdministratorKlubu is
                        // dropped.
                        if (includeAdmins && rolaId != null
                                && Uzytkownik.Role.AdministratorKlubu.getRolaId() == rolaId) {
                            add = true;
                        } else if (includeClubCoordinators && rolaId != null &&
                                Uzytkownik.Role.KoordynatorKlubu.getRolaId() ==
                                        rolaId) {
                            add = true;
                        } else if (includeGroupCoordinators && rolaId != null &&
                                Uzytkownik.Role.KoordynatorGrupy.getRolaId() ==
                                        rolaId) {
                            add = true;
                        } else if (includeTrainers && rolaId != null &&
                                Uzytkownik.Role.Trener.getRolaId() ==
                                        rolaId) {
                            add = true;
                        }
                        if (add) {
                            tempList.add(zawodnik);
                        }
                    }
                    finalResult = tempList;
                }

                // Players reach this call unfiltered. The suspended and guardian flags are applied
                // while the phone numbers are collected.
                prepareAndShow(finalResult, message, suspendedOnly, guardianFirst);
            }
        };

        // Loading is switched on before the request. Every callback path switches it off again as
        // long as a view is still attached.
        SendSmsView view = getView();
        if (view != null) {
            view.showLoading(true);
        }

        switch (type) {
            case Pracownicy: {
                Klub club = getCurrentClub();
                // Without a current club, -1 is sent as the club id.
                getDataManager().fetchWorkers(club == null ?
                        -1 : club.getIdKlub(), sendSmsCallback);
                break;
            }
            case Zawodnicy: {
                Klub club = getCurrentClub();
                // With the filter off, 0 is sent as the birth year. With it on, birthYear is sent
                // even if it is null.
                getDataManager().fetchPlayers(club
                                == null ? -1 : club.getIdKlub(),
                        disciplineId, yearGroupId, groupId,
                        birthYearFilterEnabled == true ? birthYear : Integer.valueOf(0),
                        sendSmsCallback);
                break;
            }
        }
    }

    /**
     * Fetches the current club's worker counts per role so the view can hide role sections that
     * have nobody in them.
     */
    public void loadRecipientCounts() {

        SendSmsView view = getView();
        if (view != null) {
            view.showLoading(true);
        }
        Klub club = getCurrentClub();
        Long clubId = club == null ? null : club.getIdKlub();
        // Precondition: a current club must exist, otherwise a NullPointerException is thrown here
        // before any request is made.
        if (clubId == null) {
            throw new NullPointerException();
        }
        getDataManager().fetchWorkersCount(clubId, new RemoteCallback<TrainerRoles>() {

            @Override
            public void onError(@NotNull Throwable throwable) {

                SendSmsView view = getView();
                if (view != null) {
                    view.showLoading(false);
                    view.showError(throwable);
                }
            }

            @Override
            public void onUnauthorized() {

                SendSmsView view = getView();
                if (view != null) {
                    view.showLoading(false);
                    view.showSessionExpired();
                }
            }

            @Override
            public void onSuccess(@Nullable TrainerRoles result) {

                if (!isViewAttached()) {
                    return;
                }

                SendSmsView view = getView();
                if (view != null) {
                    view.showLoading(false);
                }

                if (result == null) {
                    view = getView();
                    if (view != null) {
                        view.showToast(R.string.An_Error_occured_please_try_again_later);
                    }
                    return;
                }
                view = getView();
                if (view != null) {
                    // A section is visible only for a positive count. For example, a trainer count
                    // of 0 hides the trainer section, while a club-admin count of 2 shows its
                    // section.
                    view.setSectionVisibility(result.getClubAdmin() > 0,
                            result.getClubCoordinator() > 0, result.getGroupCoordinator() > 0,
                            result.getTrainer() > 0);
                }
            }
        });
    }

    /**
     * The final step of sending: it turns recipients into phone numbers with
     * PhoneNumbers.collectPhoneNumbers, applying suspendedOnly and guardianFirst, and hands them
     * to the view together with the message.
     */
    public void prepareAndShow(@Nullable List<Zawodnik> recipients,
                               @NotNull String message, boolean suspendedOnly,
                               boolean guardianFirst) {

        // A null list shows the nie_udalo_sie_wyslac_wiadomosci toast and sends nothing.
        if (recipients == null) {
            SendSmsView view = getView();
            if (view != null) {
                view.showToast(R.string.nie_udalo_sie_wyslac_wiadomosci);
            }
            return;
        }
        // Logs each recipient with a 1-based position.
        int i = 0;
        for (Zawodnik recipient : recipients) {
            i++;
            Log.d("MessagesPresenter",
                    "selected to send (before parsing): #" + i + " - " + recipient);
        }

        // The collected numbers are copied into a new ArrayList before they are passed to the
        // view.
        ArrayList<String> phoneList = new ArrayList<>(PhoneNumbers.INSTANCE
                .collectPhoneNumbers(recipients, suspendedOnly,
                        guardianFirst));
        SendSmsView view = getView();
        if (view != null) {
            view.startSending(message, phoneList);
        }
    }

    public final void setBirthYear(@Nullable Integer year) {
        birthYear = year;
    }

    public final void setBirthYearFilterEnabled(boolean enabled) {
        birthYearFilterEnabled = enabled;
    }

    /**
     * Hands the view SEND_SMS and READ_PHONE_STATE to request together before the send is
     * confirmed.
     */
    public void requestSmsPermissions() {
        SendSmsView view = getView();
        if (view != null) {
            view.requestPermissionsThenConfirm(new String[]{Manifest.permission.SEND_SMS,
                    Manifest.permission.READ_PHONE_STATE});
        }
    }
}
