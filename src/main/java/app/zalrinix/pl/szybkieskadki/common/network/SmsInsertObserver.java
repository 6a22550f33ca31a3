/*
 * Ends the insertTestSms stream by reporting a count through onDone. That count is the full list
 * size once every write completes, or 0 after the error is recorded to Crashlytics if any write
 * fails. The subscription handle is not kept, so the work cannot be cancelled from here.
 */
package app.zalrinix.pl.szybkieskadki.common.network;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;

import java.util.ArrayList;

public final class SmsInsertObserver implements io.reactivex.CompletableObserver {
    final Function1 onDone;
    final ArrayList smsList;

    SmsInsertObserver(Function1 onDone, ArrayList smsList) {
        this.onDone = onDone;
        this.smsList = smsList;
    }

    @Override
    public void onError(Throwable e) {
        Intrinsics.checkParameterIsNotNull(e, "e");
        FirebaseCrashlytics.getInstance().recordException(e);
        this.onDone.invoke(0);
    }

    @Override
    public void onComplete() {
        this.onDone.invoke(this.smsList.size());
    }

    @Override
    public void onSubscribe(io.reactivex.disposables.Disposable d) {
        Intrinsics.checkParameterIsNotNull(d, "d");
    }
}
