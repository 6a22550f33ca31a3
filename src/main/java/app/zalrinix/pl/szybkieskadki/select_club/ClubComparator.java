/*
 * Orders clubs by name for the club list, with null names first and the rest by String.compareTo.
 */
package app.zalrinix.pl.szybkieskadki.select_club;

import app.zalrinix.pl.szybkieskadki.common.data.model.Klub;

import java.util.Comparator;

public final class ClubComparator<T> implements Comparator<Klub> {
    // Null names sort first
    @Override
    public final int compare(Klub a, Klub b) {
        String first = a.getNazwa();
        String second = b.getNazwa();
        // Identical references, including two null names, compare equal before either null check
        // runs.
        if (first == second) {
            return 0;
        }
        if (first == null) {
            return -1;
        }
        if (second == null) {
            return 1;
        }
        return first.compareTo(second);
    }
}
