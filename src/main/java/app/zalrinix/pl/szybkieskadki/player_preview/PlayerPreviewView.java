/*
 * Screen contract for the player preview: showing the player, an empty state when none returns,
 * and the overdue count.
 */
package app.zalrinix.pl.szybkieskadki.player_preview;

import app.zalrinix.pl.szybkieskadki.common.data.model.ZawodnikPreview;
import app.zalrinix.pl.szybkieskadki.common.mvp.MvpView;

public interface PlayerPreviewView extends MvpView {

    void showPlayerPreview(ZawodnikPreview player);

    void showEmptyState();

    void showOverdueCount(int count);
}
