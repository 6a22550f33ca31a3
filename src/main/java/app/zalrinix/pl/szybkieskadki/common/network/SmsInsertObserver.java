package app.zalrinix.pl.szybkieskadki.common.network;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

import e.x.c.l;
import e.x.d.i_2;

import java.util.ArrayList;

/**
 * Reports a count through onDone: all of smsList when every entry completes, or 0 on any error.
 */
public final class SmsInsertObserver implements c.a.c_2 {
    final l onDone;
    final ArrayList smsList;

    SmsInsertObserver(l onDone, ArrayList smsList) {
        this.onDone = onDone;
        this.smsList = smsList;
    }

    @Override
    public void a(Throwable e) {
        i_2.e(e, "e");
        FirebaseCrashlytics.getInstance().recordException(e);
        // A single failure reports 0, however many entries were written before it. The exception
        // also goes to Crashlytics.
        this.onDone.d(0);
    }

    @Override
    public void b() {
        this.onDone.d(this.smsList.size());
    }

    @Override
    public void c(c.a.r.b_2 d) {
        i_2.e(d, "d");
    }
}
