/*
 * Shows a player's overdue fees tab. It lists the unpaid items, shows four money totals and offers
 * a button that opens a cash-receipt dialog. On attach, it takes the presenter from the hosting
 * PlayerPreviewActivity and registers itself as the overdue listener. onViewCreated binds the
 * adapter and asks the presenter to refresh, and results come back through onOverdueLoaded. Views
 * are found through a per-view-lifetime cache that is cleared in onDestroyView.
 */
package app.zalrinix.pl.szybkieskadki.player_preview.general;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import app.zalrinix.pl.szybkieskadki.R;
import app.zalrinix.pl.szybkieskadki.ViewIds;
import app.zalrinix.pl.szybkieskadki.common.data.model.ZaleglaSkladka;
import app.zalrinix.pl.szybkieskadki.common.network.SkladkiApi;
import app.zalrinix.pl.szybkieskadki.player_preview.OverdueFeeDialog;
import app.zalrinix.pl.szybkieskadki.player_preview.OverdueListener;
import app.zalrinix.pl.szybkieskadki.player_preview.PlayerPreviewActivity;
import app.zalrinix.pl.szybkieskadki.player_preview.PlayerPreviewPresenter;
import app.zalrinix.pl.szybkieskadki.player_preview.PlayerPreviewView;
import app.zalrinix.pl.szybkieskadki.player_preview.adapters.UnpaidAdapter;
import app.zalrinix.pl.szybkieskadki.portfel.ReceiveCashDialog;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;

import java.util.HashMap;
import java.util.List;

public final class UnpaidFragment extends Fragment implements OverdueListener {
    /**
     * The adapter is created with the fragment, not with its view, so it survives view recreation;
     * onViewCreated attaches it to the new RecyclerView. A row tap opens the details dialog.
     */
    private UnpaidAdapter adapter = new UnpaidAdapter(new Function2<Integer, ZaleglaSkladka, Unit>() {
        @Override
        public Unit invoke(Integer position, ZaleglaSkladka item) {
            Intrinsics.checkParameterIsNotNull(item, "item");
            showDetailsDialog(position, item);
            return Unit.INSTANCE;
        }
    });
    /**
     * Maps view ids to found views. It is only valid for the current view hierarchy, so
     * onDestroyView empties it.
     */
    private HashMap viewCache;
    private PlayerPreviewPresenter<PlayerPreviewView> presenter;

    public void clearFindViewByIdCache() {
        HashMap hashMap = this.viewCache;
        if (hashMap != null) {
            hashMap.clear();
        }
    }

    /**
     * Returns null when the fragment has no view. A failed lookup stores null, but the next call
     * looks again because get then returns null.
     */
    public View findCachedViewById(int i) {
        if (this.viewCache == null) {
            this.viewCache = new HashMap();
        }
        View view = (View) this.viewCache.get(Integer.valueOf(i));
        if (view == null) {
            View rootView = getView();
            if (rootView == null) {
                return null;
            }
            view = rootView.findViewById(i);
            this.viewCache.put(Integer.valueOf(i), view);
        }
        return view;
    }

    /**
     * Throws UninitializedPropertyAccessException if called before onAttach has set the presenter.
     */
    public static final PlayerPreviewPresenter getPresenter(UnpaidFragment fragment) {
        PlayerPreviewPresenter<PlayerPreviewView> presenter = fragment.presenter;
        if (presenter == null) {
            Intrinsics.throwUninitializedPropertyAccessException("presenter");
        }
        return presenter;
    }

    /**
     * Only the entry is used to build the dialog; the position is not read.
     */
    private final void showDetailsDialog(int position, ZaleglaSkladka item) {
        Context requireContext = requireContext();
        Intrinsics.checkExpressionValueIsNotNull(requireContext, "requireContext()");
        new OverdueFeeDialog(requireContext, item).show();
    }

    @Override
    public void onAttach(Context context) {
        Intrinsics.checkParameterIsNotNull(context, "context");
        super.onAttach(context);
        // The cast requires the host to be a PlayerPreviewActivity; any other host throws
        // ClassCastException. The presenter must already exist there, or the check below throws.
        PlayerPreviewPresenter<PlayerPreviewView> presenter = ((PlayerPreviewActivity) context).getPresenter();
        this.presenter = presenter;
        if (presenter == null) {
            Intrinsics.throwUninitializedPropertyAccessException("presenter");
        }
        // From here on, the presenter calls onOverdueLoaded on this fragment.
        presenter.setOverdueListener(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Intrinsics.checkParameterIsNotNull(inflater, "inflater");
        return inflater.inflate(R.layout.fragment_player_preview_tab_unpaid, container, false);
    }

    @Override
    public void onOverdueLoaded(List<ZaleglaSkladka> zalegleSkladki, float laczneSkladki, float nierozliczone_wplaty, float nierozliczona_gotowka, float laczneZadluzenie) {
        Intrinsics.checkParameterIsNotNull(zalegleSkladki, "zalegleSkladki");
        // Data arriving while the fragment has no view is dropped; onViewCreated asks for it again.
        if (getView() == null) {
            return;
        }
        // The totals are only written when there are items. On an empty list the list container is
        // hidden and the empty-state view is shown, leaving any earlier totals untouched.
        if (!zalegleSkladki.isEmpty()) {
            adapter.setItems(zalegleSkladki);
            TextView textView = (TextView) findCachedViewById(ViewIds.tvLacznieZeSkladek);
            Intrinsics.checkExpressionValueIsNotNull(textView, "tvLacznieZeSkladek");
            // Each total is formatted with the x_zl string resource, taking the float as its only
            // argument.
            textView.setText(getString(R.string.x_zl, new Object[]{Float.valueOf(laczneSkladki)}));
            textView = (TextView) findCachedViewById(ViewIds.tvNierozliczoneWpłaty);
            Intrinsics.checkExpressionValueIsNotNull(textView, "tvNierozliczoneWpłaty");
            textView.setText(getString(R.string.x_zl, new Object[]{Float.valueOf(nierozliczone_wplaty)}));
            textView = (TextView) findCachedViewById(ViewIds.tvNierozliczonaGotowka);
            Intrinsics.checkExpressionValueIsNotNull(textView, "tvNierozliczonaGotowka");
            textView.setText(getString(R.string.x_zl, new Object[]{Float.valueOf(nierozliczona_gotowka)}));
            textView = (TextView) findCachedViewById(ViewIds.tvLaczneZadluzenie);
            Intrinsics.checkExpressionValueIsNotNull(textView, "tvLaczneZadluzenie");
            textView.setText(getString(R.string.x_zl, new Object[]{Float.valueOf(laczneZadluzenie)}));
            ((TextView) findCachedViewById(ViewIds.tvLaczneZadluzenie)).setTextColor(ContextCompat.getColor(requireContext(), laczneZadluzenie > 0.0f ? R.color.warning : R.color.green));
            // Showing the list and hiding the empty view here reverses the empty branch, so the
            // state is right when data flips between empty and non-empty.
            NestedScrollView nestedScrollView = (NestedScrollView) findCachedViewById(ViewIds.list_content);
            Intrinsics.checkExpressionValueIsNotNull(nestedScrollView, "list_content");
            nestedScrollView.setVisibility(View.VISIBLE);
            textView = (TextView) findCachedViewById(ViewIds.viewEmptyList);
            Intrinsics.checkExpressionValueIsNotNull(textView, "viewEmptyList");
            textView.setVisibility(View.GONE);
        } else {
            NestedScrollView nestedScrollView = (NestedScrollView) findCachedViewById(ViewIds.list_content);
            Intrinsics.checkExpressionValueIsNotNull(nestedScrollView, "list_content");
            nestedScrollView.setVisibility(View.GONE);
            TextView textView = (TextView) findCachedViewById(ViewIds.viewEmptyList);
            Intrinsics.checkExpressionValueIsNotNull(textView, "viewEmptyList");
            textView.setVisibility(View.VISIBLE);
        }
        ((Button) findCachedViewById(ViewIds.btnReceiveCash)).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View it) {
                Context requireContext = requireContext();
                Intrinsics.checkExpressionValueIsNotNull(requireContext, "requireContext()");
                // Twin user id, data manager and guardian text are read at click time, not when the
                // data loaded.
                SkladkiApi dataManager = getPresenter(UnpaidFragment.this).getDataManager();
                long twinUserId = getPresenter(UnpaidFragment.this).getTwinUserId();
                String guardianText = getPresenter(UnpaidFragment.this).getGuardianText();
                // Handed to the dialog so it can make the presenter reload everything, which later
                // calls onOverdueLoaded again with fresh totals.
                kotlin.jvm.functions.Function0<Unit> reloadCallback = new kotlin.jvm.functions.Function0<Unit>() {
                    @Override
                    public Unit invoke() {
                        reload();
                        return Unit.INSTANCE;
                    }

                    private final void reload() {
                        getPresenter(UnpaidFragment.this).reloadAll();
                    }
                };
                new ReceiveCashDialog(requireContext, dataManager, twinUserId, guardianText, reloadCallback).show();
            }
        });
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clearing the cache stops a later view from getting views from the destroyed hierarchy.
        clearFindViewByIdCache();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        Intrinsics.checkParameterIsNotNull(view, "view");
        super.onViewCreated(view, savedInstanceState);
        RecyclerView recyclerView = (RecyclerView) findCachedViewById(ViewIds.rvUnpaid);
        Intrinsics.checkExpressionValueIsNotNull(recyclerView, "rvUnpaid");
        // The adapter is attached before the refresh is requested, so loaded items have a list to
        // appear in.
        recyclerView.setAdapter(adapter);
        PlayerPreviewPresenter<PlayerPreviewView> playerPreviewPresenter = this.presenter;
        // The presenter is set in onAttach, which runs before this; a null here throws.
        if (playerPreviewPresenter == null) {
            Intrinsics.throwUninitializedPropertyAccessException("presenter");
        }
        playerPreviewPresenter.refreshOverdue();
    }
}
