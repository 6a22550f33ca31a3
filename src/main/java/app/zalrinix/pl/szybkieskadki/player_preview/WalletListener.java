/*
 * Callback that receives the loaded wallets and the presenter's float sum of their amounts.
 */
package app.zalrinix.pl.szybkieskadki.player_preview;

import app.zalrinix.pl.szybkieskadki.common.data.model.UzytkownikPortfel;

import java.util.List;

public interface WalletListener {
    void onWalletsLoaded(List<UzytkownikPortfel> wallets, float total);
}
