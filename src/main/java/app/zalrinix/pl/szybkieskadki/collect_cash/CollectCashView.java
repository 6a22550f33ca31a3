package app.zalrinix.pl.szybkieskadki.collect_cash;

import app.zalrinix.pl.szybkieskadki.common.data.model.ZaleglaSkladka;
import app.zalrinix.pl.szybkieskadki.common.mvp.MvpView;

import java.util.List;

/**
 * Cash collection screen: the picked player's overdue fees and the result of recording a payment.
 */
public interface CollectCashView extends MvpView {

    void setupListeners();

    void showCollectResult(boolean success, String message);

    void showOverdueList(List<ZaleglaSkladka> zalegleSkladki);

    /**
     * The screen's set-up is its listeners.
     */
    @Override
    default void setUp() {
        setupListeners();
    }
}
