package app.zalrinix.pl.szybkieskadki.messages_history.preview;

import app.zalrinix.pl.szybkieskadki.common.mvp.Presenter;
import app.zalrinix.pl.szybkieskadki.database.entity.SmsAppStatus;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import java.util.Date;

/**
 * countMessages reports back through a callback taking an Integer. Date and status have their own
 * accessors.
 */
public interface SmsPreviewPresenter<V extends SmsPreviewView> extends Presenter<V> {

    void loadHistory();

    void countMessages(SmsAppStatus status, Function1<? super Integer, Unit> onCounted);

    void clearFilters();

    Date getDate();

    void setDate(Date date);

    SmsAppStatus getStatus();

    void setStatus(SmsAppStatus status);
}
