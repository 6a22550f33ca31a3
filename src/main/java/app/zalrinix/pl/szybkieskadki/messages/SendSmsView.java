package app.zalrinix.pl.szybkieskadki.messages;

import app.zalrinix.pl.szybkieskadki.common.data.model.Grupa;
import app.zalrinix.pl.szybkieskadki.common.data.model.YearGroups;
import app.zalrinix.pl.szybkieskadki.common.mvp.MvpView;

import java.util.ArrayList;
import java.util.List;

public interface SendSmsView extends MvpView {
    void requestPermissionsThenConfirm(String[] permissions);

    /**
     * The flags are positional and must be passed in the order club admins, club coordinators,
     * group coordinators, trainers.
     */
    void setSectionVisibility(boolean clubAdminsVisible, boolean clubCoordinatorsVisible,
                              boolean groupCoordinatorsVisible, boolean trainersVisible);

    void openSelectPlayers();

    void showYearGroups(List<YearGroups> yearGroups, List<Grupa> groupsWithoutYear);

    void showGroups(long yearGroupId, List<Grupa> groups);

    /**
     * Takes an ArrayList, the same type the service's number extra uses.
     */
    void startSending(String message, ArrayList<String> numbers);

}
