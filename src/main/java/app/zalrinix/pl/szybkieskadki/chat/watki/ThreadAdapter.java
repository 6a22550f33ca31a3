/*
 * Shows message threads in a RecyclerView, one row per thread, and forwards taps to the callback
 * given at construction. setThreads replaces the whole backing list and redraws every row.
 * onBindViewHolder fills each row with an email, the type, the update time and an unread badge.
 * Child views are looked up by id on each bind, because the holder keeps no references to them.
 */
package app.zalrinix.pl.szybkieskadki.chat.watki;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.zalrinix.pl.szybkieskadki.R;
import app.zalrinix.pl.szybkieskadki.ViewIds;
import app.zalrinix.pl.szybkieskadki.common.data.model.MessageThread;
import app.zalrinix.pl.szybkieskadki.common.data.model.MessageType;
import app.zalrinix.pl.szybkieskadki.common.data.model.Naliczenie;
import app.zalrinix.pl.szybkieskadki.common.data.model.Zawodnik;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import java.util.ArrayList;
import java.util.List;

public final class ThreadAdapter extends RecyclerView.Adapter<ThreadAdapter.ThreadViewHolder> {
    /**
     * Invoked with the tapped thread; the adapter ignores the Unit it returns.
     */
    private final Function1<? super MessageThread, Unit> onItemClick;
    /**
     * Owned by the adapter. setThreads copies the given elements in, so later changes to the
     * caller's list do not appear until the next setThreads.
     */
    private final ArrayList<MessageThread> threads = new ArrayList<>();

    public ThreadAdapter(Function1<? super MessageThread, Unit> onItemClick) {
        super();
        this.onItemClick = onItemClick;
    }

    public final void setThreads(List<MessageThread> list) {
        threads.clear();
        threads.addAll(list);

        // Every row rebinds after a replace, because no per-item change is reported.
        notifyDataSetChanged();
    }

    @Override
    public ThreadViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View viewItem = LayoutInflater
                .from(parent.getContext())
                .inflate(R.layout.item_thread, parent, false);
        return new ThreadViewHolder(viewItem);
    }


    @Override
    public int getItemCount() {
        return threads.size();
    }


    @Override
    public void onBindViewHolder(ThreadViewHolder holder, int position) {
        final MessageThread thread = threads.get(position);
        Integer unread = thread.getUnreadCount();
        // A null unread count is treated as zero, which hides both the dot and the count text.
        int unreadCount = unread != null ? unread : 0;

        TextView tvEmail = holder.itemView.findViewById(ViewIds.tvEmail);
        Naliczenie accounting = thread.getAccounting();
        String email;
        // The email comes from the accounting's player first, then from the thread's athlete, and
        // finally from the thread's own email. For example, with no accounting player and an
        // athlete whose email is null, thread.getEmail() is shown.
        if ((accounting != null ? accounting.getZawodnik() : null) != null) {
            Zawodnik player = thread.getAccounting().getZawodnik();
            email = player.getEmail();
        } else if (thread.getAthlete() == null) {
            email = null;
        } else {
            Zawodnik athlete = thread.getAthlete();
            email = athlete.getEmail();
        }
        tvEmail.setText(email == null ? thread.getEmail() : email);

        TextView tvType = holder.itemView.findViewById(ViewIds.tvType);
        MessageType type = thread.getType();
        // Shows the type's toString(), or clears the text when the type is null.
        tvType.setText(type != null ? type.toString() : null);

        TextView tvCreatedAt = holder.itemView.findViewById(ViewIds.tvCreatedAt);
        tvCreatedAt.setText(thread.getUpdatedAt());

        RelativeLayout viewUnreadDot = holder.itemView.findViewById(ViewIds.viewUnreadDot);
        // Visibility is set in both directions on every bind, because recycled rows would
        // otherwise keep the previous thread's dot and count.
        viewUnreadDot.setVisibility(unreadCount > 0 ? View.VISIBLE : View.GONE);

        if (unreadCount > 0) {
            TextView tvUnread = holder.itemView.findViewById(ViewIds.tvUnread);
            // The unread count is formatted into the nieprzeczytanych string resource.
            tvUnread.setText(holder.itemView.getContext().getString(
                    R.string.nieprzeczytanych,
                    Integer.valueOf(unreadCount)
            ));
            TextView tvUnreadShown = holder.itemView.findViewById(ViewIds.tvUnread);
            tvUnreadShown.setVisibility(View.VISIBLE);
        } else {
            TextView tvUnread = holder.itemView.findViewById(ViewIds.tvUnread);
            tvUnread.setVisibility(View.GONE);
        }

        // The listener is replaced on each bind and captures this position's thread, so a recycled
        // row reports the thread it currently shows.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                onItemClick.invoke(thread);
            }
        });
    }

    /**
     * Holds only the row view; binding finds the children by id.
     */
    public static final class ThreadViewHolder extends RecyclerView.ViewHolder {
        public ThreadViewHolder(View itemView) {
            super(itemView);
        }
    }
}
