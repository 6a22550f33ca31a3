/*
 * Lets an object be given the UserSelectorListener it reports results to.
 */
package app.zalrinix.pl.szybkieskadki.user;

public interface ListenerAttachable {

   void attachListener(UserSelectorListener listener);
}
