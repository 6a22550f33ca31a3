/*
 * View side of the thread list; it receives the threads loaded for the current club.
 */
package app.zalrinix.pl.szybkieskadki.chat.watki;

import app.zalrinix.pl.szybkieskadki.common.data.model.MessageThread;
import app.zalrinix.pl.szybkieskadki.common.mvp.MvpView;

import java.util.List;

public interface ThreadListView extends MvpView {
    void showThreads(List<MessageThread> threads);
}
