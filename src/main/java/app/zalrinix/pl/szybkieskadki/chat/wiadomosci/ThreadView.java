/*
 * View side of a thread screen: shows a loaded thread, and the outcome of a send with the server's
 * text, returned message and link.
 */
package app.zalrinix.pl.szybkieskadki.chat.wiadomosci;

import app.zalrinix.pl.szybkieskadki.common.data.model.MessageThread;
import app.zalrinix.pl.szybkieskadki.common.data.model.Message;
import app.zalrinix.pl.szybkieskadki.common.mvp.MvpView;

public interface ThreadView extends MvpView {


    void showMessageSent(MessageThread messageThread, boolean success, String message, Message sentMessage, String link);


    void showThread(MessageThread messageThread);
}
