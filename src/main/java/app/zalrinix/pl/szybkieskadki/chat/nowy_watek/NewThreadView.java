/*
 * View side of thread creation: it receives the server's ok flag and message, and on success the
 * link and the selected normalized phones.
 */
package app.zalrinix.pl.szybkieskadki.chat.nowy_watek;

import app.zalrinix.pl.szybkieskadki.common.mvp.MvpView;

import java.util.ArrayList;

public interface NewThreadView extends MvpView {
    void showSendResult(final boolean ok, String message);

    void showThreadCreated(final String link, final ArrayList<String> phoneNumbers);
}
