package app.zalrinix.pl.szybkieskadki.portfel;

import app.zalrinix.pl.szybkieskadki.common.data.model.UzytkownikPortfel;
import app.zalrinix.pl.szybkieskadki.common.mvp.MvpView;

import java.util.List;

/**
 * The logged-in user's wallet: the unsettled cash entries and the result of settling one.
 */
public interface WalletView extends MvpView {

    void showWallet(List<UzytkownikPortfel> unsettledAmountList);

    void showSettleResult(boolean success, String message);
}
