package app.zalrinix.pl.szybkieskadki.time_sheet.list;

import android.os.Bundle;

import app.zalrinix.pl.szybkieskadki.common.mvp.MvpView;

/**
 * View of the timesheet list screen, which hosts one tab per training status.
 */
public interface TimeSheetListView extends MvpView {

    /**
     * Shows the number of trainings loaded into the given tab.
     */
    void showTabCount(TimeSheetTab tab, int count);

    /**
     * Receives the bundle built by showTrainingDetails (trening_ID, grupa_ID, lista_ID, date).
     */
    void openTimeSheet(Bundle bundle);

    void showClub(String clubName, String subtitle);

    /**
     * Receives the bundle built by the presenter's openAddTraining (date).
     */
    void openAddTraining(Bundle bundle);

    void showDatePicker();

    void showFreeDayInfo(boolean freeDay);
}
