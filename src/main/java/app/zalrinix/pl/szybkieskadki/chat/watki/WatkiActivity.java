/*
 * Screen listing the current club's message threads, with buttons to go back and to start a new
 * thread. onCreate builds the presenter and wires the views in setUp. onStart attaches this
 * activity to the presenter, onResume reloads the threads and onStop detaches the activity, so
 * each return to the screen refreshes the list. Tapping a row opens the messages screen for that
 * thread. Views are fetched through a small per-activity cache.
 */
package app.zalrinix.pl.szybkieskadki.chat.watki;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.zalrinix.pl.szybkieskadki.R;
import app.zalrinix.pl.szybkieskadki.SkladkiSingleton;
import app.zalrinix.pl.szybkieskadki.ViewIds;
import app.zalrinix.pl.szybkieskadki.chat.nowy_watek.NowyWatekActivity;
import app.zalrinix.pl.szybkieskadki.chat.wiadomosci.WiadomosciActivity;
import app.zalrinix.pl.szybkieskadki.common.data.model.Klub;
import app.zalrinix.pl.szybkieskadki.common.data.model.MessageThread;
import app.zalrinix.pl.szybkieskadki.common.mvp.BaseActivity;
import app.zalrinix.pl.szybkieskadki.common.network.SkladkiApi;
import app.zalrinix.pl.szybkieskadki.common.network.session.UserPrefs;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import java.util.HashMap;
import java.util.List;

public final class WatkiActivity extends BaseActivity implements ThreadListView {

    /**
     * Builds the intent that starts this activity; the private constructor leaves this as the only
     * Launcher instance.
     */
    public static final Launcher launcher = new Launcher();

    /**
     * Created in onCreate; onStart, onResume and onStop call it without a null check.
     */
    public ThreadListPresenter<ThreadListView> presenter;
    private ThreadAdapter adapter;


    public static final class Launcher {
        private Launcher(){}

        public final Intent createIntent(Context context) {
            return new Intent(context, WatkiActivity.class);
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_thread_list);

        // Created before onStart and onResume, which call attachView and loadThreads on it.
        presenter = new ThreadListPresenterImpl<>(
                SkladkiApi.getInstance(this)
        );

        setUp();
    }

    @Override
    public void setUp()
    {
        // Shows the club name from the session, or empty text when there is no session or current
        // club.
        Button tvClubName = ((Button)findViewCached(ViewIds.tvClubName));
        if(tvClubName != null) {
            tvClubName.setVisibility(View.VISIBLE);
            UserPrefs session = SkladkiSingleton.getInstance().getUserSession();
            String clubName = null;
            if (session != null) {
                Klub club = session.getCurrentClub();
                if (club != null) {
                    clubName = club.getNazwa();
                }
            }
            tvClubName.setText(clubName);
        }

        Button btnBack = ((Button)findViewCached(ViewIds.btnBack));
        if(btnBack != null) {
            btnBack.setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View it) {
                    onBackPressed();
                }
            });
        }

        Button btnNewThread = ((Button)findViewCached(ViewIds.btnNewThread));
        if(btnNewThread != null) {
            btnNewThread.setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View it) {
                    // The new-thread screen is opened with no player passed; coming back runs
                    // onResume, which reloads the list.
                    startActivity(NowyWatekActivity.Companion.createIntent(WatkiActivity.this));
                }
            });
        }

        adapter = new ThreadAdapter(new Function1<MessageThread, Unit>() {
            @Override
            public Unit invoke(MessageThread obj) {
                handleItem(obj);
                return Unit.INSTANCE;
            }

            public final void handleItem(MessageThread item) {
                WatkiActivity.this.onThreadSelected(item);
            }
        });

        // Unlike the buttons, the RecyclerView is not null-checked, so the layout has to contain
        // it.
        RecyclerView rvThread = ((RecyclerView)findViewCached(ViewIds.rvThread));
        rvThread.setAdapter(adapter);
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Runs after onStart has attached the view, so the loading indicator and the results reach
        // this activity.
        presenter.loadThreads();
    }

    @Override
    protected void onStart() {
        super.onStart();
        presenter.attachView(this);
    }

    @Override
    protected void onStop() {
        // Detaching before super.onStop makes error and unauthorized callbacks that arrive later
        // return early in the presenter.
        presenter.detachView();
        super.onStop();
    }

    private void onThreadSelected(MessageThread messageThread) {
        openMessages(messageThread);
    }

    private void openMessages(MessageThread messageThread) {
        startActivity(WiadomosciActivity.Companion.createIntent(this, messageThread));
    }

    @Override
    public void showThreads(List<MessageThread> list) {
        // A non-empty list hides the empty notice and replaces the adapter's rows; an empty list
        // shows the notice instead.
        if (!list.isEmpty()) {
            TextView tvNoThreadsInfo = ((TextView)findViewCached(ViewIds.tvNoThreadsInfo));
            tvNoThreadsInfo.setVisibility(View.GONE);

            if (adapter != null) {
                adapter.setThreads(list);
            }

            return;
        }

        TextView tvNoThreadsInfo = ((TextView)findViewCached(ViewIds.tvNoThreadsInfo));
        tvNoThreadsInfo.setVisibility(View.VISIBLE);
    }

    /**
     * Maps view ids to the views found by findViewCached; the map is created on the first lookup.
     */
    private HashMap<Integer, View> viewCache;

    // Looks the view up once and keeps it for later calls
    public View findViewCached(int id) {
        if (this.viewCache == null) {
            this.viewCache = new HashMap<>();
        }

        // An id whose lookup returns null is stored too, but get() then returns null again, so
        // such ids are searched on every call.
        View view = this.viewCache.get(id);
        if(view == null) {
            view = this.findViewById(id);
            this.viewCache.put(id, view);
        }

        return view;
    }
}
