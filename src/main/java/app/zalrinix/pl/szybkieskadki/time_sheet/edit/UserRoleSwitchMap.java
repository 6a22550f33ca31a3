/*
 * Declares an empty final class with no members.
 */
package app.zalrinix.pl.szybkieskadki.time_sheet.edit;

public final class UserRoleSwitchMap {

}
