/*
 * Shows a spinner of clubs for the signed-in user and saves the chosen one to the session. The
 * presenter is attached in onStart and detached in onStop. On each start it decides whether to
 * fetch clubs, skip to the club screen or go to login, and it calls back through SelectClubView.
 * The adapter's first entry is a placeholder, so real clubs start at index 1 and save does nothing
 * until the spinner is moved past it. Saving writes the club into the session as both current and
 * old club, then opens the club screen and finishes this one.
 */
package app.zalrinix.pl.szybkieskadki.select_club;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;
import android.widget.Switch;

import app.zalrinix.pl.szybkieskadki.R;
import app.zalrinix.pl.szybkieskadki.SkladkiSingleton;
import app.zalrinix.pl.szybkieskadki.ViewIds;
import app.zalrinix.pl.szybkieskadki.club.ClubActivity;
import app.zalrinix.pl.szybkieskadki.common.Analytics;
import app.zalrinix.pl.szybkieskadki.common.data.model.Klub;
import app.zalrinix.pl.szybkieskadki.common.mvp.BaseActivity;
import app.zalrinix.pl.szybkieskadki.common.mvp.UiHelper;
import app.zalrinix.pl.szybkieskadki.common.network.SkladkiApi;
import app.zalrinix.pl.szybkieskadki.common.network.session.UserPrefs;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Select club activity
 */
public final class SelectClubActivity extends BaseActivity implements SelectClubView {

    private SelectClubPresenter presenter;

    /**
     * True when the screen is opened through SelectClubLauncher with the edit flag. It then makes
     * the presenter load the list even if a club is already stored, and it shows the bottom bar
     * with its cancel button.
     */
    private boolean editSelectedClub;

    private ArrayAdapter<Klub> clubAdapter;

    /**
     * Last spinner index reported by itemSelectedListener; 0 means the placeholder entry.
     */
    private int selectedPosition;

    /**
     * Created on first use and filled by findCachedViewById, mapping view id to view.
     */
    private HashMap<Integer, View> viewCache;

    /**
     * Shared factory for intents that open this screen; its private constructor makes this the
     * only instance.
     */
    public static final SelectClubLauncher launcher =
            new SelectClubLauncher();

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_club);

        presenter = new SelectClubPresenter(SkladkiApi.getInstance(getApplication().getApplicationContext()));

        // setUp must come after setContentView, because it looks up the spinner and the save
        // button.
        setUp();

        Intent intent = getIntent();
        editSelectedClub = intent != null && intent.getBooleanExtra(
                SelectClubLauncher.ARG_EDIT_SELECTED_CLUB, false);

        if (editSelectedClub) {
            findCachedViewById(ViewIds.btnCancel).setOnClickListener(new View.OnClickListener() {
                @Override public void onClick(View view) {
                    // Leaves without saving, so the stored club stays as it was.
                    finish();
                }
            });

            findCachedViewById(ViewIds.bottomBar).setVisibility(View.VISIBLE);
        } else {
            findCachedViewById(ViewIds.bottomBar).setVisibility(View.GONE);
        }
    }

    @Override protected void onStart() {
        super.onStart();
        presenter.attachView(this);
        // Runs on every start, so returning to this screen checks the login mode and stored club
        // again.
        presenter.checkClubSelection(editSelectedClub);
    }

    @Override protected void onStop() {
        // Detaching before super.onStop means network results that arrive later find no view to
        // update.
        presenter.detachView();
        super.onStop();
    }

    @Override public void openNextScreen() {
        UiHelper.INSTANCE.navigateToLogin(this);
    }

    @Override public void showClubs(List<Klub> clubsList, Klub currentClub) {
        if (clubAdapter != null) {
            // The list is rebuilt from scratch each time: clear it, add the placeholder, then add
            // the sorted clubs.
            clubAdapter.clear();
        }
        if (clubAdapter != null) {
            // 124: the remaining constructor arguments take their default values
            clubAdapter.add(new Klub(-1L, getString(R.string.wybierz_klub), null, null, null, null, null, 124, null));
        }
        if (clubAdapter != null) {
            clubAdapter.addAll(clubsList);
        }
        // getPosition finds currentClub by Klub equality; because of the placeholder, the first
        // real club sits at index 1.
        Integer position = clubAdapter != null ? clubAdapter.getPosition(currentClub) : null;
        Spinner spinner = (Spinner) findCachedViewById(ViewIds.spinner);
        if (spinner != null) {
            spinner.setSelection(position != null ? position : 0);
        }
        if (clubAdapter != null) {
            clubAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void showProgress(boolean show) {
        findCachedViewById(ViewIds.pbClubList).setVisibility(show ? View.VISIBLE : View.GONE);
    }

    @Override
    public void setUp() {
        // The adapter is backed by this list, so clear and add on the adapter change it in place.
        final List<Klub> clubs = new ArrayList<>();
        clubAdapter = new ArrayAdapter<>(SelectClubActivity.this,
                android.R.layout.simple_list_item_1, clubs);

        Spinner spinner = (Spinner) findCachedViewById(ViewIds.spinner);
        spinner.setAdapter(clubAdapter);
        spinner.setOnItemSelectedListener(itemSelectedListener);

        findCachedViewById(ViewIds.btnSave).setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                // Index 0 is the placeholder with id -1, so pressing save before choosing a real
                // club does nothing.
                if (selectedPosition > 0) {
                    saveClubSelection(v, selectedPosition);
                }
            }
        });
    }

    private AdapterView.OnItemSelectedListener itemSelectedListener =
            new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View v, int position, long id) {
                    selectedPosition = position;
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {
                }
            };

    @Override
    public void startClubActivity(boolean startSetup) {
        Intent intent = ClubActivity.Companion.createIntent(SelectClubActivity.this,
                startSetup);
        // finish after startActivity removes this screen, so back does not return to the picker.
        intent.setFlags(
                Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        finish();
    }


    public void saveClubSelection(View v, int selectedPosition) {
        Analytics.AnalyticsEvent.Companion.logEvent("club_selected", true);

        UserPrefs userSession = SkladkiSingleton.getInstance().getUserSession();
        if (userSession != null) {
            // The same club is stored as the current club and as the old club; the session is
            // fetched again before each write.
            userSession.setCurrentClub(clubAdapter != null ? clubAdapter.getItem(selectedPosition) : null);
        }

        userSession = SkladkiSingleton.getInstance().getUserSession();
        if (userSession != null) {
            userSession.setOldClub(clubAdapter != null ? clubAdapter.getItem(selectedPosition) : null);
        }

        Switch cbEnableSMSService = (Switch) findCachedViewById(ViewIds.cbEnableSMSService);
        // The switch state is passed on as startSetup for the club screen.
        startClubActivity(cbEnableSMSService.isChecked());
    }

    public View findCachedViewById(int id) {
        if (viewCache == null) {
            viewCache = new HashMap<>();
        }
        // A null lookup is stored too, but get then returns null again, so the id is looked up
        // afresh on the next call.
        View view = viewCache.get(id);
        if (view == null) {
            view = findViewById(id);
            viewCache.put(id, view);
        }
        return view;
    }

    public static final class SelectClubLauncher {
        private SelectClubLauncher() {

        }

        public Intent createIntent(Context context, boolean editSelectedClub) {
            Intent i = new Intent(context, SelectClubActivity.class);
            // This key is read back in onCreate, where it defaults to false.
            i.putExtra(SelectClubLauncher.ARG_EDIT_SELECTED_CLUB, editSelectedClub);
            return i;
        }

        public static final String ARG_EDIT_SELECTED_CLUB = "ARG_EDIT_SELECTED_CLUB";
    }
}
