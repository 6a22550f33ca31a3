package app.zalrinix.pl.szybkieskadki.time_sheet.list;

import app.zalrinix.pl.szybkieskadki.common.data.model.Training;
import app.zalrinix.pl.szybkieskadki.common.mvp.Presenter;

import java.util.List;

/**
 * Presenter of the timesheet list as its tabs use it; TimeSheetListPresenterImpl implements it.
 */
public interface TimeSheetListPresenter<V extends TimeSheetListView> extends Presenter<V> {

    void registerTab(TimeSheetTab timeSheetTab);

    /**
     * Deletes the attendance lists of the given trainings on the server.
     */
    void deleteAttendanceLists(List<Training> items);

    void showTrainingDetails(Training trening, String date);
}
