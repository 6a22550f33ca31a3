/*
 * Declares the calls the add-time-sheet presenter makes on its screen: start and finish time
 * pickers, the discipline list and its visibility, group and attendee lists, and opening the save
 * screen with a bundle.
 */
package app.zalrinix.pl.szybkieskadki.time_sheet.add;

import android.os.Bundle;

import app.zalrinix.pl.szybkieskadki.common.data.model.Dyscyplina;
import app.zalrinix.pl.szybkieskadki.common.data.model.Grupa;
import app.zalrinix.pl.szybkieskadki.common.data.model.YearGroups;
import app.zalrinix.pl.szybkieskadki.common.mvp.MvpView;

import java.util.List;

public interface AddTimeSheetView extends MvpView {

    void showFinishTimePicker();

    void showDisciplines(List<Dyscyplina> dyscypliny);

    void showGroupDetails(List<YearGroups> roczniki, List<Grupa> grupyNieprzypisane);

    void setListVisible(boolean visible);

    void showStartTimePicker();

    void showAttendees(List<Grupa> grupyNieprzypisane);

    /**
     * Receives the bundle from openTimeSheetEditor, holding "grupa_ID", "date" and the four start
     * and end hour and minute ints.
     */
    void openSaveScreen(Bundle data);
}
