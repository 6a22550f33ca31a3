/*
 * Display side of the SMS preview, which shows either an empty state or a list of preview items.
 */
package app.zalrinix.pl.szybkieskadki.messages_history.preview;

import app.zalrinix.pl.szybkieskadki.common.mvp.MvpView;

import java.util.List;

public interface SmsPreviewView extends MvpView {

    void showEmptyState();

    void showItems(List<? extends SmsPreviewItem> items);
}
