/*
 * Presenter contract for one message thread: load it, or post to it.
 */
package app.zalrinix.pl.szybkieskadki.chat.wiadomosci;

import app.zalrinix.pl.szybkieskadki.common.mvp.Presenter;

public interface ThreadPresenter<V extends ThreadView> extends Presenter<V> {


    void sendMessage(String message);


    void loadThread();
}
