/*
 * Contract for the player preview presenter. It loads the preview, the overdue items and the
 * wallets, sends edits to the player's information and medical exam date, and settles wallet
 * entries. Results reach the view, and also any listeners registered through the setters. It also
 * exposes the twin user id and the data manager.
 */
package app.zalrinix.pl.szybkieskadki.player_preview;

import app.zalrinix.pl.szybkieskadki.common.mvp.Presenter;
import app.zalrinix.pl.szybkieskadki.common.network.SkladkiApi;

public interface PlayerPreviewPresenter<V extends PlayerPreviewView> extends Presenter<V> {

    void loadPlayerPreview();

    void setPlayerPreviewListener(PlayerPreviewListener listener);

    void notifyPreviewListener();

    long getTwinUserId();

    SkladkiApi getDataManager();

    void setOverdueListener(OverdueListener listener);

    void updatePlayerInformation(String information);

    void updateMedicalExamValidity(String validityDate);

    void loadWallets();

    void setWalletListener(WalletListener listener);

    void refreshOverdue();

    void settleWalletEntry(long walletEntryId);

    void reloadData();

    void reloadAll();

    String getGuardianText();
}
