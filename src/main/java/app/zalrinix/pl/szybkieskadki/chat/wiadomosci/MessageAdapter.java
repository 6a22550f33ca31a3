/*
 * Shows a chat thread's messages in a RecyclerView. setMessages replaces the adapter's own list
 * and redraws every row, and onBindViewHolder fills each row from the message at that position.
 * Rows come from the item_thread_message layout, and their views are looked up by id on every bind
 * instead of being kept in the holder. A message with no author shows whatever fallbackName holds
 * when that row is bound.
 */
package app.zalrinix.pl.szybkieskadki.chat.wiadomosci;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.zalrinix.pl.szybkieskadki.R;
import app.zalrinix.pl.szybkieskadki.ViewIds;
import app.zalrinix.pl.szybkieskadki.common.data.model.Message;

import kotlin.jvm.internal.Intrinsics;

import java.util.ArrayList;
import java.util.List;

public final class MessageAdapter extends RecyclerView.Adapter<MessageAdapter.MessageViewHolder> {

    /**
     * The adapter keeps its own list, because setMessages copies the entries in. Later changes to
     * the caller's list do not show until setMessages is called again.
     */
    private final ArrayList<Message> messages = new ArrayList<>();

    // Shown as the author when a message has none.
    private String fallbackName;

    public final void setMessages(List<Message> list) {
        Intrinsics.checkParameterIsNotNull(list, "list");
        messages.clear();
        messages.addAll(list);
        // This refreshes the whole list, so every visible row is rebound even if only one message
        // changed.
        notifyDataSetChanged();
    }

    public final void setFallbackName(String name) {
        // There is no notify call here, so rows already on screen keep the old name until they are
        // bound again.
        this.fallbackName = name;
    }

    @Override
    public int getItemCount() {
        return messages.size();
    }

    @Override
    public void onBindViewHolder(MessageAdapter.MessageViewHolder holder, int i) {
        Message message = messages.get(i);
        Intrinsics.checkExpressionValueIsNotNull(message, "list[position]");
        View itemView = holder.itemView;
        Intrinsics.checkExpressionValueIsNotNull(itemView, "holder.itemView");
        View viewPadding = itemView.findViewById(ViewIds.viewPadding);
        Intrinsics.checkExpressionValueIsNotNull(viewPadding, "holder.itemView.viewPadding");
        // The padding is shown only when getMargin() equals true. A null or false margin sets it
        // to GONE, so it takes no space.
        viewPadding.setVisibility(Intrinsics.areEqual(message.getMargin(), true) ? View.VISIBLE : View.GONE);
        itemView = holder.itemView;
        Intrinsics.checkExpressionValueIsNotNull(itemView, "holder.itemView");
        TextView tvEmail = itemView.findViewById(ViewIds.tvEmail);
        Intrinsics.checkExpressionValueIsNotNull(tvEmail, "holder.itemView.tvEmail");
        // With an author, the row joins first and last name with one space, so "A" and "B" give "A
        // B". With no author it shows fallbackName.
        tvEmail.setText(message.getAuthor() != null ? message.getAuthor().getImie() + " " + message.getAuthor().getNazwisko() : fallbackName);
        itemView = holder.itemView;
        Intrinsics.checkExpressionValueIsNotNull(itemView, "holder.itemView");
        TextView tvText = itemView.findViewById(ViewIds.tvText);
        Intrinsics.checkExpressionValueIsNotNull(tvText, "holder.itemView.tvText");
        tvText.setText(message.getContent());
        itemView = holder.itemView;
        Intrinsics.checkExpressionValueIsNotNull(itemView, "holder.itemView");
        TextView tvCreatedAt = itemView.findViewById(ViewIds.tvCreatedAt);
        Intrinsics.checkExpressionValueIsNotNull(tvCreatedAt, "holder.itemView.tvCreatedAt");
        tvCreatedAt.setText(message.getCreatedAt());
    }

    @Override
    public MessageAdapter.MessageViewHolder onCreateViewHolder(ViewGroup parent, int i) {
        Intrinsics.checkParameterIsNotNull(parent, "parent");
        // attachToRoot is false because RecyclerView attaches the row itself. Passing the parent
        // still lets the layout params from the XML apply.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_thread_message, parent, false);
        Intrinsics.checkExpressionValueIsNotNull(view, "LayoutInflater.from(pare…      false\n            )");
        return new MessageAdapter.MessageViewHolder(view);
    }


    public static final class MessageViewHolder extends RecyclerView.ViewHolder {
        public MessageViewHolder(View view) {
            super(view);
            Intrinsics.checkParameterIsNotNull(view, "itemView");
        }
    }
}
