/*
 * Loads message threads for the session's current club and hands them to the attached view.
 * loadThreads does nothing without a session or club. Otherwise it shows loading and calls
 * fetchThreads, whose callback hides loading and then shows an error, a session-expired notice or
 * the thread list. The view must already be attached for the loading indicator to appear.
 */
package app.zalrinix.pl.szybkieskadki.chat.watki;

import app.zalrinix.pl.szybkieskadki.SkladkiSingleton;
import app.zalrinix.pl.szybkieskadki.common.data.model.Klub;
import app.zalrinix.pl.szybkieskadki.common.data.model.MessageThread;
import app.zalrinix.pl.szybkieskadki.common.data.network.responses.DataListResponse;
import app.zalrinix.pl.szybkieskadki.common.mvp.BasePresenter;
import app.zalrinix.pl.szybkieskadki.common.mvp.MvpView;
import app.zalrinix.pl.szybkieskadki.common.network.RemoteCallback;
import app.zalrinix.pl.szybkieskadki.common.network.SkladkiApi;
import app.zalrinix.pl.szybkieskadki.common.network.session.UserPrefs;

import java.util.List;

public final class ThreadListPresenterImpl<V extends ThreadListView> extends BasePresenter<V> implements ThreadListPresenter<V> {

    public ThreadListPresenterImpl(SkladkiApi dataManager) {
        super(dataManager);
    }

    @Override
    public void loadThreads() {
        // Without a session or club the call ends before the loading indicator is shown.
        UserPrefs session = SkladkiSingleton.getInstance().getUserSession();
        if (session == null) {
            return;
        }
        Klub club = session.getCurrentClub();
        if (club == null) {
            return;
        }
        long clubId = club.getIdKlub();

        MvpView view = getView();
        if (view != null) {
            view.showLoading(true);
        }

        getDataManager().fetchThreads(clubId, new RemoteCallback<DataListResponse<MessageThread>>() {
            @Override
            public void onError(Throwable throwable) {
                // Error and unauthorized results are dropped when no view is attached, for example
                // after WatkiActivity.onStop has detached it.
                if (!isViewAttached()) {
                    return;
                }

                MvpView loadingView = getView();
                if (loadingView != null) {
                    loadingView.showLoading(false);
                }
                MvpView errorView = getView();
                if (errorView != null) {
                    errorView.showError(throwable);
                }
            }

            @Override
            public void onUnauthorized() {
                if (!isViewAttached()) {
                    return;
                }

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
            public void onSuccess(DataListResponse<MessageThread> response) {
                // The success path has no attached check; the getView() null checks cover a
                // detached view instead.
                MvpView loadingView = getView();
                if (loadingView != null) {
                    loadingView.showLoading(false);
                }
                if (response != null) {
                    List<MessageThread> list = response.getData();
                    // A null response or null data list leaves the current list on screen. An
                    // empty list is still passed on, so the view can show its empty notice.
                    if (list != null) {
                        ThreadListView threadListView = getView();
                        if (threadListView != null) {
                            threadListView.showThreads(list);
                        }
                    }
                }
            }
        });
    }
}
