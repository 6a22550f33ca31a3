package app.zalrinix.pl.szybkieskadki.sms_service;

import app.zalrinix.pl.szybkieskadki.database.entity.Sms;

import io.reactivex.functions.BiConsumer;

import java.util.ArrayList;

final class SmsListAccumulator implements BiConsumer {
    public static final SmsListAccumulator INSTANCE = new SmsListAccumulator();

    @Override
    public void accept(Object list, Object sms) {
        addSms((ArrayList<Sms>) list, (Sms) sms);
    }

    /**
     * Appends each finished message. The list serves only to wait until the whole batch is done.
     */
    public final void addSms(ArrayList<Sms> list, Sms sms) {
        list.add(sms);
    }
}
