package app.zalrinix.pl.szybkieskadki.messages;

import app.zalrinix.pl.szybkieskadki.common.data.model.Grupa;
import app.zalrinix.pl.szybkieskadki.common.data.model.YearGroups;
import app.zalrinix.pl.szybkieskadki.common.mvp.MvpView;

import java.util.ArrayList;
import java.util.List;

public interface SendSmsView extends MvpView {
    void showSelectedNumbers(String[] numbers);

    /**
     * The flags are positional and must be passed in the order players, workers, payments, result.
     */
    void setSectionVisibility(boolean playersVisible, boolean workersVisible,
                              boolean paymentsVisible, boolean resultVisible);

    void openSelectPlayers();

    void showPlayersAndWorkers(List<YearGroups> payments, List<Grupa> workers);

    void showPayments(long paymentId, List<Grupa> payments);

    /**
     * Takes an ArrayList, the same type the service's number extra uses.
     */
    void showSmsResult(String message, ArrayList<String> numbers);

}
