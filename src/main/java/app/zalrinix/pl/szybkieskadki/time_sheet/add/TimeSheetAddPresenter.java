/*
 * Drives the screen for starting a time sheet. It reads the session to decide whether to show
 * disciplines, lets the user pick a discipline and then a group, and packs the chosen group, date
 * and times into a Bundle for the save screen. selectDiscipline must run before filterByGroup,
 * because it sets selectedDisciplineId, the only mutable state, which filterByGroup uses to find
 * the same discipline again. Both of them walk the club captured at construction, while
 * loadTimeSheet reads the club from the session on each call. Each view call is skipped when
 * getView returns null.
 */
package app.zalrinix.pl.szybkieskadki.time_sheet.add;

import android.os.Bundle;

import app.zalrinix.pl.szybkieskadki.SkladkiSingleton;
import app.zalrinix.pl.szybkieskadki.common.data.model.Dyscyplina;
import app.zalrinix.pl.szybkieskadki.common.data.model.Klub;
import app.zalrinix.pl.szybkieskadki.common.data.model.YearGroups;
import app.zalrinix.pl.szybkieskadki.common.mvp.BasePresenter;
import app.zalrinix.pl.szybkieskadki.common.mvp.Presenter;
import app.zalrinix.pl.szybkieskadki.common.network.SkladkiApi;
import app.zalrinix.pl.szybkieskadki.common.network.session.UserPrefs;
import app.zalrinix.pl.szybkieskadki.validation.Links;

import kotlin.jvm.internal.Intrinsics;

import java.util.Iterator;
import java.util.List;

public final class TimeSheetAddPresenter<V extends AddTimeSheetView> extends BasePresenter<V> implements Presenter<V> {
    /**
     * The club is read once, at construction. selectDiscipline and filterByGroup do not see later
     * changes to the session's current club.
     */
    private final Klub currentClub;
    /**
     * Set only by selectDiscipline, and only on a match, then read by filterByGroup. It is never
     * reset, so a later selectDiscipline with an unknown id leaves the previous choice in place.
     */
    private long selectedDisciplineId;

    public TimeSheetAddPresenter(SkladkiApi dataManager) {
        super(dataManager);

        UserPrefs userPrefs = SkladkiSingleton.getInstance().getUserSession();
        // With no session the club is null, and selectDiscipline and filterByGroup then return
        // without doing anything.
        this.currentClub = userPrefs != null?userPrefs.getCurrentClub(): null;
        // -1 means no discipline is chosen yet. filterByGroup matches nothing until selectDiscipline
        // succeeds, as long as no discipline uses id -1.
        this.selectedDisciplineId = -1L;
    }

    /**
     * Acts only for the two known login modes. Logged out shows the session-expired message, and
     * logged in shows or hides the discipline list. A missing session or any other mode does
     * nothing.
     */
    public void loadTimeSheet() {
        UserPrefs  userPrefs = SkladkiSingleton.getInstance().getUserSession();
        Integer loggedInMode = null;
        if (userPrefs != null) {
            loggedInMode = userPrefs.getLoggedInModeType();
        }

        Links.LoginMode loginMode = Links.LoginMode.LOGGED_IN_MODE_LOGGED_OUT;

        if (loggedInMode != null && loggedInMode  == loginMode.getType()) {

            AddTimeSheetView  view = this.getView();

            if (view != null) {
                view.showSessionExpired();
            }
        } else {
            loginMode = Links.LoginMode.LOGGED_IN_MODE_LOGGED_IN;
            if (loggedInMode != null && loggedInMode == loginMode.getType()) {
                userPrefs = SkladkiSingleton.getInstance().getUserSession();

                // The club is read fresh from the session here, unlike currentClub, which was fixed
                // in the constructor.
                Klub club = userPrefs != null? userPrefs.getCurrentClub(): null;

                // A missing club or a null discipline list hides the list. An empty but present
                // list is still passed to showDisciplines and does not hide it.
                if ((club != null ? club.getDyscypliny() : null) == null) {
                    AddTimeSheetView  view = this.getView();

                    if (view != null) {
                        view.setListVisible(false);
                    }
                } else if (club.getDyscypliny() != null) {
                    AddTimeSheetView  view = this.getView();

                    if (view != null) {
                        view.showDisciplines(club.getDyscypliny());
                    }
                }
            }
        }

    }

    public void pickFinishTime() {
        AddTimeSheetView  view = this.getView();
        if (view != null) {
            view.showFinishTimePicker();
        }

    }

    /**
     * groupId -1 together with yearGroupId 0 means nothing was picked, so no screen
     * opens.
     */
    public void openTimeSheetEditor(long groupId, long yearGroupId, String selectedDate, int startHour, int startMinute,int endHour, int endMinute ) {
        // Only the exact pair (-1, 0) stops here. For example, (4, 0) still builds a bundle and
        // stores 4.
        if (groupId != -1L || yearGroupId != 0L) {
            Bundle data = new Bundle();
            // The group id wins, and the year group id is used only when the group id is -1.
            // For example, (-1, 7) stores 7 and (4, 7) stores 4.
            if (groupId == -1L) {
                data.putLong("grupa_ID", yearGroupId);
            } else {
                data.putLong("grupa_ID", groupId);
            }

            // The date string and the four time values are stored as passed, with no range check
            // and no check that the end follows the start.
            data.putString("date", selectedDate);
            data.putInt("hourStartTraining", startHour);
            data.putInt("minStartTraining",startMinute );
            data.putInt("hourEndTraining", endHour);
            data.putInt("minEndTraining",  endMinute);

            AddTimeSheetView  view = this.getView();

            if (view != null) {
                view.openSaveScreen(data);
            }

        }
    }

    public void pickStartTime() {
        AddTimeSheetView  view = this.getView();
        if (view != null) {
            view.showStartTimePicker();
        }

    }

    /**
     * A missing, empty or unknown discipline does nothing. selectedDisciplineId changes only on a
     * match.
     */
    public void selectDiscipline(long idDyscyplina) {

        if (this.currentClub != null) {
            List<Dyscyplina> dyscyplinaList = this.currentClub.getDyscypliny();
            if (dyscyplinaList != null && !dyscyplinaList.isEmpty()) {
                List<Dyscyplina> filter = this.currentClub.getDyscypliny();
                if (filter == null) {
                    Intrinsics.throwNpe();
                    throw null;
                }
                Iterator iterator = filter.iterator();


                Dyscyplina  obj;
                // Walks the club's disciplines and stops at the first one whose id equals
                // idDyscyplina. Reaching the end without a match returns before any state or view
                // change.
                do {
                    if (!iterator.hasNext()) {
                        return;
                    }

                     obj =(Dyscyplina)iterator.next();

                } while(obj.getIdDyscyplina() != idDyscyplina);

                this.selectedDisciplineId = idDyscyplina;
                AddTimeSheetView  view = this.getView();
                if (view != null) {
                    // Sends the matched discipline's year groups and its groups without a year
                    // group. filterByGroup later chooses between these same two lists.
                    view.showGroupDetails(obj.getRoczniki(), obj.getGrupyBezRocznika());
                }
            }
        }


    }

    public void onGroupSelectionChanged(long groupId) {
    }

    /**
     * Shows attendees for the discipline chosen by selectDiscipline. groupId 0 selects that
     * discipline's groups without a year group, and any other id selects the year group whose
     * getGroupId matches. For example, 0 sends getGrupyBezRocznika(), 5 sends getYearGroups() of
     * the entry with group id 5, and an id with no entry sends nothing.
     */
    public void filterByGroup(long groupId) {
        if (this.currentClub != null) {
            List<Dyscyplina> dyscyplinaList = this.currentClub.getDyscypliny();
            if (dyscyplinaList != null && !dyscyplinaList.isEmpty()) {
                List<Dyscyplina> filter = this.currentClub.getDyscypliny();
                if (filter == null) {
                    Intrinsics.throwNpe();
                    throw null;
                }

                 Iterator iterator = filter.iterator();

                // After scanning the year groups, the outer loop resumes the discipline search, so
                // the method returns only when the list runs out. Any later discipline with the
                // same id is handled the same way.
                while(true) {
                    Object obj;
                    do {
                        if (!iterator.hasNext()) {
                            return;
                        }

                        obj = iterator.next();

                    } while(((Dyscyplina)obj).getIdDyscyplina() != this.selectedDisciplineId);

                    Dyscyplina filtered = (Dyscyplina)obj;
                    if (groupId == 0L) {
                        AddTimeSheetView  view = this.getView();

                        if (view != null) {
                            view.showAttendees(filtered.getGrupyBezRocznika());
                        }
                        return;
                    }

                    // Each year group whose id matches triggers its own showAttendees call, so
                    // duplicate group ids produce several calls.
                    for (YearGroups element: filtered.getRoczniki() ) {

                        if (element.getGroupId() == groupId) {
                            AddTimeSheetView  view = this.getView();
                            if (view != null) {
                                view.showAttendees(element.getYearGroups());
                            }
                        }
                    }
                }
            }
        }
    }
}
