/*
 * Concrete AppDatabase for the Room library. It supplies the open helper that creates, opens,
 * migrates and checks the schema at version 4, an invalidation tracker over both tables, bulk
 * clearing, and a lazily built SmsDao. Room calls createOpenHelper and createInvalidationTracker
 * while building the database. RoomOpenHelper then runs createAllTables on a fresh file, or the
 * migrations added in AppDatabase followed by validateMigration on an older one, and it calls
 * onOpen on every open.
 */
package app.zalrinix.pl.szybkieskadki.database;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;

import app.zalrinix.pl.szybkieskadki.database.dao.SmsDao;
import app.zalrinix.pl.szybkieskadki.database.dao.SmsDaoImpl;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

public final class AppDatabase_Impl extends AppDatabase {
  /**
   * volatile, so the double-checked creation in getSmsDao publishes a fully built DAO to other
   * threads.
   */
  private volatile SmsDao _smsDao;

  @Override
  protected androidx.sqlite.db.SupportSQLiteOpenHelper createOpenHelper(final DatabaseConfiguration config) {
    // 4 is the schema version; a database on disk below it is upgraded through the migrations
    // before validateMigration checks the result.
    final RoomOpenHelper _openCallback = new RoomOpenHelper(config, new RoomOpenHelper.Delegate(4) {
      @Override
      public void createAllTables(androidx.sqlite.db.SupportSQLiteDatabase _db) {
        // Must match what validateMigration expects: send_order_count is NOT NULL, while user_id,
        // sms_app_status, entry_date and sent_date may be null.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `sms_to_send` (`id` TEXT NOT NULL, `sms_id` INTEGER NOT NULL, `klub_id` INTEGER NOT NULL, `content` TEXT NOT NULL, `phone_number` TEXT NOT NULL, `user_id` INTEGER, `sms_app_status` TEXT, `entry_date` INTEGER, `send_order_count` INTEGER NOT NULL, `sent_date` INTEGER, PRIMARY KEY(`id`))");
        // content is the only nullable column here, matching the plain TEXT column that
        // MIGRATION_3_4 adds.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `OwnSmsModel` (`id` TEXT NOT NULL, `phone_number` TEXT NOT NULL, `sms_app_status` TEXT NOT NULL, `date_sent` INTEGER NOT NULL, `content` TEXT, PRIMARY KEY(`id`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // RoomOpenHelper compares the value stored here on later opens with the first of the two
        // strings passed to its constructor, so the two must stay equal.
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, \"396b10a4a0eb7354144e7516917dab81\")");
      }

      @Override
      public void dropAllTables(androidx.sqlite.db.SupportSQLiteDatabase _db) {
        // Removes both app tables but leaves room_master_table in place.
        _db.execSQL("DROP TABLE IF EXISTS `sms_to_send`");
        _db.execSQL("DROP TABLE IF EXISTS `OwnSmsModel`");
      }

      @Override
      protected void onCreate(androidx.sqlite.db.SupportSQLiteDatabase _db) {
        // mCallbacks holds callbacks added on the builder and may be null, so each loop over it is
        // guarded.
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onCreate(_db);
          }
        }
      }

      @Override
      public void onOpen(androidx.sqlite.db.SupportSQLiteDatabase _db) {
        // Stored before the tracker is set up and the callbacks fire, so any work they do through
        // this database finds it open.
        mDatabase = _db;
        // Sets up change tracking on this connection so that observers can learn which of the two
        // tables changed.
        internalInitInvalidationTracker(_db);
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onOpen(_db);
          }
        }
      }

      @Override
      public void onPostMigrate(androidx.sqlite.db.SupportSQLiteDatabase _db) {
      }

      @Override
      public void onPreMigrate(androidx.sqlite.db.SupportSQLiteDatabase _db) {
        // Drops full-text-search sync triggers before the migrations alter any tables.
        androidx.room.util.DBUtil.dropFtsSyncTriggers(_db);
      }

      @Override
      protected void validateMigration(androidx.sqlite.db.SupportSQLiteDatabase _db) {
        // Builds the expected shape of sms_to_send and compares it with the table read from disk;
        // a mismatch throws IllegalStateException listing both shapes and stops the open. Column
        // arguments are name, type, not-null flag and primary-key position, so id, at position 1,
        // is the only key column.
        final HashMap<String, androidx.room.util.TableInfo.Column> _columnsSms = new HashMap<String, androidx.room.util.TableInfo.Column>(10);
        _columnsSms.put("id", new androidx.room.util.TableInfo.Column("id", "TEXT", true, 1));
        _columnsSms.put("sms_id", new androidx.room.util.TableInfo.Column("sms_id", "INTEGER", true, 0));
        _columnsSms.put("klub_id", new androidx.room.util.TableInfo.Column("klub_id", "INTEGER", true, 0));
        _columnsSms.put("content", new androidx.room.util.TableInfo.Column("content", "TEXT", true, 0));
        _columnsSms.put("phone_number", new androidx.room.util.TableInfo.Column("phone_number", "TEXT", true, 0));
        _columnsSms.put("user_id", new androidx.room.util.TableInfo.Column("user_id", "INTEGER", false, 0));
        _columnsSms.put("sms_app_status", new androidx.room.util.TableInfo.Column("sms_app_status", "TEXT", false, 0));
        _columnsSms.put("entry_date", new androidx.room.util.TableInfo.Column("entry_date", "INTEGER", false, 0));
        // NOT NULL here; MIGRATION_1_2 adds the column with default 0 so that existing rows
        // satisfy this.
        _columnsSms.put("send_order_count", new androidx.room.util.TableInfo.Column("send_order_count", "INTEGER", true, 0));
        // Nullable, matching MIGRATION_2_3, which adds the column without a default.
        _columnsSms.put("sent_date", new androidx.room.util.TableInfo.Column("sent_date", "INTEGER", false, 0));
        // Neither table declares foreign keys or indices, so both sets are empty.
        final HashSet<androidx.room.util.TableInfo.ForeignKey> _foreignKeysSms = new HashSet<androidx.room.util.TableInfo.ForeignKey>(0);
        final HashSet<androidx.room.util.TableInfo.Index> _indicesSms = new HashSet<androidx.room.util.TableInfo.Index>(0);
        final androidx.room.util.TableInfo _infoSms = new androidx.room.util.TableInfo("sms_to_send", _columnsSms, _foreignKeysSms, _indicesSms);
        final androidx.room.util.TableInfo _existingSms = androidx.room.util.TableInfo.read(_db, "sms_to_send");
        if (!_infoSms.equals(_existingSms)) {
          throw new IllegalStateException("Migration didn't properly handle sms_to_send(app.zalrinix.pl.szybkieskadki.database.entity.Sms).\n"
                  + " Expected:\n" + _infoSms + "\n"
                  + " Found:\n" + _existingSms);
        }
        // The same check for OwnSmsModel, with five columns; only content may be null.
        final HashMap<String, androidx.room.util.TableInfo.Column> _columnsOwnSmsModel = new HashMap<String, androidx.room.util.TableInfo.Column>(5);
        _columnsOwnSmsModel.put("id", new androidx.room.util.TableInfo.Column("id", "TEXT", true, 1));
        _columnsOwnSmsModel.put("phone_number", new androidx.room.util.TableInfo.Column("phone_number", "TEXT", true, 0));
        _columnsOwnSmsModel.put("sms_app_status", new androidx.room.util.TableInfo.Column("sms_app_status", "TEXT", true, 0));
        _columnsOwnSmsModel.put("date_sent", new androidx.room.util.TableInfo.Column("date_sent", "INTEGER", true, 0));
        _columnsOwnSmsModel.put("content", new androidx.room.util.TableInfo.Column("content", "TEXT", false, 0));
        final HashSet<androidx.room.util.TableInfo.ForeignKey> _foreignKeysOwnSmsModel = new HashSet<androidx.room.util.TableInfo.ForeignKey>(0);
        final HashSet<androidx.room.util.TableInfo.Index> _indicesOwnSmsModel = new HashSet<androidx.room.util.TableInfo.Index>(0);
        final androidx.room.util.TableInfo _infoOwnSmsModel = new androidx.room.util.TableInfo("OwnSmsModel", _columnsOwnSmsModel, _foreignKeysOwnSmsModel, _indicesOwnSmsModel);
        final androidx.room.util.TableInfo _existingOwnSmsModel = androidx.room.util.TableInfo.read(_db, "OwnSmsModel");
        if (!_infoOwnSmsModel.equals(_existingOwnSmsModel)) {
          throw new IllegalStateException("Migration didn't properly handle OwnSmsModel(app.zalrinix.pl.szybkieskadki.messages.sms.OwnSmsModel).\n"
                  + " Expected:\n" + _infoOwnSmsModel + "\n"
                  + " Found:\n" + _existingOwnSmsModel);
        }
      }
    }, "396b10a4a0eb7354144e7516917dab81", "ff910eb7bf7a7b36eddfb7e22c9919bb");
    // Hands the callback and the database name from the configuration, set in AppDatabase, to the
    // factory chosen on the builder, which opens the SQLite file.
    final androidx.sqlite.db.SupportSQLiteOpenHelper.Configuration.Builder _sqliteConfigBuilder = androidx.sqlite.db.SupportSQLiteOpenHelper.Configuration.builder(config.context);
    _sqliteConfigBuilder.name(config.name);
    _sqliteConfigBuilder.callback(_openCallback);
    final androidx.sqlite.db.SupportSQLiteOpenHelper _helper = config.sqliteOpenHelperFactory.create(_sqliteConfigBuilder.build());
    return _helper;
  }

  @Override
  protected InvalidationTracker createInvalidationTracker() {
    // There are no shadow tables or views, so the tracker watches only sms_to_send and
    // OwnSmsModel.
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "sms_to_send","OwnSmsModel");
  }

  @Override
  public void clearAllTables() {
    // Throws when called on the main thread, so clearing must run on a background thread.
    super.assertNotMainThread();
    final androidx.sqlite.db.SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      // Both deletes commit together or not at all.
      super.beginTransaction();
      _db.execSQL("DELETE FROM `sms_to_send`");
      _db.execSQL("DELETE FROM `OwnSmsModel`");
      super.setTransactionSuccessful();
    } finally {
      // Runs even if a delete throws; the write-ahead log is then checkpointed, and VACUUM runs
      // only when no outer transaction is still open, because SQLite rejects VACUUM inside a
      // transaction.
      super.endTransaction();
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  @Override
  public SmsDao getSmsDao() {
    // Double-checked: later calls take the unsynchronized fast path, and the lock makes two
    // threads that start together create only one SmsDaoImpl.
    if (_smsDao != null) {
      return _smsDao;
    } else {
      synchronized(this) {
        if(_smsDao == null) {
          _smsDao = new SmsDaoImpl(this);
        }
        return _smsDao;
      }
    }
  }
}
