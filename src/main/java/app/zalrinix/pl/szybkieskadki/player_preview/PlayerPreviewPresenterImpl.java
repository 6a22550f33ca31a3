/*
 * Presenter that backs the player preview screen by calling SkladkiApi with the current club id
 * taken from the session singleton. Every request turns the view's loading indicator on, and each
 * of its three callback outcomes turns it off again. Errors and unauthorized replies become
 * generic-error and session-expired messages. Successful results go to the view and to the
 * optional preview, overdue and wallet listeners, and the last good preview response is cached for
 * later replay. Both player edits reload the preview when they succeed. A settled wallet entry
 * reloads the overdue items and then the wallets.
 */
package app.zalrinix.pl.szybkieskadki.player_preview;

import app.zalrinix.pl.szybkieskadki.SkladkiSingleton;
import app.zalrinix.pl.szybkieskadki.common.data.model.Klub;
import app.zalrinix.pl.szybkieskadki.common.data.model.UzytkownikPortfel;
import app.zalrinix.pl.szybkieskadki.common.data.model.ZaleglaSkladka;
import app.zalrinix.pl.szybkieskadki.common.data.model.ZawodnikPreview;
import app.zalrinix.pl.szybkieskadki.common.data.network.responses.DataListResponse;
import app.zalrinix.pl.szybkieskadki.common.data.network.responses.PlayerPreviewResponse;
import app.zalrinix.pl.szybkieskadki.common.data.network.responses.ResultResponse;
import app.zalrinix.pl.szybkieskadki.common.data.network.responses.ZalegleSkladkiResponse;
import app.zalrinix.pl.szybkieskadki.common.mvp.BasePresenter;
import app.zalrinix.pl.szybkieskadki.common.network.RemoteCallback;
import app.zalrinix.pl.szybkieskadki.common.network.SkladkiApi;
import app.zalrinix.pl.szybkieskadki.common.network.session.UserPrefs;

import kotlin.jvm.internal.Intrinsics;

import java.util.List;

public final class PlayerPreviewPresenterImpl<V extends PlayerPreviewView> extends BasePresenter<V>
        implements PlayerPreviewPresenter<V> {

    /**
     * Used for the preview, overdue and edit requests, while twinUserId is used only by the wallet
     * request.
     */
    private final long playerId;
    private final long twinUserId;
    /**
     * Holds the last successful preview that has a non-null player. It stays null until the first
     * one arrives and is kept when a later load comes back empty.
     */
    private PlayerPreviewResponse playerPreview;

    /**
     * All three listeners are optional, and a null listener means that result is simply dropped.
     * The callbacks read them through the getters when the reply arrives, so a listener set after
     * a request starts still gets that request's result.
     */
    private PlayerPreviewListener previewListener;
    private OverdueListener overdueListener;
    private WalletListener walletListener;

    public PlayerPreviewPresenterImpl(long playerId, long twinUserId, SkladkiApi dataManager) {
        super(dataManager);
        this.playerId = playerId;
        this.twinUserId = twinUserId;
    }

    /**
     * Returns quietly, without touching the loading indicator, when there is no session or no
     * current club. In that case no request is sent and the listener is never called.
     */
    private void fetchWallets() {
        UserPrefs session = SkladkiSingleton.getInstance().getUserSession();
        if (session == null) {
            return;
        }

        Klub currentClub = session.getCurrentClub();
        if (currentClub == null) {
            return;
        }
        long clubId = currentClub.getIdKlub();

        V view = getView();
        if (view != null) {
            view.showLoading(true);
        }

        // The session's club id goes first, and the player's twin user id second.
        getDataManager().fetchWallet(clubId, twinUserId, new RemoteCallback<DataListResponse<UzytkownikPortfel>>() {

            @Override
            public void onError(Throwable throwable) {
                V v = getView();
                if (v != null) {
                    v.showLoading(false);
                    v.showGenericError();
                }
            }

            @Override
            public void onUnauthorized() {
                V v = getView();
                if (v != null) {
                    v.showLoading(false);
                    v.showSessionExpired();
                }
            }

            @Override
            public void onSuccess(DataListResponse<UzytkownikPortfel> response) {
                V v = getView();
                if (v != null) {
                    v.showLoading(false);
                }

                // A null reply only hides the loading indicator, and a reply that is not ok is
                // ignored without any error shown.
                if (response == null) {
                    return;
                }

                if (response.isOk()) {
                    List<UzytkownikPortfel> list = response.getData();
                    if (list == null) {
                        return;
                    }

                    // The total is only computed when a listener is present. Null amounts count as
                    // zero, the sum is built in a double and then narrowed to float. Example:
                    // amounts 10.5, null and 4.25 give 14.75.
                    WalletListener listener = getWalletListener();
                    if (listener != null) {
                        double suma = 0.0D;
                        for (UzytkownikPortfel wallet : list) {
                            suma += (wallet.getKwota() != null)
                                    ? wallet.getKwota()
                                    : 0;
                        }
                        listener.onWalletsLoaded(list, (float) suma);
                    }
                }
            }
        });

    }

    /**
     * Loads the overdue items for playerId, not for the twin user. It follows the same session and
     * club guard as fetchWallets, so it does nothing without a club.
     */
    private void fetchOverdueFees() {
        UserPrefs session = SkladkiSingleton.getInstance().getUserSession();
        if (session == null) {
            return;
        }
        Klub currentClub = session.getCurrentClub();
        if (currentClub == null) {
            return;
        }
        long clubId = currentClub.getIdKlub();

        V view = getView();
        if (view != null) {
            view.showLoading(true);
        }

        getDataManager().fetchOverdueFees(clubId, playerId, new RemoteCallback<ZalegleSkladkiResponse>() {

            @Override
            public void onError(Throwable throwable) {
                V v = getView();
                if (v != null) {
                    v.showLoading(false);
                    v.showGenericError();
                }
            }

            @Override
            public void onUnauthorized() {
                V v = getView();
                if (v != null) {
                    v.showLoading(false);
                    v.showSessionExpired();
                }
            }

            @Override
            public void onSuccess(ZalegleSkladkiResponse response) {
                V v = getView();
                if (v != null) {
                    v.showLoading(false);
                }
                if (response == null) {
                    return;
                }

                // Intrinsics.areEqual is null-safe, so a null success flag counts as failure and
                // the reply is silently ignored.
                if (Intrinsics.areEqual(response.getSuccess(), true)) {
                    List<ZaleglaSkladka> zalegleSkladki = response.getZalegleSkladki();
                    if (zalegleSkladki == null) {
                        return;
                    }

                    OverdueListener listener = getOverdueListener();
                    if (listener != null) {
                        // The response's four totals are passed in this fixed order.
                        // getLacznieZeSkladek fills the total parameter, and getLaczneZadluzenie
                        // comes last.
                        listener.onOverdueLoaded(
                                zalegleSkladki,
                                response.getLacznieZeSkladek(),
                                response.getNierozliczoneWplaty(),
                                response.getNierozliczonaGotowka(),
                                response.getLaczneZadluzenie()
                        );
                    }
                    // The view is read again here because the listener may have run view code. The
                    // count is shown even when no listener is set, and an empty list shows 0.
                    v = getView();
                    if (v != null) {
                        v.showOverdueCount(zalegleSkladki.size());
                    }
                }
            }
        });
    }


    /**
     * Without a session or club it returns before showing loading. On success it ignores the
     * ResultResponse contents and reloads the preview, which shows loading again.
     */
    @Override
    public void updatePlayerInformation(String text) {
        UserPrefs userSession = SkladkiSingleton.getInstance().getUserSession();
        if (userSession == null) {
            return;
        }
        Klub club = userSession.getCurrentClub();
        if (club == null) {
            return;
        }
        long clubId = club.getIdKlub();

        V view = getView();
        if (view != null) {
            view.showLoading(true);
        }

        getDataManager().updatePlayerInformation(clubId, playerId, text, new RemoteCallback<ResultResponse>() {
            @Override
            public void onError(Throwable throwable) {
                V v = getView();
                if (v != null) {
                    v.showLoading(false);
                    v.showGenericError();
                }
            }

            @Override
            public void onUnauthorized() {
                V v = getView();
                if (v != null) {
                    v.showLoading(false);
                    v.showSessionExpired();
                }
            }

            @Override
            public void onSuccess(ResultResponse result) {
                V v = getView();
                if (v != null) {
                    v.showLoading(false);
                }
                loadPlayerPreview();


            }
        });
    }

    @Override
    public void setPlayerPreviewListener(PlayerPreviewListener listener) {
        this.previewListener = listener;
    }

    @Override
    public void refreshOverdue() {
        fetchOverdueFees();
    }

    /**
     * With a guardian present, that guardian object is turned into text. When no preview has
     * loaded yet, String.valueOf gives the text "null".
     */
    @Override
    public String getGuardianText() {
        ZawodnikPreview zawodnik;
        Object opiekun;
        // Without a guardian, the player object itself is turned into text
        if (playerPreview == null || (zawodnik = playerPreview.getZawodnik()) == null
                || (opiekun = zawodnik.getOpiekun()) == null) {
            opiekun = playerPreview != null ? playerPreview.getZawodnik() : null;
        }
        return String.valueOf(opiekun);
    }

    /**
     * Replays the cached preview to the listener without any network call. It does nothing if no
     * preview has loaded yet or no listener is set.
     */
    @Override
    public void notifyPreviewListener() {
        PlayerPreviewResponse preview = playerPreview;
        if (preview != null) {
            PlayerPreviewListener l = previewListener;
            if (l != null) l.onPlayerPreviewLoaded(preview);
        }
    }

    public final PlayerPreviewListener getPreviewListener() {
        return previewListener;
    }

    /**
     * Unlike the other requests, this one shows loading before checking the session, which is why
     * each early return must hide it again.
     */
    @Override
    public void settleWalletEntry(long walletEntryId) {
        V view = getView();
        if (view != null) {
            view.showLoading(true);
        }

        UserPrefs userSession = SkladkiSingleton.getInstance().getUserSession();
        // Without a session or club nothing is sent, so the loading shown above is hidden again.
        if (userSession == null) {
            if (view != null) view.showLoading(false);
            return;
        }

        Klub club = userSession.getCurrentClub();
        if (club == null) {
            if (view != null) view.showLoading(false);
            return;
        }

        long clubId = club.getIdKlub();
        getDataManager().settleWalletEntry(clubId, walletEntryId, new RemoteCallback<ResultResponse>() {

            @Override
            public void onError(Throwable throwable) {
                V v = getView();
                if (v != null) {
                    v.showLoading(false);
                    v.showGenericError();
                }
            }

            @Override
            public void onUnauthorized() {
                V v = getView();
                if (v != null) {
                    v.showLoading(false);
                    v.showSessionExpired();
                }
            }

            @Override
            public void onSuccess(ResultResponse result) {
                V v = getView();
                if (v != null) {
                    v.showLoading(false);
                }
                // The reply contents are not checked, and both reloads run at once, each turning
                // loading on and off by itself. The hide from whichever finishes first can come
                // while the other is still pending.
                fetchOverdueFees();
                fetchWallets();
            }
        });
    }

    public final WalletListener getWalletListener() {
        return walletListener;
    }

    public final OverdueListener getOverdueListener() {
        return overdueListener;
    }

    @Override
    public void setWalletListener(WalletListener listener) {
        walletListener = listener;
    }

    @Override
    public void loadWallets() {
        fetchWallets();
    }

    @Override
    public void setOverdueListener(OverdueListener listener) {
        overdueListener = listener;
    }

    /**
     * Returns quietly without a session or club, and a success reloads the preview whatever the
     * reply contains.
     */
    @Override
    public void updateMedicalExamValidity(String text) {
        UserPrefs userSession = SkladkiSingleton.getInstance().getUserSession();
        if (userSession == null) {
            return;
        }
        Klub club = userSession.getCurrentClub();
        if (club == null) {
            return;
        }
        long clubId = club.getIdKlub();

        V view = getView();
        if (view != null) {
            view.showLoading(true);
        }

        // This follows the same flow as updatePlayerInformation, but the text goes to the medical
        // exam validity update.
        getDataManager().updateMedicalExamValidity(clubId, playerId, text, new RemoteCallback<ResultResponse>() {

            @Override
            public void onError(Throwable throwable) {
                V v = getView();
                if (v != null) {
                    v.showLoading(false);
                    v.showGenericError();
                }
            }

            @Override
            public void onUnauthorized() {
                V v = getView();
                if (v != null) {
                    v.showLoading(false);
                    v.showSessionExpired();
                }
            }

            @Override
            public void onSuccess(ResultResponse result) {
                V v = getView();
                if (v != null) {
                    v.showLoading(false);
                }
                loadPlayerPreview();
            }
        });
    }

    @Override
    public long getTwinUserId() {
        return this.twinUserId;
    }

    /**
     * Also called after each successful player edit. Unlike the other loads, it still sends the
     * request when the session or club is missing.
     */
    @Override
    public void loadPlayerPreview() {
        V view = getView();
        if (view != null) {
            view.showLoading(true);
        }

        SkladkiApi apiService = getDataManager();
        UserPrefs session = SkladkiSingleton.getInstance().getUserSession();

        Klub currentClub;
        // With no session or no current club, the club id becomes -1L and is sent as is. For
        // example, a logged-out session requests the preview with club id -1 and the given player
        // id.
        long clubId = session != null && (currentClub = session.getCurrentClub()) != null
                ? currentClub.getIdKlub()
                : -1L;
        apiService.fetchPlayerPreview(
                clubId,
                this.playerId,
                new RemoteCallback<PlayerPreviewResponse>() {
                    @Override
                    public void onError(Throwable throwable) {
                        V v = getView();
                        if (v != null) {
                            v.showLoading(false);
                            v.showGenericError();
                        }
                    }

                    @Override
                    public void onUnauthorized() {
                        V v = getView();
                        if (v != null) {
                            v.showLoading(false);
                            v.showSessionExpired();
                        }
                    }

                    @Override
                    public void onSuccess(PlayerPreviewResponse response) {
                        V v = getView();
                        if (v != null) {
                            v.showLoading(false);
                        }

                        // A reply without a player is treated like a null reply and shows the
                        // empty state. The earlier cached preview is kept in that case.
                        if (response != null && response.getZawodnik() != null) {

                            // The cache is updated before the view and the listener are told. This
                            // lets a listener that calls getGuardianText or notifyPreviewListener
                            // see the new data.
                            playerPreview = response;
                            v = getView();
                            if (v != null) {
                                v.showPlayerPreview(response.getZawodnik());
                            }
                            PlayerPreviewListener l = getPreviewListener();
                            if (l != null) {
                                l.onPlayerPreviewLoaded(response);
                            }
                        } else {
                            v = getView();
                            if (v != null) {
                                v.showEmptyState();
                            }
                        }
                    }
                }
        );
    }

    /**
     * Starts both reloads at once with no ordering between their replies. Whichever finishes first
     * hides the loading indicator.
     */
    @Override
    public void reloadData() {
        fetchOverdueFees();
        fetchWallets();
    }

    /**
     * Behaves the same as reloadData, and it does not reload the preview.
     */
    @Override
    public void reloadAll() {
        fetchOverdueFees();
        fetchWallets();
    }
}
