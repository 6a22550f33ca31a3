/*
 * Supplies autocomplete suggestions of users for one club. Each filter run searches through
 * SkladkiApi, tags every result with a state that matches the selector type, drops users whose id
 * is on the ignore list, and publishes the rest into the adapter. The ignore list starts from the
 * constructor array. addIgnoredPlayer and removeIgnoredPlayer change it at run time, and a change
 * only affects later filter runs.
 */
package app.zalrinix.pl.szybkieskadki.user.adapter

import android.content.Context
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.Filter
import android.widget.Filterable
import android.widget.TextView
import app.zalrinix.pl.szybkieskadki.common.network.SkladkiApi
import app.zalrinix.pl.szybkieskadki.user.User
import app.zalrinix.pl.szybkieskadki.user.UserSelectorActivity

class UserSuggestionsAdapter(
    context: Context,
    private val layoutResId: Int,
    val dataManager: SkladkiApi,
    val clubId: Long,
    ignorePlayerArray: LongArray,
    val selectorType: UserSelectorActivity.SelectorType
) : ArrayAdapter<User>(context, layoutResId), Filterable {

    /**
     * Mutable so ids can be added or removed after construction. Duplicates are accepted, and
     * remove drops only the first matching occurrence.
     */
    private val ignoredPlayerIds: ArrayList<Long>

    init {
        this.ignoredPlayerIds = ArrayList(ignorePlayerArray.toList())
    }

    fun addIgnoredPlayer(id: Long) {
        ignoredPlayerIds.add(id)
    }

    fun removeIgnoredPlayer(id: Long) {
        ignoredPlayerIds.remove(id)
    }

    /**
     * Called from publishResults with each non-empty result, replacing the previous suggestions
     * entirely rather than merging with them.
     */
    fun replacePlayers(players: ArrayList<User>) {
        clear()
        addAll(players)
        notifyDataSetChanged()
    }

    override fun getFilter(): Filter {
        return object : Filter() {
            /**
             * Android runs performFiltering on a worker thread, which is why the blocking searches
             * are allowed here. A null constraint becomes the text "null" through Kotlin's
             * nullable toString().
             */
            override fun performFiltering(constraint: CharSequence?): Filter.FilterResults {
                val filterResults: Filter.FilterResults = Filter.FilterResults()
                val players: ArrayList<User> = when (selectorType) {
                    // Only LEADER uses the leader search. Both existing-player types run the same
                    // player search, and each call waits for its result with blockingGet.
                    UserSelectorActivity.SelectorType.LEADER -> ArrayList(dataManager.searchLeaders(constraint.toString(), clubId).blockingGet())
                    UserSelectorActivity.SelectorType.SELECT_EXISTING_ONE -> ArrayList(dataManager.searchPlayers(constraint.toString(), clubId).blockingGet())
                    UserSelectorActivity.SelectorType.SELECT_EXISTING_MULTI -> ArrayList(dataManager.searchPlayers(constraint.toString(), clubId).blockingGet())
                    // ADD_NEW runs no search, so it always yields an empty list.
                    UserSelectorActivity.SelectorType.ADD_NEW -> ArrayList()
                }

                // mark every player state
                val iter = players.iterator()
                // An explicit iterator lets matching users be removed in place while walking the
                // list.
                while (iter.hasNext()) {
                    val user = iter.next()
                    // The state is written onto the User objects returned by the search before the
                    // ignore check runs, so users removed below were tagged as well.
                    user.state = when (selectorType) {
                        UserSelectorActivity.SelectorType.LEADER -> User.UserState.LEADER
                        UserSelectorActivity.SelectorType.SELECT_EXISTING_ONE -> User.UserState.SELECTED
                        UserSelectorActivity.SelectorType.SELECT_EXISTING_MULTI -> User.UserState.SELECTED
                        UserSelectorActivity.SelectorType.ADD_NEW -> User.UserState.CREATED
                    }
                    // A user is dropped when its userId equals any ignored id. For example, with
                    // ignore list [5, 9], the user with id 9 is removed and the one with id 7
                    // stays.
                    for (playerId in ignoredPlayerIds) {
                        if (user.userId == playerId) {
                            iter.remove()
                        }
                    }
                }

                Log.d("UserSuggestionsAdapter", "after " + players.size)

                filterResults.count = players.size
                filterResults.values = players

                return filterResults
            }

            override fun publishResults(constraint: CharSequence?, results: Filter.FilterResults?) {
                // A null or empty result keeps the previous suggestions on screen instead of
                // clearing them.
                if (results != null && results.count > 0) {
                    replacePlayers(results.values as ArrayList<User>)
                }
            }

        }
    }

    /**
     * Reuses convertView when one is given. Text is set only when the row's root view is a
     * TextView, as last name, a space, then first name. A null name appears as "null" through
     * Kotlin's nullable string concatenation.
     */
    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        val view: View = convertView ?: LayoutInflater.from(parent.context)
            .inflate(layoutResId, parent, false)
        val user: User? = getItem(position)
        if (user != null) {
            if (view is TextView) {
                view.text = user.lastName + " " + user.firstName
            }
        }
        return view
    }
}
