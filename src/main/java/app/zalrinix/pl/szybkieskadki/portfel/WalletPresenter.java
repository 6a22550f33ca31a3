package app.zalrinix.pl.szybkieskadki.portfel;

import app.zalrinix.pl.szybkieskadki.common.mvp.Presenter;

/**
 * Loads the logged-in user's wallet and settles its entries.
 */
public interface WalletPresenter<V extends WalletView> extends Presenter<V> {

    void loadWallet();

    void settleEntry(long walletEntryId);
}
