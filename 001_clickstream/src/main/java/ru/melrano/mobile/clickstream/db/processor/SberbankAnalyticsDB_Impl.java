/*
 * Room database implementation for three tables: sba_meta and sba_profile each hold one map as
 * text, and sba_data holds event rows that point to both through foreign keys. createOpenHelper
 * wraps the schema in a RoomOpenHelper delegate. That delegate creates the tables, writes the
 * identity hash and turns on foreign keys each time the database opens. createInvalidationTracker
 * watches the same three tables. clearAllTables empties them in one transaction.
 * getSberbankAnalyticsDao creates one DAO lazily and then keeps returning it.
 */
package ru.melrano.mobile.clickstream.db.processor;

import androidx.annotation.NonNull;
import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomMasterTable;
import androidx.room.RoomOpenHelper;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import java.util.HashMap;
import java.util.Set;

/**
 * Реализация {@link SberbankAnalyticsDB}, которую Room находит по имени (код Room хранится в исходниках)
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class SberbankAnalyticsDB_Impl extends SberbankAnalyticsDB {
  // Written into Room's master table and compared on open, so a changed schema with the same hash
  // and DATABASE_VERSION leads Room to reject existing database files.
  private static final String IDENTITY_HASH = "5b0c1f3e6f2a4d7c9e8b1a2d3c4e5f60";

  // Volatile so the unsynchronized first check in getSberbankAnalyticsDao sees a fully built DAO
  // published by another thread.
  private volatile SberbankAnalyticsDao _sberbankAnalyticsDao;

  @Override
  @NonNull
  protected SupportSQLiteOpenHelper createOpenHelper(@NonNull final DatabaseConfiguration config) {
    // RoomOpenHelper compares DATABASE_VERSION with the file's version to choose between creating
    // tables and migrating.
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(config, new RoomOpenHelper.Delegate(DATABASE_VERSION) {
      @Override
      public void createAllTables(@NonNull final SupportSQLiteDatabase db) {
        db.execSQL("CREATE TABLE IF NOT EXISTS `sba_meta` (`_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `meta_map` TEXT)");
        db.execSQL("CREATE TABLE IF NOT EXISTS `sba_profile` (`_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `profile_map` TEXT)");
        // Foreign keys are enforced (see onOpen), so a data row can only be inserted after the
        // meta and profile rows its ids point to exist.
        db.execSQL("CREATE TABLE IF NOT EXISTS `sba_data` (`_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `meta_id` INTEGER NOT NULL, `profile_id` INTEGER NOT NULL, `is_sending` INTEGER NOT NULL, `event_category` TEXT, `event_action` TEXT NOT NULL, `event_type` TEXT, `value` TEXT, `time_stamp` TEXT NOT NULL, `geo_latitude` TEXT, `geo_longitude` TEXT, `cellular_provider` TEXT, `battery_level` TEXT, `connection_type` TEXT, `internal_ip` TEXT, `properties_map` TEXT, FOREIGN KEY(`meta_id`) REFERENCES `sba_meta`(`_id`) ON UPDATE NO ACTION ON DELETE NO ACTION , FOREIGN KEY(`profile_id`) REFERENCES `sba_profile`(`_id`) ON UPDATE NO ACTION ON DELETE NO ACTION )");
        db.execSQL(RoomMasterTable.CREATE_QUERY);
        // Records IDENTITY_HASH so later opens can check that the file matches this schema.
        db.execSQL(RoomMasterTable.createInsertQuery(IDENTITY_HASH));
      }

      @Override
      public void dropAllTables(@NonNull final SupportSQLiteDatabase db) {
        // sba_data is dropped before the tables it references, so the implicit delete of parent
        // rows breaks no references.
        db.execSQL("DROP TABLE IF EXISTS `sba_data`");
        db.execSQL("DROP TABLE IF EXISTS `sba_meta`");
        db.execSQL("DROP TABLE IF EXISTS `sba_profile`");
      }

      @Override
      public void onCreate(@NonNull final SupportSQLiteDatabase db) {
      }

      @Override
      public void onOpen(@NonNull final SupportSQLiteDatabase db) {
        // Stores the opened connection in the base class before the invalidation tracker, which
        // needs it, is set up.
        mDatabase = db;
        // SQLite leaves foreign keys off per connection, so they are turned on at every open, not
        // just at creation.
        db.execSQL("PRAGMA foreign_keys = ON");
        internalInitInvalidationTracker(db);
      }

      @Override
      public void onPreMigrate(@NonNull final SupportSQLiteDatabase db) {
      }

      @Override
      public void onPostMigrate(@NonNull final SupportSQLiteDatabase db) {
      }

      @Override
      @NonNull
      public RoomOpenHelper.ValidationResult onValidateSchema(@NonNull final SupportSQLiteDatabase db) {
        // Reports success without inspecting the existing tables.
        return new RoomOpenHelper.ValidationResult(true, null);
      }
    }, IDENTITY_HASH, IDENTITY_HASH);
    // The file name comes from the configuration Room passes in.
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(config.context).name(config.name).callback(_openCallback).build();
    return config.sqliteOpenHelperFactory.create(_sqliteConfig);
  }

  @Override
  @NonNull
  protected InvalidationTracker createInvalidationTracker() {
    // No shadow tables or views, so both maps are empty and only the three real tables are
    // tracked.
    return new InvalidationTracker(this, new HashMap<String, String>(0), new HashMap<String, Set<String>>(0), "sba_data", "sba_profile", "sba_meta");
  }

  @Override
  public void clearAllTables() {
    // Throws on the main thread unless the builder allowed main-thread queries.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      super.beginTransaction();
      // Child rows go first so that deleting meta and profile rows does not violate enforced
      // foreign keys.
      _db.execSQL("DELETE FROM `sba_data`");
      _db.execSQL("DELETE FROM `sba_meta`");
      _db.execSQL("DELETE FROM `sba_profile`");
      super.setTransactionSuccessful();
    } finally {
      // Without setTransactionSuccessful, ending the transaction rolls back, so a failed delete
      // leaves all three tables unchanged.
      super.endTransaction();
    }
  }

  @Override
  public SberbankAnalyticsDao getSberbankAnalyticsDao() {
    // Double-checked locking: the fast path skips the lock once the DAO exists, and the second
    // check inside the lock stops two threads from each creating one.
    if (_sberbankAnalyticsDao != null) {
      return _sberbankAnalyticsDao;
    } else {
      synchronized(this) {
        if(_sberbankAnalyticsDao == null) {
          _sberbankAnalyticsDao = new SberbankAnalyticsDao_Impl(this);
        }
        return _sberbankAnalyticsDao;
      }
    }
  }
}
