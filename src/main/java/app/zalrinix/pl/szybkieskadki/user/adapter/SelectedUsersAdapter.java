/*
 * Shows an in-memory list of users as tiles in a RecyclerView, each with the last name, then the
 * first name, and a remove button. A click on remove does not change the list. It only pushes that
 * user into a PublishSubject exposed by getSelectionObservable, and the subscriber decides whether
 * to call removePlayer. addPlayer skips users already in the list, and both mutators redraw the
 * whole list with notifyDataSetChanged.
 */
package app.zalrinix.pl.szybkieskadki.user.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.zalrinix.pl.szybkieskadki.R;

import app.zalrinix.pl.szybkieskadki.user.User;

import io.reactivex.Observable;

import java.util.ArrayList;

public final class SelectedUsersAdapter extends RecyclerView.Adapter<SelectedUsersAdapter.SelectedUserHolder> {
    // Emits the user whose remove button was clicked.
    private final io.reactivex.subjects.PublishSubject<User> selectionSubject;

    private final ArrayList<User> usersList = new ArrayList<>();

    public static final class SelectedUserHolder extends RecyclerView.ViewHolder {
        private final View view;
        private final TextView name;
        private final ImageView removeButton;

        public SelectedUserHolder(View view) {
            super(view);
            this.view = view;
            this.name = view.findViewById(R.id.user_tile_name);
            this.removeButton = view.findViewById(R.id.user_tile_remove);
        }

        public final TextView getName() {
            return this.name;
        }

        public final ImageView getRemoveButton() {
            return this.removeButton;
        }
    }

    public SelectedUsersAdapter() {
        this.selectionSubject = io.reactivex.subjects.PublishSubject.create();
    }

    public final Observable<User> getSelectionObservable() {
        return this.selectionSubject;
    }

    /**
     * Returns the live backing list rather than a copy, so the caller sees later additions and
     * removals.
     */
    public final ArrayList<User> getUsersList() {
        return this.usersList;
    }

    @Override
    public void onBindViewHolder(SelectedUserHolder selectedUserHolder, int i) {
        User user = this.usersList.get(i);
        TextView nameView = selectedUserHolder.getName();
        // The last name comes first, separated from the first name by a single space.
        nameView.setText(user.getLastName() + " " + user.getFirstName());
        // The listener is replaced on every bind, so a recycled holder always emits the user
        // currently bound to it, not the one it showed before.
        selectedUserHolder.getRemoveButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selectionSubject.onNext(user);
            }
        });
    }

    @Override
    public SelectedUserHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        return new SelectedUserHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.user_selected_tile, viewGroup, false));
    }

    public final void removePlayer(User user) {
        // Matches by User.equals. If the user is absent the list is unchanged, but the list is
        // still redrawn.
        this.usersList.remove(user);
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return this.usersList.size();
    }

    public final void addPlayer(User user) {
        // Duplicates are detected through User.equals and skipped without a redraw, so picking the
        // same user twice keeps one tile.
        if (!this.usersList.contains(user)) {
            this.usersList.add(user);
            notifyDataSetChanged();
        }
    }
}
