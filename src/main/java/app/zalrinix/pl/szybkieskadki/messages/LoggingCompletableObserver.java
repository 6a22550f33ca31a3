package app.zalrinix.pl.szybkieskadki.messages;

import android.util.Log;

import e.x.d.i_2;

public final class LoggingCompletableObserver implements c.a.c_2 {
    LoggingCompletableObserver() {
    }

    /**
     * Only the completion callback writes to the log. The other two callbacks just check their
     * argument.
     */
    @Override
    public void a(Throwable error) {
        i_2.e(error, "e");
    }

    @Override
    public void b() {
        Log.d("SendOwnSmsService", "Sms sending complete");
    }

    @Override
    public void c(c.a.r.b_2 disposable) {
        i_2.e(disposable, "d");
    }
}
