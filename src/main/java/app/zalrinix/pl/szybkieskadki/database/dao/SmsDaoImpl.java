/*
 * Stores and reads text messages in two SQLite tables through Room: sms_to_send, mapped to Sms,
 * and OwnSmsModel, mapped to the class of the same name. Writes go through three adapters built
 * once in the constructor, each binding an entity's fields to numbered placeholders, and every
 * write runs inside its own transaction. Reads bind their arguments when the method is called,
 * then run the query and map cursor rows back to objects only when the returned Single is
 * subscribed. Both converter fields are shared by reads and writes, so a status is stored as its
 * converted name and every date as a long timestamp. Each query statement goes back to Room's pool
 * only when its callable is finalized.
 */
package app.zalrinix.pl.szybkieskadki.database.dao;

import android.database.Cursor;

import androidx.room.EmptyResultSetException;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import app.zalrinix.pl.szybkieskadki.database.converters.DateConverter;
import app.zalrinix.pl.szybkieskadki.database.converters.SmsStatusConverter;
import app.zalrinix.pl.szybkieskadki.database.entity.Sms;
import app.zalrinix.pl.szybkieskadki.database.entity.SmsAppStatus;
import app.zalrinix.pl.szybkieskadki.messages.sms.OwnSmsModel;

import io.reactivex.Completable;
import io.reactivex.Single;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * Holds no mutable state of its own: every field is assigned once, and the adapters and converters
 * are reused by every call, so one instance can serve all callers of the DAO.
 */
public final class SmsDaoImpl implements SmsDao {
  /**
   * Used three ways: the adapters compile their statements against it, the write methods open and
   * close transactions on it, and the read callables pass it to DBUtil.query.
   */
  private final RoomDatabase database;

  /**
   * Insert statement for sms_to_send. With OR ABORT, a row that breaks a table constraint stops
   * the statement with an exception, which reaches the subscriber as an error of the Completable
   * from insertSms.
   */
  private final EntityInsertionAdapter<Sms> smsInsertAdapter;

  /**
   * Insert statement for the OwnSmsModel table, used only by saveMessage; it follows the same OR
   * ABORT failure rule as the sms_to_send insert.
   */
  private final EntityInsertionAdapter<OwnSmsModel> ownSmsInsertAdapter;

  /**
   * Update statement for sms_to_send that rewrites every column of the row whose id matches the
   * given Sms; used only by updateSms.
   */
  private final EntityDeletionOrUpdateAdapter<Sms> smsUpdateAdapter;

  /**
   * Turns SmsAppStatus into the text stored in sms_app_status and back. Writes and status filters
   * both use toName, so a filter only finds rows written with the same converter output.
   */
  private final SmsStatusConverter statusConverter = new SmsStatusConverter();

  /**
   * Turns Date into the long kept in entry_date, sent_date and date_sent and back. Range filters
   * convert their bounds with this same object, so bounds and stored values share one unit.
   */
  private final DateConverter dateConverter = new DateConverter();

  public SmsDaoImpl(RoomDatabase database) {
    this.database = database;
    // The column list in the query and the bind indexes must stay in step: index 1 is id, through
    // index 10 for sent_date. Adding a column means changing both the SQL and the bind order.
    this.smsInsertAdapter = new EntityInsertionAdapter<Sms>(database) {
      @Override
      public String createQuery() {
        return "INSERT OR ABORT INTO `sms_to_send`(`id`,`sms_id`,`klub_id`,`content`,`phone_number`,`user_id`,`sms_app_status`,`entry_date`,`send_order_count`,`sent_date`) VALUES (?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement statement, Sms sms) {
        // String fields take a null check first because a null value is written as SQL NULL with
        // bindNull instead of being passed to bindString.
        if (sms.getId() == null) {
          statement.bindNull(1);
        } else {
          statement.bindString(1, sms.getId());
        }
        // smsId and clubId are primitives, so they have no null branch; clubId goes into the
        // column named klub_id, which the read mapping also uses.
        statement.bindLong(2, sms.getSmsId());
        statement.bindLong(3, sms.getClubId());
        if (sms.getContent() == null) {
          statement.bindNull(4);
        } else {
          statement.bindString(4, sms.getContent());
        }
        if (sms.getPhoneNumber() == null) {
          statement.bindNull(5);
        } else {
          statement.bindString(5, sms.getPhoneNumber());
        }
        // userId is a nullable Long, so an Sms without a user is stored with NULL in user_id, and
        // the reads check isNull before turning it back into a Long.
        if (sms.getUserId() == null) {
          statement.bindNull(6);
        } else {
          statement.bindLong(6, sms.getUserId());
        }
        // The status is stored by name; when toName yields null the column gets NULL, and such a
        // row is never matched by a status filter, since status = ? compares with SQL equality.
        final String _tmp = statusConverter.toName(sms.getSmsAppStatus());
        if (_tmp == null) {
          statement.bindNull(7);
        } else {
          statement.bindString(7, _tmp);
        }
        // Both dates go through bindLong with no null branch, unlike the text columns above, so
        // the converter's result is always written as a number.
        statement.bindLong(8, dateConverter.toTimestamp(sms.getEntryDate()));
        // send_order_count is written as a long here and read back with getInt, so values beyond
        // the int range would not come back intact.
        statement.bindLong(9, sms.getSendOrderCount());
        statement.bindLong(10, dateConverter.toTimestamp(sms.getSentDate()));
      }
    };
    // Five-column insert adapter; the SQL column order id, phone_number, sms_app_status,
    // date_sent, content fixes the bind indexes 1 to 5 below.
    this.ownSmsInsertAdapter = new EntityInsertionAdapter<OwnSmsModel>(database) {
      @Override
      public String createQuery() {
        return "INSERT OR ABORT INTO `OwnSmsModel`(`id`,`phone_number`,`sms_app_status`,`date_sent`,`content`) VALUES (?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement statement, OwnSmsModel value) {
        if (value.getId() == null) {
          statement.bindNull(1);
        } else {
          statement.bindString(1, value.getId());
        }
        if (value.getPhoneNumber() == null) {
          statement.bindNull(2);
        } else {
          statement.bindString(2, value.getPhoneNumber());
        }
        // Same status encoding as sms_to_send, so both tables hold statuses in one form and both
        // can be filtered with a name from toName.
        final String _tmp = statusConverter.toName(value.getSmsAppStatus());
        if (_tmp == null) {
          statement.bindNull(3);
        } else {
          statement.bindString(3, _tmp);
        }
        // date_sent is the column every OwnSmsModel query sorts by and uses for its ranges, so
        // this timestamp decides where a saved message appears in results.
        statement.bindLong(4, dateConverter.toTimestamp(value.getDateSent()));
        if (value.getContent() == null) {
          statement.bindNull(5);
        } else {
          statement.bindString(5, value.getContent());
        }
      }
    };
    // Placeholders 1 to 10 take the new values and placeholder 11 the WHERE key. Since id is both
    // set and matched on the same value, the row keeps its id; changing a key this way is not
    // possible.
    this.smsUpdateAdapter = new EntityDeletionOrUpdateAdapter<Sms>(database) {
      @Override
      public String createQuery() {
        return "UPDATE OR ABORT `sms_to_send` SET `id` = ?,`sms_id` = ?,`klub_id` = ?,`content` = ?,`phone_number` = ?,`user_id` = ?,`sms_app_status` = ?,`entry_date` = ?,`send_order_count` = ?,`sent_date` = ? WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement statement, Sms sms) {
        if (sms.getId() == null) {
          statement.bindNull(1);
        } else {
          statement.bindString(1, sms.getId());
        }
        statement.bindLong(2, sms.getSmsId());
        statement.bindLong(3, sms.getClubId());
        if (sms.getContent() == null) {
          statement.bindNull(4);
        } else {
          statement.bindString(4, sms.getContent());
        }
        if (sms.getPhoneNumber() == null) {
          statement.bindNull(5);
        } else {
          statement.bindString(5, sms.getPhoneNumber());
        }
        if (sms.getUserId() == null) {
          statement.bindNull(6);
        } else {
          statement.bindLong(6, sms.getUserId());
        }
        final String _tmp = statusConverter.toName(sms.getSmsAppStatus());
        if (_tmp == null) {
          statement.bindNull(7);
        } else {
          statement.bindString(7, _tmp);
        }
        // Dates and counts are bound exactly as in the insert adapter, so an updated row reads
        // back the same way as a freshly inserted one.
        statement.bindLong(8, dateConverter.toTimestamp(sms.getEntryDate()));
        statement.bindLong(9, sms.getSendOrderCount());
        statement.bindLong(10, dateConverter.toTimestamp(sms.getSentDate()));
        // The key is bound a second time for the WHERE clause. A null id binds NULL, and id = NULL
        // is never true in SQL, so such an update changes no row.
        if (sms.getId() == null) {
          statement.bindNull(11);
        } else {
          statement.bindString(11, sms.getId());
        }
      }
    };
  }

  /**
   * Returns all saved messages with the given status, newest date_sent first. A status with no
   * rows gives an empty list rather than an error.
   */
  @Override
  public Single<List<OwnSmsModel>> getMessagesByStatus(SmsAppStatus status) {
    final String _sql = "SELECT * FROM OwnSmsModel WHERE sms_app_status=? ORDER BY date_sent DESC";
    // Takes a pooled statement sized for one argument; the count must match the placeholders in
    // the SQL.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // The argument is bound now, when the method is called, not when the Single is subscribed, so
    // each subscription reruns the query with the status passed here.
    final String _tmp = statusConverter.toName(status);
    if (_tmp == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, _tmp);
    }
    // fromCallable defers the query until subscription, so the scheduler the caller subscribes on
    // decides which thread touches the database.
    return Single.fromCallable(new Callable<List<OwnSmsModel>>() {
      @Override
      public List<OwnSmsModel> call() {
        // The cursor is read directly; the false argument tells DBUtil not to copy it first.
        final Cursor _cursor = DBUtil.query(database, _statement, false);
        try {
          // Column positions are looked up once by name before the loop; if a column is missing,
          // getColumnIndexOrThrow fails before any row is mapped.
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfPhoneNumber = CursorUtil.getColumnIndexOrThrow(_cursor, "phone_number");
          final int _cursorIndexOfSmsAppStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "sms_app_status");
          final int _cursorIndexOfDateSent = CursorUtil.getColumnIndexOrThrow(_cursor, "date_sent");
          final int _cursorIndexOfContent = CursorUtil.getColumnIndexOrThrow(_cursor, "content");
          // The list is presized to the row count, so adding rows never grows the backing array.
          final List<OwnSmsModel> _result = new ArrayList<OwnSmsModel>(_cursor.getCount());
          // Rows arrive in date_sent descending order and are appended in that order, so index 0
          // is the newest message.
          while(_cursor.moveToNext()) {
            final OwnSmsModel _item;
            final String _tmpId;
            _tmpId = _cursor.getString(_cursorIndexOfId);
            final String _tmpPhoneNumber;
            _tmpPhoneNumber = _cursor.getString(_cursorIndexOfPhoneNumber);
            final SmsAppStatus _tmpSmsAppStatus;
            final String _tmp_1;
            // The stored name is read as text and turned back into SmsAppStatus by the converter
            // that wrote it.
            _tmp_1 = _cursor.getString(_cursorIndexOfSmsAppStatus);
            _tmpSmsAppStatus = statusConverter.fromName(_tmp_1);
            final Date _tmpDateSent;
            final long _tmp_2;
            // The timestamp is read as a long and rebuilt into a Date by the same converter used
            // on write.
            _tmp_2 = _cursor.getLong(_cursorIndexOfDateSent);
            _tmpDateSent = dateConverter.toDate(_tmp_2);
            final String _tmpContent;
            _tmpContent = _cursor.getString(_cursorIndexOfContent);
            // Arguments follow the OwnSmsModel constructor order id, phone number, status, date
            // sent, content, which differs from the table's column order.
            _item = new OwnSmsModel(_tmpId,_tmpPhoneNumber,_tmpSmsAppStatus,_tmpDateSent,_tmpContent);
            _result.add(_item);
          }
          return _result;
        } finally {
          // Closing in finally frees the cursor even when a converter or constructor throws midway
          // through the rows.
          _cursor.close();
        }
      }

      // Releasing here, not after call, keeps the bound statement usable for every resubscription;
      // it returns to Room's pool only once the callable is garbage collected.
      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  /**
   * Inserts one saved message when subscribed; a failed insert surfaces as an error of the
   * Completable.
   */
  @Override
  public Completable saveMessage(final OwnSmsModel ownSms) {
    return Completable.fromCallable(new Callable<Void>() {
      @Override
      public Void call() throws Exception {
        // Order matters: begin, insert, mark successful, then end in finally. If insert throws,
        // setTransactionSuccessful is skipped and endTransaction rolls the transaction back.
        database.beginTransaction();
        try {
          ownSmsInsertAdapter.insert(ownSms);
          database.setTransactionSuccessful();
          // The null return satisfies Callable<Void>; Completable.fromCallable ignores the value
          // and signals completion.
          return null;
        } finally {
          database.endTransaction();
        }
      }
    });
  }

  /**
   * Inserts one Sms row into sms_to_send when subscribed, using the same begin, mark, end
   * transaction order as saveMessage.
   */
  @Override
  public Completable insertSms(final Sms sms) {
    return Completable.fromCallable(new Callable<Void>() {
      @Override
      public Void call() throws Exception {
        database.beginTransaction();
        try {
          // A constraint violation aborts here, before setTransactionSuccessful, so the
          // transaction is rolled back and the subscriber gets the exception.
          smsInsertAdapter.insert(sms);
          database.setTransactionSuccessful();
          return null;
        } finally {
          database.endTransaction();
        }
      }
    });
  }

  /**
   * Rewrites the stored row that has the same id as the given Sms.
   */
  @Override
  public Completable updateSms(final Sms sms) {
    return Completable.fromCallable(new Callable<Void>() {
      @Override
      public Void call() throws Exception {
        database.beginTransaction();
        try {
          // handle returns the number of changed rows, which is ignored here, so an Sms whose id
          // matches no row still completes normally.
          smsUpdateAdapter.handle(sms);
          database.setTransactionSuccessful();
          return null;
        } finally {
          database.endTransaction();
        }
      }
    });
  }

  /**
   * Returns the single sms_to_send row with this id, or fails with EmptyResultSetException when
   * there is none.
   */
  @Override
  public Single<Sms> getSmsById(final String id) {
    final String _sql = "SELECT * FROM sms_to_send WHERE id=?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // A null id binds NULL, which no row equals under id = ?, so a null argument always leads to
    // the empty-result error.
    if (id == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, id);
    }
    return Single.fromCallable(new Callable<Sms>() {
      @Override
      public Sms call() {
        final Cursor _cursor = DBUtil.query(database, _statement, false);
        try {
          // All ten columns of sms_to_send are located by name; the names must match the ones used
          // by the adapters above, for example klub_id for the club.
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfSmsId = CursorUtil.getColumnIndexOrThrow(_cursor, "sms_id");
          final int _cursorIndexOfClubId = CursorUtil.getColumnIndexOrThrow(_cursor, "klub_id");
          final int _cursorIndexOfContent = CursorUtil.getColumnIndexOrThrow(_cursor, "content");
          final int _cursorIndexOfPhoneNumber = CursorUtil.getColumnIndexOrThrow(_cursor, "phone_number");
          final int _cursorIndexOfUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "user_id");
          final int _cursorIndexOfSmsAppStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "sms_app_status");
          final int _cursorIndexOfEntryDate = CursorUtil.getColumnIndexOrThrow(_cursor, "entry_date");
          final int _cursorIndexOfSendOrderCount = CursorUtil.getColumnIndexOrThrow(_cursor, "send_order_count");
          final int _cursorIndexOfSentDate = CursorUtil.getColumnIndexOrThrow(_cursor, "sent_date");
          final Sms _result;
          // Only the first row is mapped; if more than one row shared this id, the rest would be
          // ignored.
          if(_cursor.moveToFirst()) {
            final String _tmpId;
            _tmpId = _cursor.getString(_cursorIndexOfId);
            final long _tmpSmsId;
            _tmpSmsId = _cursor.getLong(_cursorIndexOfSmsId);
            final long _tmpClubId;
            _tmpClubId = _cursor.getLong(_cursorIndexOfClubId);
            final String _tmpContent;
            _tmpContent = _cursor.getString(_cursorIndexOfContent);
            final String _tmpPhoneNumber;
            _tmpPhoneNumber = _cursor.getString(_cursorIndexOfPhoneNumber);
            final Long _tmpUserId;
            // isNull is checked first because a plain getLong cannot express a missing user; NULL
            // becomes a null Long, as written by the adapters.
            if (_cursor.isNull(_cursorIndexOfUserId)) {
              _tmpUserId = null;
            } else {
              _tmpUserId = _cursor.getLong(_cursorIndexOfUserId);
            }
            final SmsAppStatus _tmpSmsAppStatus;
            final String _tmp_1;
            _tmp_1 = _cursor.getString(_cursorIndexOfSmsAppStatus);
            _tmpSmsAppStatus = statusConverter.fromName(_tmp_1);
            final Date _tmpEntryDate;
            final long _tmp_2;
            _tmp_2 = _cursor.getLong(_cursorIndexOfEntryDate);
            _tmpEntryDate = dateConverter.toDate(_tmp_2);
            final int _tmpSendOrderCount;
            // send_order_count is read with getInt, matching the int taken by the Sms constructor.
            _tmpSendOrderCount = _cursor.getInt(_cursorIndexOfSendOrderCount);
            final Date _tmpSentDate;
            final long _tmp_3;
            _tmp_3 = _cursor.getLong(_cursorIndexOfSentDate);
            _tmpSentDate = dateConverter.toDate(_tmp_3);
            // Constructor arguments follow the table's column order from id to sent_date.
            _result = new Sms(_tmpId,_tmpSmsId,_tmpClubId,_tmpContent,_tmpPhoneNumber,_tmpUserId,_tmpSmsAppStatus,_tmpEntryDate,_tmpSendOrderCount,_tmpSentDate);
          } else {
            _result = null;
          }
          // An empty result becomes EmptyResultSetException instead of null, because an RxJava
          // Single cannot emit null; the error names the SQL that found nothing.
          if (_result == null) {
            throw new EmptyResultSetException("Query returned empty result set: " + _statement.getSql());
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      // Same deferred release as the other queries: the statement stays bound until this callable
      // is collected.
      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  /**
   * Returns saved messages strictly between the two dates, newest first. With bounds converting to
   * 1000 and 2000, rows at 1500 are returned, while rows at exactly 1000 or 2000 are not, since
   * both comparisons are strict.
   */
  @Override
  public Single<List<OwnSmsModel>> getMessagesBetween(Date dateFrom, Date dateTo) {
    final String _sql = "SELECT * FROM OwnSmsModel WHERE date_sent>? AND date_sent<? ORDER BY date_sent DESC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    // Both bounds are converted by the same DateConverter as stored values, so the comparison uses
    // one unit; the second bound goes to placeholder 2.
    _statement.bindLong(_argIndex, dateConverter.toTimestamp(dateFrom));
    _argIndex = 2;
    _statement.bindLong(_argIndex, dateConverter.toTimestamp(dateTo));
    return Single.fromCallable(new Callable<List<OwnSmsModel>>() {
      @Override
      public List<OwnSmsModel> call() {
        final Cursor _cursor = DBUtil.query(database, _statement, false);
        try {
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfPhoneNumber = CursorUtil.getColumnIndexOrThrow(_cursor, "phone_number");
          final int _cursorIndexOfSmsAppStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "sms_app_status");
          final int _cursorIndexOfDateSent = CursorUtil.getColumnIndexOrThrow(_cursor, "date_sent");
          final int _cursorIndexOfContent = CursorUtil.getColumnIndexOrThrow(_cursor, "content");
          // Mapping is the same as in getMessagesByStatus; only the WHERE clause differs.
          final List<OwnSmsModel> _result = new ArrayList<OwnSmsModel>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final OwnSmsModel _item;
            final String _tmpId;
            _tmpId = _cursor.getString(_cursorIndexOfId);
            final String _tmpPhoneNumber;
            _tmpPhoneNumber = _cursor.getString(_cursorIndexOfPhoneNumber);
            final SmsAppStatus _tmpSmsAppStatus;
            final String _tmp;
            _tmp = _cursor.getString(_cursorIndexOfSmsAppStatus);
            _tmpSmsAppStatus = statusConverter.fromName(_tmp);
            final Date _tmpDateSent;
            final long _tmp_1;
            _tmp_1 = _cursor.getLong(_cursorIndexOfDateSent);
            _tmpDateSent = dateConverter.toDate(_tmp_1);
            final String _tmpContent;
            _tmpContent = _cursor.getString(_cursorIndexOfContent);
            _item = new OwnSmsModel(_tmpId,_tmpPhoneNumber,_tmpSmsAppStatus,_tmpDateSent,_tmpContent);
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  /**
   * Returns every saved message, newest date_sent first; an empty table gives an empty list.
   */
  @Override
  public Single<List<OwnSmsModel>> getAllMessages() {
    final String _sql = "SELECT * FROM OwnSmsModel ORDER BY date_sent DESC";
    // Zero arguments are declared, since this SQL has no placeholders.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    return Single.fromCallable(new Callable<List<OwnSmsModel>>() {
      @Override
      public List<OwnSmsModel> call() {
        final Cursor _cursor = DBUtil.query(database, _statement, false);
        try {
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfPhoneNumber = CursorUtil.getColumnIndexOrThrow(_cursor, "phone_number");
          final int _cursorIndexOfSmsAppStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "sms_app_status");
          final int _cursorIndexOfDateSent = CursorUtil.getColumnIndexOrThrow(_cursor, "date_sent");
          final int _cursorIndexOfContent = CursorUtil.getColumnIndexOrThrow(_cursor, "content");
          // Presized to the full table's row count, as this query has no filter or limit.
          final List<OwnSmsModel> _result = new ArrayList<OwnSmsModel>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final OwnSmsModel _item;
            final String _tmpId;
            _tmpId = _cursor.getString(_cursorIndexOfId);
            final String _tmpPhoneNumber;
            _tmpPhoneNumber = _cursor.getString(_cursorIndexOfPhoneNumber);
            final SmsAppStatus _tmpSmsAppStatus;
            final String _tmp;
            _tmp = _cursor.getString(_cursorIndexOfSmsAppStatus);
            _tmpSmsAppStatus = statusConverter.fromName(_tmp);
            final Date _tmpDateSent;
            final long _tmp_1;
            _tmp_1 = _cursor.getLong(_cursorIndexOfDateSent);
            _tmpDateSent = dateConverter.toDate(_tmp_1);
            final String _tmpContent;
            _tmpContent = _cursor.getString(_cursorIndexOfContent);
            _item = new OwnSmsModel(_tmpId,_tmpPhoneNumber,_tmpSmsAppStatus,_tmpDateSent,_tmpContent);
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  /**
   * Combines the status filter with the strict date range, newest first; a status with rows only
   * outside the range gives an empty list.
   */
  @Override
  public Single<List<OwnSmsModel>> getMessagesByStatusBetween(SmsAppStatus status, Date dateFrom,
      Date dateTo) {
    final String _sql = "SELECT * FROM OwnSmsModel WHERE sms_app_status=? AND date_sent>? AND date_sent<? ORDER BY date_sent DESC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 3);
    // Bind order must follow the placeholder order in the SQL: status at 1, lower bound at 2,
    // upper bound at 3.
    int _argIndex = 1;
    final String _tmp = statusConverter.toName(status);
    if (_tmp == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, _tmp);
    }
    _argIndex = 2;
    _statement.bindLong(_argIndex, dateConverter.toTimestamp(dateFrom));
    _argIndex = 3;
    _statement.bindLong(_argIndex, dateConverter.toTimestamp(dateTo));
    return Single.fromCallable(new Callable<List<OwnSmsModel>>() {
      @Override
      public List<OwnSmsModel> call() {
        // The query runs only on subscription, but with the three values bound when the method was
        // called.
        final Cursor _cursor = DBUtil.query(database, _statement, false);
        try {
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfPhoneNumber = CursorUtil.getColumnIndexOrThrow(_cursor, "phone_number");
          final int _cursorIndexOfSmsAppStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "sms_app_status");
          final int _cursorIndexOfDateSent = CursorUtil.getColumnIndexOrThrow(_cursor, "date_sent");
          final int _cursorIndexOfContent = CursorUtil.getColumnIndexOrThrow(_cursor, "content");
          final List<OwnSmsModel> _result = new ArrayList<OwnSmsModel>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final OwnSmsModel _item;
            final String _tmpId;
            _tmpId = _cursor.getString(_cursorIndexOfId);
            final String _tmpPhoneNumber;
            _tmpPhoneNumber = _cursor.getString(_cursorIndexOfPhoneNumber);
            final SmsAppStatus _tmpSmsAppStatus;
            final String _tmp_1;
            _tmp_1 = _cursor.getString(_cursorIndexOfSmsAppStatus);
            _tmpSmsAppStatus = statusConverter.fromName(_tmp_1);
            final Date _tmpDateSent;
            final long _tmp_2;
            _tmp_2 = _cursor.getLong(_cursorIndexOfDateSent);
            _tmpDateSent = dateConverter.toDate(_tmp_2);
            final String _tmpContent;
            _tmpContent = _cursor.getString(_cursorIndexOfContent);
            _item = new OwnSmsModel(_tmpId,_tmpPhoneNumber,_tmpSmsAppStatus,_tmpDateSent,_tmpContent);
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  /**
   * The SQL matches getSmsById apart from spacing: it has no ordering or limit, so it returns the
   * row with this exact id, or fails with EmptyResultSetException when none exists.
   */
  @Override
  public Single<Sms> getLatestSms(final String id) {
    final String _sql = "SELECT * FROM sms_to_send  WHERE id=?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // As in getSmsById, a null id binds NULL and so always ends in the empty-result error.
    if (id == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, id);
    }
    return Single.fromCallable(new Callable<Sms>() {
      @Override
      public Sms call() {
        final Cursor _cursor = DBUtil.query(database, _statement, false);
        try {
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfSmsId = CursorUtil.getColumnIndexOrThrow(_cursor, "sms_id");
          final int _cursorIndexOfClubId = CursorUtil.getColumnIndexOrThrow(_cursor, "klub_id");
          final int _cursorIndexOfContent = CursorUtil.getColumnIndexOrThrow(_cursor, "content");
          final int _cursorIndexOfPhoneNumber = CursorUtil.getColumnIndexOrThrow(_cursor, "phone_number");
          final int _cursorIndexOfUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "user_id");
          final int _cursorIndexOfSmsAppStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "sms_app_status");
          final int _cursorIndexOfEntryDate = CursorUtil.getColumnIndexOrThrow(_cursor, "entry_date");
          final int _cursorIndexOfSendOrderCount = CursorUtil.getColumnIndexOrThrow(_cursor, "send_order_count");
          final int _cursorIndexOfSentDate = CursorUtil.getColumnIndexOrThrow(_cursor, "sent_date");
          final Sms _result;
          // Only the first matching row is used; nothing in the query picks a latest row among
          // several.
          if(_cursor.moveToFirst()) {
            final String _tmpId;
            _tmpId = _cursor.getString(_cursorIndexOfId);
            final long _tmpSmsId;
            _tmpSmsId = _cursor.getLong(_cursorIndexOfSmsId);
            final long _tmpClubId;
            _tmpClubId = _cursor.getLong(_cursorIndexOfClubId);
            final String _tmpContent;
            _tmpContent = _cursor.getString(_cursorIndexOfContent);
            final String _tmpPhoneNumber;
            _tmpPhoneNumber = _cursor.getString(_cursorIndexOfPhoneNumber);
            final Long _tmpUserId;
            if (_cursor.isNull(_cursorIndexOfUserId)) {
              _tmpUserId = null;
            } else {
              _tmpUserId = _cursor.getLong(_cursorIndexOfUserId);
            }
            final SmsAppStatus _tmpSmsAppStatus;
            final String _tmp;
            _tmp = _cursor.getString(_cursorIndexOfSmsAppStatus);
            _tmpSmsAppStatus = statusConverter.fromName(_tmp);
            final Date _tmpEntryDate;
            final long _tmp_1;
            _tmp_1 = _cursor.getLong(_cursorIndexOfEntryDate);
            _tmpEntryDate = dateConverter.toDate(_tmp_1);
            final int _tmpSendOrderCount;
            _tmpSendOrderCount = _cursor.getInt(_cursorIndexOfSendOrderCount);
            final Date _tmpSentDate;
            final long _tmp_2;
            _tmp_2 = _cursor.getLong(_cursorIndexOfSentDate);
            _tmpSentDate = dateConverter.toDate(_tmp_2);
            _result = new Sms(_tmpId,_tmpSmsId,_tmpClubId,_tmpContent,_tmpPhoneNumber,_tmpUserId,_tmpSmsAppStatus,_tmpEntryDate,_tmpSendOrderCount,_tmpSentDate);
          } else {
            _result = null;
          }
          // Empty results are raised as an error for the same reason as in getSmsById: a Single
          // cannot carry null.
          if (_result == null) {
            throw new EmptyResultSetException("Query returned empty result set: " + _statement.getSql());
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  /**
   * Returns one user's Sms rows whose entry_date lies strictly between the two dates, newest entry
   * first; sent_date plays no part in the filter.
   */
  @Override
  public Single<List<Sms>> getSmsForUserBetween(final String userId, Date dateFrom,
      Date dateTo) {
    final String _sql = "SELECT * FROM sms_to_send WHERE user_id=? AND entry_date>? AND entry_date<? ORDER BY entry_date DESC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 3);
    int _argIndex = 1;
    // userId is a String here and bound as text, while the adapters write user_id with bindLong; a
    // null userId binds NULL and matches no row.
    if (userId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, userId);
    }
    _argIndex = 2;
    // The range bounds take placeholders 2 and 3 and are converted like stored entry dates, so a
    // row entered exactly at dateFrom is excluded.
    _statement.bindLong(_argIndex, dateConverter.toTimestamp(dateFrom));
    _argIndex = 3;
    _statement.bindLong(_argIndex, dateConverter.toTimestamp(dateTo));
    return Single.fromCallable(new Callable<List<Sms>>() {
      @Override
      public List<Sms> call() {
        final Cursor _cursor = DBUtil.query(database, _statement, false);
        try {
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfSmsId = CursorUtil.getColumnIndexOrThrow(_cursor, "sms_id");
          final int _cursorIndexOfClubId = CursorUtil.getColumnIndexOrThrow(_cursor, "klub_id");
          final int _cursorIndexOfContent = CursorUtil.getColumnIndexOrThrow(_cursor, "content");
          final int _cursorIndexOfPhoneNumber = CursorUtil.getColumnIndexOrThrow(_cursor, "phone_number");
          final int _cursorIndexOfUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "user_id");
          final int _cursorIndexOfSmsAppStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "sms_app_status");
          final int _cursorIndexOfEntryDate = CursorUtil.getColumnIndexOrThrow(_cursor, "entry_date");
          final int _cursorIndexOfSendOrderCount = CursorUtil.getColumnIndexOrThrow(_cursor, "send_order_count");
          final int _cursorIndexOfSentDate = CursorUtil.getColumnIndexOrThrow(_cursor, "sent_date");
          // The result list holds full Sms objects, mapped with the same ten-column layout as
          // getSmsById.
          final List<Sms> _result = new ArrayList<Sms>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final Sms _item;
            final String _tmpId;
            _tmpId = _cursor.getString(_cursorIndexOfId);
            final long _tmpSmsId;
            _tmpSmsId = _cursor.getLong(_cursorIndexOfSmsId);
            final long _tmpClubId;
            _tmpClubId = _cursor.getLong(_cursorIndexOfClubId);
            final String _tmpContent;
            _tmpContent = _cursor.getString(_cursorIndexOfContent);
            final String _tmpPhoneNumber;
            _tmpPhoneNumber = _cursor.getString(_cursorIndexOfPhoneNumber);
            final Long _tmpUserId;
            // Rows can only match when user_id is not NULL, yet the isNull guard keeps the mapping
            // the same across every Sms query.
            if (_cursor.isNull(_cursorIndexOfUserId)) {
              _tmpUserId = null;
            } else {
              _tmpUserId = _cursor.getLong(_cursorIndexOfUserId);
            }
            final SmsAppStatus _tmpSmsAppStatus;
            final String _tmp;
            _tmp = _cursor.getString(_cursorIndexOfSmsAppStatus);
            _tmpSmsAppStatus = statusConverter.fromName(_tmp);
            final Date _tmpEntryDate;
            final long _tmp_1;
            _tmp_1 = _cursor.getLong(_cursorIndexOfEntryDate);
            _tmpEntryDate = dateConverter.toDate(_tmp_1);
            final int _tmpSendOrderCount;
            _tmpSendOrderCount = _cursor.getInt(_cursorIndexOfSendOrderCount);
            final Date _tmpSentDate;
            final long _tmp_2;
            _tmp_2 = _cursor.getLong(_cursorIndexOfSentDate);
            _tmpSentDate = dateConverter.toDate(_tmp_2);
            _item = new Sms(_tmpId,_tmpSmsId,_tmpClubId,_tmpContent,_tmpPhoneNumber,_tmpUserId,_tmpSmsAppStatus,_tmpEntryDate,_tmpSendOrderCount,_tmpSentDate);
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  /**
   * Returns at most limit rows for one user with one status. With no ORDER BY, SQLite decides
   * which rows fill the limit, so repeated calls need not return the same subset.
   */
  @Override
  public Single<List<Sms>> getSmsForUserByStatusLimit(final String userId,
      SmsAppStatus status, final int limit) {
    final String _sql = "SELECT * FROM sms_to_send WHERE user_id=? AND sms_app_status=? LIMIT ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 3);
    int _argIndex = 1;
    if (userId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, userId);
    }
    _argIndex = 2;
    final String _tmp = statusConverter.toName(status);
    if (_tmp == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, _tmp);
    }
    // limit is bound as a number to LIMIT ?. For example, limit 5 with 8 matching rows yields 5
    // rows, and limit 0 yields an empty list; in SQLite a negative LIMIT sets no upper bound.
    _argIndex = 3;
    _statement.bindLong(_argIndex, limit);
    return Single.fromCallable(new Callable<List<Sms>>() {
      @Override
      public List<Sms> call() {
        final Cursor _cursor = DBUtil.query(database, _statement, false);
        try {
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfSmsId = CursorUtil.getColumnIndexOrThrow(_cursor, "sms_id");
          final int _cursorIndexOfClubId = CursorUtil.getColumnIndexOrThrow(_cursor, "klub_id");
          final int _cursorIndexOfContent = CursorUtil.getColumnIndexOrThrow(_cursor, "content");
          final int _cursorIndexOfPhoneNumber = CursorUtil.getColumnIndexOrThrow(_cursor, "phone_number");
          final int _cursorIndexOfUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "user_id");
          final int _cursorIndexOfSmsAppStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "sms_app_status");
          final int _cursorIndexOfEntryDate = CursorUtil.getColumnIndexOrThrow(_cursor, "entry_date");
          final int _cursorIndexOfSendOrderCount = CursorUtil.getColumnIndexOrThrow(_cursor, "send_order_count");
          final int _cursorIndexOfSentDate = CursorUtil.getColumnIndexOrThrow(_cursor, "sent_date");
          // Presized to the cursor count, which the LIMIT caps already, so the capacity never
          // exceeds limit when limit is positive.
          final List<Sms> _result = new ArrayList<Sms>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final Sms _item;
            final String _tmpId;
            _tmpId = _cursor.getString(_cursorIndexOfId);
            final long _tmpSmsId;
            _tmpSmsId = _cursor.getLong(_cursorIndexOfSmsId);
            final long _tmpClubId;
            _tmpClubId = _cursor.getLong(_cursorIndexOfClubId);
            final String _tmpContent;
            _tmpContent = _cursor.getString(_cursorIndexOfContent);
            final String _tmpPhoneNumber;
            _tmpPhoneNumber = _cursor.getString(_cursorIndexOfPhoneNumber);
            final Long _tmpUserId;
            if (_cursor.isNull(_cursorIndexOfUserId)) {
              _tmpUserId = null;
            } else {
              _tmpUserId = _cursor.getLong(_cursorIndexOfUserId);
            }
            final SmsAppStatus _tmpSmsAppStatus;
            final String _tmp_1;
            _tmp_1 = _cursor.getString(_cursorIndexOfSmsAppStatus);
            _tmpSmsAppStatus = statusConverter.fromName(_tmp_1);
            final Date _tmpEntryDate;
            final long _tmp_2;
            _tmp_2 = _cursor.getLong(_cursorIndexOfEntryDate);
            _tmpEntryDate = dateConverter.toDate(_tmp_2);
            final int _tmpSendOrderCount;
            _tmpSendOrderCount = _cursor.getInt(_cursorIndexOfSendOrderCount);
            final Date _tmpSentDate;
            final long _tmp_3;
            _tmp_3 = _cursor.getLong(_cursorIndexOfSentDate);
            _tmpSentDate = dateConverter.toDate(_tmp_3);
            _item = new Sms(_tmpId,_tmpSmsId,_tmpClubId,_tmpContent,_tmpPhoneNumber,_tmpUserId,_tmpSmsAppStatus,_tmpEntryDate,_tmpSendOrderCount,_tmpSentDate);
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  /**
   * Narrowest Sms filter here: user, status and a strict entry_date range, newest entry first.
   * Four arguments are declared to match the four placeholders.
   */
  @Override
  public Single<List<Sms>> getSmsForUserByStatusBetween(final String userId,
      SmsAppStatus status, Date dateFrom, Date dateTo) {
    final String _sql = "SELECT * FROM sms_to_send WHERE user_id=? AND sms_app_status=? AND entry_date>? AND entry_date<? ORDER BY entry_date DESC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 4);
    int _argIndex = 1;
    if (userId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, userId);
    }
    _argIndex = 2;
    // The status goes to placeholder 2 between the user and the dates; swapping bind indexes would
    // compare the wrong columns without any error.
    final String _tmp = statusConverter.toName(status);
    if (_tmp == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, _tmp);
    }
    _argIndex = 3;
    // Bounds go to placeholders 3 and 4; a dateFrom later than dateTo gives an empty list, since
    // no timestamp can satisfy both strict comparisons.
    _statement.bindLong(_argIndex, dateConverter.toTimestamp(dateFrom));
    _argIndex = 4;
    _statement.bindLong(_argIndex, dateConverter.toTimestamp(dateTo));
    return Single.fromCallable(new Callable<List<Sms>>() {
      @Override
      public List<Sms> call() {
        final Cursor _cursor = DBUtil.query(database, _statement, false);
        try {
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfSmsId = CursorUtil.getColumnIndexOrThrow(_cursor, "sms_id");
          final int _cursorIndexOfClubId = CursorUtil.getColumnIndexOrThrow(_cursor, "klub_id");
          final int _cursorIndexOfContent = CursorUtil.getColumnIndexOrThrow(_cursor, "content");
          final int _cursorIndexOfPhoneNumber = CursorUtil.getColumnIndexOrThrow(_cursor, "phone_number");
          final int _cursorIndexOfUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "user_id");
          final int _cursorIndexOfSmsAppStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "sms_app_status");
          final int _cursorIndexOfEntryDate = CursorUtil.getColumnIndexOrThrow(_cursor, "entry_date");
          final int _cursorIndexOfSendOrderCount = CursorUtil.getColumnIndexOrThrow(_cursor, "send_order_count");
          final int _cursorIndexOfSentDate = CursorUtil.getColumnIndexOrThrow(_cursor, "sent_date");
          // Mapping is identical to the other list queries on sms_to_send; only the WHERE clause
          // and argument count differ.
          final List<Sms> _result = new ArrayList<Sms>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final Sms _item;
            final String _tmpId;
            _tmpId = _cursor.getString(_cursorIndexOfId);
            final long _tmpSmsId;
            _tmpSmsId = _cursor.getLong(_cursorIndexOfSmsId);
            final long _tmpClubId;
            _tmpClubId = _cursor.getLong(_cursorIndexOfClubId);
            final String _tmpContent;
            _tmpContent = _cursor.getString(_cursorIndexOfContent);
            final String _tmpPhoneNumber;
            _tmpPhoneNumber = _cursor.getString(_cursorIndexOfPhoneNumber);
            final Long _tmpUserId;
            if (_cursor.isNull(_cursorIndexOfUserId)) {
              _tmpUserId = null;
            } else {
              _tmpUserId = _cursor.getLong(_cursorIndexOfUserId);
            }
            final SmsAppStatus _tmpSmsAppStatus;
            final String _tmp_1;
            _tmp_1 = _cursor.getString(_cursorIndexOfSmsAppStatus);
            _tmpSmsAppStatus = statusConverter.fromName(_tmp_1);
            final Date _tmpEntryDate;
            final long _tmp_2;
            _tmp_2 = _cursor.getLong(_cursorIndexOfEntryDate);
            _tmpEntryDate = dateConverter.toDate(_tmp_2);
            final int _tmpSendOrderCount;
            _tmpSendOrderCount = _cursor.getInt(_cursorIndexOfSendOrderCount);
            final Date _tmpSentDate;
            final long _tmp_3;
            _tmp_3 = _cursor.getLong(_cursorIndexOfSentDate);
            _tmpSentDate = dateConverter.toDate(_tmp_3);
            _item = new Sms(_tmpId,_tmpSmsId,_tmpClubId,_tmpContent,_tmpPhoneNumber,_tmpUserId,_tmpSmsAppStatus,_tmpEntryDate,_tmpSendOrderCount,_tmpSentDate);
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  /**
   * Returns every Sms row of one user, newest entry_date first, with no status or date filter; a
   * user without rows gives an empty list.
   */
  @Override
  public Single<List<Sms>> getSmsForUser(final String userId) {
    final String _sql = "SELECT * FROM sms_to_send WHERE user_id=? ORDER BY entry_date DESC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (userId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, userId);
    }
    return Single.fromCallable(new Callable<List<Sms>>() {
      @Override
      public List<Sms> call() {
        final Cursor _cursor = DBUtil.query(database, _statement, false);
        try {
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfSmsId = CursorUtil.getColumnIndexOrThrow(_cursor, "sms_id");
          final int _cursorIndexOfClubId = CursorUtil.getColumnIndexOrThrow(_cursor, "klub_id");
          final int _cursorIndexOfContent = CursorUtil.getColumnIndexOrThrow(_cursor, "content");
          final int _cursorIndexOfPhoneNumber = CursorUtil.getColumnIndexOrThrow(_cursor, "phone_number");
          final int _cursorIndexOfUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "user_id");
          final int _cursorIndexOfSmsAppStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "sms_app_status");
          final int _cursorIndexOfEntryDate = CursorUtil.getColumnIndexOrThrow(_cursor, "entry_date");
          final int _cursorIndexOfSendOrderCount = CursorUtil.getColumnIndexOrThrow(_cursor, "send_order_count");
          final int _cursorIndexOfSentDate = CursorUtil.getColumnIndexOrThrow(_cursor, "sent_date");
          // Presized to the number of rows the user has, since this query has no limit.
          final List<Sms> _result = new ArrayList<Sms>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final Sms _item;
            final String _tmpId;
            _tmpId = _cursor.getString(_cursorIndexOfId);
            final long _tmpSmsId;
            _tmpSmsId = _cursor.getLong(_cursorIndexOfSmsId);
            final long _tmpClubId;
            _tmpClubId = _cursor.getLong(_cursorIndexOfClubId);
            final String _tmpContent;
            _tmpContent = _cursor.getString(_cursorIndexOfContent);
            final String _tmpPhoneNumber;
            _tmpPhoneNumber = _cursor.getString(_cursorIndexOfPhoneNumber);
            final Long _tmpUserId;
            if (_cursor.isNull(_cursorIndexOfUserId)) {
              _tmpUserId = null;
            } else {
              _tmpUserId = _cursor.getLong(_cursorIndexOfUserId);
            }
            final SmsAppStatus _tmpSmsAppStatus;
            final String _tmp;
            _tmp = _cursor.getString(_cursorIndexOfSmsAppStatus);
            // Each stored status name is turned back through fromName, so a name this converter
            // cannot read affects every query that returns the row.
            _tmpSmsAppStatus = statusConverter.fromName(_tmp);
            final Date _tmpEntryDate;
            final long _tmp_1;
            _tmp_1 = _cursor.getLong(_cursorIndexOfEntryDate);
            _tmpEntryDate = dateConverter.toDate(_tmp_1);
            final int _tmpSendOrderCount;
            _tmpSendOrderCount = _cursor.getInt(_cursorIndexOfSendOrderCount);
            final Date _tmpSentDate;
            final long _tmp_2;
            _tmp_2 = _cursor.getLong(_cursorIndexOfSentDate);
            _tmpSentDate = dateConverter.toDate(_tmp_2);
            _item = new Sms(_tmpId,_tmpSmsId,_tmpClubId,_tmpContent,_tmpPhoneNumber,_tmpUserId,_tmpSmsAppStatus,_tmpEntryDate,_tmpSendOrderCount,_tmpSentDate);
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  /**
   * Returns one user's Sms rows with the given status, newest entry first; this is
   * getSmsForUserByStatusBetween without the date range and getSmsForUserByStatusLimit with
   * ordering and no cap.
   */
  @Override
  public Single<List<Sms>> getSmsForUserAndStatus(final String userId,
      SmsAppStatus status) {
    final String _sql = "SELECT * FROM sms_to_send WHERE user_id=? AND sms_app_status=? ORDER BY entry_date DESC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    if (userId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, userId);
    }
    _argIndex = 2;
    // A status whose name converts to null binds NULL, and sms_app_status = NULL never holds, so
    // such a call returns an empty list.
    final String _tmp = statusConverter.toName(status);
    if (_tmp == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, _tmp);
    }
    return Single.fromCallable(new Callable<List<Sms>>() {
      @Override
      public List<Sms> call() {
        final Cursor _cursor = DBUtil.query(database, _statement, false);
        try {
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfSmsId = CursorUtil.getColumnIndexOrThrow(_cursor, "sms_id");
          final int _cursorIndexOfClubId = CursorUtil.getColumnIndexOrThrow(_cursor, "klub_id");
          final int _cursorIndexOfContent = CursorUtil.getColumnIndexOrThrow(_cursor, "content");
          final int _cursorIndexOfPhoneNumber = CursorUtil.getColumnIndexOrThrow(_cursor, "phone_number");
          final int _cursorIndexOfUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "user_id");
          final int _cursorIndexOfSmsAppStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "sms_app_status");
          final int _cursorIndexOfEntryDate = CursorUtil.getColumnIndexOrThrow(_cursor, "entry_date");
          final int _cursorIndexOfSendOrderCount = CursorUtil.getColumnIndexOrThrow(_cursor, "send_order_count");
          final int _cursorIndexOfSentDate = CursorUtil.getColumnIndexOrThrow(_cursor, "sent_date");
          // The whole filtered result is materialized into this list before the Single emits, so
          // large result sets are held in memory at once.
          final List<Sms> _result = new ArrayList<Sms>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final Sms _item;
            final String _tmpId;
            _tmpId = _cursor.getString(_cursorIndexOfId);
            final long _tmpSmsId;
            _tmpSmsId = _cursor.getLong(_cursorIndexOfSmsId);
            final long _tmpClubId;
            _tmpClubId = _cursor.getLong(_cursorIndexOfClubId);
            final String _tmpContent;
            _tmpContent = _cursor.getString(_cursorIndexOfContent);
            final String _tmpPhoneNumber;
            _tmpPhoneNumber = _cursor.getString(_cursorIndexOfPhoneNumber);
            final Long _tmpUserId;
            if (_cursor.isNull(_cursorIndexOfUserId)) {
              _tmpUserId = null;
            } else {
              _tmpUserId = _cursor.getLong(_cursorIndexOfUserId);
            }
            final SmsAppStatus _tmpSmsAppStatus;
            final String _tmp_1;
            _tmp_1 = _cursor.getString(_cursorIndexOfSmsAppStatus);
            _tmpSmsAppStatus = statusConverter.fromName(_tmp_1);
            final Date _tmpEntryDate;
            final long _tmp_2;
            _tmp_2 = _cursor.getLong(_cursorIndexOfEntryDate);
            _tmpEntryDate = dateConverter.toDate(_tmp_2);
            final int _tmpSendOrderCount;
            _tmpSendOrderCount = _cursor.getInt(_cursorIndexOfSendOrderCount);
            final Date _tmpSentDate;
            final long _tmp_3;
            _tmp_3 = _cursor.getLong(_cursorIndexOfSentDate);
            _tmpSentDate = dateConverter.toDate(_tmp_3);
            _item = new Sms(_tmpId,_tmpSmsId,_tmpClubId,_tmpContent,_tmpPhoneNumber,_tmpUserId,_tmpSmsAppStatus,_tmpEntryDate,_tmpSendOrderCount,_tmpSentDate);
            _result.add(_item);
          }
          return _result;
        } finally {
          // As in every query here, the cursor is closed in finally while the statement waits for
          // finalize below.
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }
}
