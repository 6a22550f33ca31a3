package app.zalrinix.pl.szybkieskadki.messages;

import app.zalrinix.pl.szybkieskadki.database.AppDatabase;
import app.zalrinix.pl.szybkieskadki.messages.sms.OwnSmsModel;

import c.a.j;
import c.a.t.f_2;

import e.x.d.i_2;

import java.util.ArrayList;

final class SaveListMapper implements f_2<ArrayList<OwnSmsModel>, j<ArrayList<OwnSmsModel>>> {
    public static final SaveListMapper INSTANCE = new SaveListMapper();

    SaveListMapper() {
    }

    @Override
    public final j<ArrayList<OwnSmsModel>> apply(final ArrayList<OwnSmsModel> it) {
        i_2.e(it, "it");
        return j.t(it).m(new f_2<OwnSmsModel, j<ArrayList<OwnSmsModel>>>() {
            public final j<ArrayList<OwnSmsModel>> apply(OwnSmsModel it2) {
                i_2.e(it2, "it2");
                // Each insert is followed by the whole list `it`, not `it2`, so a list of 3 models
                // yields that same list 3 times.
                return AppDatabase.Companion.getInstance().insertOwnSms(it2).c(j.v(it));
            }
        });
    }
}
