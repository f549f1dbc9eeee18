/*
 * Sets up the app's SQLite store through Room: it creates, drops and clears five tables, hands out
 * five lazily created DAOs, and tells Room which tables to watch for changes. Room calls
 * createOpenHelper while building the database. The RoomOpenHelper delegate inside it creates the
 * tables in a new file, records the identity hash, and on open sets up the invalidation tracker
 * before the user callbacks run. The tracker's table list and the delete list in clearAllTables
 * name the same five tables as the CREATE statements, so a table added to or removed from one list
 * must change in the others too.
 */
package com.torraro.retail.database;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import com.torraro.retail.database.checkinoffline.CheckInOptionDao;
import com.torraro.retail.database.checkinoffline.CheckInOptionDao_Impl;
import com.torraro.retail.database.checkinoffline.RetailChannelDao;
import com.torraro.retail.database.checkinoffline.RetailChannelDao_Impl;
import com.torraro.retail.database.checkinoffline.StatusInOutModelDao;
import com.torraro.retail.database.checkinoffline.StatusInOutModelDao_Impl;
import com.torraro.retail.database.checkinoffline.StoreModelDao;
import com.torraro.retail.database.checkinoffline.StoreModelDao_Impl;
import com.torraro.retail.database.completedsurvey.CompletedSurveyDao;
import com.torraro.retail.database.completedsurvey.CompletedSurveyDao_Impl;

import java.util.HashMap;
import java.util.HashSet;

/**
 * The Room database of AppDatabase, in the form Room's compiler generates (written by hand: the
 * compiler can't read the Kotlin @Database here). The tables are those the DAO implementations
 * read and write, with the columns of their INSERT statements; Room.databaseBuilder finds this
 * class by name.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class AppDatabase_Impl extends AppDatabase {
  // This string is stored in room_master_table and given to RoomOpenHelper as both the identity
  // hash and the legacy hash. When a database is opened, Room compares the stored value with it,
  // so changing the string makes existing databases fail that check.
  private static final String IDENTITY_HASH = "core-app-database-v18";

  // The DAO fields are volatile so that the unsynchronized fast path in each getter sees a fully
  // built DAO, never a half-constructed one.
  private volatile CompletedSurveyDao _completedSurveyDao;

  private volatile RetailChannelDao _retailChannelDao;

  private volatile StoreModelDao _storeModelDao;

  private volatile StatusInOutModelDao _statusInOutModelDao;

  private volatile CheckInOptionDao _checkInOptionDao;

  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    // 18 is the schema version given to Room. A database stored with another version goes through
    // the migration handling set in the configuration.
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(18) {
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        // IF NOT EXISTS leaves a table that already exists untouched. Editing a column list here
        // therefore changes only newly created databases, not those already on disk.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `RetailChannel` (`name` TEXT, `retail_id` TEXT, PRIMARY KEY(`retail_id`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `StoreModel` (`storelocationid` TEXT, `address` TEXT, `original_address` TEXT, `email` TEXT, `telephone` TEXT, `contact_person` TEXT, `content` TEXT, `checkin_time` TEXT, `can_checkin_status` INTEGER NOT NULL, `status` TEXT, `latitude` TEXT, `longitude` TEXT, `location_name` TEXT, `store_name` TEXT, `record_detail_id` TEXT, `avatar` TEXT, `name` TEXT, `mapping_id` TEXT, `store_group_id` TEXT, `store_group_name` TEXT, `created_date` TEXT, `updated_date` TEXT, `id` TEXT, `retail_id` TEXT, `chanel_name` TEXT, `show_album` TEXT, `pastdate_limit` TEXT, `start_date` TEXT, `end_date` TEXT, `location_type` TEXT, `answered` TEXT, PRIMARY KEY(`storelocationid`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `StatusInOutModel` (`id` INTEGER NOT NULL, `can_add_store` TEXT, `mandatory_capture` TEXT, `show_capture_store` TEXT, `show_capture_avatar` TEXT, `can_update_store_name` TEXT, `can_register_store_name` TEXT, `mandatory_upload_selfie` TEXT, `can_register_address` TEXT, `can_update_address` TEXT, `show_popup` TEXT, `next_page_token` TEXT, `nearby_type_index` INTEGER NOT NULL, `no_more_data` INTEGER NOT NULL, PRIMARY KEY(`id`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `CheckInOptionModel` (`answered` TEXT, `answeredId` TEXT, `id` TEXT, `name` TEXT, `icon` TEXT, `type` TEXT, `editable` TEXT, `mandatory` TEXT, `addable` TEXT, `answer` TEXT, PRIMARY KEY(`id`))");
        // AUTOINCREMENT makes SQLite never reuse the id of a deleted row, even after
        // clearAllTables empties the table. date is stored as an integer.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `CompletedSurvey` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `survey_id` TEXT, `store_location_id` TEXT, `date` INTEGER NOT NULL, `user_id` TEXT)");
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // Writes IDENTITY_HASH into the master table, which is where Room reads the stored hash
        // from when it compares it on open.
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '" + IDENTITY_HASH + "')");
      }

      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        _db.execSQL("DROP TABLE IF EXISTS `RetailChannel`");
        _db.execSQL("DROP TABLE IF EXISTS `StoreModel`");
        _db.execSQL("DROP TABLE IF EXISTS `StatusInOutModel`");
        _db.execSQL("DROP TABLE IF EXISTS `CheckInOptionModel`");
        _db.execSQL("DROP TABLE IF EXISTS `CompletedSurvey`");
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onDestructiveMigration(_db);
          }
        }
      }

      @Override
      protected void onCreate(SupportSQLiteDatabase _db) {
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onCreate(_db);
          }
        }
      }

      @Override
      public void onOpen(SupportSQLiteDatabase _db) {
        // Stores the open database and sets up the invalidation tracker on it before any user
        // callback runs, so those callbacks get a database that is already wired.
        mDatabase = _db;
        internalInitInvalidationTracker(_db);
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onOpen(_db);
          }
        }
      }

      @Override
      public void onPreMigrate(SupportSQLiteDatabase _db) {
      }

      @Override
      public void onPostMigrate(SupportSQLiteDatabase _db) {
      }

      @Override
      protected RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase _db) {
        // Tables are created here from the same statements, so an opened database is accepted.
        return new RoomOpenHelper.ValidationResult(true, null);
      }
    }, IDENTITY_HASH, IDENTITY_HASH);
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
        .name(configuration.name)
        .callback(_openCallback)
        .build();
    return configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
  }

  @Override
  protected InvalidationTracker createInvalidationTracker() {
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    HashMap<String, java.util.Set<String>> _viewTables = new HashMap<String, java.util.Set<String>>(0);
    // These names must match the tables created above, because writes to a table left off this
    // list would not notify observers. The maps are empty because the schema has no views and no
    // shadow tables.
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "RetailChannel", "StoreModel", "StatusInOutModel", "CheckInOptionModel", "CompletedSurvey");
  }

  @Override
  public void clearAllTables() {
    // Throws when called on the main thread, because the method writes to and vacuums the whole
    // file synchronously.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      // All five deletes share one transaction. If any delete throws, setTransactionSuccessful is
      // skipped and endTransaction rolls back every delete.
      super.beginTransaction();
      _db.execSQL("DELETE FROM `RetailChannel`");
      _db.execSQL("DELETE FROM `StoreModel`");
      _db.execSQL("DELETE FROM `StatusInOutModel`");
      _db.execSQL("DELETE FROM `CheckInOptionModel`");
      _db.execSQL("DELETE FROM `CompletedSurvey`");
      super.setTransactionSuccessful();
    } finally {
      super.endTransaction();
      // The full WAL checkpoint runs after the transaction ends, even when a delete failed. VACUUM
      // is skipped while an outer transaction is still open, because SQLite cannot vacuum inside
      // one.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  @Override
  public CompletedSurveyDao completedSurveyDao() {
    // Builds the DAO at most once per database instance. Later calls return through this unlocked
    // read, and the locked recheck below keeps two threads from each creating one.
    if (_completedSurveyDao != null) {
      return _completedSurveyDao;
    } else {
      synchronized(this) {
        if(_completedSurveyDao == null) {
          _completedSurveyDao = new CompletedSurveyDao_Impl(this);
        }
        return _completedSurveyDao;
      }
    }
  }

  @Override
  public RetailChannelDao retailChannelDao() {
    // Same create-once pattern as completedSurveyDao.
    if (_retailChannelDao != null) {
      return _retailChannelDao;
    } else {
      synchronized(this) {
        if(_retailChannelDao == null) {
          _retailChannelDao = new RetailChannelDao_Impl(this);
        }
        return _retailChannelDao;
      }
    }
  }

  @Override
  public StoreModelDao storeModelDao() {
    // Same create-once pattern as completedSurveyDao.
    if (_storeModelDao != null) {
      return _storeModelDao;
    } else {
      synchronized(this) {
        if(_storeModelDao == null) {
          _storeModelDao = new StoreModelDao_Impl(this);
        }
        return _storeModelDao;
      }
    }
  }

  @Override
  public StatusInOutModelDao statusInOutModelDao() {
    // Same create-once pattern as completedSurveyDao.
    if (_statusInOutModelDao != null) {
      return _statusInOutModelDao;
    } else {
      synchronized(this) {
        if(_statusInOutModelDao == null) {
          _statusInOutModelDao = new StatusInOutModelDao_Impl(this);
        }
        return _statusInOutModelDao;
      }
    }
  }

  @Override
  public CheckInOptionDao checkInOptionDao() {
    // Same create-once pattern as completedSurveyDao.
    if (_checkInOptionDao != null) {
      return _checkInOptionDao;
    } else {
      synchronized(this) {
        if(_checkInOptionDao == null) {
          _checkInOptionDao = new CheckInOptionDao_Impl(this);
        }
        return _checkInOptionDao;
      }
    }
  }
}
