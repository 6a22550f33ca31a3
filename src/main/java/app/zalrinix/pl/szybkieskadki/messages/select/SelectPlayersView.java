package app.zalrinix.pl.szybkieskadki.messages.select;

import app.zalrinix.pl.szybkieskadki.common.data.model.Zawodnik;
import app.zalrinix.pl.szybkieskadki.common.mvp.MvpView;

import java.util.List;

public interface SelectPlayersView extends MvpView {

    /**
     * clubName is the club short name, else its full name, else empty; date is today's formatted
     * date.
     */
    void showSenderInfo(String clubName, String date);
    /**
     * preselected is passed through unchanged from the caller's preselection.
     */
    void showPlayers(List<Zawodnik> items, Zawodnik[] preselected);
    void showNotFound();
}
