/*
 * Stores every sent SMS model in the app database and then passes the whole list on. Each model's
 * insert goes through AppDatabase's shared instance, and flatMap subscribes to all of the inserts
 * at once rather than one after another.
 */
package app.zalrinix.pl.szybkieskadki.messages;

import app.zalrinix.pl.szybkieskadki.database.AppDatabase;
import app.zalrinix.pl.szybkieskadki.messages.sms.OwnSmsModel;

import io.reactivex.Observable;
import io.reactivex.functions.Function;

import kotlin.jvm.internal.Intrinsics;

import java.util.ArrayList;

final class SaveListMapper implements Function<ArrayList<OwnSmsModel>, Observable<ArrayList<OwnSmsModel>>> {
    public static final SaveListMapper INSTANCE = new SaveListMapper();

    SaveListMapper() {
    }

    @Override
    public final Observable<ArrayList<OwnSmsModel>> apply(final ArrayList<OwnSmsModel> it) {
        Intrinsics.checkParameterIsNotNull(it, "it");
        return Observable.fromIterable(it).flatMap(new Function<OwnSmsModel, Observable<ArrayList<OwnSmsModel>>>() {
            public final Observable<ArrayList<OwnSmsModel>> apply(OwnSmsModel it2) {
                Intrinsics.checkParameterIsNotNull(it2, "it2");
                // Once an insert completes, the full list is emitted, so a list of n models comes
                // out n times. An empty list emits nothing, which leaves toList further down with
                // an empty result.
                return AppDatabase.Companion.getInstance().insertOwnSms(it2).andThen(Observable.just(it));
            }
        });
    }
}
