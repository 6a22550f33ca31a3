/*
 * Lets the user search a club's members in an AutoCompleteTextView and either report a single pick
 * at once or build a list and report it on confirm. onCreate reads the club id and the selector
 * type from the arguments. onCreateView builds the suggestions adapter from the club id and the
 * initial ignore-id array, and it throws NullPointerException if any of these prerequisites is
 * missing. setUp then wires the list, the remove-click stream and the two buttons; it needs the
 * view to exist, because findCachedViewById returns null before that. Every pick adds the user's
 * id to the suggestions adapter's ignore set, and every removal takes it out again, so suggestions
 * never offer someone already chosen.
 */
package app.zalrinix.pl.szybkieskadki.user.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.Button;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.zalrinix.pl.szybkieskadki.R;
import app.zalrinix.pl.szybkieskadki.ViewIds;

import app.zalrinix.pl.szybkieskadki.common.mvp.BaseFragment;
import app.zalrinix.pl.szybkieskadki.common.mvp.MvpView;
import app.zalrinix.pl.szybkieskadki.common.mvp.UiHelper;
import app.zalrinix.pl.szybkieskadki.common.network.SkladkiApi;

import app.zalrinix.pl.szybkieskadki.user.ListenerAttachable;
import app.zalrinix.pl.szybkieskadki.user.User;
import app.zalrinix.pl.szybkieskadki.user.UserSelectorActivity;
import app.zalrinix.pl.szybkieskadki.user.UserSelectorListener;
import app.zalrinix.pl.szybkieskadki.user.adapter.SelectedUsersAdapter;
import app.zalrinix.pl.szybkieskadki.user.adapter.UserSuggestionsAdapter;

import io.reactivex.Observer;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.lang.ref.WeakReference;
import java.util.HashMap;

public final class UserSelectFragment extends BaseFragment implements MvpView, ListenerAttachable {
    /**
     * This adapter is created once per fragment instance and is not cleared in onDestroyView, so
     * chosen users survive a recreation of the view.
     */
    private final SelectedUsersAdapter selectedUsersAdapter = new SelectedUsersAdapter();
    private UserSelectorActivity.SelectorType selectorType;
    private SkladkiApi skladkiApi;
    private RecyclerView selectedList;
    private AutoCompleteTextView searchInput;
    private UserSuggestionsAdapter userSuggestionsAutocompleteAdapter;
    private Long klubId;
    /**
     * Held weakly so the fragment does not keep the listener alive. Confirm, cancel and
     * single-pick results are silently dropped when nothing is attached or the referent has been
     * collected.
     */
    private WeakReference<UserSelectorListener> listenerReference;
    /**
     * Maps an Integer view id to the View found in the current layout. It is cleared in
     * releaseResources so that lookups after a view recreation do not return views from the old
     * layout.
     */
    private HashMap viewCache;

    public static final class ConfirmClickListener implements View.OnClickListener {
        public final UserSelectFragment fragment;

        ConfirmClickListener(UserSelectFragment userSelectFragment) {
            this.fragment = userSelectFragment;
        }

        @Override
        public final void onClick(View view) {
            this.fragment.onConfirmClicked();
        }
    }

    // Removes a user from the selection when its tile's remove button is clicked.
    final class SelectionObserver implements Observer<User> {

        SelectionObserver() {
        }

        @Override
        public void onError(Throwable th) {
        }

        @Override
        public void onComplete() {
        }

        @Override
        public void onSubscribe(io.reactivex.disposables.Disposable disposable) {
        }

        /**
         * The id is removed from the ignore set before the tile is removed, so the user can be
         * suggested again. A user with no id throws NullPointerException before anything changes.
         */
        @Override
        public void onNext(User user) {
            // Created in onCreateView, so a remove event can only be handled after the view has
            // been built.
            UserSuggestionsAdapter userSuggestionsAdapter = UserSelectFragment.this.userSuggestionsAutocompleteAdapter;
            Long userId = user.getUserId();
            if (userId != null) {
                userSuggestionsAdapter.removeIgnoredPlayer(userId.longValue());
                UserSelectFragment.this.selectedUsersAdapter.removePlayer(user);
            } else {
                throw new NullPointerException();
            }
        }
    }

    public static final class CancelClickListener implements View.OnClickListener {
        public final UserSelectFragment fragment;

        CancelClickListener(UserSelectFragment userSelectFragment) {
            this.fragment = userSelectFragment;
        }

        @Override
        public final void onClick(View view) {
            this.fragment.onCancelClicked();
        }
    }

    final class SuggestionClickListener implements AdapterView.OnItemClickListener {
        SuggestionClickListener() {
        }

        @Override
        public final void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
            // A null adapter view or a null item at the position is recorded to Crashlytics and
            // otherwise ignored.
            User user = (User) (adapterView != null ? adapterView.getItemAtPosition(position) : null);
            if (user != null) {
                UserSuggestionsAdapter userSuggestionsAdapter = UserSelectFragment.this.userSuggestionsAutocompleteAdapter;
                Long userId = user.getUserId();
                if (userId != null) {
                    long longValue = userId.longValue();
                    // The picked id is ignored in both modes, so the same user is not suggested
                    // again.
                    userSuggestionsAdapter.addIgnoredPlayer(longValue);
                    // In single-pick mode the user goes straight to the listener and never enters
                    // the selected list.
                    if (UserSelectFragment.this.selectorType == UserSelectorActivity.SelectorType.SELECT_EXISTING_ONE) {
                        WeakReference<UserSelectorListener> reference = UserSelectFragment.this.listenerReference;
                        if (reference != null) {
                            UserSelectorListener userSelectorListener = reference.get();
                            if (userSelectorListener != null) {
                                userSelectorListener.onUserSelected(user);
                            }
                        }
                    } else {
                        // In multi-pick mode the user is added to the list, and the search text is
                        // cleared so that the next search starts from an empty field.
                        UserSelectFragment.this.selectedUsersAdapter.addPlayer(user);
                        AutoCompleteTextView searchInput = UserSelectFragment.this.searchInput;
                        if (searchInput != null) {
                            searchInput.setText("");
                        }
                    }
                } else {
                    throw new NullPointerException();
                }
            } else {
                FirebaseCrashlytics.getInstance().recordException(new Exception("Player is NULL"));
            }
        }
    }

    public void onConfirmClicked() {
        WeakReference<UserSelectorListener> weakReference = this.listenerReference;
        if (weakReference != null) {
            UserSelectorListener userSelectorListener = weakReference.get();
            if (userSelectorListener != null) {
                // Passes the adapter's live list, not a copy, so the listener sees any later
                // changes the fragment makes to it.
                userSelectorListener.onUsersSelected(this.selectedUsersAdapter.getUsersList());
            }
        }
    }

    public void onCancelClicked() {
        WeakReference<UserSelectorListener> weakReference = this.listenerReference;
        if (weakReference != null) {
            UserSelectorListener userSelectorListener = weakReference.get();
            if (userSelectorListener != null) {
                userSelectorListener.onCancelled();
            }
        }
    }

    // Looks up a view of the fragment's layout by id, caching the result.
    public View findCachedViewById(int id) {
        // The map is created lazily on the first lookup.
        if (viewCache == null) {
            viewCache = new HashMap();
        }
        View view = (View) viewCache.get(Integer.valueOf(id));
        if (view == null) {
            View rootView = getView();
            // Before the view exists, or after it is gone, the lookup returns null and nothing is
            // cached.
            if (rootView == null) {
                return null;
            }
            view = rootView.findViewById(id);
            viewCache.put(Integer.valueOf(id), view);
        }
        return view;
    }

    @Override
    public void attachListener(UserSelectorListener userSelectorListener) {
        // Replaces any previously attached listener, and only a weak reference to it is kept.
        this.listenerReference = new WeakReference<>(userSelectorListener);
    }

    @Override
    public void setUp() {
        RecyclerView recyclerView = this.selectedList;
        if (recyclerView != null) {
            recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        }
        recyclerView = this.selectedList;
        if (recyclerView != null) {
            recyclerView.setAdapter(this.selectedUsersAdapter);
        }
        // Remove events are observed on the main thread, where the adapters may safely be changed
        // and redrawn.
        this.selectedUsersAdapter.getSelectionObservable().observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).subscribe(new SelectionObserver());
        ((Button) findCachedViewById(ViewIds.cancelButton)).setOnClickListener(new CancelClickListener(this));
        ((Button) findCachedViewById(ViewIds.confirmButton)).setOnClickListener(new ConfirmClickListener(this));
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        Context context = getContext();
        if (context != null) {
            this.skladkiApi = SkladkiApi.getInstance(context);
            // A saved club id is read first.
            if (!(bundle == null || !bundle.containsKey("KLUB_ID_KEY"))) {
                this.klubId = Long.valueOf(bundle.getLong("KLUB_ID_KEY"));
            }
            // When arguments exist they override the saved id. Bundle.getLong returns 0 for a
            // missing key, so an absent PARAM_KLUB_ID yields club id 0, not null.
            if (getArguments() != null) {
                Bundle arguments = getArguments();
                this.klubId = arguments != null ? Long.valueOf(arguments.getLong("PARAM_KLUB_ID")) : null;
                arguments = getArguments();
                // A missing type name throws NullPointerException. An unknown name makes
                // SelectorType.valueOf throw IllegalArgumentException.
                String selectorTypeName = arguments != null ? arguments.getString("PARAM_SELECTOR_TYPE") : null;
                if (selectorTypeName != null) {
                    this.selectorType = UserSelectorActivity.SelectorType.valueOf(selectorTypeName);
                } else {
                    throw new NullPointerException();
                }
            }
            return;
        }
        // Without a context the fragment cannot get its API instance, so it fails at once.
        throw new NullPointerException();
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        // The view is not attached to the container here; the fragment machinery adds it later.
        View view = layoutInflater.inflate(R.layout.fragment_user_select, viewGroup, false);
        this.selectedList = view.findViewById(R.id.user_select_selected_list);
        this.searchInput = view.findViewById(ViewIds.searchInput);
        Context context = getContext();
        if (context != null) {
            SkladkiApi skladkiApi = this.skladkiApi;
            if (skladkiApi != null) {
                // Each prerequisite (context, API, club id, arguments, ignore array) is checked in
                // turn, and the first missing one throws NullPointerException.
                Long clubIdOrNull = this.klubId;
                if (clubIdOrNull != null) {
                    long clubId = clubIdOrNull.longValue();
                    Bundle arguments = getArguments();
                    if (arguments != null) {
                        // These ids are excluded from suggestions from the start, before the user
                        // has picked anyone.
                        long[] ignoreIds = arguments.getLongArray("PARAM_IGNORE_ID_ARRAY");
                        if (ignoreIds != null) {
                            this.userSuggestionsAutocompleteAdapter = new UserSuggestionsAdapter(context,
                                    android.R.layout.simple_list_item_1, skladkiApi, clubId, ignoreIds, this.selectorType);
                            AutoCompleteTextView searchInput = this.searchInput;
                            if (searchInput != null) {
                                searchInput.setAdapter(this.userSuggestionsAutocompleteAdapter);
                            }
                            searchInput = this.searchInput;
                            if (searchInput != null) {
                                searchInput.setOnItemClickListener(new SuggestionClickListener());
                            }
                            // In single-pick mode a suggestion click already reports the result,
                            // so the confirm button has no role. GONE also removes the space it
                            // would take.
                            if (this.selectorType == UserSelectorActivity.SelectorType.SELECT_EXISTING_ONE) {
                                // GONE, so the button also takes no space in the layout.
                                view.findViewById(ViewIds.confirmButton).setVisibility(View.GONE);
                            }
                            return view;
                        }
                        throw new NullPointerException();
                    }
                    throw new NullPointerException();
                }
                throw new NullPointerException();
            }
            throw new NullPointerException();
        }
        throw new NullPointerException();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Drops cached views so they do not outlive the destroyed layout.
        releaseResources();
    }

    @Override
    public void releaseResources() {
        // The map is cleared rather than set to null, so later lookups refill it from the new
        // view.
        HashMap hashMap = this.viewCache;
        if (hashMap != null) {
            hashMap.clear();
        }
    }

    /**
     * Each of these MvpView callbacks delegates to UiHelper with requireContext(), which throws
     * IllegalStateException if the fragment is not attached.
     */
    @Override
    public void logout() {
        UiHelper.INSTANCE.logout(requireContext());
    }

    @Override
    public void showError(Throwable throwable) {
        UiHelper.INSTANCE.showErrorToast(requireContext(), throwable);
    }

    @Override
    public void showGenericError() {
        UiHelper.INSTANCE.showGenericError(requireContext());
    }

    @Override
    public void showLoading(boolean visible) {
        UiHelper.INSTANCE.showLoading(requireContext(), visible);
    }

    @Override
    public void showSessionExpired() {
        UiHelper.INSTANCE.showSessionExpired(requireContext());
    }

    @Override
    public void showToast(String message) {
        UiHelper.INSTANCE.showToastText(requireContext(), message);
    }

    @Override
    public void onViewCreated(View view, Bundle bundle) {
        // The search field gets focus as soon as the view is ready, so typing can start without a
        // tap.
        super.onViewCreated(view, bundle);
        ((AutoCompleteTextView) findCachedViewById(ViewIds.searchInput)).requestFocus();
    }
}
