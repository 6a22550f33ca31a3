package app.zalrinix.pl.szybkieskadki.send_id;

import app.zalrinix.pl.szybkieskadki.common.mvp.MvpView;

/**
 * View driven by {@link SendIdPresenter}.
 */
public interface SendIdView extends MvpView {
}
