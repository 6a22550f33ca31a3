/*
 * Presenter contract for loading the current club's message threads into a view.
 */
package app.zalrinix.pl.szybkieskadki.chat.watki;

import app.zalrinix.pl.szybkieskadki.common.mvp.Presenter;

public interface ThreadListPresenter<V extends ThreadListView> extends Presenter<V> {
    void loadThreads();
}
