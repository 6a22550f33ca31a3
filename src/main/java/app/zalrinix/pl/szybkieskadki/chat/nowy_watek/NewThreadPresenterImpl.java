/*
 * Sends a new message thread to a player or their guardian under the current club, then reports
 * the outcome to the view. setPlayer must run before sendMessage, because the stored player
 * decides whether anything is sent and which user id receives it. The request goes through the
 * data manager's createThread. Its callback hides loading and then shows an error or
 * session-expired state. On success it passes the returned link and the chosen phones to the view,
 * followed by the send result.
 */
package app.zalrinix.pl.szybkieskadki.chat.nowy_watek;

import app.zalrinix.pl.szybkieskadki.SkladkiSingleton;
import app.zalrinix.pl.szybkieskadki.common.PhoneNumbers;
import app.zalrinix.pl.szybkieskadki.common.data.model.Klub;
import app.zalrinix.pl.szybkieskadki.common.data.network.responses.ActionResultResponse;
import app.zalrinix.pl.szybkieskadki.common.mvp.BasePresenter;
import app.zalrinix.pl.szybkieskadki.common.mvp.MvpView;
import app.zalrinix.pl.szybkieskadki.common.network.RemoteCallback;
import app.zalrinix.pl.szybkieskadki.common.network.SkladkiApi;
import app.zalrinix.pl.szybkieskadki.common.network.session.UserPrefs;
import app.zalrinix.pl.szybkieskadki.user.User;

import java.util.ArrayList;

public final class NewThreadPresenterImpl<V extends NewThreadView> extends BasePresenter<V> implements NewThreadPresenter<V> {

    /**
     * Source of the recipient for sendMessage; it is read again inside the success callback when
     * phones are collected.
     */
    private User player;

    public NewThreadPresenterImpl(SkladkiApi dataManager) {
        super(dataManager);
    }

    @Override
    public void setPlayer(User player) {
        this.player = player;
    }

    /**
     * The request callback calls this, so phone numbers come from the player held when the
     * response arrives rather than when the request was made.
     */
    public final User getPlayer() {
        return player;
    }

    @Override
    public void sendMessage(String message, boolean sendToGuardian, final boolean addPhone, final boolean addGuardianPhone) {
        // Returns without touching the view when there is no player or when neither the player nor
        // the guardian email is valid, so the caller sees no loading or error in that case.
        if ((player == null || !player.isEmailValid()) && (player == null || !player.isGuardianEmailValid())) {
            return;
        }

        // A missing session or club also ends the call without feedback; the club id is the one
        // the thread is created under.
        UserPrefs session = SkladkiSingleton.getInstance().getUserSession();
        if (session == null) {
            return;
        }
        Klub club = session.getCurrentClub();
        if (club == null) {
            return;
        }
        long clubId = club.getIdKlub();

        Long id;
        // Picks the recipient id. With both emails valid, sendToGuardian=true gives
        // getGuardianId() and false gives getUserId(). With only one email valid, that person's id
        // is used whatever sendToGuardian says.
        if (player != null && player.isEmailValid() && player.isGuardianEmailValid()) {
            // All emails are there
            id = sendToGuardian ? player.getGuardianId() : player.getUserId();
        } else if (player != null && player.isEmailValid() && !player.isGuardianEmailValid()) {
            // Only the player email is there
            id = player.getUserId();
        } else if ((player == null || !player.isEmailValid()) && player != null && player.isGuardianEmailValid()) {
            // Only the guardian email is there
            id = player.getGuardianId();
        } else {
            // No email for the player
            id = null;
        }

        // Only a non-null id leads to a request, and loading is shown only when a request is
        // actually made.
        if (id != null) {
            MvpView view = getView();
            if (view != null) {
                view.showLoading(true);
            }
            // The call is asynchronous, so each callback re-reads getView() and null-checks it
            // before every view call.
            getDataManager().createThread(
                    clubId,
                    message,
                    id,
                    new RemoteCallback<ActionResultResponse>() {
                        @Override
                        public void onError(Throwable throwable) {
                            MvpView loadingView = getView();
                            if (loadingView != null) {
                                loadingView.showLoading(false);
                            }
                            MvpView errorView = getView();
                            if (errorView != null) {
                                errorView.showGenericError();
                            }
                        }

                        @Override
                        public void onUnauthorized() {
                            MvpView loadingView = getView();
                            if (loadingView != null) {
                                loadingView.showLoading(false);
                            }
                            MvpView sessionView = getView();
                            if (sessionView != null) {
                                sessionView.showSessionExpired();
                            }
                        }

                        @Override
                        public void onSuccess(ActionResultResponse response) {
                            MvpView loadingView = getView();
                            if (loadingView != null) {
                                loadingView.showLoading(false);
                            }
                            // A null response only hides loading; no result or thread is shown.
                            if (response != null) {
                                String messageLink = response.getLink();
                                // showThreadCreated runs only when the response carries a link,
                                // and it runs before showSendResult on that path.
                                if (messageLink != null) {
                                    NewThreadView threadView = getView();
                                    if (threadView != null) {
                                        // Phones are ordered player first, then guardian. A phone
                                        // is left out when its flag is false or normalizePhone
                                        // returns null. For example, with both flags true and a
                                        // null result for the guardian phone, the list has one
                                        // element.
                                        ArrayList<String> phoneToSend = new ArrayList<>();
                                        if (addPhone) {
                                            User currentPlayer = getPlayer();
                                            String phone = PhoneNumbers.INSTANCE
                                                    .normalizePhone(currentPlayer != null ? currentPlayer.getPhone() : null);
                                            if (phone != null) {
                                                phoneToSend.add(phone);
                                            }
                                        }

                                        if (addGuardianPhone) {
                                            User currentPlayer = getPlayer();
                                            String phone = PhoneNumbers.INSTANCE
                                                    .normalizePhone(currentPlayer != null ? currentPlayer.getGuardianPhone() : null);
                                            if (phone != null) {
                                                phoneToSend.add(phone);
                                            }
                                        }
                                        threadView.showThreadCreated(messageLink, phoneToSend);
                                    }
                                }
                                // The send result is shown for every non-null response, whether or
                                // not a link came back.
                                NewThreadView resultView = getView();
                                if (resultView != null) {
                                    resultView.showSendResult(response.isOk(), response.getMessage());
                                }
                            }
                        }
                    });
        }
    }
}
