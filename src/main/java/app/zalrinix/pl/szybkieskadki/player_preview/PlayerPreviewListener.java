/*
 * Callback that receives a preview response that contains a player, either when it loads or when
 * it is replayed.
 */
package app.zalrinix.pl.szybkieskadki.player_preview;

import app.zalrinix.pl.szybkieskadki.common.data.network.responses.PlayerPreviewResponse;

public interface PlayerPreviewListener {
    void onPlayerPreviewLoaded(PlayerPreviewResponse response);
}
