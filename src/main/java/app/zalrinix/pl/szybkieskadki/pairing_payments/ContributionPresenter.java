/*
 * Contract for pairing the unpaired payment with charges: refreshing, replacing the selection,
 * adding or removing a Naliczenie, matching a list of charges, or skipping the payment; it also
 * exposes the payment and whether matching is automatic.
 */
package app.zalrinix.pl.szybkieskadki.pairing_payments;

import app.zalrinix.pl.szybkieskadki.common.data.model.Naliczenie;
import app.zalrinix.pl.szybkieskadki.common.data.model.PlatnoscNiesparowana;
import app.zalrinix.pl.szybkieskadki.common.mvp.Presenter;

import java.util.List;

public interface ContributionPresenter<V extends ContributionView> extends Presenter<V> {

    void skipPayment();

    void replaceSelection(Naliczenie contribution);

    void removeNaliczenie(Naliczenie naliczenie);

    void refresh();

    void matchCharges(List<Naliczenie> contributionList);

    void addContribution(Naliczenie item);

    PlatnoscNiesparowana getUnpairedPayment();

    boolean isAutomaticMatch();
}
