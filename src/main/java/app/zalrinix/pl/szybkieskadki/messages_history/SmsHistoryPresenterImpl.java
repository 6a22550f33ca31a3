/*
 * Serves the SMS history screen from the local database: loadHistory and countMessages both go
 * through query, which picks one of eight SmsDao reads. The choice depends on the source given at
 * construction, the status filter and the day filter. Each read runs on the io scheduler, and its
 * result arrives on the main thread copied into a plain list. The filters stay in this presenter
 * between calls, so the view sets them with setStatus or setDate, or drops both with clearFilters,
 * and then calls loadHistory again. Results reach the view only while one is attached, and
 * detachView also cancels queries still running.
 */
package app.zalrinix.pl.szybkieskadki.messages_history;

import app.zalrinix.pl.szybkieskadki.database.dao.SmsDao;
import app.zalrinix.pl.szybkieskadki.database.entity.SmsAppStatus;
import app.zalrinix.pl.szybkieskadki.messages_history.preview.SmsPreviewItem;
import app.zalrinix.pl.szybkieskadki.messages_history.preview.SmsPreviewPresenter;
import app.zalrinix.pl.szybkieskadki.messages_history.preview.SmsPreviewView;

import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * Reads the SMS history from the local database: Auto lists the user's sms_to_send rows, Manual
 * the OwnSmsModel rows. Both can be narrowed to one status and to one day.
 */
public final class SmsHistoryPresenterImpl implements SmsPreviewPresenter<SmsPreviewView> {

    /**
     * Fixed for the presenter's life. Manual selects the smsDao message reads, and any other value
     * selects the reads filtered by userId.
     */
    private final SmsHistoryActivity.Source source;
    private final SmsDao smsDao;
    private final String userId;
    /**
     * Holds every running query so detachView can cancel them all at once. clear() leaves it
     * usable, so a later attachView and loadHistory still work.
     */
    private final CompositeDisposable disposables = new CompositeDisposable();
    private SmsPreviewView view;
    private Date date;
    private SmsAppStatus status;
    /**
     * Shared error handler for both kinds of query. An error that arrives after the view is gone
     * is dropped.
     */
    private final Consumer<Throwable> showError = new Consumer<Throwable>() {
        @Override
        public void accept(Throwable throwable) {
            if (view != null) {
                view.showError(throwable);
            }
        }
    };

    public SmsHistoryPresenterImpl(SmsHistoryActivity.Source source, SmsDao smsDao, String userId) {
        this.source = source;
        this.smsDao = smsDao;
        this.userId = userId;
    }

    @Override
    public void attachView(SmsPreviewView view) {
        this.view = view;
    }

    @Override
    public void detachView() {
        this.view = null;
        // Cancels pending queries so their results never reach a detached view.
        disposables.clear();
    }

    @Override
    public void loadHistory() {
        // Uses the status field, unlike countMessages, which passes its own status. An empty
        // result shows the empty state instead of an empty list.
        disposables.add(query(status).subscribe(new Consumer<List<SmsPreviewItem>>() {
            @Override
            public void accept(List<SmsPreviewItem> items) {
                if (view == null) {
                    return;
                }
                if (items.isEmpty()) {
                    view.showEmptyState();
                } else {
                    view.showItems(items);
                }
            }
        }, showError));
    }

    /**
     * Counts the messages with the given status (null: every status) under the current date
     * filter.
     */
    @Override
    public void countMessages(SmsAppStatus status, final Function1<? super Integer, Unit> onCounted) {
        // Only the list size is used. The date field still narrows the query, so the counts follow
        // the picked day. The callback runs only if the query finishes before detachView cancels
        // it.
        disposables.add(query(status).subscribe(new Consumer<List<SmsPreviewItem>>() {
            @Override
            public void accept(List<SmsPreviewItem> items) {
                onCounted.invoke(items.size());
            }
        }, showError));
    }

    /**
     * Drops the status and date filters.
     */
    @Override
    public void clearFilters() {
        // Only clears the fields. The view changes only after loadHistory is called again.
        status = null;
        date = null;
    }

    @Override
    public Date getDate() {
        return date;
    }

    @Override
    public void setDate(Date date) {
        this.date = date;
    }

    @Override
    public SmsAppStatus getStatus() {
        return status;
    }

    @Override
    public void setStatus(SmsAppStatus status) {
        this.status = status;
    }

    /**
     * The status parameter, not the field, chooses the status filter. The day filter always comes
     * from the date field.
     */
    private Single<List<SmsPreviewItem>> query(SmsAppStatus status) {
        Date from = null;
        Date to = null;
        if (date != null) {
            // The whole picked day; the queries compare with > and <, hence the millisecond
            // before midnight.
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(date);
            calendar.set(Calendar.HOUR_OF_DAY, 0);
            calendar.set(Calendar.MINUTE, 0);
            calendar.set(Calendar.SECOND, 0);
            calendar.set(Calendar.MILLISECOND, 0);
            // Example: a date at 14:30 on some day gives from = 23:59:59.999 of the day before and
            // to = 00:00:00.000 of the next day, so every row stamped on that day passes the
            // strict comparisons.
            from = new Date(calendar.getTimeInMillis() - 1);
            // add rolls over month and year ends, so the last day of a month still ends at the
            // first of the next month.
            calendar.add(Calendar.DAY_OF_MONTH, 1);
            to = calendar.getTime();
        }
        Single<? extends List<? extends SmsPreviewItem>> rows;
        if (source == SmsHistoryActivity.Source.Manual) {
            if (status == null) {
                // The bounds are either both null or both set, so testing from alone is enough.
                rows = from == null ? smsDao.getAllMessages() : smsDao.getMessagesBetween(from, to);
            } else {
                rows = from == null ? smsDao.getMessagesByStatus(status) : smsDao.getMessagesByStatusBetween(status, from, to);
            }
        } else {
            if (status == null) {
                rows = from == null ? smsDao.getSmsForUser(userId) : smsDao.getSmsForUserBetween(userId, from, to);
            } else {
                rows = from == null ? smsDao.getSmsForUserAndStatus(userId, status) : smsDao.getSmsForUserByStatusBetween(userId, status, from, to);
            }
        }
        // The copy turns the DAO's wildcard list type into List<SmsPreviewItem>. subscribeOn puts
        // the database read on the io scheduler, and observeOn delivers the result on the main
        // thread, where the view is touched.
        return rows.map(new io.reactivex.functions.Function<List<? extends SmsPreviewItem>, List<SmsPreviewItem>>() {
            @Override
            public List<SmsPreviewItem> apply(List<? extends SmsPreviewItem> list) {
                return new ArrayList<SmsPreviewItem>(list);
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }
}
