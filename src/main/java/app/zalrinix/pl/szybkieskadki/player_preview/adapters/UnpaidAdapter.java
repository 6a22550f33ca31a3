/*
 * Lists ZaleglaSkladka entries in a RecyclerView, with each row showing its title and debt amount.
 * A caller fills it through setItems, which copies the list and rebinds everything. Each bound row
 * forwards taps, with its position and entry, to the callback passed to the constructor.
 */
package app.zalrinix.pl.szybkieskadki.player_preview.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.zalrinix.pl.szybkieskadki.R;
import app.zalrinix.pl.szybkieskadki.ViewIds;
import app.zalrinix.pl.szybkieskadki.common.data.model.ZaleglaSkladka;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;

import java.util.ArrayList;
import java.util.List;

public final class UnpaidAdapter extends RecyclerView.Adapter<UnpaidAdapter.UnpaidViewHolder> {
    /**
     * This backing list belongs to the adapter. getItemCount and onBindViewHolder read only this
     * list, never the caller's.
     */
    private final ArrayList<ZaleglaSkladka> items = new ArrayList();
    private final Function2<Integer, ZaleglaSkladka, Unit> itemClickListener;

    /**
     * The callback gets the row position and the entry. A null value is rejected by the Kotlin
     * null check.
     */
    public UnpaidAdapter(Function2<? super Integer, ? super ZaleglaSkladka, Unit> onItemClick) {
        Intrinsics.checkParameterIsNotNull(onItemClick, "onItemClick");
        this.itemClickListener = (Function2<Integer, ZaleglaSkladka, Unit>) onItemClick;
    }

    @Override
    public UnpaidViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        Intrinsics.checkParameterIsNotNull(parent, "parent");
        // attachToRoot is false because RecyclerView adds the row to the parent itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_zalegle_skladki, parent, false);
        Intrinsics.checkExpressionValueIsNotNull(view, "LayoutInflater.from(pare\u2026      false\n            )");
        return new UnpaidViewHolder(view);
    }

    /**
     * Replaces all rows at once, and an empty list leaves the adapter showing nothing.
     */
    public final void setItems(List<ZaleglaSkladka> items) {
        Intrinsics.checkParameterIsNotNull(items, "items");
        this.items.clear();
        this.items.addAll(items);
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return this.items.size();
    }

    public final Function2<Integer, ZaleglaSkladka, Unit> getItemClickListener() {
        return this.itemClickListener;
    }

    @Override
    public void onBindViewHolder(UnpaidViewHolder holder, int position) {
        Intrinsics.checkParameterIsNotNull(holder, "holder");
        ZaleglaSkladka item = items.get(position);
        Intrinsics.checkExpressionValueIsNotNull(item, "items[position]");
        View view = holder.itemView;
        Intrinsics.checkExpressionValueIsNotNull(view, "holder.itemView");
        TextView textView = view.findViewById(ViewIds.tvTitle);
        Intrinsics.checkExpressionValueIsNotNull(textView, "holder.itemView.tvTitle");
        textView.setText(item.getTitle());
        view = holder.itemView;
        Intrinsics.checkExpressionValueIsNotNull(view, "holder.itemView");
        textView = view.findViewById(ViewIds.tvValue);
        Intrinsics.checkExpressionValueIsNotNull(textView, "holder.itemView.tvValue");
        // The debt is boxed as a Double so %.2f can format it; 7.0 becomes 7.00zł, using the
        // default locale's decimal separator.
        String format = String.format("%.2fzł", new Object[]{Double.valueOf(item.getZadluzenie())});
        Intrinsics.checkExpressionValueIsNotNull(format, "java.lang.String.format(format, *args)");
        textView.setText(format);
        // The listener is rebound each time so a reused view never reports the entry it showed
        // before recycling.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View it) {
                getItemClickListener().invoke(position, item);
            }
        });
    }

    /**
     * The holder only wraps the row view; it caches no child views.
     */
    public static final class UnpaidViewHolder extends RecyclerView.ViewHolder {
        public UnpaidViewHolder(View itemView) {
            super(itemView);
            Intrinsics.checkParameterIsNotNull(itemView, "itemView");
        }
    }
}
