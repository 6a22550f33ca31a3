/*
 * RecyclerView adapter that keeps its own copy of the overdue fees. It reads the chosen id through
 * the selectedId supplier at every bind, so selection state stays with the caller. Clicks go back
 * through onSelect with the bound fee.
 */
package app.zalrinix.pl.szybkieskadki.collect_cash;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import app.zalrinix.pl.szybkieskadki.R;
import app.zalrinix.pl.szybkieskadki.common.data.model.ZaleglaSkladka;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Overdue fees with their debt; a row click hands the fee over, and the row whose id the supplier
 * gives is highlighted as the chosen one.
 */
public final class OverdueAdapter extends RecyclerView.Adapter<OverdueAdapter.OverdueViewHolder> {
    private final ArrayList<ZaleglaSkladka> items = new ArrayList<>();
    private final Function1<ZaleglaSkladka, Unit> onSelect;
    private final Function0<Long> selectedId;

    public OverdueAdapter(Function1<ZaleglaSkladka, Unit> onSelect, Function0<Long> selectedId) {
        this.onSelect = onSelect;
        this.selectedId = selectedId;
    }

    /**
     * The list is copied, so later changes to the caller's list do not show until the next
     * setItems. The full redraw also re-highlights the chosen row.
     */
    public void setItems(List<ZaleglaSkladka> zalegleSkladki) {
        items.clear();
        items.addAll(zalegleSkladki);
        notifyDataSetChanged();
    }

    /**
     * The id itself lives in the presenter; this only redraws the rows.
     */
    public void setSelected(ZaleglaSkladka zaleglaSkladka) {
        notifyDataSetChanged();
    }

    @Override
    public OverdueViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_zalegle_skladki, parent, false);
        return new OverdueViewHolder(view);
    }

    @Override
    public void onBindViewHolder(OverdueViewHolder holder, int position) {
        final ZaleglaSkladka item = items.get(position);
        ((TextView) holder.itemView.findViewById(R.id.tvTitle)).setText(item.getTitle());
        ((TextView) holder.itemView.findViewById(R.id.tvValue)).setText(String.format(Locale.getDefault(), "%.2fzł", item.getZadluzenie()));
        Long selected = selectedId.invoke();
        // A null choice highlights no row. Ids are compared with equals, so boxed values of the
        // same number match.
        boolean isSelected = selected != null && selected.equals(item.getId());
        holder.itemView.setBackgroundColor(isSelected
                ? ContextCompat.getColor(holder.itemView.getContext(), R.color.people_selected_row)
                : Color.TRANSPARENT);
        // Set on every bind because holders are recycled; the listener captures this position's
        // fee, not the holder's position.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onSelect.invoke(item);
            }
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public static final class OverdueViewHolder extends RecyclerView.ViewHolder {
        public OverdueViewHolder(View itemView) {
            super(itemView);
        }
    }
}
