package app.zalrinix.pl.szybkieskadki.player_preview.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.zalrinix.pl.szybkieskadki.R;
import app.zalrinix.pl.szybkieskadki.ViewIds;
import app.zalrinix.pl.szybkieskadki.common.data.model.ZaleglaSkladka;

import e.r;
import e.x.c.p;
import e.x.d.i_2;

import java.util.ArrayList;
import java.util.List;

/**
 * Adapter for overdue fees: each row shows getTitle() and getZadluzenie() to two decimals with a
 * "zł" suffix. Clicks pass the position and item to the listener.
 */
public final class UnpaidAdapter extends RecyclerView.Adapter<UnpaidAdapter.UnpaidViewHolder> {
    private final ArrayList<ZaleglaSkladka> items = new ArrayList();
    private final p<Integer, ZaleglaSkladka, r> itemClickListener;

    public UnpaidAdapter(p<? super Integer, ? super ZaleglaSkladka, r> onItemClick) {
        i_2.e(onItemClick, "onItemClick");
        this.itemClickListener = (p<Integer, ZaleglaSkladka, r>) onItemClick;
    }

    @Override
    public UnpaidViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        i_2.e(parent, "parent");
        // attachToRoot is false because RecyclerView adds the row. Parent is passed only for
        // layout params.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_zalegle_skladki, parent, false);
        i_2.b(view, "LayoutInflater.from(pare\u2026      false\n            )");
        return new UnpaidViewHolder(view);
    }

    public final void setItems(List<ZaleglaSkladka> items) {
        i_2.e(items, "items");
        // Replaces the contents with a copy of the given list, then redraws all rows. An empty
        // list leaves no rows.
        this.items.clear();
        this.items.addAll(items);
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return this.items.size();
    }

    public final p<Integer, ZaleglaSkladka, r> getItemClickListener() {
        return this.itemClickListener;
    }

    @Override
    public void onBindViewHolder(UnpaidViewHolder holder, int position) {
        i_2.e(holder, "holder");
        ZaleglaSkladka item = items.get(position);
        i_2.b(item, "items[position]");
        final ZaleglaSkladka item2 = item;
        View view = holder.itemView;
        i_2.b(view, "holder.itemView");
        TextView textView = (TextView) view.findViewById(ViewIds.tvTitle);
        i_2.b(textView, "holder.itemView.tvTitle");
        textView.setText(item2.getTitle());
        view = holder.itemView;
        i_2.b(view, "holder.itemView");
        textView = (TextView) view.findViewById(ViewIds.tvValue);
        i_2.b(textView, "holder.itemView.tvValue");
        e.x.d.r stringCompanion = e.x.d.r.a;
        // Default-locale formatting: 150.0 becomes "150.00zł", with a comma separator under a
        // Polish locale.
        String format = String.format("%.2fzł", new Object[]{Double.valueOf(item2.getZadluzenie())});
        i_2.b(format, "java.lang.String.format(format, *args)");
        textView.setText(format);
        // Reassigned on every bind so a recycled holder reports its current row, not a previous
        // one.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View it) {
                getItemClickListener().b(position, item2);
            }
        });
    }

    public static final class UnpaidViewHolder extends RecyclerView.ViewHolder {
        public UnpaidViewHolder(View itemView) {
            super(itemView);
            i_2.e(itemView, "itemView");
        }
    }
}
