package app.zalrinix.pl.szybkieskadki.sms_service;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

import c.a.c_2;
import c.a.r.b_2;

/**
 * Handles the outcome of the remote status update. Failures are only recorded to Crashlytics.
 */
public final class StatusUpdateObserver implements c_2 {
  StatusUpdateObserver() {}

  @Override
  public void a(Throwable e) {
    FirebaseCrashlytics.getInstance().recordException(e);
  }

  @Override
  public void b() {
    System.out.println("sms status updated on remote");
  }

  @Override
  public void c(b_2 d) {
  }
}
