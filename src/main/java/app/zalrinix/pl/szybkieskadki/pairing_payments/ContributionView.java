package app.zalrinix.pl.szybkieskadki.pairing_payments;

import app.zalrinix.pl.szybkieskadki.common.data.model.Naliczenie;
import app.zalrinix.pl.szybkieskadki.common.data.model.PlatnoscNiesparowana;
import app.zalrinix.pl.szybkieskadki.common.mvp.MvpView;

import java.util.List;

/**
 * Display side of contribution pairing: the loading state, the list, single added or removed
 * items, and clearing the selection.
 */
public interface ContributionView extends MvpView {

    void setLoading(boolean isLoading);

    /**
     * True switches the screen to automatic matching, false to manual matching.
     */
    void setAutomaticMatch(boolean automatic);

    void showContributionList(List<Naliczenie> contributions);

    void showUnpairedPayment(PlatnoscNiesparowana payment);

    void clearSelection();

    void showMatchingServiceUnavailable();

    void showEmptyState();

    void setSelectionEmpty(boolean empty);

    void showAddedItem(Naliczenie item);

    void showRemovedItem(Naliczenie item);
}
