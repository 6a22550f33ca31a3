/*
 * Loads one message thread and posts messages to it for the current club, and reports the results
 * to a ThreadView. Both public methods read the user session and the current club from
 * SkladkiSingleton. If the session, the club or the thread id is missing, they return without
 * showing loading or sending any request. Otherwise they show loading and call SkladkiApi, and
 * each callback hides loading before it shows the result, the session expiry or the error.
 * loadThread stores the thread it receives and sendMessage passes that stored thread to the view,
 * so a send made before any successful load passes null.
 */
package app.zalrinix.pl.szybkieskadki.chat.wiadomosci;

import app.zalrinix.pl.szybkieskadki.SkladkiSingleton;
import app.zalrinix.pl.szybkieskadki.common.data.model.Klub;
import app.zalrinix.pl.szybkieskadki.common.data.model.MessageThread;
import app.zalrinix.pl.szybkieskadki.common.data.network.responses.MessageResponse;
import app.zalrinix.pl.szybkieskadki.common.data.network.responses.ThreadResponse;
import app.zalrinix.pl.szybkieskadki.common.mvp.BasePresenter;
import app.zalrinix.pl.szybkieskadki.common.network.RemoteCallback;
import app.zalrinix.pl.szybkieskadki.common.network.SkladkiApi;
import app.zalrinix.pl.szybkieskadki.common.network.session.UserPrefs;

import kotlin.jvm.internal.Intrinsics;

public final class ThreadPresenterImpl<V extends ThreadView> extends BasePresenter<V> implements ThreadPresenter<V> {

    /**
     * This can be null. In that case both requests are skipped without telling the view.
     */
    private final String threadId;

    /**
     * Set only when loadThread succeeds with a non-null thread. Read by sendMessage when it
     * reports a sent message.
     */
    private MessageThread thread;


    public ThreadPresenterImpl(SkladkiApi dataManager, String threadId) {
        super(dataManager);
        Intrinsics.checkParameterIsNotNull(dataManager, "dataManager");
        // Unlike dataManager, threadId is not checked here. Each call checks it for null instead.
        this.threadId = threadId;
    }

    @Override
    public void sendMessage(String message) {
        Intrinsics.checkParameterIsNotNull(message, "message");
        // Session and club are read on every call, so switching clubs between calls changes which
        // club the next request targets.
        UserPrefs userSession = SkladkiSingleton.getInstance().getUserSession();
        if (userSession != null) {
            Klub currentClub = userSession.getCurrentClub();
            if (currentClub != null) {
                long idKlub = currentClub.getIdKlub();
                String id = this.threadId;
                if (id != null) {
                    ThreadView threadView = getView();
                    if (threadView != null) {
                        threadView.showLoading(true);
                    }
                    getDataManager().sendThreadMessage(idKlub, message, id, new RemoteCallback<MessageResponse>() {
                        @Override
                        public void onSuccess(MessageResponse messageResponse) {
                            // Unlike onUnauthorized and onError, onSuccess has no isViewAttached
                            // check. Each view call is guarded only by getView() being non-null.
                            ThreadView threadView = getView();
                            if (threadView != null) {
                                threadView.showLoading(false);
                            }
                            // A null response only hides loading, and the view is told nothing
                            // else.
                            if (messageResponse != null) {
                                threadView = getView();
                                if (threadView != null) {
                                    // success is true only when the status equals "OK" exactly.
                                    // Any other status, null included, passes false along with the
                                    // server's message, the returned message and the link.
                                    threadView.showMessageSent(ThreadPresenterImpl.this.thread, Intrinsics.areEqual(messageResponse.getStatus(), "OK"), messageResponse.getMessage(), messageResponse.getWiadomosc(), messageResponse.getLink());
                                }
                            }
                        }

                        @Override
                        public void onUnauthorized() {
                            // If no view is attached, the callback returns before doing anything,
                            // including hiding loading.
                            if (!isViewAttached()) {
                                return;
                            }
                            ThreadView threadView = getView();
                            if (threadView != null) {
                                threadView.showLoading(false);
                            }
                            threadView = getView();
                            if (threadView != null) {
                                threadView.showSessionExpired();
                            }
                        }

                        @Override
                        public void onError(Throwable throwable) {
                            Intrinsics.checkParameterIsNotNull(throwable, "throwable");
                            if (!isViewAttached()) {
                                return;
                            }
                            ThreadView threadView = getView();
                            if (threadView != null) {
                                threadView.showLoading(false);
                            }
                            threadView = getView();
                            if (threadView != null) {
                                threadView.showError(throwable);
                            }
                        }
                    });
                    return;
                }
                return;
            }
            return;
        }
    }

    @Override
    public void loadThread() {
        // This is the same guard chain as sendMessage. A missing session, club or thread id ends
        // the call with no loading shown and no request.
        UserPrefs userSession = SkladkiSingleton.getInstance().getUserSession();
        if (userSession != null) {
            Klub currentClub = userSession.getCurrentClub();
            if (currentClub != null) {
                long idKlub = currentClub.getIdKlub();
                String id = this.threadId;
                if (id != null) {
                    ThreadView threadView = getView();
                    if (threadView != null) {
                        threadView.showLoading(true);
                    }
                    getDataManager().fetchThread(idKlub, id, new RemoteCallback<ThreadResponse>() {
                        @Override
                        public void onSuccess(ThreadResponse threadResponse) {
                            ThreadView threadView = getView();
                            if (threadView != null) {
                                threadView.showLoading(false);
                            }
                            // A null response or a null thread only hides loading. The stored
                            // thread keeps its previous value.
                            if (threadResponse != null) {
                                MessageThread watek = threadResponse.getWatek();
                                if (watek != null) {
                                    // The thread is stored before the view check, so a later
                                    // sendMessage reports it even if no view was attached when it
                                    // arrived.
                                    ThreadPresenterImpl.this.thread = watek;
                                    threadView = getView();
                                    if (threadView != null) {
                                        threadView.showThread(watek);
                                    }
                                }
                            }
                        }

                        @Override
                        public void onUnauthorized() {
                            if (!isViewAttached()) {
                                return;
                            }
                            ThreadView threadView = getView();
                            if (threadView != null) {
                                threadView.showLoading(false);
                            }
                            threadView = getView();
                            if (threadView != null) {
                                threadView.showSessionExpired();
                            }
                        }

                        @Override
                        public void onError(Throwable throwable) {
                            Intrinsics.checkParameterIsNotNull(throwable, "throwable");
                            if (!isViewAttached()) {
                                return;
                            }
                            ThreadView threadView = getView();
                            if (threadView != null) {
                                threadView.showLoading(false);
                            }
                            threadView = getView();
                            if (threadView != null) {
                                threadView.showError(throwable);
                            }
                        }
                    });
                    return;
                }
                return;
            }
            return;
        }
    }
}
