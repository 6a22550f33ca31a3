package app.zalrinix.pl.szybkieskadki.database;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import androidx.room.Room;
import androidx.room.RoomDatabase;

import app.zalrinix.pl.szybkieskadki.database.dao.SmsDao;
import app.zalrinix.pl.szybkieskadki.database.entity.Sms;
import app.zalrinix.pl.szybkieskadki.messages.sms.OwnSmsModel;

import java.util.ArrayList;

/**
 * Room database with the sms_to_send and OwnSmsModel tables. Obtain it through Companion, calling
 * init before getInstance.
 */
public abstract class AppDatabase extends RoomDatabase
{
  /**
   * volatile, so a database set by init on one thread is seen by getInstance on other threads.
   */
  private static volatile AppDatabase INSTANCE;
  public static final AppDatabase.Companion Companion = new AppDatabase.Companion();
  /**
   * Each migration adds one column. Room chains them, so a version 1 file upgrades 1→2→3→4 in that
   * order.
   */
  private static final androidx.room.migration.Migration MIGRATION_1_2 = new androidx.room.migration.Migration(1, 2) {
    @Override
    public void migrate(androidx.sqlite.db.SupportSQLiteDatabase database) {
      database.execSQL("ALTER TABLE sms_to_send ADD COLUMN send_order_count INTEGER NOT NULL DEFAULT 0");
    }
  };
  private static final androidx.room.migration.Migration MIGRATION_2_3 = new androidx.room.migration.Migration(2, 3) {
    @Override
    public void migrate(androidx.sqlite.db.SupportSQLiteDatabase database) {
      database.execSQL("ALTER TABLE sms_to_send ADD COLUMN sent_date INTEGER");
    }
  };
  private static final androidx.room.migration.Migration MIGRATION_3_4 = new androidx.room.migration.Migration(3, 4) {
    @Override
    public void migrate(androidx.sqlite.db.SupportSQLiteDatabase database) {
      database.execSQL("ALTER TABLE OwnSmsModel ADD COLUMN content TEXT");
    }
  };

  /**
   * Listeners that want to observe change in database table
   */
  private final ArrayList<ChangeListener> listeners = new ArrayList<>();

  public abstract SmsDao getSmsDao();

  /**
   * Inserts row into sms_to_send table
   *
   * Listeners are notified as soon as the operation is created
   *
   * @see AppDatabase.ChangeListener
   * @param sms sms to insert
   */
  public final io.reactivex.Completable insertSms(Sms sms) {
    io.reactivex.Completable completable = getSmsDao().insertSms(sms);
    notifyListeners();
    return completable;
  }

  /**
   * Updates sms record from sms_to_send table represented by given sms object
   *
   * Listeners are notified as soon as the operation is created
   *
   * @see AppDatabase.ChangeListener
   * @param sms sms to update
   */
  public final io.reactivex.Completable updateSms(Sms sms) {
    io.reactivex.Completable completable = getSmsDao().updateSms(sms);
    notifyListeners();
    return completable;
  }

  public final void addListener(ChangeListener listener) {
    // Duplicates are ignored, so each listener is called at most once per change.
    if (!listeners.contains(listener)) {
      listeners.add(listener);
    }
  }

  /**
   * Inserts row into OwnSmsModel table
   *
   * Listeners are notified as soon as the operation is created
   *
   * @see AppDatabase.ChangeListener
   * @param ownSms local sms model to insert
   */
  public final io.reactivex.Completable insertOwnSms(OwnSmsModel ownSms) {
    io.reactivex.Completable completable = getSmsDao().saveMessage(ownSms);
    notifyListeners();
    return completable;
  }

  public final void removeListener(ChangeListener listener) {
    // Removing a listener that was never added does nothing.
    listeners.remove(listener);
  }

  /**
   * Notifies all listeners on the main thread that database has changed
   */
  private final void notifyListeners() {
    // Listeners run on the main thread whatever thread made the call. The list is read when the
    // posted task runs, not when it is queued.
    new Handler(Looper.getMainLooper()).post(new Runnable() {
      @Override
      public final void run() {
        for (ChangeListener listener : listeners) {
          listener.onChanged();
        }
      }
    });
  }

  /**
   * Listener for database changes
   */
  public interface ChangeListener {

    void onChanged();
  }

  /**
   * Used for starting operations
   */
  public static final class Companion {
    /**
     * Each call builds a new database and replaces INSTANCE.
     */
    public final AppDatabase init(Context context) {
      AppDatabase database = buildDatabase(context);
      INSTANCE = database;
      return database;
    }

    public final AppDatabase getInstance() {
      // The checked Exception escapes unchecked through sneakyThrow, so callers receive it without
      // a throws clause.
      try {
        AppDatabase database = INSTANCE;
        if (database == null) {
          throw new Exception("Database was not initialized with init()");
        }
        return database;
      } catch (Throwable thrown) {
        throw sneakyThrow(thrown);
      }
    }

    private final AppDatabase buildDatabase(Context context) {
      // The application context keeps the database from holding an activity. The file name is
      // szybkie_skladki.
      RoomDatabase.Builder<AppDatabase> builder = Room.databaseBuilder(context.getApplicationContext(), AppDatabase.class, "szybkie_skladki");
      builder.addMigrations(MIGRATION_1_2);
      builder.addMigrations(MIGRATION_2_3);
      builder.addMigrations(MIGRATION_3_4);
      return builder.build();
    }

    // Rethrows a checked exception without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
      // The cast is erased, so the original throwable propagates unchanged. The return type only
      // lets callers write throw.
      throw (T) thrown;
    }

    private Companion() {
      super();
    }
  }
}
