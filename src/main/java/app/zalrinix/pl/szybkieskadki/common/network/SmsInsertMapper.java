/*
 * Maps each Sms in insertTestSms's stream to the Completable returned by the database's updateSms,
 * so flatMapCompletable runs one database write per row; the shared INSTANCE holds no state.
 */
package app.zalrinix.pl.szybkieskadki.common.network;

import app.zalrinix.pl.szybkieskadki.database.AppDatabase;
import app.zalrinix.pl.szybkieskadki.database.entity.Sms;

import kotlin.jvm.internal.Intrinsics;

final class SmsInsertMapper<T, R> implements io.reactivex.functions.Function<Sms, io.reactivex.CompletableSource> {
    public static final SmsInsertMapper INSTANCE = new SmsInsertMapper();

    SmsInsertMapper() {
    }

    @Override
    public final io.reactivex.Completable apply(Sms sms) {
        Intrinsics.checkParameterIsNotNull(sms, "it");
        return AppDatabase.Companion.getInstance().updateSms(sms);
    }
}
