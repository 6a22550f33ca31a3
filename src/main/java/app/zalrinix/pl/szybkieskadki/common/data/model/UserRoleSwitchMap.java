/*
 * Fills two public tables in the static initialiser, each indexed by Uzytkownik.Role ordinal and
 * holding 1 to 7 for the seven listed roles. Any role not assigned keeps 0.
 */
package app.zalrinix.pl.szybkieskadki.common.data.model;

// Maps Uzytkownik.Role ordinals to switch case indexes.
public final class UserRoleSwitchMap {

    public static final int[] roleOrdinals;
    public static final int[] roleOrdinalsCopy;

    static {
        int[] ordinals = new int[Uzytkownik.Role.values().length];
        ordinals[Uzytkownik.Role.Administrator.ordinal()] = 1;
        ordinals[Uzytkownik.Role.Koordynator.ordinal()] = 2;
        ordinals[Uzytkownik.Role.AdministratorKlubu.ordinal()] = 3;
        ordinals[Uzytkownik.Role.KoordynatorKlubu.ordinal()] = 4;
        ordinals[Uzytkownik.Role.KoordynatorGrupy.ordinal()] = 5;
        ordinals[Uzytkownik.Role.Trener.ordinal()] = 6;
        ordinals[Uzytkownik.Role.Zawodnik.ordinal()] = 7;
        roleOrdinals = ordinals;
        // Allocates a fresh array instead of reusing the first one, so roleOrdinals and
        // roleOrdinalsCopy hold equal values in distinct arrays, and a write through one field
        // does not change the other.
        ordinals = new int[Uzytkownik.Role.values().length];

        ordinals[Uzytkownik.Role.Administrator.ordinal()] = 1;
        ordinals[Uzytkownik.Role.Koordynator.ordinal()] = 2;
        ordinals[Uzytkownik.Role.AdministratorKlubu.ordinal()] = 3;
        ordinals[Uzytkownik.Role.KoordynatorKlubu.ordinal()] = 4;
        ordinals[Uzytkownik.Role.KoordynatorGrupy.ordinal()] = 5;
        ordinals[Uzytkownik.Role.Trener.ordinal()] = 6;
        ordinals[Uzytkownik.Role.Zawodnik.ordinal()] = 7;
        roleOrdinalsCopy = ordinals;
    }
}
