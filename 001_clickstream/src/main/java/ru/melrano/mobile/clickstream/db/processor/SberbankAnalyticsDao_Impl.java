/*
 * Stores analytics events and their shared context in a Room database across three tables:
 * sba_data holds event rows, and each row's meta_id and profile_id match the _id of a row in
 * sba_meta and sba_profile, which hold key-value maps stored as single strings. Each write method
 * runs in its own transaction, through an insertion adapter or a reusable shared statement. Reads
 * run pooled queries and rebuild entity objects from the cursor column by column. The is_sending
 * flag links the calls: the two meta/profile data queries return only rows with the flag at 0, the
 * mark methods set or clear it, and removeData or deleteDataBeforeDate drop rows. cleanMeta and
 * cleanProfile then delete meta and profile rows that no data row refers to, so they belong after
 * data deletions, not between inserting a meta or profile and inserting the data that uses it.
 */
package ru.melrano.mobile.clickstream.db.processor;

import android.database.Cursor;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.room.util.StringUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.ArrayList;
import java.util.List;
import java.util.SortedMap;

import ru.melrano.mobile.clickstream.db.processor.entities.SberbankAnalyticsDataDBEntity;
import ru.melrano.mobile.clickstream.db.processor.entities.SberbankAnalyticsMetaDBEntity;
import ru.melrano.mobile.clickstream.db.processor.entities.SberbankAnalyticsProfileDBEntity;
import ru.melrano.mobile.clickstream.db.processor.entities.converter.AnalyticsPropertiesMapTypeConverter;

/**
 * DAO over the three analytics tables; every method runs synchronously on the calling thread, and
 * each write method opens and ends its own transaction instead of joining a caller's.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class SberbankAnalyticsDao_Impl extends SberbankAnalyticsDao {
  // Database used by every adapter, shared statement and query below; all transactions begin and
  // end on it.
  private final RoomDatabase __db;

  // One converter instance, used both to flatten maps into the string stored in properties_map,
  // meta_map and profile_map and to parse those strings back when rows are read.
  private final AnalyticsPropertiesMapTypeConverter __analyticsPropertiesMapTypeConverter = new AnalyticsPropertiesMapTypeConverter();

  // Builds and binds the insert for one event row; only insertData uses it.
  private final EntityInsertionAdapter<SberbankAnalyticsDataDBEntity> __insertionAdapterOfSberbankAnalyticsDataDBEntity;

  // Insert for one meta row; only insertMeta uses it.
  private final EntityInsertionAdapter<SberbankAnalyticsMetaDBEntity> __insertionAdapterOfSberbankAnalyticsMetaDBEntity;

  // Insert for one profile row; only insertProfile uses it.
  private final EntityInsertionAdapter<SberbankAnalyticsProfileDBEntity> __insertionAdapterOfSberbankAnalyticsProfileDBEntity;

  // Shared statements hold fixed SQL that can be reused: each is acquired before use and released
  // in a finally block, after the transaction ends, so the same compiled statement can be handed
  // out again on the next call.
  private final SharedSQLiteStatement __preparedStmtOfMarkAllDataIsNotSending;

  private final SharedSQLiteStatement __preparedStmtOfDeleteDataBeforeDate;

  private final SharedSQLiteStatement __preparedStmtOfCleanMeta;

  private final SharedSQLiteStatement __preparedStmtOfCleanProfile;

  // Only wires the adapters and shared statements to the database; no SQL runs in the constructor.
  public SberbankAnalyticsDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfSberbankAnalyticsDataDBEntity = new EntityInsertionAdapter<SberbankAnalyticsDataDBEntity>(__db) {
      @Override
      public String createQuery() {
        // OR ROLLBACK makes a constraint failure roll back the whole enclosing transaction, not
        // just this statement. nullif sends an own id of 0 as NULL, while any other id is inserted
        // as given. The sixteen placeholders follow the column list, and bind() fills them in that
        // order.
        return "INSERT OR ROLLBACK INTO `sba_data` (`_id`,`meta_id`,`profile_id`,`is_sending`,`event_category`,`event_action`,`event_type`,`value`,`time_stamp`,`geo_latitude`,`geo_longitude`,`cellular_provider`,`battery_level`,`connection_type`,`internal_ip`,`properties_map`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, SberbankAnalyticsDataDBEntity value) {
        // Bind indices are 1-based and must match the column order of createQuery; moving one
        // column shifts every later field into the wrong column.
        stmt.bindLong(1, value.getOwnId());
        stmt.bindLong(2, value.getMetaId());
        stmt.bindLong(3, value.getProfileId());
        final int _tmp;
        // The boolean is stored as 1 or 0; the readers below map any nonzero value back to true.
        _tmp = value.isSending() ? 1 : 0;
        stmt.bindLong(4, _tmp);
        // Each nullable string column is bound as SQL NULL when its getter returns null, since
        // Android's bindString rejects a null value.
        if (value.getEventCategory() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getEventCategory());
        }
        if (value.getEventAction() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getEventAction());
        }
        if (value.getEventType() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getEventType());
        }
        if (value.getValue() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getValue());
        }
        if (value.getTimeStamp() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.getTimeStamp());
        }
        if (value.getGeoLatitude() == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, value.getGeoLatitude());
        }
        if (value.getGeoLongitude() == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindString(11, value.getGeoLongitude());
        }
        if (value.getCellularProvider() == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindString(12, value.getCellularProvider());
        }
        if (value.getBatteryLevel() == null) {
          stmt.bindNull(13);
        } else {
          stmt.bindString(13, value.getBatteryLevel());
        }
        if (value.getConnectionType() == null) {
          stmt.bindNull(14);
        } else {
          stmt.bindString(14, value.getConnectionType());
        }
        if (value.getInternalIP() == null) {
          stmt.bindNull(15);
        } else {
          stmt.bindString(15, value.getInternalIP());
        }
        final String _tmp_1;
        // The properties map is flattened to one string by the shared converter; a null result is
        // stored as NULL, and reverse() turns the stored text back into a map on read.
        _tmp_1 = __analyticsPropertiesMapTypeConverter.convert(value.getPropertiesMap());
        if (_tmp_1 == null) {
          stmt.bindNull(16);
        } else {
          stmt.bindString(16, _tmp_1);
        }
      }
    };
    this.__insertionAdapterOfSberbankAnalyticsMetaDBEntity = new EntityInsertionAdapter<SberbankAnalyticsMetaDBEntity>(__db) {
      @Override
      public String createQuery() {
        // OR ABORT undoes only this statement on a constraint failure and throws; because
        // insertMeta wraps a single insert, the transaction then ends without being marked
        // successful and nothing is kept.
        return "INSERT OR ABORT INTO `sba_meta` (`_id`,`meta_map`) VALUES (nullif(?, 0),?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, SberbankAnalyticsMetaDBEntity value) {
        // As with data rows, an own id of 0 reaches the database as NULL through nullif.
        stmt.bindLong(1, value.getOwnId());
        final String _tmp;
        _tmp = __analyticsPropertiesMapTypeConverter.convert(value.getMetaMap());
        if (_tmp == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, _tmp);
        }
      }
    };
    this.__insertionAdapterOfSberbankAnalyticsProfileDBEntity = new EntityInsertionAdapter<SberbankAnalyticsProfileDBEntity>(__db) {
      @Override
      public String createQuery() {
        // Same shape as the meta insert, writing profile_map instead of meta_map.
        return "INSERT OR ABORT INTO `sba_profile` (`_id`,`profile_map`) VALUES (nullif(?, 0),?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, SberbankAnalyticsProfileDBEntity value) {
        stmt.bindLong(1, value.getOwnId());
        final String _tmp;
        _tmp = __analyticsPropertiesMapTypeConverter.convert(value.getProfileMap());
        if (_tmp == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, _tmp);
        }
      }
    };
    this.__preparedStmtOfMarkAllDataIsNotSending = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // No WHERE clause, so every data row gets the flag cleared, including rows never marked.
        final String _query = "UPDATE sba_data SET is_sending = 0";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteDataBeforeDate = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // date() reduces both sides to a calendar day, so rows stamped at any time on the cutoff
        // day itself are deleted too. A NULL cutoff, or a time_stamp that date() cannot parse,
        // gives NULL, which never satisfies <=, so those rows stay.
        final String _query = "DELETE FROM sba_data WHERE date(time_stamp) <= date(?)";
        return _query;
      }
    };
    this.__preparedStmtOfCleanMeta = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Deletes meta rows whose _id no data row uses as meta_id. Run before the data for a
        // freshly inserted meta is written, it would remove that meta as well.
        final String _query = "DELETE FROM sba_meta WHERE sba_meta._id NOT IN (SELECT sba_data.meta_id FROM sba_data)";
        return _query;
      }
    };
    this.__preparedStmtOfCleanProfile = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Profile counterpart of the meta cleanup: deletes profile rows whose _id no data row uses
        // as profile_id.
        final String _query = "DELETE FROM sba_profile WHERE sba_profile._id NOT IN (SELECT sba_data.profile_id FROM sba_data)";
        return _query;
      }
    };
  }

  // Inserts one event row in its own transaction and returns the row id that SQLite reports for
  // the insert.
  @Override
  public long insertData(SberbankAnalyticsDataDBEntity sberbankAnalyticsDataDBEntity) {
    // Room check that rejects this blocking call when it is made from inside a suspending
    // transaction's coroutine context.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      long _result = __insertionAdapterOfSberbankAnalyticsDataDBEntity.insertAndReturnId(sberbankAnalyticsDataDBEntity);
      // Success is marked before returning; endTransaction in finally commits only if this line
      // ran, so an exception from the insert leaves nothing written.
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  // Inserts one meta row; the new key is not returned, though getLastMeta afterwards reads the row
  // with the highest _id.
  @Override
  public void insertMeta(SberbankAnalyticsMetaDBEntity sberbankAnalyticsMetaDBEntity) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfSberbankAnalyticsMetaDBEntity.insert(sberbankAnalyticsMetaDBEntity);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  // Inserts one profile row; as with meta, the key is not returned, and getLastProfile reads the
  // row with the highest _id.
  @Override
  public void insertProfile(SberbankAnalyticsProfileDBEntity sberbankAnalyticsProfileDBEntity) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfSberbankAnalyticsProfileDBEntity.insert(sberbankAnalyticsProfileDBEntity);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  // Resets the sending flag on all data rows, so every row becomes eligible again for the
  // meta/profile data queries.
  @Override
  public void markAllDataIsNotSending() {
    __db.assertNotSuspendingTransaction();
    // Acquired before the transaction begins and released only after it ends, so the shared
    // statement is never handed out while it is still in use.
    final SupportSQLiteStatement _stmt = __preparedStmtOfMarkAllDataIsNotSending.acquire();
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfMarkAllDataIsNotSending.release(_stmt);
    }
  }

  // Deletes data rows whose time_stamp falls on or before the day of clearDate, compared through
  // SQLite's date().
  @Override
  public void deleteDataBeforeDate(String clearDate) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteDataBeforeDate.acquire();
    int _argIndex = 1;
    // A null cutoff binds NULL, which makes the WHERE clause false for every row, so nothing is
    // deleted.
    if (clearDate == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, clearDate);
    }
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteDataBeforeDate.release(_stmt);
    }
  }

  // Removes meta rows left unreferenced by the data table, in one transaction.
  @Override
  public void cleanMeta() {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfCleanMeta.acquire();
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfCleanMeta.release(_stmt);
    }
  }

  // Removes profile rows left unreferenced by the data table, in one transaction.
  @Override
  public void cleanProfile() {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfCleanProfile.acquire();
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfCleanProfile.release(_stmt);
    }
  }

  // Returns unsent rows of one meta/profile pair, highest _id first and at most limit rows,
  // leaving out any _id in excludeIds.
  @Override
  public List<SberbankAnalyticsDataDBEntity> getDataByMetaProfileAndNotId(List<Long> excludeIds,
      Integer metaId, Integer profileId, int limit) {
    // The exclusion list needs one placeholder per id, so the SQL text is built on each call
    // instead of being held as a fixed string.
    StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    _stringBuilder.append("SELECT ");
    _stringBuilder.append("*");
    _stringBuilder.append(" FROM sba_data WHERE _id NOT IN (");
    final int _inputSize = excludeIds.size();
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(") AND meta_id = (");
    _stringBuilder.append("?");
    _stringBuilder.append(") AND profile_id = (");
    _stringBuilder.append("?");
    _stringBuilder.append(") AND is_sending= 0  ORDER BY _id DESC LIMIT (");
    _stringBuilder.append("?");
    _stringBuilder.append(")");
    final String _sql = _stringBuilder.toString();
    // Argument layout: excluded ids take slots 1 to n, then meta n+1, profile n+2, limit n+3. With
    // excludeIds [7, 9] the text reads NOT IN (?,?), and 7, 9, metaId, profileId and limit fill
    // slots 1 to 5.
    final int _argCount = 3 + _inputSize;
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, _argCount);
    int _argIndex = 1;
    for (Long _item : excludeIds) {
      // A null id is bound as NULL; NOT IN against a list holding NULL is never true, so one null
      // entry makes the query return no rows.
      if (_item == null) {
        _statement.bindNull(_argIndex);
      } else {
        _statement.bindLong(_argIndex, _item);
      }
      _argIndex++;
    }
    _argIndex = 1 + _inputSize;
    // A null metaId binds NULL, and meta_id = NULL is never true, so the result is empty; the same
    // holds for a null profileId.
    if (metaId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindLong(_argIndex, metaId);
    }
    _argIndex = 2 + _inputSize;
    if (profileId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindLong(_argIndex, profileId);
    }
    _argIndex = 3 + _inputSize;
    // SQLite treats a negative LIMIT as no limit, while 0 returns no rows.
    _statement.bindLong(_argIndex, limit);
    __db.assertNotSuspendingTransaction();
    // The cursor is closed and the pooled query released in finally, even if mapping a row throws.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Column positions are resolved once by name before the loop; a missing column throws here
      // instead of reading the wrong field.
      final int _cursorIndexOfOwnId = CursorUtil.getColumnIndexOrThrow(_cursor, "_id");
      final int _cursorIndexOfMetaId = CursorUtil.getColumnIndexOrThrow(_cursor, "meta_id");
      final int _cursorIndexOfProfileId = CursorUtil.getColumnIndexOrThrow(_cursor, "profile_id");
      final int _cursorIndexOfIsSending = CursorUtil.getColumnIndexOrThrow(_cursor, "is_sending");
      final int _cursorIndexOfEventCategory = CursorUtil.getColumnIndexOrThrow(_cursor, "event_category");
      final int _cursorIndexOfEventAction = CursorUtil.getColumnIndexOrThrow(_cursor, "event_action");
      final int _cursorIndexOfEventType = CursorUtil.getColumnIndexOrThrow(_cursor, "event_type");
      final int _cursorIndexOfValue = CursorUtil.getColumnIndexOrThrow(_cursor, "value");
      final int _cursorIndexOfTimeStamp = CursorUtil.getColumnIndexOrThrow(_cursor, "time_stamp");
      final int _cursorIndexOfGeoLatitude = CursorUtil.getColumnIndexOrThrow(_cursor, "geo_latitude");
      final int _cursorIndexOfGeoLongitude = CursorUtil.getColumnIndexOrThrow(_cursor, "geo_longitude");
      final int _cursorIndexOfCellularProvider = CursorUtil.getColumnIndexOrThrow(_cursor, "cellular_provider");
      final int _cursorIndexOfBatteryLevel = CursorUtil.getColumnIndexOrThrow(_cursor, "battery_level");
      final int _cursorIndexOfConnectionType = CursorUtil.getColumnIndexOrThrow(_cursor, "connection_type");
      final int _cursorIndexOfInternalIP = CursorUtil.getColumnIndexOrThrow(_cursor, "internal_ip");
      final int _cursorIndexOfPropertiesMap = CursorUtil.getColumnIndexOrThrow(_cursor, "properties_map");
      // Presized to the cursor's row count; rows arrive newest first because of ORDER BY _id DESC.
      final List<SberbankAnalyticsDataDBEntity> _result = new ArrayList<SberbankAnalyticsDataDBEntity>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final SberbankAnalyticsDataDBEntity _item_1;
        final long _tmpOwnId;
        _tmpOwnId = _cursor.getLong(_cursorIndexOfOwnId);
        final int _tmpMetaId;
        // meta_id and profile_id are read with getInt into int locals, and the data row id with
        // getLong.
        _tmpMetaId = _cursor.getInt(_cursorIndexOfMetaId);
        final int _tmpProfileId;
        _tmpProfileId = _cursor.getInt(_cursorIndexOfProfileId);
        final boolean _tmpIsSending;
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfIsSending);
        _tmpIsSending = _tmp != 0;
        final String _tmpEventCategory;
        _tmpEventCategory = _cursor.getString(_cursorIndexOfEventCategory);
        final String _tmpEventAction;
        _tmpEventAction = _cursor.getString(_cursorIndexOfEventAction);
        final String _tmpEventType;
        _tmpEventType = _cursor.getString(_cursorIndexOfEventType);
        final String _tmpValue;
        _tmpValue = _cursor.getString(_cursorIndexOfValue);
        final String _tmpTimeStamp;
        _tmpTimeStamp = _cursor.getString(_cursorIndexOfTimeStamp);
        final String _tmpGeoLatitude;
        _tmpGeoLatitude = _cursor.getString(_cursorIndexOfGeoLatitude);
        final String _tmpGeoLongitude;
        _tmpGeoLongitude = _cursor.getString(_cursorIndexOfGeoLongitude);
        final String _tmpCellularProvider;
        _tmpCellularProvider = _cursor.getString(_cursorIndexOfCellularProvider);
        final String _tmpBatteryLevel;
        _tmpBatteryLevel = _cursor.getString(_cursorIndexOfBatteryLevel);
        final String _tmpConnectionType;
        _tmpConnectionType = _cursor.getString(_cursorIndexOfConnectionType);
        final String _tmpInternalIP;
        _tmpInternalIP = _cursor.getString(_cursorIndexOfInternalIP);
        final SortedMap<String, String> _tmpPropertiesMap;
        final String _tmp_1;
        _tmp_1 = _cursor.getString(_cursorIndexOfPropertiesMap);
        // reverse() parses the stored text back into the sorted properties map, undoing the
        // convert() call made on insert.
        _tmpPropertiesMap = __analyticsPropertiesMapTypeConverter.reverse(_tmp_1);
        _item_1 = new SberbankAnalyticsDataDBEntity(_tmpOwnId,_tmpMetaId,_tmpProfileId,_tmpIsSending,_tmpEventCategory,_tmpEventAction,_tmpEventType,_tmpValue,_tmpTimeStamp,_tmpGeoLatitude,_tmpGeoLongitude,_tmpCellularProvider,_tmpBatteryLevel,_tmpConnectionType,_tmpInternalIP,_tmpPropertiesMap);
        _result.add(_item_1);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  // Same selection as the exclusion variant, but with fixed SQL and three parameters: unsent rows
  // of one meta/profile pair, highest _id first, at most limit rows.
  @Override
  public List<SberbankAnalyticsDataDBEntity> getDataByMetaProfile(Integer metaId, Integer profileId,
      int limit) {
    final String _sql = "SELECT * FROM sba_data WHERE meta_id = (?) AND profile_id = (?) AND is_sending= 0  ORDER BY _id DESC LIMIT (?)";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 3);
    int _argIndex = 1;
    // Null ids bind NULL, which no row's meta_id or profile_id equals, so the list comes back
    // empty.
    if (metaId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindLong(_argIndex, metaId);
    }
    _argIndex = 2;
    if (profileId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindLong(_argIndex, profileId);
    }
    _argIndex = 3;
    // The limit always takes slot 3 because the SQL has no variable-length part.
    _statement.bindLong(_argIndex, limit);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfOwnId = CursorUtil.getColumnIndexOrThrow(_cursor, "_id");
      final int _cursorIndexOfMetaId = CursorUtil.getColumnIndexOrThrow(_cursor, "meta_id");
      final int _cursorIndexOfProfileId = CursorUtil.getColumnIndexOrThrow(_cursor, "profile_id");
      final int _cursorIndexOfIsSending = CursorUtil.getColumnIndexOrThrow(_cursor, "is_sending");
      final int _cursorIndexOfEventCategory = CursorUtil.getColumnIndexOrThrow(_cursor, "event_category");
      final int _cursorIndexOfEventAction = CursorUtil.getColumnIndexOrThrow(_cursor, "event_action");
      final int _cursorIndexOfEventType = CursorUtil.getColumnIndexOrThrow(_cursor, "event_type");
      final int _cursorIndexOfValue = CursorUtil.getColumnIndexOrThrow(_cursor, "value");
      final int _cursorIndexOfTimeStamp = CursorUtil.getColumnIndexOrThrow(_cursor, "time_stamp");
      final int _cursorIndexOfGeoLatitude = CursorUtil.getColumnIndexOrThrow(_cursor, "geo_latitude");
      final int _cursorIndexOfGeoLongitude = CursorUtil.getColumnIndexOrThrow(_cursor, "geo_longitude");
      final int _cursorIndexOfCellularProvider = CursorUtil.getColumnIndexOrThrow(_cursor, "cellular_provider");
      final int _cursorIndexOfBatteryLevel = CursorUtil.getColumnIndexOrThrow(_cursor, "battery_level");
      final int _cursorIndexOfConnectionType = CursorUtil.getColumnIndexOrThrow(_cursor, "connection_type");
      final int _cursorIndexOfInternalIP = CursorUtil.getColumnIndexOrThrow(_cursor, "internal_ip");
      final int _cursorIndexOfPropertiesMap = CursorUtil.getColumnIndexOrThrow(_cursor, "properties_map");
      final List<SberbankAnalyticsDataDBEntity> _result = new ArrayList<SberbankAnalyticsDataDBEntity>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final SberbankAnalyticsDataDBEntity _item;
        final long _tmpOwnId;
        _tmpOwnId = _cursor.getLong(_cursorIndexOfOwnId);
        final int _tmpMetaId;
        _tmpMetaId = _cursor.getInt(_cursorIndexOfMetaId);
        final int _tmpProfileId;
        _tmpProfileId = _cursor.getInt(_cursorIndexOfProfileId);
        final boolean _tmpIsSending;
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfIsSending);
        _tmpIsSending = _tmp != 0;
        final String _tmpEventCategory;
        _tmpEventCategory = _cursor.getString(_cursorIndexOfEventCategory);
        final String _tmpEventAction;
        _tmpEventAction = _cursor.getString(_cursorIndexOfEventAction);
        final String _tmpEventType;
        _tmpEventType = _cursor.getString(_cursorIndexOfEventType);
        final String _tmpValue;
        _tmpValue = _cursor.getString(_cursorIndexOfValue);
        final String _tmpTimeStamp;
        _tmpTimeStamp = _cursor.getString(_cursorIndexOfTimeStamp);
        final String _tmpGeoLatitude;
        _tmpGeoLatitude = _cursor.getString(_cursorIndexOfGeoLatitude);
        final String _tmpGeoLongitude;
        _tmpGeoLongitude = _cursor.getString(_cursorIndexOfGeoLongitude);
        final String _tmpCellularProvider;
        _tmpCellularProvider = _cursor.getString(_cursorIndexOfCellularProvider);
        final String _tmpBatteryLevel;
        _tmpBatteryLevel = _cursor.getString(_cursorIndexOfBatteryLevel);
        final String _tmpConnectionType;
        _tmpConnectionType = _cursor.getString(_cursorIndexOfConnectionType);
        final String _tmpInternalIP;
        _tmpInternalIP = _cursor.getString(_cursorIndexOfInternalIP);
        final SortedMap<String, String> _tmpPropertiesMap;
        final String _tmp_1;
        _tmp_1 = _cursor.getString(_cursorIndexOfPropertiesMap);
        _tmpPropertiesMap = __analyticsPropertiesMapTypeConverter.reverse(_tmp_1);
        _item = new SberbankAnalyticsDataDBEntity(_tmpOwnId,_tmpMetaId,_tmpProfileId,_tmpIsSending,_tmpEventCategory,_tmpEventAction,_tmpEventType,_tmpValue,_tmpTimeStamp,_tmpGeoLatitude,_tmpGeoLongitude,_tmpCellularProvider,_tmpBatteryLevel,_tmpConnectionType,_tmpInternalIP,_tmpPropertiesMap);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  // Returns up to limit data rows that share one meta/profile pair, chosen by the highest meta_id
  // present.
  @Override
  public List<SberbankAnalyticsDataDBEntity> getDataFromOneBean(int limit) {
    // The inner query groups data rows by (meta_id, profile_id) and keeps one pair with the
    // highest meta_id; the join then returns up to limit rows of that pair. If several profiles
    // share that meta_id, ORDER BY meta_id alone does not decide which pair is kept. This query
    // does not filter on is_sending, and the outer rows have no ORDER BY.
    final String _sql = "SELECT t1.* FROM sba_data t1 JOIN  (SELECT meta_id, profile_id FROM sba_data GROUP BY meta_id, profile_id ORDER BY meta_id DESC LIMIT 1) t2 ON t1.meta_id=t2.meta_id AND t1.profile_id=t2.profile_id LIMIT (?)";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // The limit is the only bound argument; an empty data table gives an empty list whatever its
    // value.
    _statement.bindLong(_argIndex, limit);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfOwnId = CursorUtil.getColumnIndexOrThrow(_cursor, "_id");
      final int _cursorIndexOfMetaId = CursorUtil.getColumnIndexOrThrow(_cursor, "meta_id");
      final int _cursorIndexOfProfileId = CursorUtil.getColumnIndexOrThrow(_cursor, "profile_id");
      final int _cursorIndexOfIsSending = CursorUtil.getColumnIndexOrThrow(_cursor, "is_sending");
      final int _cursorIndexOfEventCategory = CursorUtil.getColumnIndexOrThrow(_cursor, "event_category");
      final int _cursorIndexOfEventAction = CursorUtil.getColumnIndexOrThrow(_cursor, "event_action");
      final int _cursorIndexOfEventType = CursorUtil.getColumnIndexOrThrow(_cursor, "event_type");
      final int _cursorIndexOfValue = CursorUtil.getColumnIndexOrThrow(_cursor, "value");
      final int _cursorIndexOfTimeStamp = CursorUtil.getColumnIndexOrThrow(_cursor, "time_stamp");
      final int _cursorIndexOfGeoLatitude = CursorUtil.getColumnIndexOrThrow(_cursor, "geo_latitude");
      final int _cursorIndexOfGeoLongitude = CursorUtil.getColumnIndexOrThrow(_cursor, "geo_longitude");
      final int _cursorIndexOfCellularProvider = CursorUtil.getColumnIndexOrThrow(_cursor, "cellular_provider");
      final int _cursorIndexOfBatteryLevel = CursorUtil.getColumnIndexOrThrow(_cursor, "battery_level");
      final int _cursorIndexOfConnectionType = CursorUtil.getColumnIndexOrThrow(_cursor, "connection_type");
      final int _cursorIndexOfInternalIP = CursorUtil.getColumnIndexOrThrow(_cursor, "internal_ip");
      final int _cursorIndexOfPropertiesMap = CursorUtil.getColumnIndexOrThrow(_cursor, "properties_map");
      final List<SberbankAnalyticsDataDBEntity> _result = new ArrayList<SberbankAnalyticsDataDBEntity>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final SberbankAnalyticsDataDBEntity _item;
        final long _tmpOwnId;
        _tmpOwnId = _cursor.getLong(_cursorIndexOfOwnId);
        final int _tmpMetaId;
        _tmpMetaId = _cursor.getInt(_cursorIndexOfMetaId);
        final int _tmpProfileId;
        _tmpProfileId = _cursor.getInt(_cursorIndexOfProfileId);
        final boolean _tmpIsSending;
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfIsSending);
        _tmpIsSending = _tmp != 0;
        final String _tmpEventCategory;
        _tmpEventCategory = _cursor.getString(_cursorIndexOfEventCategory);
        final String _tmpEventAction;
        _tmpEventAction = _cursor.getString(_cursorIndexOfEventAction);
        final String _tmpEventType;
        _tmpEventType = _cursor.getString(_cursorIndexOfEventType);
        final String _tmpValue;
        _tmpValue = _cursor.getString(_cursorIndexOfValue);
        final String _tmpTimeStamp;
        _tmpTimeStamp = _cursor.getString(_cursorIndexOfTimeStamp);
        final String _tmpGeoLatitude;
        _tmpGeoLatitude = _cursor.getString(_cursorIndexOfGeoLatitude);
        final String _tmpGeoLongitude;
        _tmpGeoLongitude = _cursor.getString(_cursorIndexOfGeoLongitude);
        final String _tmpCellularProvider;
        _tmpCellularProvider = _cursor.getString(_cursorIndexOfCellularProvider);
        final String _tmpBatteryLevel;
        _tmpBatteryLevel = _cursor.getString(_cursorIndexOfBatteryLevel);
        final String _tmpConnectionType;
        _tmpConnectionType = _cursor.getString(_cursorIndexOfConnectionType);
        final String _tmpInternalIP;
        _tmpInternalIP = _cursor.getString(_cursorIndexOfInternalIP);
        final SortedMap<String, String> _tmpPropertiesMap;
        final String _tmp_1;
        _tmp_1 = _cursor.getString(_cursorIndexOfPropertiesMap);
        _tmpPropertiesMap = __analyticsPropertiesMapTypeConverter.reverse(_tmp_1);
        _item = new SberbankAnalyticsDataDBEntity(_tmpOwnId,_tmpMetaId,_tmpProfileId,_tmpIsSending,_tmpEventCategory,_tmpEventAction,_tmpEventType,_tmpValue,_tmpTimeStamp,_tmpGeoLatitude,_tmpGeoLongitude,_tmpCellularProvider,_tmpBatteryLevel,_tmpConnectionType,_tmpInternalIP,_tmpPropertiesMap);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  // Returns every meta row, including rows no data row refers to until cleanMeta runs; an empty
  // table gives an empty list.
  @Override
  public List<SberbankAnalyticsMetaDBEntity> getAllMeta() {
    final String _sql = "SELECT * FROM sba_meta";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfOwnId = CursorUtil.getColumnIndexOrThrow(_cursor, "_id");
      final int _cursorIndexOfMetaMap = CursorUtil.getColumnIndexOrThrow(_cursor, "meta_map");
      final List<SberbankAnalyticsMetaDBEntity> _result = new ArrayList<SberbankAnalyticsMetaDBEntity>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final SberbankAnalyticsMetaDBEntity _item;
        final int _tmpOwnId;
        // Meta ids are read as int, unlike the data row id, which is read as long.
        _tmpOwnId = _cursor.getInt(_cursorIndexOfOwnId);
        final SortedMap<String, String> _tmpMetaMap;
        final String _tmp;
        _tmp = _cursor.getString(_cursorIndexOfMetaMap);
        // Each meta_map string is parsed back into a sorted map by the shared converter.
        _tmpMetaMap = __analyticsPropertiesMapTypeConverter.reverse(_tmp);
        _item = new SberbankAnalyticsMetaDBEntity(_tmpOwnId,_tmpMetaMap);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public SberbankAnalyticsMetaDBEntity getLastMeta() {
    // MAX(_id) on an empty table is NULL, so the outer query matches nothing and the method
    // returns null; otherwise it returns the row with the highest _id.
    final String _sql = "SELECT * FROM sba_meta WHERE _id = (SELECT MAX(_id) FROM sba_meta)";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfOwnId = CursorUtil.getColumnIndexOrThrow(_cursor, "_id");
      final int _cursorIndexOfMetaMap = CursorUtil.getColumnIndexOrThrow(_cursor, "meta_map");
      final SberbankAnalyticsMetaDBEntity _result;
      // An empty result makes moveToFirst return false, and that case is reported as null rather
      // than as an exception.
      if(_cursor.moveToFirst()) {
        final int _tmpOwnId;
        _tmpOwnId = _cursor.getInt(_cursorIndexOfOwnId);
        final SortedMap<String, String> _tmpMetaMap;
        final String _tmp;
        _tmp = _cursor.getString(_cursorIndexOfMetaMap);
        _tmpMetaMap = __analyticsPropertiesMapTypeConverter.reverse(_tmp);
        _result = new SberbankAnalyticsMetaDBEntity(_tmpOwnId,_tmpMetaMap);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public SberbankAnalyticsMetaDBEntity getMetaById(int id) {
    // _id is matched exactly, and LIMIT 1 stops at the first match; an unknown id yields null.
    final String _sql = "SELECT * FROM sba_meta WHERE _id = ? LIMIT 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, id);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfOwnId = CursorUtil.getColumnIndexOrThrow(_cursor, "_id");
      final int _cursorIndexOfMetaMap = CursorUtil.getColumnIndexOrThrow(_cursor, "meta_map");
      final SberbankAnalyticsMetaDBEntity _result;
      if(_cursor.moveToFirst()) {
        final int _tmpOwnId;
        _tmpOwnId = _cursor.getInt(_cursorIndexOfOwnId);
        final SortedMap<String, String> _tmpMetaMap;
        final String _tmp;
        _tmp = _cursor.getString(_cursorIndexOfMetaMap);
        _tmpMetaMap = __analyticsPropertiesMapTypeConverter.reverse(_tmp);
        _result = new SberbankAnalyticsMetaDBEntity(_tmpOwnId,_tmpMetaMap);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  // Returns every profile row, unreferenced ones included until cleanProfile runs.
  @Override
  public List<SberbankAnalyticsProfileDBEntity> getAllProfile() {
    final String _sql = "SELECT * FROM sba_profile";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfOwnId = CursorUtil.getColumnIndexOrThrow(_cursor, "_id");
      final int _cursorIndexOfProfileMap = CursorUtil.getColumnIndexOrThrow(_cursor, "profile_map");
      final List<SberbankAnalyticsProfileDBEntity> _result = new ArrayList<SberbankAnalyticsProfileDBEntity>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final SberbankAnalyticsProfileDBEntity _item;
        final int _tmpOwnId;
        _tmpOwnId = _cursor.getInt(_cursorIndexOfOwnId);
        final SortedMap<String, String> _tmpProfileMap;
        final String _tmp;
        _tmp = _cursor.getString(_cursorIndexOfProfileMap);
        _tmpProfileMap = __analyticsPropertiesMapTypeConverter.reverse(_tmp);
        _item = new SberbankAnalyticsProfileDBEntity(_tmpOwnId,_tmpProfileMap);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public SberbankAnalyticsProfileDBEntity getLastProfile() {
    // Same MAX(_id) lookup as getLastMeta, on the profile table; an empty table yields null.
    final String _sql = "SELECT * FROM sba_profile WHERE _id = (SELECT MAX(_id) FROM sba_profile)";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfOwnId = CursorUtil.getColumnIndexOrThrow(_cursor, "_id");
      final int _cursorIndexOfProfileMap = CursorUtil.getColumnIndexOrThrow(_cursor, "profile_map");
      final SberbankAnalyticsProfileDBEntity _result;
      if(_cursor.moveToFirst()) {
        final int _tmpOwnId;
        _tmpOwnId = _cursor.getInt(_cursorIndexOfOwnId);
        final SortedMap<String, String> _tmpProfileMap;
        final String _tmp;
        _tmp = _cursor.getString(_cursorIndexOfProfileMap);
        _tmpProfileMap = __analyticsPropertiesMapTypeConverter.reverse(_tmp);
        _result = new SberbankAnalyticsProfileDBEntity(_tmpOwnId,_tmpProfileMap);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public SberbankAnalyticsProfileDBEntity getProfileById(int id) {
    // Exact _id lookup on the profile table; an unknown id yields null.
    final String _sql = "SELECT * FROM sba_profile WHERE _id = ? LIMIT 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, id);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfOwnId = CursorUtil.getColumnIndexOrThrow(_cursor, "_id");
      final int _cursorIndexOfProfileMap = CursorUtil.getColumnIndexOrThrow(_cursor, "profile_map");
      final SberbankAnalyticsProfileDBEntity _result;
      if(_cursor.moveToFirst()) {
        final int _tmpOwnId;
        _tmpOwnId = _cursor.getInt(_cursorIndexOfOwnId);
        final SortedMap<String, String> _tmpProfileMap;
        final String _tmp;
        _tmp = _cursor.getString(_cursorIndexOfProfileMap);
        _tmpProfileMap = __analyticsPropertiesMapTypeConverter.reverse(_tmp);
        _result = new SberbankAnalyticsProfileDBEntity(_tmpOwnId,_tmpProfileMap);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  // Counts all data rows, whether or not their sending flag is set.
  @Override
  public int getSize() {
    final String _sql = "SELECT COUNT(*) FROM sba_data";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _result;
      // COUNT(*) always yields one row, so the 0 fallback only covers a cursor that unexpectedly
      // has none.
      if(_cursor.moveToFirst()) {
        _result = _cursor.getInt(0);
      } else {
        _result = 0;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @SuppressWarnings("unchecked")
  @Override
  public void removeData(List<Long> dataIds) {
    __db.assertNotSuspendingTransaction();
    // The statement is compiled on each call instead of shared, because its placeholder count
    // follows the size of the list.
    StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    _stringBuilder.append("DELETE FROM sba_data WHERE _id IN (");
    final int _inputSize = dataIds.size();
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(")");
    final String _sql = _stringBuilder.toString();
    final SupportSQLiteStatement _stmt = __db.compileStatement(_sql);
    int _argIndex = 1;
    // Ids bind to slots 1 to n in list order; a null entry binds NULL, which IN never matches, so
    // it deletes nothing.
    for (Long _item : dataIds) {
      if (_item == null) {
        _stmt.bindNull(_argIndex);
      } else {
        _stmt.bindLong(_argIndex, _item);
      }
      _argIndex++;
    }
    // Compiling and binding happen before the transaction; only the delete itself runs inside it.
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @SuppressWarnings("unchecked")
  @Override
  public void markDataIsSending(List<Long> dataIds) {
    __db.assertNotSuspendingTransaction();
    StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    // Built per call for the same reason as removeData: one placeholder per listed id.
    _stringBuilder.append("UPDATE sba_data SET is_sending = 1 WHERE _id IN (");
    final int _inputSize = dataIds.size();
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(")");
    final String _sql = _stringBuilder.toString();
    final SupportSQLiteStatement _stmt = __db.compileStatement(_sql);
    int _argIndex = 1;
    for (Long _item : dataIds) {
      // Null entries bind NULL and match no row; ids with no row are ignored.
      if (_item == null) {
        _stmt.bindNull(_argIndex);
      } else {
        _stmt.bindLong(_argIndex, _item);
      }
      _argIndex++;
    }
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @SuppressWarnings("unchecked")
  @Override
  public void markDataIsNotSending(List<Long> dataIds) {
    __db.assertNotSuspendingTransaction();
    StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    // Same per-call construction and binding as markDataIsSending, with the flag written as 0.
    _stringBuilder.append("UPDATE sba_data SET is_sending = 0 WHERE _id IN (");
    final int _inputSize = dataIds.size();
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(")");
    final String _sql = _stringBuilder.toString();
    final SupportSQLiteStatement _stmt = __db.compileStatement(_sql);
    int _argIndex = 1;
    for (Long _item : dataIds) {
      if (_item == null) {
        _stmt.bindNull(_argIndex);
      } else {
        _stmt.bindLong(_argIndex, _item);
      }
      _argIndex++;
    }
    // The update runs in its own transaction and is committed only if executeUpdateDelete returns
    // without throwing.
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }
}
