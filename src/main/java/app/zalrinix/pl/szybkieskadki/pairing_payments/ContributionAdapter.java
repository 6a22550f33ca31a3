/*
 * Lists Naliczenie charges in a RecyclerView, optionally followed by one extra add-button row. The
 * hasAddButton flag sets the item count, decides which position is the add row and shows or hides
 * each row's delete button. Row clicks, add-row clicks and delete clicks leave the adapter only
 * through the three callbacks given to the constructor. The mutators change the backing list and
 * then send the matching RecyclerView notification. setShowAddButton sends none, so the caller
 * must refresh afterwards.
 */
package app.zalrinix.pl.szybkieskadki.pairing_payments;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.zalrinix.pl.szybkieskadki.R;
import app.zalrinix.pl.szybkieskadki.common.data.model.Naliczenie;
import app.zalrinix.pl.szybkieskadki.common.data.model.Zawodnik;

import kotlin.NoWhenBranchMatchedException;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public final class ContributionAdapter extends RecyclerView.Adapter<ContributionAdapter.ContributionViewHolder> {

    /**
     * Owned by the adapter and filled by copying elements in setItems; getItems returns this live
     * list, not a copy.
     */
    private final ArrayList<Naliczenie> items;
    private final Function1<Naliczenie, Unit> onClick;
    private final Function0<Unit> onAddRequest;
    /**
     * False by default; when true, the item count is one more than the list size.
     */
    private boolean hasAddButton;
    /**
     * Receives the row position captured at bind time together with the charge.
     */
    private final Function2<Integer, Naliczenie, Unit> onDeleteRequest;

    /**
     * Fills one charge row. Each child view may be missing from the layout, so each is
     * null-checked.
     */
    private final void bindItem(ContributionViewHolder holder, final int position) {
        final Naliczenie contribution = this.items.get(position);
        Zawodnik zawodnik = contribution.getZawodnik();
        TextView playerView = holder.getPlayerView();
        if (playerView != null) {
            // A missing player still yields text, because StringBuilder writes null as "null": no
            // player gives "null null (null)".
            StringBuilder builder = (new StringBuilder()).append(zawodnik != null ? zawodnik.getImie() : null).append(' ').append(zawodnik != null ? zawodnik.getNazwisko() : null).append(" (");
            String identyfikator;
            if (zawodnik != null) {
                identyfikator = zawodnik.getIdentyfikator();
            } else {
                identyfikator = null;
            }

            playerView.setText(builder.append(identyfikator).append(')').toString());
        }

        TextView amountView = holder.getAmountView();
        if (amountView != null) {
            Context context = holder.itemView.getContext();
            String kwota = contribution.getKwota();
            // The amount string is parsed as a float and formatted into R.string.x_zl; "12.5"
            // becomes 12.5f. A null amount passes a null argument, and a non-numeric one throws
            // NumberFormatException.
            Object[] formatArgs = new Object[]{kwota != null ? Float.valueOf(Float.parseFloat(kwota)) : null};
            amountView.setText(context.getString(R.string.x_zl, formatArgs));
        }

        TextView dateView = holder.getDateView();
        if (dateView != null) {
            String dueDate = contribution.getTermin_platnosci();
            String dateText;
            if (dueDate != null) {
                dateText = dueDate;
            } else {
                // A missing due date shows as "-".
                dateText = "-";
            }

            dateView.setText(dateText);
        }

        // Delete is offered only while the add button is shown.
        if (this.hasAddButton) {
            View deleteButton = holder.getDeleteButton();
            if (deleteButton != null) {
                deleteButton.setVisibility(View.VISIBLE);
            }

            deleteButton = holder.getDeleteButton();
            if (deleteButton != null) {
                deleteButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public final void onClick(View it) {
                        // The position is the one from the last bind; removeItem rebinds the
                        // following rows so this value stays current.
                        ContributionAdapter.this.getOnDeleteRequest().invoke(position, contribution);
                    }
                });
            }
        } else {
            View deleteButton = holder.getDeleteButton();
            if (deleteButton != null) {
                deleteButton.setVisibility(View.GONE);
            }
        }

        // Clicking anywhere on the row reports the charge itself, independently of the delete
        // button.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View it) {
                ContributionAdapter.this.getOnClick().invoke(contribution);
            }
        });
    }

    /**
     * The add row ignores position and only forwards clicks to onAddRequest.
     */
    private final void bindAddButton(ContributionViewHolder holder, int position) {
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View it) {
                ContributionAdapter.this.getOnAddRequest().invoke();
            }
        });
    }

    @Override
    public ContributionViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());
        // viewType is a ContributionViewType ordinal produced by getItemViewType, and WhenMappings
        // turns it into a switch case that picks the layout.
        ContributionViewType type = ContributionViewType.values()[viewType];
        int layoutId;
        switch(ContributionAdapter.WhenMappings.$EnumSwitchMapping$0[type.ordinal()]) {
        case 1:
            layoutId = R.layout.item_contribution_to_pair;
            break;
        case 2:
            layoutId = R.layout.item_contribution_button_add;
            break;
        default:
            // Reached only if an ordinal has no entry (0) in the mapping.
            throw new NoWhenBranchMatchedException();
        }

        View itemView = layoutInflater.inflate(layoutId, parent, false);
        return new ContributionViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(ContributionViewHolder holder, int position) {
        // This switch has no default, so an unmapped type binds nothing.
        ContributionViewType type = ContributionViewType.values()[this.getItemViewType(position)];
        switch(ContributionAdapter.WhenMappings.$EnumSwitchMapping$1[type.ordinal()]) {
        case 1:
            this.bindItem(holder, position);
            break;
        case 2:
            this.bindAddButton(holder, position);
        }

    }

    public final List<Naliczenie> getItems() {
        return this.items;
    }

    public final Function1<Naliczenie, Unit> getOnClick() {
        return this.onClick;
    }

    public final Function0<Unit> getOnAddRequest() {
        return this.onAddRequest;
    }

    public final Function2<Integer, Naliczenie, Unit> getOnDeleteRequest() {
        return this.onDeleteRequest;
    }

    /**
     * Matches by getId_naliczenie using Objects.equals, so any two charges with null ids count as
     * equal. removeItem instead searches with the object's own equals.
     */
    public final boolean containsItem(Naliczenie naliczenie) {
        for (Naliczenie item : this.items) {
            if (Objects.equals(item.getId_naliczenie(), naliczenie.getId_naliczenie())) {
                return true;
            }
        }

        return false;
    }

    /**
     * The elements are copied in, so later changes to the argument list are not seen here.
     */
    public final void setItems(List<Naliczenie> naliczenieList) {
        this.items.clear();
        this.items.addAll(naliczenieList);
        this.notifyDataSetChanged();
    }

    public final void addItem(Naliczenie naliczenie) {
        this.items.add(naliczenie);
        // The new item takes the last list index, which is still before the add row. With 2 items
        // it lands at position 2 and the add row moves to 3.
        this.notifyItemInserted(this.items.size() - 1);
    }

    /**
     * If the charge is not in the list, nothing changes. Otherwise the first equal element, found
     * at index, is removed.
     */
    public final void removeItem(Naliczenie naliczenie) {
        int index = this.items.indexOf(naliczenie);
        if (index == -1) {
            return;
        }

        this.items.remove(naliczenie);
        this.notifyItemRemoved(index);
        // Rebinds every row from index to the end, add row included, so the captured delete
        // positions shift down. Example: 4 items plus the add row, remove index 1; the count
        // becomes 4 and rows 1 to 3 rebind.
        this.notifyItemRangeChanged(index, this.getItemCount() - index);
    }

    public final void clearItems() {
        this.items.clear();
        this.notifyDataSetChanged();
    }

    /**
     * Sends no notification; the visible rows change only after the next refresh, for example
     * through setItems.
     */
    public final void setShowAddButton(boolean hasAddButton) {
        this.hasAddButton = hasAddButton;
    }

    @Override
    public int getItemCount() {
        return this.hasAddButton ? this.items.size() + 1 : this.items.size();
    }

    @Override
    public int getItemViewType(int position) {
        // The add row occupies position items.size(), right after the last charge.
        return (this.hasAddButton && position == this.items.size() ? ContributionViewType.AddButton : ContributionViewType.Naliczenie).ordinal();
    }

    /**
     * Unchecked casts narrow the wildcard callback types to the stored field types. The list
     * starts empty and the add button starts hidden.
     */
    public ContributionAdapter(Function1<? super Naliczenie, Unit> onClick, Function0<Unit> onAddRequest, Function2<? super Integer, ? super Naliczenie, Unit> onDeleteRequest) {
        super();
        this.onClick = (Function1<Naliczenie, Unit>) onClick;
        this.onAddRequest = onAddRequest;
        this.onDeleteRequest = (Function2<Integer, Naliczenie, Unit>) onDeleteRequest;
        this.items = new ArrayList<>();
    }

    /**
     * Ordinals serve as the RecyclerView view type ints.
     */
    public enum ContributionViewType {
        Naliczenie,
        AddButton;
    }

    /**
     * Holds the row's delete button and three text views; findViewById gives null for any id the
     * inflated layout lacks.
     */
    public static final class ContributionViewHolder extends RecyclerView.ViewHolder {

        private final View deleteButton;
        private final TextView playerView;
        private final TextView amountView;
        private final TextView dateView;

        public final View getDeleteButton() {
            return this.deleteButton;
        }

        public final TextView getPlayerView() {
            return this.playerView;
        }

        public final TextView getAmountView() {
            return this.amountView;
        }

        public final TextView getDateView() {
            return this.dateView;
        }

        public ContributionViewHolder(View itemView) {
            super(itemView);
            this.deleteButton = itemView.findViewById(R.id.btnDelete);
            this.playerView = itemView.findViewById(R.id.tvContribution_player);
            this.amountView = itemView.findViewById(R.id.tvContribution_amount);
            this.dateView = itemView.findViewById(R.id.tvContribution_date);
        }
    }

    /**
     * Maps each enum ordinal to case 1 or 2, so the switches above keep working if the constants
     * are reordered.
     */
    public static final class WhenMappings {

        public static final int[] $EnumSwitchMapping$0;
        public static final int[] $EnumSwitchMapping$1;

        static {
            int[] mapping = new int[ContributionViewType.values().length];
            mapping[ContributionViewType.Naliczenie.ordinal()] = 1;
            mapping[ContributionViewType.AddButton.ordinal()] = 2;
            $EnumSwitchMapping$0 = mapping;
            mapping = new int[ContributionViewType.values().length];
            mapping[ContributionViewType.Naliczenie.ordinal()] = 1;
            mapping[ContributionViewType.AddButton.ordinal()] = 2;
            $EnumSwitchMapping$1 = mapping;
        }
    }
}
