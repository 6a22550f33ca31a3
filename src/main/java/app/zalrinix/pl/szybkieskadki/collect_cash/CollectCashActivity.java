/*
 * Runs a screen for recording a cash payment against one overdue fee. The user picks a person
 * through a selector screen opened for a result. On return the person goes to the presenter and
 * the overdue list is loaded into the adapter. Tapping an item fills the amount field and stores
 * the item's id in the presenter, and the date picker keeps the presenter's payment date and the
 * date button's text in step. The pay button checks the amount and the selection, then passes the
 * amount and the shown date text to the presenter. The presenter must exist before any listener,
 * adapter callback or setupListeners runs.
 */
package app.zalrinix.pl.szybkieskadki.collect_cash;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import app.zalrinix.pl.szybkieskadki.R;
import app.zalrinix.pl.szybkieskadki.SkladkiSingleton;
import app.zalrinix.pl.szybkieskadki.ViewIds;
import app.zalrinix.pl.szybkieskadki.validation.DateExtensionsKt;
import app.zalrinix.pl.szybkieskadki.common.data.model.Klub;
import app.zalrinix.pl.szybkieskadki.common.data.model.ZaleglaSkladka;
import app.zalrinix.pl.szybkieskadki.common.network.SkladkiApi;
import app.zalrinix.pl.szybkieskadki.common.network.session.UserPrefs;
import app.zalrinix.pl.szybkieskadki.common.mvp.BaseActivity;
import app.zalrinix.pl.szybkieskadki.user.User;
import app.zalrinix.pl.szybkieskadki.user.UserSelectorActivity;

import kotlin.text.StringsKt;
import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

public final class CollectCashActivity extends BaseActivity implements CollectCashView {

    /**
     * Holds the factory for an Intent that opens this screen; newIntent throws through the
     * Intrinsics check when given a null context.
     */
    public static final class Companion {
        private Companion() {
        }

        public Companion(kotlin.jvm.internal.DefaultConstructorMarker marker) {
            this();
        }

        public final Intent newIntent(Context context) {
            Intrinsics.checkNotNullExpressionValue(context, "context");
            return new Intent(context, CollectCashActivity.class);
        }
    }



    /**
     * Shared Companion instance, built through the marker constructor, which just delegates to the
     * private one.
     */
    public static final Companion companion = new Companion(null);


    /**
     * Built in the constructor, so it exists before onCreate; it gets a callback for tapped items
     * and a supplier that reads the selected id live from the presenter.
     */
    private final OverdueAdapter overdueAdapter;
    /**
     * Created lazily by findCachedView; maps a boxed view id to the View found for it.
     */
    private HashMap viewCache;
    /**
     * Null until onCreate, and every listener and the adapter's supplier dereference it, so none
     * of them may run before onCreate.
     */
    private CollectCashPresenter<CollectCashView> presenter;

    public CollectCashActivity() {
        // Called by the adapter with the tapped item; it goes to selectOverdue through the static
        // bridge.
        final class SelectListener extends Lambda<Unit> implements Function1<ZaleglaSkladka, Unit> {
            SelectListener() {
                super(1);
            }

            @Override
            public Unit invoke(ZaleglaSkladka zaleglaSkladka) {
                invokeImpl(zaleglaSkladka);
                return Unit.INSTANCE;
            }

            public final void invokeImpl(ZaleglaSkladka zaleglaSkladka) {
                Intrinsics.checkNotNullExpressionValue(zaleglaSkladka, "zaleglaSkladka");
                CollectCashActivity.overdueSelected(CollectCashActivity.this, zaleglaSkladka);
            }
        }
        // Asks the presenter for the selected id on every call rather than keeping a copy, so the
        // adapter always sees the current selection.
        final class SelectedIdSupplier extends Lambda<Long> implements kotlin.jvm.functions.Function0<Long> {
            SelectedIdSupplier() {
                super(0);
            }

            @Override
            public final Long invoke() {
                return CollectCashActivity.getPresenter(CollectCashActivity.this).getSelectedSkladkaId();
            }
        }
        this.overdueAdapter = new OverdueAdapter(new SelectListener(), new SelectedIdSupplier());
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 12 is the request code used when opening the user selector
        if (requestCode == 12 && resultCode == Activity.RESULT_OK && data != null) {
            // A single pick comes back under "RESULT_USER". A user is applied only when it and its id
            // are non-null. Any other result leaves the current user unchanged.
            User user = data.getParcelableExtra("RESULT_USER");
            if (user != null && user.getUserId() != null) {
                applyUser(user);
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Layout is set first so findCachedView can find views. The presenter is created and attached
     * before setupListeners because setupListeners ends with selectDate, which writes into the
     * presenter.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_collect_premium);
        this.presenter = new CollectCashPresenter<>(SkladkiApi.getInstance(CollectCashActivity.this));
        this.presenter.attachView(this);
        this.setupListeners();
    }


    @Override
    public void setupListeners() {
        final Button btnZaplac = (Button) this.findCachedView(ViewIds.btnZaplac);
        btnZaplac.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                CollectCashActivity.submitFromButton(CollectCashActivity.this);
            }
        });
        final Button btnDodajMieszkanca = (Button) this.findCachedView(ViewIds.btnDodajMieszkanca);
        btnDodajMieszkanca.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                // The selector opens only when there is a session with a current club; otherwise
                // the tap does nothing. The club id limits the selector to that club.
                UserPrefs session = SkladkiSingleton.getInstance().getUserSession();
                if (session != null) {
                    Klub organization = session.getCurrentClub();
                    if (organization != null) {
                        long orgId = organization.getIdKlub();
                        FragmentActivity activity = CollectCashActivity.this;
                        // No ignored ids and the default title
                        Intent intent = UserSelectorActivity.intentBuilder.createIntent(activity, orgId,
                                UserSelectorActivity.SelectorType.SELECT_EXISTING_ONE, null, null);
                        // Request code 12 must match the check in onActivityResult, or the picked
                        // user is never applied.
                        activity.startActivityForResult(intent, 12);
                    }
                }
            }
        });
        final TextView btnDataWplaty = (TextView) this.findCachedView(ViewIds.btnDataWplaty);
        btnDataWplaty.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                // The picker opens on the presenter's current payment date. Calendar.MONTH and
                // DatePickerDialog both count months from zero, so March passes through as 2 with
                // no conversion.
                Calendar calendar = Calendar.getInstance();
                calendar.setTime(CollectCashActivity.getPresenter(CollectCashActivity.this).getDataWplaty());
                new DatePickerDialog(CollectCashActivity.this, new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public final void onDateSet(DatePicker picker, int year, int month, int dayOfMonth) {
                        // Starting from now keeps the current time of day; set(year, month, day)
                        // replaces only the date fields, so the chosen Date carries the clock time
                        // at which it was picked.
                        Calendar selected = Calendar.getInstance();
                        selected.set(year, month, dayOfMonth);
                        CollectCashActivity.dateSelected(CollectCashActivity.this, selected.getTime());
                    }
                }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH)).show();
            }
        });
        final RecyclerView rv = (RecyclerView) this.findCachedView(ViewIds.rvZalegleSkladki);
        Intrinsics.checkExpressionValueIsNotNull(rv, "rvZalegleSkladki");
        rv.setAdapter(this.overdueAdapter);

        // Each call resets the payment date to today, in the presenter and on the button.
        this.selectDate(new Date());
    }

    /**
     * Static bridges like this let the listener classes reach the activity's private methods.
     */
    public static final void overdueSelected(CollectCashActivity collectActivity, ZaleglaSkladka zaleglaSkladka) {
        collectActivity.selectOverdue(zaleglaSkladka);
    }

    @Override
    public void showLoading(boolean show) {
        // Showing hides both the list and the empty-list text. Hiding removes only the progress
        // view, so the list or text stays gone until showOverdueList picks one.
        final RelativeLayout pbLoading = (RelativeLayout) this.findCachedView(ViewIds.pbZalegleSkladki);
        Intrinsics.checkExpressionValueIsNotNull(pbLoading, "pbZalegleSkladki");
        int visibility;
        if (show) {
            visibility = View.VISIBLE;
        } else {
            visibility = View.GONE;
        }
        pbLoading.setVisibility(visibility);
        if (show) {
            RecyclerView rv = (RecyclerView) this.findCachedView(ViewIds.rvZalegleSkladki);
            Intrinsics.checkExpressionValueIsNotNull(rv, "rvZalegleSkladki");
            rv.setVisibility(View.GONE);
            TextView viewInfo = (TextView) this.findCachedView(ViewIds.viewInfoBrakZaleglychSkladek);
            Intrinsics.checkExpressionValueIsNotNull(viewInfo, "viewInfoBrakZaleglychSkladek");
            viewInfo.setVisibility(View.GONE);
        }
    }

    /**
     * The message is shown only when non-null. On success the amount field is cleared and the
     * overdue list is loaded again.
     */
    @Override
    public void showCollectResult(boolean success, String message) {
        if (message != null)
            this.showToast(message);
        if (success) {
            ((EditText) this.findCachedView(ViewIds.etKwota)).setText("");
            this.presenter.loadZalegleSkladki();
        }
    }

    public static final void dateSelected(CollectCashActivity collectActivity, Date date) {
        collectActivity.selectDate(date);
    }

    /**
     * A null list throws at the check. A non-empty list replaces the adapter items and is shown.
     * An empty list shows the info text and hides the list, leaving the adapter's old items in
     * place.
     */
    @Override
    public void showOverdueList(List<ZaleglaSkladka> zalegleSkladki) {
        Intrinsics.checkNotNullExpressionValue(zalegleSkladki, "zalegleSkladki");
        if (!zalegleSkladki.isEmpty()) {
            this.overdueAdapter.setItems(zalegleSkladki);

            TextView viewInfo = (TextView) this.findCachedView(ViewIds.viewInfoBrakZaleglychSkladek);
            Intrinsics.checkExpressionValueIsNotNull(viewInfo, "viewInfoBrakZaleglychSkladek");
            viewInfo.setVisibility(View.GONE);

            RecyclerView rv = (RecyclerView) this.findCachedView(ViewIds.rvZalegleSkladki);
            Intrinsics.checkExpressionValueIsNotNull(rv, "rvZalegleSkladki");
            rv.setVisibility(View.VISIBLE);

            return;
        }

        TextView viewInfo = (TextView) this.findCachedView(ViewIds.viewInfoBrakZaleglychSkladek);
        Intrinsics.checkExpressionValueIsNotNull(viewInfo, "viewInfoBrakZaleglychSkladek");
        viewInfo.setVisibility(View.VISIBLE);

        RecyclerView rv = (RecyclerView) this.findCachedView(ViewIds.rvZalegleSkladki);
        Intrinsics.checkExpressionValueIsNotNull(rv, "rvZalegleSkladki");
        rv.setVisibility(View.GONE);
    }

    /**
     * Presenter date and button text are set together; submitCollection reads the text, so both
     * must always be updated here.
     */
    private final void selectDate(Date date) {
        this.presenter.setDataWplaty(date);
        TextView btnDataWplaty = (TextView) this.findCachedView(ViewIds.btnDataWplaty);
        btnDataWplaty.setText(DateExtensionsKt.toStringDate(date));
    }

    /**
     * An item with no id is ignored entirely: the amount is not filled and nothing is selected.
     * Otherwise the field gets the string form of the item's amount. The presenter's id is set
     * before the adapter is told, so the supplier already returns the new id when setSelected
     * runs.
     */
    private void selectOverdue(ZaleglaSkladka zaleglaSkladka) {
        Number skladkaId = zaleglaSkladka.getId();
        if (skladkaId == null)
            return;
        long id = skladkaId.longValue();
        ((EditText) this.findCachedView(ViewIds.etKwota)).setText(String.valueOf(zaleglaSkladka.getKwota()));
        this.presenter.setSelectedSkladkaId(id);
        this.overdueAdapter.setSelected(zaleglaSkladka);
    }

    /**
     * Clears any earlier error first. An invalid amount puts an error on the field. A valid amount
     * with no selected fee shows a toast. Only both together call collectCash. Example: "12,50"
     * gives null from toFloatOrNull and shows the field error; "12.5" sends 12.5f.
     */
    private final void submitCollection() {
        EditText etKwota = (EditText) this.findCachedView(ViewIds.etKwota);
        Intrinsics.checkExpressionValueIsNotNull(etKwota, "etKwota");
        etKwota.setError(null);
        etKwota = (EditText) this.findCachedView(ViewIds.etKwota);
        Intrinsics.checkExpressionValueIsNotNull(etKwota, "etKwota");
        String kwotaStr = etKwota.getText().toString();
        TextView btnDataWplaty = (TextView) this.findCachedView(ViewIds.btnDataWplaty);
        Intrinsics.checkExpressionValueIsNotNull(btnDataWplaty, "btnDataWplaty");
        // The date is sent as the button's displayed text, which selectDate wrote with
        // DateExtensionsKt.toStringDate. Changing that format changes what the presenter receives.
        String dataWplaty = btnDataWplaty.getText().toString();
        boolean isValid = false;
        // Input is valid only when the text is non-empty and parses as a float.
        if (kwotaStr.length() != 0 && StringsKt.toFloatOrNull(kwotaStr) != null)
            isValid = true;

        if (isValid) {
            CollectCashPresenter<CollectCashView> presenter = this.presenter;
            if (presenter.getSelectedSkladkaId() == null) {
                this.showToast(R.string.wybierz_skladke);
            } else {
                presenter = this.presenter;
                // parseFloat throws NumberFormatException on unparsable text. This line is reached
                // only after the toFloatOrNull check in isValid has passed.
                float kwota = Float.parseFloat(kwotaStr);
                presenter.collectCash(kwota, dataWplaty);
            }
        } else {
            etKwota = (EditText) this.findCachedView(ViewIds.etKwota);
            Intrinsics.checkExpressionValueIsNotNull(etKwota, "etKwota");
            etKwota.setError(this.getString(R.string.error_field_required));
        }
    }

    /**
     * Entry point for the pay button's click listener.
     */
    public static final void submitFromButton(CollectCashActivity collectActivity) {
        collectActivity.submitCollection();
    }

    /**
     * Shows the name as first name, a space, then last name. It stores the user in the presenter,
     * then reloads the overdue list.
     */
    private final void applyUser(User user) {
        ((EditText) this.findCachedView(ViewIds.etImieNazwisko)).setText(user.getFirstName() + " " + user.getLastName());
        this.presenter.setUser(user);
        this.presenter.loadZalegleSkladki();
    }

    /**
     * Cached views live as long as the activity, so a replaced content view would leave old
     * entries. A null lookup is stored, but the next call still misses on it and tries
     * findViewById again.
     */
    public View findCachedView(int viewId) {
        if (this.viewCache == null)
            this.viewCache = new HashMap();

        View view = (View) this.viewCache.get(viewId);
        if (view == null) {
            view = this.findViewById(viewId);
            this.viewCache.put(viewId, view);
        }

        return view;
    }


    /**
     * Lets the listener classes read the private presenter; returns null before onCreate.
     */
    public static final CollectCashPresenter getPresenter(CollectCashActivity activity) {
        return activity.presenter;
    }
}
