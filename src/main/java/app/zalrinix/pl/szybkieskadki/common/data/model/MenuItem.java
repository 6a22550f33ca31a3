/*
 * Describes one menu entry through plain ints: an id, a name value, a resource id and a badge
 * count, plus a flag for whether the entry needs club structure. Only badge and the flag are
 * non-final, but no setter changes them, so an entry's values cannot be altered through its public
 * members.
 */
package app.zalrinix.pl.szybkieskadki.common.data.model;

import kotlin.jvm.internal.DefaultConstructorMarker;

public final class MenuItem {
    private final int id;
    private final int name;
    private final int resourceId;
    private int badge;
    private boolean requireClubStructure;

    public final int getId() {
        return this.id;
    }

    public final int getName() {
        return this.name;
    }

    public final int getResourceId() {
        return this.resourceId;
    }

    public final int getBadge() {
        return this.badge;
    }

    public MenuItem(int id, int name, int resourceId, int badge, boolean requireClubStructure) {
        super();
        this.id = id;
        this.name = name;
        this.resourceId = resourceId;
        this.badge = badge;
        this.requireClubStructure = requireClubStructure;
    }

    // Kotlin default-arguments constructor: bit 8 defaults badge to 0, bit 16 defaults requireClubStructure to true
    public MenuItem(int id, int name, int resourceId, int badge, boolean requireClubStructure, int defaultsMask, DefaultConstructorMarker marker) {
        this(id, name, resourceId, (defaultsMask & 8) != 0 ? 0 : badge, (defaultsMask & 16) != 0 ? true : requireClubStructure);
    }

    public final boolean getRequireClubStructure() {
        return this.requireClubStructure;
    }

    @Override
    public boolean equals(Object other) {
        // Identity leads to true in the else branch; otherwise all five fields must match.
        if (this != other) {
            if (other instanceof MenuItem) {
                MenuItem that = (MenuItem) other;
                if (this.id == that.id && this.name == that.name && this.resourceId == that.resourceId && this.badge == that.badge && this.requireClubStructure == that.requireClubStructure) {
                    return true;
                }
            }

            return false;
        } else {
            return true;
        }
    }

    @Override
    public int hashCode() {
        // Standard 31-multiplier combination with the flag counted as 1 or 0; for id 1, name 2,
        // resourceId 3, badge 0 and the flag true it gives ((33*31+3)*31+0)*31+1 = 985987.
        int result = (((this.id * 31 + this.name) * 31 + this.resourceId) * 31 + this.badge) * 31 + (this.requireClubStructure ? 1 : 0);
        return result;
    }

    @Override
    public String toString() {
        // Labels the output as Item rather than MenuItem.
        return "Item(id=" + this.id + ", name=" + this.name + ", resourceId=" + this.resourceId + ", badge=" + this.badge + ", requireClubStructure=" + this.requireClubStructure + ")";
    }
}
