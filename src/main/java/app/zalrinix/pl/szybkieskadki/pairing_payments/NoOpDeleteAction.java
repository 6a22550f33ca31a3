/*
 * Two-argument Kotlin function, taking a position and a Naliczenie, that only rejects a null
 * Naliczenie and returns Unit; its single INSTANCE fills the delete slot of the rest-of-results
 * adapter.
 */
package app.zalrinix.pl.szybkieskadki.pairing_payments;

import app.zalrinix.pl.szybkieskadki.common.data.model.Naliczenie;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

final class NoOpDeleteAction extends Lambda<Unit> implements Function2<Integer, Naliczenie, Unit> {
   public static final NoOpDeleteAction INSTANCE = new NoOpDeleteAction();

   NoOpDeleteAction() {
      super(2);
   }

   @Override
   public Unit invoke(Integer position, Naliczenie naliczenie) {
      // Unboxing the position throws NullPointerException if it is null.
      invoke(position.intValue(), naliczenie);
      return Unit.INSTANCE;
   }

   public final void invoke(int position, Naliczenie naliczenie) {
      Intrinsics.checkParameterIsNotNull(naliczenie, "naliczenie");
   }
}
