/*
 * Shows UzytkownikPortfel entries in a RecyclerView, one row per entry with its description and
 * amount. The owner swaps the whole list through setItems, which triggers a full rebind.
 * onBindViewHolder fills each row and wires a tap that passes the row position and entry to the
 * function given at construction.
 */
package app.zalrinix.pl.szybkieskadki.player_preview.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.zalrinix.pl.szybkieskadki.R;
import app.zalrinix.pl.szybkieskadki.ViewIds;
import app.zalrinix.pl.szybkieskadki.common.data.model.UzytkownikPortfel;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;

import java.util.ArrayList;
import java.util.List;

public final class PaymentsAdapter extends RecyclerView.Adapter<PaymentsAdapter.PaymentViewHolder> {
    /**
     * This is the adapter's own copy of the rows, so later changes to the caller's list are not
     * seen until setItems is called again.
     */
    private final ArrayList<UzytkownikPortfel> items = new ArrayList();
    private final Function2<Integer, UzytkownikPortfel, Unit> itemClickListener;

    /**
     * The callback receives the adapter position and the tapped entry. A null callback fails at
     * once through the Kotlin null check.
     */
    public PaymentsAdapter(Function2<? super Integer, ? super UzytkownikPortfel, Unit> onItemClick) {
        Intrinsics.checkParameterIsNotNull(onItemClick, "onItemClick");
        this.itemClickListener = (Function2<Integer, UzytkownikPortfel, Unit>) onItemClick;
    }

    @Override
    public PaymentViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        Intrinsics.checkParameterIsNotNull(parent, "parent");
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_player_preview_payments, parent, false);
        Intrinsics.checkExpressionValueIsNotNull(view, "LayoutInflater.from(pare\u2026      false\n            )");
        return new PaymentViewHolder(view);
    }

    public final void setItems(List<UzytkownikPortfel> items) {
        Intrinsics.checkParameterIsNotNull(items, "items");
        // The list is cleared before the copy, so passing an empty list leaves zero rows.
        this.items.clear();
        this.items.addAll(items);
        // The full refresh rebinds every visible row, so the positions captured by the click
        // listeners match the new list.
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return this.items.size();
    }

    public final Function2<Integer, UzytkownikPortfel, Unit> getItemClickListener() {
        return this.itemClickListener;
    }

    @Override
    public void onBindViewHolder(PaymentViewHolder holder, int position) {
        Intrinsics.checkParameterIsNotNull(holder, "holder");
        UzytkownikPortfel item = items.get(position);
        Intrinsics.checkExpressionValueIsNotNull(item, "items[position]");
        View view = holder.itemView;
        Intrinsics.checkExpressionValueIsNotNull(view, "holder.itemView");
        TextView textView = view.findViewById(ViewIds.tvTitle);
        Intrinsics.checkExpressionValueIsNotNull(textView, "holder.itemView.tvTitle");
        textView.setText(item.getOpis());
        view = holder.itemView;
        Intrinsics.checkExpressionValueIsNotNull(view, "holder.itemView");
        textView = view.findViewById(ViewIds.tvValue);
        Intrinsics.checkExpressionValueIsNotNull(textView, "holder.itemView.tvValue");
        // The amount is shown with two decimals, the default locale's separator and no space
        // before the suffix; for example, 12.5 shows as 12.50zł, or as 12,50zł in a Polish locale.
        String format = String.format("%.2fzł", new Object[]{item.getKwota()});
        Intrinsics.checkExpressionValueIsNotNull(format, "java.lang.String.format(format, *args)");
        textView.setText(format);
        // The listener is set again on every bind, so a recycled row view always reports the entry
        // it now shows.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View it) {
                getItemClickListener().invoke(position, item);
            }
        });
    }

    /**
     * The holder keeps no view references, so the text views are looked up again on each bind.
     */
    public static final class PaymentViewHolder extends RecyclerView.ViewHolder {
        public PaymentViewHolder(View itemView) {
            super(itemView);
            Intrinsics.checkParameterIsNotNull(itemView, "itemView");
        }
    }
}
