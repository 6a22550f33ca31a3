/*
 * Marker interface with no members; it bounds the type that a ViewBagPresenter holds.
 */
package app.zalrinix.pl.szybkieskadki.common.mvp;

public interface ViewBag
{
}
