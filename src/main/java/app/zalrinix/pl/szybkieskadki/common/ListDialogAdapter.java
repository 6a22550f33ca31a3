/*
 * RecyclerView adapter that shows each item's String.valueOf text in an item_dialog_list row and
 * passes the tapped item to the listener. The list is held by reference and read on each count and
 * bind, so the adapter must be notified after the list changes.
 */
package app.zalrinix.pl.szybkieskadki.common;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.zalrinix.pl.szybkieskadki.R;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import java.util.List;

public final class ListDialogAdapter<T> extends RecyclerView.Adapter<ListDialogAdapter.ListViewHolder> {
   private final List<T> items;
   private final Function1<T, Unit> listener;

   public ListDialogAdapter(List<? extends T> list, Function1<? super T, Unit> listener) {
      super();
      // Unchecked casts; the list is only read, and the listener only receives items taken from
      // that list.
      this.items = (List<T>) list;
      this.listener = (Function1<T, Unit>) listener;
   }

   @Override
   public ListDialogAdapter.ListViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
      View listView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_dialog_list, parent, false);
      return new ListDialogAdapter.ListViewHolder(listView);
   }

   @Override
   public int getItemCount() {
      return this.items.size();
   }

   public final Function1<T, Unit> getListener() {
      return this.listener;
   }

   @Override
   public void onBindViewHolder(ListDialogAdapter.ListViewHolder holder, int position) {
      final T item = this.items.get(position);
      TextView tvTitle = holder.itemView.findViewById(R.id.tvTitle);
      // A null item shows "null"; any other item shows its toString, for example Uzytkownik gives
      // first and last name.
      tvTitle.setText(String.valueOf(item));
      // The listener is reset on each bind and captures that bind's item, so a recycled row
      // reports the item it was last bound to.
      holder.itemView.setOnClickListener(new View.OnClickListener() {
         @Override
         public final void onClick(View it) {
            ListDialogAdapter.this.getListener().invoke(item);
         }
      });
   }

   /**
    * The holder keeps no view references, so findViewById runs on every bind.
    */
   public static final class ListViewHolder extends RecyclerView.ViewHolder {
      public ListViewHolder(View itemView) {
         super(itemView);
      }
   }
}
