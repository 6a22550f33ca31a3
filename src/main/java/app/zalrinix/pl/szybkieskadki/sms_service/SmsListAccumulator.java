package app.zalrinix.pl.szybkieskadki.sms_service;

import app.zalrinix.pl.szybkieskadki.database.entity.Sms;

import c.a.t.b_2;

import java.util.ArrayList;

final class SmsListAccumulator implements b_2 {
    public static final SmsListAccumulator INSTANCE = new SmsListAccumulator();

    @Override
    public void a(Object o, Object o1) {
        addSms((ArrayList<Sms>) o, (Sms) o1);
    }

    /**
     * Appends each finished message. The list serves only to wait until the whole batch is done.
     */
    public final void addSms(ArrayList<Sms> list, Sms sms) {
        list.add(sms);
    }
}
