/*
 * Zero-argument Kotlin function that does nothing and returns Unit; its single INSTANCE fills the
 * add-row slot of the rest-of-results adapter.
 */
package app.zalrinix.pl.szybkieskadki.pairing_payments;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

final class NoOpAction extends Lambda<Unit> implements Function0<Unit> {
   public static final NoOpAction INSTANCE = new NoOpAction();

   NoOpAction() {
      super(0);
   }

   @Override
   public Unit invoke() {
      invokeImpl();
      return Unit.INSTANCE;
   }

   public final void invokeImpl() {
   }
}
