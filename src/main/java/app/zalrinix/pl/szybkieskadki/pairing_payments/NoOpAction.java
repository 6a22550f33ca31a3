package app.zalrinix.pl.szybkieskadki.pairing_payments;

import e.r;
import e.x.c.a_2;
import e.x.d.j;

/**
 * Add callback for the rest-of-results adapter; invoking it does nothing.
 */
final class NoOpAction extends j implements a_2<r> {
   public static final NoOpAction INSTANCE = new NoOpAction();

   NoOpAction() {
      super(0);
   }

   @Override
   public r a() {
      invoke();
      return r.a;
   }

   public final void invoke() {
   }
}
