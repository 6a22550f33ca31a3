/*
 * Presenter for a list of trainings that splits them across three tabs by attendance status and
 * sends the view's navigation and loading calls. loadTimesheetList reads the club and user ids
 * from the SkladkiSingleton session and fetches trainings through SkladkiApi, filtered by day only
 * when dateSelected is true. It then sorts each training into the not-checked, checked or
 * cancelled tab that registerTab stored earlier. deleteAttendanceLists sends the ids of each
 * training's first attendance list for deletion and reloads the list once the call succeeds. Tabs
 * must be registered before a load finishes, or their share of the trainings is dropped.
 */
package app.zalrinix.pl.szybkieskadki.time_sheet.list;

import android.os.Bundle;

import app.zalrinix.pl.szybkieskadki.R;
import app.zalrinix.pl.szybkieskadki.SkladkiSingleton;
import app.zalrinix.pl.szybkieskadki.common.data.model.Klub;
import app.zalrinix.pl.szybkieskadki.common.data.model.LoginResponse;
import app.zalrinix.pl.szybkieskadki.common.data.model.Training;
import app.zalrinix.pl.szybkieskadki.common.data.network.requests.TrainingDeleteRequest;
import app.zalrinix.pl.szybkieskadki.common.data.network.responses.TimesheetListResponse;
import app.zalrinix.pl.szybkieskadki.common.mvp.BasePresenter;
import app.zalrinix.pl.szybkieskadki.common.network.RemoteCallback;
import app.zalrinix.pl.szybkieskadki.common.network.SkladkiApi;
import app.zalrinix.pl.szybkieskadki.common.network.session.UserPrefs;
import app.zalrinix.pl.szybkieskadki.validation.DateExtensionsKt;
import app.zalrinix.pl.szybkieskadki.validation.Links;

import okhttp3.ResponseBody;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public final class TimeSheetListPresenterImpl<V extends TimeSheetListView> extends BasePresenter<V>
        implements TimeSheetListPresenter<V> {
    /**
     * Starts as the moment the presenter was built. It is only sent to the server while
     * dateSelected is true. getSelectedDate hands out this same object.
     */
    private Calendar selectedDate;
    /**
     * False by default, so until setDateSelected(true) is called every fetch sends "0" instead of
     * a date.
     */
    private boolean dateSelected;
    /**
     * The three tab fields stay null until registerTab receives a tab with the matching status.
     * Every use checks them for null.
     */
    private TimeSheetTab notCheckedTab;
    private TimeSheetTab checkedTab;
    private TimeSheetTab cancelledTab;

    public TimeSheetListPresenterImpl(SkladkiApi dataManager) {
        super(dataManager);
        selectedDate = Calendar.getInstance();
    }

    /**
     * A null tab means no tab with that status has registered through registerTab yet. Its items are
     * then dropped and no tab is selected.
     */
    private void setTabItems(TimeSheetTab tab, List<Training> trainingList) {
        // Example: with three trainings meant for an unregistered checked tab, those three are
        // dropped and no count is shown.
        if (tab != null) {
            tab.setItems(trainingList);
            TimeSheetListView timeSheetView = getView();
            if (timeSheetView != null) {
                // The count comes from the list just passed in, so it matches what the tab now
                // holds.
                timeSheetView.showTabCount(tab, trainingList.size());
            }
        }
    }

    @Override
    public void showTrainingDetails(Training trening, String date) {
        Bundle bundle = new Bundle();
        // The keys "trening_ID", "grupa_ID", "lista_ID" and "date" are what the time-sheet screen
        // reads back from the Bundle.
        bundle.putLong("trening_ID", trening.getTrainingId());
        bundle.putLong("grupa_ID", trening.getGroupId());
        // A training with no attendance list gets 0 as its list id, so the next screen can tell a
        // missing list apart.
        bundle.putLong("lista_ID", 
            trening.getAttendanceLists().isEmpty() ? 0 : trening.getAttendanceLists().get(0).getId());
        bundle.putString("date", date);
        
        TimeSheetListView timeSheetView = getView();
        if (timeSheetView != null) {
            timeSheetView.openTimeSheet(bundle);
        }
    }

    @Override
    public void deleteAttendanceLists(List<Training> items) {
        // The loading indicator is shown before the ids are collected. Each branch below has to
        // hide it again.
        TimeSheetListView timeSheetView = getView();
        if (timeSheetView != null) {
            timeSheetView.showLoading(true);
        }
        
        // Ids of the first attendance list of every training that has one
        ArrayList<Long> ids = new ArrayList<>();
        for (Training training : items) {
            // Only the first attendance list of each training is deleted. Trainings with no list
            // give null and are skipped, and so does any null id.
            Long id = training.getAttendanceLists().isEmpty() ? null : training.getAttendanceLists().get(0).getId();
            if (id != null) {
                ids.add(id);
            }
        }
        
        TrainingDeleteRequest request = new TrainingDeleteRequest(ids);
        // When no training had a list, no request is sent. The loading indicator is hidden at
        // once, unless the view has already gone.
        if (request.getItems().isEmpty()) {
            if (!isViewAttached()) {
                return;
            }
            timeSheetView = getView();
            if (timeSheetView != null) {
                timeSheetView.showLoading(false);
            }
        } else {
            // All three callbacks hide the loading indicator before reporting the result, so the
            // spinner never stays up after the request ends.
            getDataManager().deleteTimesheet(request, new RemoteCallback<ResponseBody>() {
                @Override
                public void onError(Throwable throwable) {
                    TimeSheetListView timeSheetView = getView();
                    if (timeSheetView != null) {
                        timeSheetView.showLoading(false);
                    }
                    timeSheetView = getView();
                    if (timeSheetView != null) {
                        timeSheetView.showError(throwable);
                    }
                }

                @Override
                public void onUnauthorized() {
                    TimeSheetListView timeSheetView = getView();
                    if (timeSheetView != null) {
                        timeSheetView.showLoading(false);
                    }
                    timeSheetView = getView();
                    if (timeSheetView != null) {
                        timeSheetView.showSessionExpired();
                    }
                }

                @Override
                public void onSuccess(ResponseBody result) {
                    // Unlike the error callbacks, success stops early when the view is detached,
                    // which also skips the reload.
                    if (!isViewAttached()) {
                        return;
                    }
                    TimeSheetListView timeSheetView = getView();
                    if (timeSheetView != null) {
                        timeSheetView.showLoading(false);
                    }
                    
                    // A null body counts as a failure and shows a generic toast. Any non-null body
                    // counts as success.
                    if (result == null) {
                        timeSheetView = getView();
                        if (timeSheetView != null) {
                            timeSheetView.showToast(R.string.An_Error_occured_please_try_again_later);
                        }
                    } else {
                        // Reloading rebuilds all three tabs, so trainings whose lists were deleted
                        // move to the not-checked tab.
                        loadTimesheetList();
                    }
                }
            });
        }
    }

    /**
     * Only two session modes do anything. Logged out shows the session-expired screen, and logged
     * in shows the club name. A missing session, a null mode or any other mode shows nothing.
     */
    public void showClubName() {
        SkladkiSingleton skladki = SkladkiSingleton.getInstance();
        UserPrefs userSession = skladki.getUserSession();
        Integer loggedInModeType = userSession != null ? userSession.getLoggedInModeType() : null;
        if (loggedInModeType != null && loggedInModeType.equals(Links.LoginMode.LOGGED_IN_MODE_LOGGED_OUT.getType())) {
            TimeSheetListView timeSheetView = getView();
            if (timeSheetView != null) {
                timeSheetView.showSessionExpired();
            }
        } else {
            if (loggedInModeType != null && loggedInModeType.equals(Links.LoginMode.LOGGED_IN_MODE_LOGGED_IN.getType())) {
                TimeSheetListView timeSheetView = getView();
                if (timeSheetView != null) {
                    // Short club name, falling back to the full name
                    UserPrefs currentPrefs = skladki.getUserSession();
                    String clubName = null;
                    if (currentPrefs != null && currentPrefs.getCurrentClub() != null) {
                        Klub currentClub = currentPrefs.getCurrentClub();
                        clubName = currentClub.getSkrot();
                    }
                    // The short name (getSkrot) is preferred. The full name (getNazwa) is used
                    // only when the short one is null.
                    if (clubName == null) {
                        UserPrefs fallbackPrefs = skladki.getUserSession();
                        if (fallbackPrefs != null) {
                            Klub fallbackClub = fallbackPrefs.getCurrentClub();
                            if (fallbackClub != null) {
                                clubName = fallbackClub.getNazwa();
                            }
                        }
                    }

                    // Example: skrot null and nazwa "Club" shows "Club". When both are null, an
                    // empty string is shown. The second argument is always empty.
                    timeSheetView.showClub(clubName == null ? "" : clubName, "");
                }
            }
        }
    }

    public final Calendar getSelectedDate() {
        return selectedDate;
    }

    /**
     * The day's date is passed to the add-training screen.
     */
    public void openAddTraining(String date) {
        Bundle bundle = new Bundle();
        // Only the date string is passed. The add-training screen gets no club or group id from
        // here.
        bundle.putString("date", date);
        
        TimeSheetListView timeSheetView = getView();
        if (timeSheetView != null) {
            timeSheetView.openAddTraining(bundle);
        }
    }

    public void pickDate() {
        TimeSheetListView timeSheetView = getView();
        if (timeSheetView != null) {
            timeSheetView.showDatePicker();
        }
    }

    /**
     * Needs a current club and a non-null user id in the session. If any of these is missing, the
     * method returns without a request or a loading indicator.
     */
    public void loadTimesheetList() {
        SkladkiSingleton skladki = SkladkiSingleton.getInstance();
        UserPrefs userSession = skladki.getUserSession();
        if (userSession != null && userSession.getCurrentClub() != null) {
            long clubId = userSession.getCurrentClub().getIdKlub();
            UserPrefs currentPrefs = skladki.getUserSession();
            if (currentPrefs != null && currentPrefs.getCurrentUser() != null) {
                LoginResponse currentUser = currentPrefs.getCurrentUser();
                Long userId = currentUser.getUserId();
                if (userId != null) {
                    long id = userId;
                    TimeSheetListView timeSheetView = getView();
                    if (timeSheetView != null) {
                        timeSheetView.showLoading(true);
                    }
                    
                    // Each registered tab shows its own loading state next to the screen's, so
                    // every tab is marked busy while the request runs.
                    if (notCheckedTab != null) {
                        notCheckedTab.showLoading(true);
                    }
                    
                    if (checkedTab != null) {
                        checkedTab.showLoading(true);
                    }
                    
                    if (cancelledTab != null) {
                        cancelledTab.showLoading(true);
                    }
                    
                    // "0" requests the list without a date filter
                    getDataManager().fetchTimesheets(clubId, id, dateSelected ?
                            DateExtensionsKt.toStringDate(selectedDate.getTime()) : "0", new RemoteCallback<TimesheetListResponse>() {
                        @Override
                        public void onError(Throwable throwable) {
                            TimeSheetListView timeSheetView = getView();
                            if (timeSheetView != null) {
                                timeSheetView.showLoading(false);
                            }
                            // Errors and expired sessions clear every spinner before the message,
                            // so no tab is left loading.
                            if (notCheckedTab != null) notCheckedTab.showLoading(false);
                            if (checkedTab != null) checkedTab.showLoading(false);
                            if (cancelledTab != null) cancelledTab.showLoading(false);
                            timeSheetView = getView();
                            if (timeSheetView != null) {
                                timeSheetView.showError(throwable);
                            }
                        }

                        @Override
                        public void onUnauthorized() {
                            TimeSheetListView timeSheetView = getView();
                            if (timeSheetView != null) {
                                timeSheetView.showLoading(false);
                            }
                            if (notCheckedTab != null) notCheckedTab.showLoading(false);
                            if (checkedTab != null) checkedTab.showLoading(false);
                            if (cancelledTab != null) cancelledTab.showLoading(false);
                            timeSheetView = getView();
                            if (timeSheetView != null) {
                                timeSheetView.showSessionExpired();
                            }
                        }

                        @Override
                        public void onSuccess(TimesheetListResponse response) {
                            // A null response is treated as a failure with a toast. Only the
                            // screen-level loading indicator is hidden on this path.
                            if (response == null) {
                                TimeSheetListView timeSheetView = getView();
                                if (timeSheetView != null) {
                                    timeSheetView.showLoading(false);
                                }
                                
                                timeSheetView = getView();
                                if (timeSheetView != null) {
                                    timeSheetView.showToast(R.string.An_Error_occured_please_try_again_later);
                                }
                            } else {
                                List<Training> treningi = response.getTreningi();
                                // A null training list leaves every tab's items and counts as they
                                // were. The free-day flag is still updated below.
                                if (treningi != null) {
                                    ArrayList<Training> notChecked = new ArrayList<>();
                                    // The three filters together cover every training exactly
                                    // once. No attendance list means not checked. A first list
                                    // that is not cancelled means checked, and a cancelled first
                                    // list means cancelled. Example: trainings A (no lists), B
                                    // (first list active) and C (first list cancelled) give tab
                                    // counts of 1, 1 and 1.
                                    for (Training training : treningi) {
                                        if (!training.hasAttendanceLists()) {
                                            notChecked.add(training);
                                        }
                                    }
                                    setTabItems(notCheckedTab, notChecked);
                                    ArrayList<Training> checked = new ArrayList<>();
                                    for (Training training : treningi) {
                                        if (training.hasAttendanceLists() && !training.isFirstListCancelled()) {
                                            checked.add(training);
                                        }
                                    }
                                    setTabItems(checkedTab, checked);
                                    ArrayList<Training> cancelled = new ArrayList<>();
                                    for (Training training : treningi) {
                                        if (training.hasAttendanceLists() && training.isFirstListCancelled()) {
                                            cancelled.add(training);
                                        }
                                    }
                                    setTabItems(cancelledTab, cancelled);
                                }

                                TimeSheetListView timeSheetView = getView();
                                if (timeSheetView != null) {
                                    // A null getWolnyDzien counts as false, so the free-day info
                                    // shows only when the server sends true.
                                    timeSheetView.showFreeDayInfo(Boolean.TRUE.equals(response.getWolnyDzien()));
                                }
                                
                                timeSheetView = getView();
                                if (timeSheetView != null) {
                                    timeSheetView.showLoading(false);
                                }

                                // The tabs stop loading only after their items and counts have
                                // been set.
                                if (notCheckedTab != null) {
                                    notCheckedTab.showLoading(false);
                                }
                                
                                if (checkedTab != null) {
                                    checkedTab.showLoading(false);
                                }
                                
                                if (cancelledTab != null) {
                                    cancelledTab.showLoading(false);
                                }
                            }
                        }
                    });
                }
            }
        }
    }

    /**
     * Only stores the flag. The next loadTimesheetList call decides from it whether selectedDate
     * is sent.
     */
    public final void setDateSelected(boolean dateSelected) {
        this.dateSelected = dateSelected;
    }

    @Override
    public void registerTab(TimeSheetTab timeSheetTab) {
        // Remember each tab by its status so the loaded trainings can be routed to it
        switch (timeSheetTab.getStatus()) {
            case NotChecked:
                this.notCheckedTab = timeSheetTab;
                break;
            case Checked:
                this.checkedTab = timeSheetTab;
                break;
            case Cancelled:
                this.cancelledTab = timeSheetTab;
                break;
            default:
                break;
        }
    }
}
