package app.zalrinix.pl.szybkieskadki.time_sheet.list;

import app.zalrinix.pl.szybkieskadki.common.data.model.Training;

import java.util.List;

/**
 * One tab of the timesheet list. The presenter routes trainings to a tab by its status.
 */
public interface TimeSheetTab {

    void setItems(List<Training> list);

    void showLoading(boolean loading);

    TimeSheetListFragment.Status getStatus();
}
