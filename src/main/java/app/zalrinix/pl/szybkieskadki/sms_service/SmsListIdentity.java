package app.zalrinix.pl.szybkieskadki.sms_service;

import app.zalrinix.pl.szybkieskadki.database.entity.Sms;

import io.reactivex.functions.Function;

import java.util.List;

/**
 * Passes the list through unchanged. In the send chain it only adapts the types.
 */
final class SmsListIdentity<T, R> implements Function {
    public static final SmsListIdentity INSTANCE = new SmsListIdentity();

    public final List<Sms> identity(List<Sms> it) {
        return it;
    }

    @Override
    public Object apply(Object o) {
        return identity((List<Sms>) o);
    }
}
