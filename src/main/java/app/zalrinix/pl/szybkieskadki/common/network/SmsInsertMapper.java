package app.zalrinix.pl.szybkieskadki.common.network;

import app.zalrinix.pl.szybkieskadki.database.AppDatabase;
import app.zalrinix.pl.szybkieskadki.database.entity.Sms;

import e.x.d.i_2;

/**
 * Turns each emitted Sms into its own AppDatabase.updateSms call, one per entry.
 */
final class SmsInsertMapper<T, R> implements c.a.t.f_2<Sms, c.a.d_2> {
    public static final SmsInsertMapper INSTANCE = new SmsInsertMapper();

    SmsInsertMapper() {
    }

    @Override
    public final c.a.b_2 apply(Sms sms) {
        i_2.e(sms, "it");
        return AppDatabase.Companion.getInstance().updateSms(sms);
    }
}
