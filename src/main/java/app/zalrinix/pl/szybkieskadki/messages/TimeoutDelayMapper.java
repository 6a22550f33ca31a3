package app.zalrinix.pl.szybkieskadki.messages;

import app.zalrinix.pl.szybkieskadki.messages.sms.OwnSmsModel;

import c.a.j;
import c.a.t.f_2;

import e.x.d.i_2;

import java.util.concurrent.TimeUnit;

// Spaces the messages three seconds apart.
final class TimeoutDelayMapper implements f_2<OwnSmsModel, j<OwnSmsModel>> {
    /**
     * The mapper is stateless, so one shared instance serves every send.
     */
    public static final TimeoutDelayMapper INSTANCE = new TimeoutDelayMapper();

    TimeoutDelayMapper() {
    }

    @Override
    public final j<OwnSmsModel> apply(OwnSmsModel it) {
        i_2.e(it, "it");
        // The model passes through unchanged.
        return j.v(it).j(3L, TimeUnit.SECONDS);
    }
}
