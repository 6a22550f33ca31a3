package app.zalrinix.pl.szybkieskadki.messages;

import app.zalrinix.pl.szybkieskadki.messages.sms.OwnSmsModel;

import c.a.t.f_2;

import e.x.d.i_2;

import java.util.ArrayList;
import java.util.List;

final class ListToCompletableMapper implements f_2<List<ArrayList<OwnSmsModel>>, c.a.d_2> {
    public static final ListToCompletableMapper INSTANCE = new ListToCompletableMapper();

    ListToCompletableMapper() {
    }

    @Override
    public final c.a.b_2 apply(List<ArrayList<OwnSmsModel>> it) {
        // The list contents are never read, and the same result is returned for any list,
        // including an empty one.
        i_2.e(it, "it");
        return c.a.b_2.d();
    }
}
