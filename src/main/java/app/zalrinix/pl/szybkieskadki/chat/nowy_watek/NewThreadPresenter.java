/*
 * Presenter contract for starting a message thread. setPlayer supplies the player, and sendMessage
 * then chooses the recipient and which phones to include.
 */
package app.zalrinix.pl.szybkieskadki.chat.nowy_watek;

import app.zalrinix.pl.szybkieskadki.common.mvp.Presenter;
import app.zalrinix.pl.szybkieskadki.user.User;

public interface NewThreadPresenter<V extends NewThreadView> extends Presenter<V> {
    void setPlayer(User player);

    void sendMessage(
            final String message,
            final boolean sendToGuardian,
            final boolean addPhone,
            final boolean addGuardianPhone
    );
}
