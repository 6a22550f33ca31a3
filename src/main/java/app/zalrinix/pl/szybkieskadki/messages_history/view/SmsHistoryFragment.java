/*
 * Hosts the SMS history screen and connects its parts. onCreate reads the message source from the
 * fragment arguments. onViewCreated then builds SmsHistoryPresenterImpl from that source, the SMS
 * DAO and the current user id, and wraps it in an SmsHistoryScreen that receives this fragment as
 * its view. It also wires the list, the drawer and the back buttons, starts the history load and
 * asks for the contacts permission. While the fragment is started, database change notifications
 * make the screen reload. Every view is looked up through an id-keyed cache, which is emptied when
 * the view hierarchy is destroyed.
 */
package app.zalrinix.pl.szybkieskadki.messages_history.view;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.zalrinix.pl.szybkieskadki.R;
import app.zalrinix.pl.szybkieskadki.SkladkiSingleton;
import app.zalrinix.pl.szybkieskadki.ViewIds;
import app.zalrinix.pl.szybkieskadki.common.Analytics;
import app.zalrinix.pl.szybkieskadki.common.ContactNameCache;
import app.zalrinix.pl.szybkieskadki.common.data.model.LoginResponse;
import app.zalrinix.pl.szybkieskadki.common.network.session.UserPrefs;
import app.zalrinix.pl.szybkieskadki.database.AppDatabase;
import app.zalrinix.pl.szybkieskadki.database.dao.SmsDao;
import app.zalrinix.pl.szybkieskadki.messages_history.SmsHistoryActivity;
import app.zalrinix.pl.szybkieskadki.messages_history.SmsHistoryPresenterImpl;
import app.zalrinix.pl.szybkieskadki.messages_history.adapter.SmsHistoryAdapter;

import com.nabinbhandari.android.permissions.PermissionHandler;
import com.nabinbhandari.android.permissions.Permissions;

import kotlin.jvm.internal.DefaultConstructorMarker;

import java.util.ArrayList;
import java.util.HashMap;

public final class SmsHistoryFragment extends Fragment implements SmsHistoryView, AppDatabase.ChangeListener {

    /**
     * Shared factory, built with a null marker; newInstance is the way to create a fragment that
     * carries the ARG_SOURCE argument.
     */
    public static final SmsHistoryFragmentFactory factory = new SmsHistoryFragmentFactory(null);
    /**
     * Lazily created by _$_findCachedViewById; cleared in onDestroyView so views from a destroyed
     * hierarchy are not handed out again.
     */
    private HashMap<Integer, View> _$_findViewCache;
    /**
     * Auto until onCreate replaces it with the value from the arguments.
     */
    private SmsHistoryActivity.Source source = SmsHistoryActivity.Source.Auto;
    /**
     * Null until onViewCreated; the null checks below guard calls made before that point.
     */
    private SmsHistoryPresenterImpl historyModel;
    /**
     * Holds the SmsHistoryScreen, not a presenter implementation; onChanged forwards database
     * changes to it.
     */
    private SmsHistoryScreen presenter;
    /**
     * Null until onViewCreated, so getAdapter can return null; the permission grant handler checks
     * for that.
     */
    private SmsHistoryAdapter adapter;

    @Override
    public SmsHistoryAdapter getAdapter() {
        return this.adapter;
    }

    @Override
    public EditText getInputField() {
        // Each view getter returns null when the fragment has no view yet, and the casts throw
        // ClassCastException if the id belongs to a view of another type.
        return (EditText) this._$_findCachedViewById(ViewIds.inputField);
    }

    @Override
    public View getContentLayout() {
        return (RelativeLayout) this._$_findCachedViewById(ViewIds.contentLayout);
    }

    @Override
    public RecyclerView getRecyclerView() {
        return (RecyclerView) this._$_findCachedViewById(ViewIds.recyclerView);
    }

    @Override
    public DrawerLayout getDrawerLayout() {
        return (DrawerLayout) this._$_findCachedViewById(ViewIds.drawerLayout);
    }

    @Override
    public Spinner getSpinner() {
        return (Spinner) this._$_findCachedViewById(ViewIds.spinner);
    }

    @Override
    public View getListContainer() {
        return (LinearLayout) this._$_findCachedViewById(ViewIds.listContainer);
    }

    @Override
    public View getTitleView() {
        return (TextView) this._$_findCachedViewById(ViewIds.titleView);
    }

    @Override
    public View getEmptyView() {
        return (LinearLayout) this._$_findCachedViewById(ViewIds.emptyView);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Falls back to Auto when there are no arguments or no ARG_SOURCE entry; valueOf throws
        // IllegalArgumentException for a name that is not a Source constant.
        Bundle args = this.getArguments();
        String sourceName;
        if (args != null) {
            sourceName = args.getString("ARG_SOURCE");
            if (sourceName == null) {
                sourceName = SmsHistoryActivity.Source.Auto.name();
            }
        } else {
            sourceName = SmsHistoryActivity.Source.Auto.name();
        }

        this.source = SmsHistoryActivity.Source.valueOf(sourceName);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_sms_history, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        SmsDao smsDao = AppDatabase.Companion.getInstance().getSmsDao();
        UserPrefs userSession = SkladkiSingleton.getInstance().getUserSession();
        LoginResponse currentUser;
        Long userId;
        // With no session or no logged-in user, userId stays null and String.valueOf passes the
        // text "null" to the presenter.
        if (userSession != null && (currentUser = userSession.getCurrentUser()) != null) {
            userId = currentUser.getUserId();
        } else {
            userId = null;
        }

        this.historyModel = new SmsHistoryPresenterImpl(this.source, smsDao, String.valueOf(userId));
        Context context = this.getContext();
        // getContext is null when the fragment is not attached, and the screen cannot be built
        // without it.
        if (context == null) {
            throw new NullPointerException();
        }

        SmsHistoryPresenterImpl model = this.historyModel;
        if (model == null) {
            throw new NullPointerException();
        }

        // The screen is attached to the model as its view, so model results reach the fragment
        // through the screen.
        SmsHistoryScreen screen = this.presenter = new SmsHistoryScreen(context, this, model);
        SmsHistoryPresenterImpl currentModel = this.historyModel;
        if (currentModel != null) {
            currentModel.attachView(screen);
        }

        // Each lookup goes through the cache. The list gets its layout manager, then its divider,
        // then the adapter; if the id is absent, all three steps are skipped.
        RecyclerView smsList = (RecyclerView) this._$_findCachedViewById(ViewIds.smsList);
        if (smsList != null) {
            smsList.setLayoutManager(new LinearLayoutManager(this.getContext()));
        }

        smsList = (RecyclerView) this._$_findCachedViewById(ViewIds.smsList);
        if (smsList != null) {
            smsList.addItemDecoration(new DividerItemDecoration(this.getContext(), DividerItemDecoration.VERTICAL));
        }

        this.adapter = new SmsHistoryAdapter();
        smsList = (RecyclerView) this._$_findCachedViewById(ViewIds.smsList);
        if (smsList != null) {
            smsList.setAdapter(this.adapter);
        }

        // setUp runs after the adapter is assigned, so getAdapter already returns it during setup.
        SmsHistoryScreen currentScreen = this.presenter;
        if (currentScreen != null) {
            currentScreen.setUp();
        }

        ((LinearLayout) this._$_findCachedViewById(ViewIds.openDrawerButton)).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View it) {
                ((DrawerLayout) SmsHistoryFragment.this._$_findCachedViewById(ViewIds.drawerLayout)).openDrawer(Gravity.START);
            }
        });
        ((Button) this._$_findCachedViewById(ViewIds.closeDrawerButton)).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View it) {
                ((DrawerLayout) SmsHistoryFragment.this._$_findCachedViewById(ViewIds.drawerLayout)).closeDrawers();
            }
        });
        ((Button) this._$_findCachedViewById(ViewIds.backButton)).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View it) {
                // The back button closes the host activity; it does nothing if the fragment is
                // detached.
                Activity activity = SmsHistoryFragment.this.getActivity();
                if (activity != null) {
                    activity.finish();
                }

            }
        });
        // The load starts only after the list and adapter are in place, and the permission request
        // comes last.
        SmsHistoryPresenterImpl loadingModel = this.historyModel;
        if (loadingModel != null) {
            loadingModel.loadHistory();
        }

        this.requestContactsPermission();
    }

    /**
     * Runs the READ_CONTACTS check through the Permissions library with no rationale and no
     * options. On denial, the handler keeps the default handling and then logs an analytics event.
     * On grant, it refreshes contact names in the list.
     */
    private final void requestContactsPermission() {
        Context context = this.getContext();
        String[] permissions = new String[]{Manifest.permission.READ_CONTACTS};
        PermissionHandler handler = new PermissionHandler() {
            @Override
            public void onDenied(Context context, ArrayList<String> deniedPermissions) {
                super.onDenied(context, deniedPermissions);
                Analytics.AnalyticsEvent.Companion.logContactsReadDenied();
            }

            @Override
            public void onGranted() {
                // The name cache is cleared before the rebind, so the rows look contact names up
                // again now that contacts can be read.
                ContactNameCache.instance.clearCache();
                SmsHistoryAdapter currentAdapter = SmsHistoryFragment.this.getAdapter();
                if (currentAdapter != null) {
                    currentAdapter.notifyDataSetChanged();
                }

            }
        };
        Permissions.check(context, permissions, null, null, handler);
    }

    @Override
    public void onStart() {
        super.onStart();
        // The listener is registered only between onStart and onStop, so onChanged never triggers
        // a reload while the fragment is stopped.
        AppDatabase.Companion.getInstance().addListener(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        AppDatabase.Companion.getInstance().removeListener(this);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The cached views belong to the hierarchy being destroyed; a later onCreateView starts
        // with fresh lookups.
        this.clearViewCache();
    }

    public void clearViewCache() {
        HashMap<Integer, View> cache = this._$_findViewCache;
        if (cache != null) {
            cache.clear();
        }
    }

    /**
     * On a miss, it searches the fragment's root view and stores the result. If there is no root
     * it returns null without storing anything. A stored null is treated as a miss again, so an
     * absent id is searched each time.
     */
    public View _$_findCachedViewById(int id) {
        if (this._$_findViewCache == null) {
            this._$_findViewCache = new HashMap<>();
        }

        View cachedView = this._$_findViewCache.get(id);
        if (cachedView == null) {
            View root = this.getView();
            if (root == null) {
                return null;
            }

            cachedView = root.findViewById(id);
            this._$_findViewCache.put(id, cachedView);
        }

        return cachedView;
    }

    /**
     * Called by AppDatabase for each change while registered; before onViewCreated there is no
     * screen and nothing happens.
     */
    @Override
    public void onChanged() {
        SmsHistoryScreen currentScreen = this.presenter;
        if (currentScreen != null) {
            currentScreen.reload();
        }

    }

    public static final class SmsHistoryFragmentFactory {

        public final SmsHistoryFragment newInstance(SmsHistoryActivity.Source source) {
            SmsHistoryFragment fragment = new SmsHistoryFragment();
            Bundle args = new Bundle();
            // The enum name stored here is turned back into a Source by valueOf in onCreate.
            args.putString("ARG_SOURCE", source.name());
            fragment.setArguments(args);
            return fragment;
        }

        private SmsHistoryFragmentFactory() {
        }

        /**
         * Takes a marker argument only to reach the private constructor; the static factory field
         * passes null.
         */
        public SmsHistoryFragmentFactory(DefaultConstructorMarker constructorMarker) {
            this();
        }
    }
}
