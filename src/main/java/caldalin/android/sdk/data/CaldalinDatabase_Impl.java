/*
 * Implements a Room database that holds tracking records and the custom key/value parameters tied
 * to them by a cascading foreign key. createOpenHelper wraps a delegate in a RoomOpenHelper; the
 * delegate creates the schema, turns on foreign keys at each open and checks both tables after a
 * migration. createInvalidationTracker registers both tables for change notification.
 * clearAllTables empties them in one transaction with foreign-key checks deferred or switched off.
 * The DAO getters each create one instance lazily and share it through volatile fields and
 * double-checked locking on this.
 */
package caldalin.android.sdk.data;

import android.os.Build;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

import caldalin.android.sdk.data.dao.CustomParamDao;
import caldalin.android.sdk.data.dao.CustomParamDaoImpl;
import caldalin.android.sdk.data.dao.TrackingDao;
import caldalin.android.sdk.data.dao.TrackingDaoImpl;

public final class CaldalinDatabase_Impl extends CaldalinDatabase {
  /**
   * Set once by trackingDao(); volatile so a thread reading it outside the lock sees a fully built
   * instance.
   */
  private volatile TrackingDao _trackingDao;

  private volatile CustomParamDao _customParamDao;

  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    // Delegate(4) gives schema version 4, and RoomOpenHelper checks the two hashes passed after
    // the delegate against the row stored in room_master_table.
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(4) {
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        _db.execSQL("CREATE TABLE IF NOT EXISTS `tracking_data` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `context_name` TEXT NOT NULL, `api_level` TEXT, `os_version` TEXT, `device_manufacturer` TEXT, `device_model` TEXT, `country` TEXT, `language` TEXT, `screen_resolution` TEXT, `time_zone` TEXT, `time_stamp` TEXT, `force_new_session` TEXT NOT NULL, `app_first_open` TEXT NOT NULL, `caldalin_version` TEXT NOT NULL, `app_version_name` TEXT, `app_version_code` TEXT, `request_state` TEXT NOT NULL)");
        // Each parameter row points at a tracking_data id, and ON DELETE CASCADE removes a
        // record's parameters with it, but only while foreign_keys is on, which onOpen ensures.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `custom_params` (`custom_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `track_id` INTEGER NOT NULL, `param_key` TEXT NOT NULL, `param_value` TEXT NOT NULL, FOREIGN KEY(`track_id`) REFERENCES `tracking_data`(`id`) ON UPDATE NO ACTION ON DELETE CASCADE )");
        // Indexes track_id so that fetching one record's parameters and cascade deletes need not
        // scan all of custom_params.
        _db.execSQL("CREATE  INDEX `index_custom_params_track_id` ON `custom_params` (`track_id`)");
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // INSERT OR REPLACE on the fixed id 42 keeps exactly one hash row, however often this
        // runs.
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, 'fbc2dece010f134999a0001760889384')");
      }

      // Drops only the two data tables and leaves room_master_table in place.
      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        _db.execSQL("DROP TABLE IF EXISTS `tracking_data`");
        _db.execSQL("DROP TABLE IF EXISTS `custom_params`");
      }

      @Override
      protected void onCreate(SupportSQLiteDatabase _db) {
        // mCallbacks holds callbacks added on the database builder and is null when none were
        // added.
        if (mCallbacks != null) {
          final int _size = mCallbacks.size();
          for (int _i = 0; _i < _size; _i++) {
            mCallbacks.get(_i).onCreate(_db);
          }
        }
      }

      @Override
      public void onOpen(SupportSQLiteDatabase _db) {
        // Stores the connection first so the invalidation tracker and the callbacks below can use
        // it.
        mDatabase = _db;
        // SQLite leaves foreign keys off on each new connection, so without this the cascade into
        // custom_params would not fire.
        _db.execSQL("PRAGMA foreign_keys = ON");
        internalInitInvalidationTracker(_db);
        if (mCallbacks != null) {
          final int _size = mCallbacks.size();
          for (int _i = 0; _i < _size; _i++) {
            mCallbacks.get(_i).onOpen(_db);
          }
        }
      }

      @Override
      public void onPreMigrate(SupportSQLiteDatabase _db) {
        DBUtil.dropFtsSyncTriggers(_db);
      }

      @Override
      protected void validateMigration(SupportSQLiteDatabase _db) {
        // The fourth Column argument is the position in the primary key (1 for id, 0 elsewhere);
        // the boolean mirrors NOT NULL in the CREATE statement.
        final HashMap<String, TableInfo.Column> _columnsTrackingData = new HashMap<String, TableInfo.Column>(17);
        _columnsTrackingData.put("id", new TableInfo.Column("id", "INTEGER", true, 1));
        _columnsTrackingData.put("context_name", new TableInfo.Column("context_name", "TEXT", true, 0));
        _columnsTrackingData.put("api_level", new TableInfo.Column("api_level", "TEXT", false, 0));
        _columnsTrackingData.put("os_version", new TableInfo.Column("os_version", "TEXT", false, 0));
        _columnsTrackingData.put("device_manufacturer", new TableInfo.Column("device_manufacturer", "TEXT", false, 0));
        _columnsTrackingData.put("device_model", new TableInfo.Column("device_model", "TEXT", false, 0));
        _columnsTrackingData.put("country", new TableInfo.Column("country", "TEXT", false, 0));
        _columnsTrackingData.put("language", new TableInfo.Column("language", "TEXT", false, 0));
        _columnsTrackingData.put("screen_resolution", new TableInfo.Column("screen_resolution", "TEXT", false, 0));
        _columnsTrackingData.put("time_zone", new TableInfo.Column("time_zone", "TEXT", false, 0));
        _columnsTrackingData.put("time_stamp", new TableInfo.Column("time_stamp", "TEXT", false, 0));
        _columnsTrackingData.put("force_new_session", new TableInfo.Column("force_new_session", "TEXT", true, 0));
        _columnsTrackingData.put("app_first_open", new TableInfo.Column("app_first_open", "TEXT", true, 0));
        _columnsTrackingData.put("caldalin_version", new TableInfo.Column("caldalin_version", "TEXT", true, 0));
        _columnsTrackingData.put("app_version_name", new TableInfo.Column("app_version_name", "TEXT", false, 0));
        _columnsTrackingData.put("app_version_code", new TableInfo.Column("app_version_code", "TEXT", false, 0));
        _columnsTrackingData.put("request_state", new TableInfo.Column("request_state", "TEXT", true, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysTrackingData = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesTrackingData = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoTrackingData = new TableInfo("tracking_data", _columnsTrackingData, _foreignKeysTrackingData, _indicesTrackingData);
        final TableInfo _existingTrackingData = TableInfo.read(_db, "tracking_data");
        // TableInfo.equals compares columns, foreign keys and indices, so a migration that left
        // request_state nullable, for example, throws here and the open fails.
        if (! _infoTrackingData.equals(_existingTrackingData)) {
          throw new IllegalStateException("Migration didn't properly handle tracking_data(caldalin.android.sdk.data.entity.TrackRequest).\n"
                  + " Expected:\n" + _infoTrackingData + "\n"
                  + " Found:\n" + _existingTrackingData);
        }
        final HashMap<String, TableInfo.Column> _columnsCustomParams = new HashMap<String, TableInfo.Column>(4);
        _columnsCustomParams.put("custom_id", new TableInfo.Column("custom_id", "INTEGER", true, 1));
        _columnsCustomParams.put("track_id", new TableInfo.Column("track_id", "INTEGER", true, 0));
        _columnsCustomParams.put("param_key", new TableInfo.Column("param_key", "TEXT", true, 0));
        _columnsCustomParams.put("param_value", new TableInfo.Column("param_value", "TEXT", true, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysCustomParams = new HashSet<TableInfo.ForeignKey>(1);
        // The arguments run referenced table, on-delete, on-update, matching ON DELETE CASCADE ON
        // UPDATE NO ACTION in the CREATE statement.
        _foreignKeysCustomParams.add(new TableInfo.ForeignKey("tracking_data", "CASCADE", "NO ACTION", Arrays.asList("track_id"), Arrays.asList("id")));
        final HashSet<TableInfo.Index> _indicesCustomParams = new HashSet<TableInfo.Index>(1);
        _indicesCustomParams.add(new TableInfo.Index("index_custom_params_track_id", false, Arrays.asList("track_id")));
        final TableInfo _infoCustomParams = new TableInfo("custom_params", _columnsCustomParams, _foreignKeysCustomParams, _indicesCustomParams);
        final TableInfo _existingCustomParams = TableInfo.read(_db, "custom_params");
        if (! _infoCustomParams.equals(_existingCustomParams)) {
          throw new IllegalStateException("Migration didn't properly handle custom_params(caldalin.android.sdk.data.entity.CustomParam).\n"
                  + " Expected:\n" + _infoCustomParams + "\n"
                  + " Found:\n" + _existingCustomParams);
        }
      }

      @Override
      public void onPostMigrate(SupportSQLiteDatabase _db) {
      }
    }, "fbc2dece010f134999a0001760889384", "8632f3804744f082c1eaeebd99e3bf13");
    // Uses the builder's context and file name, and the factory from configuration decides which
    // concrete helper is returned.
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
        .name(configuration.name)
        .callback(_openCallback)
        .build();
    final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  @Override
  protected InvalidationTracker createInvalidationTracker() {
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    // With no shadow tables or views, both tables are listed by name so observers of either are
    // told of writes.
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "tracking_data","custom_params");
  }

  @Override
  public void clearAllTables() {
    // Throws on the main thread, because the deletes, the checkpoint and VACUUM all block.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    final boolean _supportsDeferForeignKeys = Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;
    try {
      if (!_supportsDeferForeignKeys) {
        _db.execSQL("PRAGMA foreign_keys = FALSE");
      }
      super.beginTransaction();
      if (_supportsDeferForeignKeys) {
        // Checks wait until commit, so deleting tracking_data before custom_params cannot fail
        // partway; by commit both tables are empty and no reference is left.
        _db.execSQL("PRAGMA defer_foreign_keys = TRUE");
      }
      _db.execSQL("DELETE FROM `tracking_data`");
      _db.execSQL("DELETE FROM `custom_params`");
      super.setTransactionSuccessful();
    } finally {
      // Commits only if setTransactionSuccessful was reached; if a delete throws, both deletes
      // roll back.
      super.endTransaction();
      if (!_supportsDeferForeignKeys) {
        _db.execSQL("PRAGMA foreign_keys = TRUE");
      }
      // Copies WAL content into the main database file; the cursor is closed at once because only
      // the side effect matters.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      // VACUUM cannot run inside a transaction, so it is skipped while a caller's outer
      // transaction is still open.
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  @Override
  public TrackingDao trackingDao() {
    // Returns without locking once the field is set; the second check under the lock keeps two
    // racing threads from each creating a TrackingDaoImpl.
    if (_trackingDao != null) {
      return _trackingDao;
    } else {
      synchronized(this) {
        if(_trackingDao == null) {
          _trackingDao = new TrackingDaoImpl(this);
        }
        return _trackingDao;
      }
    }
  }

  @Override
  public CustomParamDao customParamDao() {
    // Same double-checked pattern as trackingDao, using the same lock on this.
    if (_customParamDao != null) {
      return _customParamDao;
    } else {
      synchronized(this) {
        if(_customParamDao == null) {
          _customParamDao = new CustomParamDaoImpl(this);
        }
        return _customParamDao;
      }
    }
  }
}
