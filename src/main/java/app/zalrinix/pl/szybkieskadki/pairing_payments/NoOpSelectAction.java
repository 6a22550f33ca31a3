package app.zalrinix.pl.szybkieskadki.pairing_payments;

import app.zalrinix.pl.szybkieskadki.common.data.model.Naliczenie;

import e.r;
import e.x.c.p;
import e.x.d.i_2;
import e.x.d.j;

/**
 * Delete callback for the rest-of-results adapter. Invoking it removes nothing, so rows there
 * cannot be deleted through it.
 */
final class NoOpSelectAction extends j implements p<Integer, Naliczenie, r> {
   public static final NoOpSelectAction INSTANCE = new NoOpSelectAction();

   NoOpSelectAction() {
      super(2);
   }

   @Override
   public r b(Integer position, Naliczenie naliczenie) {
      invoke(position.intValue(), naliczenie);
      return r.a;
   }

   public final void invoke(int position, Naliczenie naliczenie) {
      i_2.e(naliczenie, "naliczenie");
   }
}
