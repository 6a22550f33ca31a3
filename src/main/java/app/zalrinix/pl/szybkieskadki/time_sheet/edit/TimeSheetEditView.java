/*
 * Declares the edit screen's calls: confirming an SMS send, reporting whether a save succeeded,
 * and showing a loaded attendance list. Loading, errors, toasts and session expiry come from
 * MvpView.
 */
package app.zalrinix.pl.szybkieskadki.time_sheet.edit;

import app.zalrinix.pl.szybkieskadki.common.data.model.AttendanceList;
import app.zalrinix.pl.szybkieskadki.common.data.model.Training;
import app.zalrinix.pl.szybkieskadki.common.mvp.MvpView;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public interface TimeSheetEditView extends MvpView {

    /**
     * The presenter passes a callback that starts the SMS service, and nothing is sent unless the
     * view invokes it.
     */
    void confirmSmsSend(Function0<Unit> callback);

    void showSaveSuccess();

    /**
     * message is null when the server sent none or when the reply could not be read.
     */
    void showSaveError(String message);

    /**
     * Receives the response data, training and attendance list from loadAttendanceList.
     */
    void showAttendanceList(String date, Training training, AttendanceList listaObecnosci);

}
