/*
 * Keeps screen state between events. setUser resets the fee choice, and loadZalegleSkladki caches
 * the fetched list. collectCash looks the chosen id up in that cache to add the fee's title to the
 * description, so a title appears only after the list has loaded. Each request shows the view's
 * loading state and clears it in the success callback, which re-reads getView so a detached screen
 * is skipped.
 */
package app.zalrinix.pl.szybkieskadki.collect_cash;

import app.zalrinix.pl.szybkieskadki.SkladkiSingleton;
import app.zalrinix.pl.szybkieskadki.common.data.model.Klub;
import app.zalrinix.pl.szybkieskadki.common.data.model.ZaleglaSkladka;
import app.zalrinix.pl.szybkieskadki.common.data.network.responses.ResultResponse;
import app.zalrinix.pl.szybkieskadki.common.data.network.responses.ZalegleSkladkiResponse;
import app.zalrinix.pl.szybkieskadki.common.mvp.BasePresenter;
import app.zalrinix.pl.szybkieskadki.common.network.SkladkiApi;
import app.zalrinix.pl.szybkieskadki.common.network.session.UserPrefs;
import app.zalrinix.pl.szybkieskadki.user.User;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Lists the picked player's overdue fees (fetchOverdueFees) and records a cash payment for the
 * player's twin user (addWalletTransaction), with the payment date and the chosen fee in the
 * description. Without a session, club or player nothing is requested.
 */
public final class CollectCashPresenter<V extends CollectCashView> extends BasePresenter<V> {

    private User user;
    /**
     * Null means no fee is chosen; the description then carries only the date.
     */
    private Long selectedSkladkaId;
    private Date dataWplaty = new Date();
    /**
     * Starts empty, so collectCash can search it before any load.
     */
    private List<ZaleglaSkladka> zalegleSkladki = new ArrayList<>();

    public CollectCashPresenter(SkladkiApi dataManager) {
        super(dataManager);
    }

    public Long getSelectedSkladkaId() {
        return selectedSkladkaId;
    }

    public void setSelectedSkladkaId(long selectedSkladkaId) {
        this.selectedSkladkaId = selectedSkladkaId;
    }

    public Date getDataWplaty() {
        return dataWplaty;
    }

    public void setDataWplaty(Date dataWplaty) {
        this.dataWplaty = dataWplaty;
    }

    /**
     * A fee chosen for the previous player does not carry over.
     */
    public void setUser(User user) {
        this.user = user;
        this.selectedSkladkaId = null;
    }

    private Klub currentClub() {
        UserPrefs session = SkladkiSingleton.getInstance().getUserSession();
        return session != null ? session.getCurrentClub() : null;
    }

    public void loadZalegleSkladki() {
        Klub club = currentClub();
        // Overdue fees are asked for by the player's userId, while the payment goes to
        // getTwinUserId, so each has its own null check.
        if (club == null || user == null || user.getUserId() == null) {
            return;
        }
        V view = getView();
        if (view != null) {
            view.showLoading(true);
        }
        getDataManager().fetchOverdueFees(club.getIdKlub(), user.getUserId(), new ViewCallback<ZalegleSkladkiResponse>() {
            @Override
            public void onSuccess(ZalegleSkladkiResponse response) {
                // A null response, a success flag other than TRUE, or a missing list all yield an
                // empty list, which also replaces the cached one.
                List<ZaleglaSkladka> list = response != null && Boolean.TRUE.equals(response.getSuccess())
                        && response.getZalegleSkladki() != null ? response.getZalegleSkladki() : new ArrayList<ZaleglaSkladka>();
                zalegleSkladki = list;
                V v = getView();
                if (v != null) {
                    v.showLoading(false);
                    v.showOverdueList(list);
                }
            }
        });
    }

    /**
     * dataWplaty is the date text the screen shows (yyyy-MM-dd).
     */
    public void collectCash(float kwota, String dataWplaty) {
        Klub club = currentClub();
        // Returns before the loading indicator is shown, so the screen gets no result for a
        // refused payment.
        if (club == null || user == null || user.getTwinUserId() == null) {
            return;
        }
        String opis = "Wpłata z dnia " + dataWplaty;
        // Each fee whose id equals the choice appends its title. For example, chosen id 7 matching
        // a fee titled Title gives "Wpłata z dnia " plus the date text plus ": Title".
        for (ZaleglaSkladka skladka : zalegleSkladki) {
            if (selectedSkladkaId != null && selectedSkladkaId.equals(skladka.getId())) {
                opis += ": " + skladka.getTitle();
            }
        }
        V view = getView();
        if (view != null) {
            view.showLoading(true);
        }
        getDataManager().addWalletTransaction(club.getIdKlub(), user.getTwinUserId(), kwota, opis, user.toString(),
                new ViewCallback<ResultResponse>() {
                    @Override
                    public void onSuccess(ResultResponse response) {
                        V v = getView();
                        if (v != null) {
                            v.showLoading(false);
                            // A null response counts as a failure with a null message.
                            v.showCollectResult(response != null && response.isOk(), response != null ? response.getMessage() : null);
                        }
                    }
                });
    }
}
