/*
 * Observer for the remote SMS status update: errors go to Crashlytics, success prints one line to
 * standard output, and the subscription handle is ignored.
 */
package app.zalrinix.pl.szybkieskadki.sms_service;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

import io.reactivex.CompletableObserver;
import io.reactivex.disposables.Disposable;

public final class StatusUpdateObserver implements CompletableObserver {
  StatusUpdateObserver() {}

  @Override
  public void onError(Throwable e) {
    FirebaseCrashlytics.getInstance().recordException(e);
  }

  @Override
  public void onComplete() {
    System.out.println("sms status updated on remote");
  }

  @Override
  public void onSubscribe(Disposable d) {
  }
}
