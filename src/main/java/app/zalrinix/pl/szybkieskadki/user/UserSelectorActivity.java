/*
 * Hosts one user-picking screen in a single fragment container and hands the outcome back to the
 * launching activity as a result Intent. Callers build the launch Intent with
 * SelectorIntentBuilder. onCreate reads the selector type and optional title from its extras and
 * shows the title. It then adds either AddUserCreateFragment or UserSelectFragment, with all
 * extras as arguments, and registers itself as that fragment's UserSelectorListener. The callbacks
 * set RESULT_OK with one user or a list and finish, or finish without a result on cancel.
 */
package app.zalrinix.pl.szybkieskadki.user;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentTransaction;

import app.zalrinix.pl.szybkieskadki.R;
import app.zalrinix.pl.szybkieskadki.ViewIds;
import app.zalrinix.pl.szybkieskadki.common.mvp.BaseActivity;
import app.zalrinix.pl.szybkieskadki.common.mvp.BaseFragment;
import app.zalrinix.pl.szybkieskadki.user.fragment.AddUserCreateFragment;
import app.zalrinix.pl.szybkieskadki.user.fragment.UserSelectFragment;

import java.util.ArrayList;
import java.util.HashMap;

import kotlin.NoWhenBranchMatchedException;

public final class UserSelectorActivity extends BaseActivity implements UserSelectorListener {
    /**
     * Shared, stateless builder for the launch Intent; its private constructor leaves this as the
     * only instance.
     */
    public static final SelectorIntentBuilder intentBuilder = new SelectorIntentBuilder();
    /**
     * Raw map from view id to View, created lazily by findCachedView.
     */
    private HashMap viewCache;


    @Override
    public void onUsersSelected(ArrayList<User> users) {
        Intent intent = new Intent();
        // The list is stored as Parcelables under RESULT_USERS_LIST, so the caller must read it
        // back with the same key.
        intent.putParcelableArrayListExtra("RESULT_USERS_LIST", users);
        setResult(Activity.RESULT_OK, intent);
        finish();
    }

    @Override
    public void onCancelled() {
        finish();
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        int titleRes;
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_with_fragment_container);
        // The selector type extra is required; without it onCreate throws, so the screen must be
        // launched through intentBuilder.
        if (getIntent().hasExtra("PARAM_SELECTOR_TYPE")) {
            String selectorTypeName = getIntent().getStringExtra("PARAM_SELECTOR_TYPE");

            // valueOf throws IllegalArgumentException for a name that is not a SelectorType
            // constant.
            SelectorType selectorType = SelectorType.valueOf(selectorTypeName);
            String title;
            // An explicit title wins. Otherwise the title follows the type, e.g.
            // SELECT_EXISTING_MULTI shows R.string.wybierz_zawodnikow.
            if (getIntent().hasExtra("PARAM_SCREEN_TITLE")) {
                title = getIntent().getStringExtra("PARAM_SCREEN_TITLE");
            } else {
                switch (selectorType) {
                    case LEADER:
                        titleRes = R.string.wybierz_prowadzacych;
                        break;
                    case ADD_NEW:
                        titleRes = R.string.wprowadz_dane_zawodnika;
                        break;
                    case SELECT_EXISTING_ONE:
                        titleRes = R.string.wybierz_zawodnika;
                        break;
                    case SELECT_EXISTING_MULTI:
                        titleRes = R.string.wybierz_zawodnikow;
                        break;
                    default:
                        throw new NoWhenBranchMatchedException();
                }

                title = this.getString(titleRes);
            }

            TextView titleView = (TextView) this.findCachedView(ViewIds.tvTitle);
            titleView.setVisibility(View.VISIBLE);
            // This second lookup comes from viewCache rather than from findViewById.
            titleView = (TextView) this.findCachedView(ViewIds.tvTitle);
            titleView.setText(title);
            ListenerAttachable attachable;
            BaseFragment fragment;
            // Only ADD_NEW gets the creation form; LEADER and both existing-user types share
            // UserSelectFragment, which can read the type from its arguments.
            if (selectorType == SelectorType.ADD_NEW) {
                fragment = new AddUserCreateFragment();
                // The cast throws ClassCastException if the fragment class does not implement
                // ListenerAttachable.
                attachable = (ListenerAttachable) fragment;
            } else {
                fragment = new UserSelectFragment();
                attachable = (ListenerAttachable) fragment;
            }

            // Forwards every launch extra, including club id, ignore ids and selector type, as the
            // fragment's arguments.
            fragment.setArguments(this.getIntent().getExtras());
            FragmentTransaction transaction = this.getSupportFragmentManager().beginTransaction();
            transaction.add(R.id.fragment_container, fragment, "select");
            transaction.commit();
            attachable.attachListener(this);
        } else {
            throw sneakyThrow(new Exception("Proszę korzystać ze statycznego konstruktora!"));
        }
    }

    /**
     * Looks a view up once and keeps it. A null result is stored, but because a null entry looks
     * the same as a missing one, it is fetched again on the next call.
     */
    public View findCachedView(int id) {
        if (this.viewCache == null) {
            this.viewCache = new HashMap();
        }

        View view = (View) this.viewCache.get(id);
        if (view == null) {
            view = this.findViewById(id);
            this.viewCache.put(id, view);
        }

        return view;
    }

    @Override
    public void setUp() {
    }

    @Override
    public void onUserSelected(User user) {
        Intent intent = new Intent();
        intent.putExtra("RESULT_USER", user);
        setResult(Activity.RESULT_OK, intent);
        finish();
    }

    // Throws a checked exception without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is erased, so no check happens and the original checked exception
        // propagates. The RuntimeException return type lets callers write throw sneakyThrow(...),
        // so the compiler sees that branch end.
        throw (T) thrown;
    }

    /**
     * Each constant travels in the Intent as its name and is rebuilt with valueOf, so the names
     * form the wire format.
     */
    public enum SelectorType {
        LEADER,
        ADD_NEW,
        SELECT_EXISTING_ONE,
        SELECT_EXISTING_MULTI
    }

    public static final class SelectorIntentBuilder {
        private SelectorIntentBuilder() {
        }

        /**
         * selectorType must not be null. A null screenTitle leaves the default title for the type; a
         * null ignoreIds leaves out nobody.
         */
        public final Intent createIntent(Context context, long klubId, SelectorType selectorType, long[] ignoreIds, String screenTitle) {
            // A null ignoreIds becomes an empty array, so that extra is always present. For
            // example, createIntent(context, 7, LEADER, null, null) carries an empty ignore array
            // and no title, so the screen shows R.string.wybierz_prowadzacych.
            Intent intent = new Intent(context, UserSelectorActivity.class);
            intent.putExtra("PARAM_KLUB_ID", klubId);
            intent.putExtra("PARAM_SELECTOR_TYPE", selectorType.name());
            intent.putExtra("PARAM_IGNORE_ID_ARRAY", ignoreIds != null ? ignoreIds : new long[0]);
            if (screenTitle != null) {
                intent.putExtra("PARAM_SCREEN_TITLE", screenTitle);
            }

            return intent;
        }

    }
}
