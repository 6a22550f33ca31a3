package app.zalrinix.pl.szybkieskadki.sms_service;

import app.zalrinix.pl.szybkieskadki.database.entity.Sms;

import c.a.b_2;
import c.a.d_2;
import c.a.t.f_2;

import java.util.ArrayList;

final class EmptyCompletableFunction<T, R> implements f_2<ArrayList<Sms>, d_2> {
    public static final EmptyCompletableFunction INSTANCE = new EmptyCompletableFunction();

    @Override
    public final b_2 apply(ArrayList<Sms> it) {
        return b_2.d();
    }
}
