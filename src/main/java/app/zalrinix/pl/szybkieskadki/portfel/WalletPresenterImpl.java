/*
 * Fetches the wallet of the session's current user and settles one entry within the session's
 * current club, reporting to the attached view. Each method reads the session from
 * SkladkiSingleton at call time and shows loading when a view is attached. In onSuccess it checks
 * the view again, since the view may have detached while the request ran.
 */
package app.zalrinix.pl.szybkieskadki.portfel;

import app.zalrinix.pl.szybkieskadki.SkladkiSingleton;
import app.zalrinix.pl.szybkieskadki.common.data.model.Klub;
import app.zalrinix.pl.szybkieskadki.common.data.model.LoginResponse;
import app.zalrinix.pl.szybkieskadki.common.data.model.UzytkownikPortfel;
import app.zalrinix.pl.szybkieskadki.common.data.network.responses.DataListResponse;
import app.zalrinix.pl.szybkieskadki.common.data.network.responses.ResultResponse;
import app.zalrinix.pl.szybkieskadki.common.mvp.BasePresenter;
import app.zalrinix.pl.szybkieskadki.common.network.SkladkiApi;
import app.zalrinix.pl.szybkieskadki.common.network.session.UserPrefs;

import java.util.ArrayList;
import java.util.List;

/**
 * The wallet is the logged-in user's (fetchUserWallet); an entry is settled for the current club
 * (settleWalletEntry). Without a session, user or club nothing is requested.
 */
public final class WalletPresenterImpl<V extends WalletView> extends BasePresenter<V>
        implements WalletPresenter<V> {

    public WalletPresenterImpl(SkladkiApi dataManager) {
        super(dataManager);
    }

    @Override
    public void loadWallet() {
        UserPrefs session = SkladkiSingleton.getInstance().getUserSession();
        LoginResponse currentUser = session != null ? session.getCurrentUser() : null;
        // Both the user and its id are needed. Without them no request is made and the view gets
        // no loading state.
        if (currentUser == null || currentUser.getUserId() == null) {
            return;
        }
        V view = getView();
        if (view != null) {
            view.showLoading(true);
        }
        getDataManager().fetchUserWallet(currentUser.getUserId(), new ViewCallback<DataListResponse<UzytkownikPortfel>>() {
            @Override
            public void onSuccess(DataListResponse<UzytkownikPortfel> response) {
                V v = getView();
                if (v == null) {
                    return;
                }
                v.showLoading(false);
                // A missing or not-ok response is a generic error. Ok data that is null becomes an
                // empty list, so showWallet never receives null.
                if (response != null && response.isOk()) {
                    List<UzytkownikPortfel> list = response.getData();
                    v.showWallet(list != null ? list : new ArrayList<UzytkownikPortfel>());
                } else {
                    v.showGenericError();
                }
            }
        });
    }

    @Override
    public void settleEntry(long walletEntryId) {
        UserPrefs session = SkladkiSingleton.getInstance().getUserSession();
        Klub club = session != null ? session.getCurrentClub() : null;
        // Only the club is needed here; the user is not checked.
        if (club == null) {
            return;
        }
        V view = getView();
        if (view != null) {
            view.showLoading(true);
        }
        getDataManager().settleWalletEntry(club.getIdKlub(), walletEntryId, new ViewCallback<ResultResponse>() {
            @Override
            public void onSuccess(ResultResponse response) {
                V v = getView();
                if (v != null) {
                    v.showLoading(false);
                    // A null response reports false with a null message. Otherwise the response's
                    // ok flag and message are passed as they are.
                    v.showSettleResult(response != null && response.isOk(), response != null ? response.getMessage() : null);
                }
            }
        });
    }
}
