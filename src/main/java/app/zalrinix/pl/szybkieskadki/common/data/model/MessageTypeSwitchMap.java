/*
 * Builds a table indexed by MessageType ordinal once, in the static initialiser, holding 1 to 5
 * for the five constants.
 */
package app.zalrinix.pl.szybkieskadki.common.data.model;

// Maps MessageType ordinals to switch case indexes.
public final class MessageTypeSwitchMap {

    public static final int[] messageTypeOrdinals;

    static {
        // Sized from values(), so a constant added later and not assigned here keeps the slot
        // value 0.
        int[] ordinals = new int[MessageType.values().length];
        ordinals[MessageType.Ogolne.ordinal()] = 1;
        ordinals[MessageType.Grupa.ordinal()] = 2;
        ordinals[MessageType.Naliczenie.ordinal()] = 3;
        ordinals[MessageType.OgolnieNaliczenia.ordinal()] = 4;
        ordinals[MessageType.DoZawodnika.ordinal()] = 5;
        messageTypeOrdinals = ordinals;
    }
}
