/*
 * Callbacks a picker uses to return one user, several users, or cancellation.
 */
package app.zalrinix.pl.szybkieskadki.user;

import java.util.ArrayList;

public interface UserSelectorListener {

    void onUserSelected(User user);
    void onUsersSelected(ArrayList<User> users);
    void onCancelled();

}
