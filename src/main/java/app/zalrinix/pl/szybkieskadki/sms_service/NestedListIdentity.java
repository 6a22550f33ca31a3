package app.zalrinix.pl.szybkieskadki.sms_service;

import app.zalrinix.pl.szybkieskadki.database.entity.Sms;

import io.reactivex.functions.Function;

import java.util.List;

/**
 * Passes the list of lists through unchanged. In the send chain it only adapts the types.
 */
final class NestedListIdentity<T, R> implements Function {
    public static final NestedListIdentity INSTANCE = new NestedListIdentity();

    public final List<List<Sms>> identity(List<List<Sms>> it) {
        return it;
    }

    @Override
    public Object apply(Object o) {
        return identity((List<List<Sms>>) o);
    }
}
