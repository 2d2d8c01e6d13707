/*
 * Room DAO for clickstream events kept in sba_data, each row pointing by id to one sba_meta and
 * one sba_profile row. Batches are read per meta/profile pair, flagged through is_sending while in
 * flight, and then either deleted or reset to unsent. The clean queries delete only meta and
 * profile rows that no data row references any more.
 */
package ru.melrano.mobile.clickstream.db.processor;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;

import java.util.List;

import ru.melrano.mobile.clickstream.db.processor.entities.SberbankAnalyticsDataDBEntity;
import ru.melrano.mobile.clickstream.db.processor.entities.SberbankAnalyticsMetaDBEntity;
import ru.melrano.mobile.clickstream.db.processor.entities.SberbankAnalyticsProfileDBEntity;

@Dao
public abstract class SberbankAnalyticsDao {
    /**
     * The subquery keeps the single pair with the highest meta_id, and the join returns every data
     * row of that pair, sent or not. For example, with pairs (3,1) and (2,1) present, only the
     * rows with meta 3 come back.
     */
    private static final String SELECT_EVENTS_WITH_ONE_META_AND_PROFILE =
            "SELECT t1.* FROM sba_data t1 JOIN " +
            " (SELECT meta_id, profile_id FROM sba_data GROUP BY meta_id, profile_id ORDER BY meta_id DESC LIMIT 1) t2 " +
            "ON t1.meta_id=t2.meta_id AND t1.profile_id=t2.profile_id";

    private static final String DELETE_META_WHICH_NOT_EXIST_IN_DATA = "DELETE FROM sba_meta WHERE sba_meta._id NOT IN (SELECT sba_data.meta_id FROM sba_data)";

    private static final String DELETE_PROFILE_WHICH_NOT_EXIST_IN_DATA = "DELETE FROM sba_profile WHERE sba_profile._id NOT IN (SELECT sba_data.profile_id FROM sba_data)";

    @Insert
    public abstract void insertMeta(SberbankAnalyticsMetaDBEntity metaDBEntity);

    @Insert
    public abstract void insertProfile(SberbankAnalyticsProfileDBEntity profileDBEntity);

    /**
     * Returns the row id of the inserted event; a constraint conflict rolls back the surrounding
     * transaction.
     */
    @Insert(onConflict = OnConflictStrategy.ROLLBACK)
    public abstract long insertData(SberbankAnalyticsDataDBEntity dataDBEntity);

    @Query(SELECT_EVENTS_WITH_ONE_META_AND_PROFILE+" LIMIT (:limit)")
    public abstract List<SberbankAnalyticsDataDBEntity> getDataFromOneBean(int limit);

    /**
     * Only unsent rows of the given pair, newest id first, capped at limit.
     */
    @Query("SELECT * FROM sba_data WHERE meta_id = (:metaId) AND profile_id = (:profileId) AND is_sending= 0  ORDER BY _id DESC LIMIT (:limit)")
    public abstract List<SberbankAnalyticsDataDBEntity> getDataByMetaProfile(Integer metaId, Integer profileId, int limit);

    /**
     * Same as getDataByMetaProfile but skips the ids in excludeIds.
     */
    @Query("SELECT * FROM sba_data WHERE _id NOT IN (:excludeIds) AND meta_id = (:metaId) AND profile_id = (:profileId) AND is_sending= 0  ORDER BY _id DESC LIMIT (:limit)")
    public abstract List<SberbankAnalyticsDataDBEntity> getDataByMetaProfileAndNotId(List<Long> excludeIds, Integer metaId, Integer profileId, int limit);

    @Query("SELECT * FROM sba_meta")
    public abstract List<SberbankAnalyticsMetaDBEntity> getAllMeta();

    @Query("SELECT * FROM sba_meta WHERE _id = :id LIMIT 1")
    public abstract SberbankAnalyticsMetaDBEntity getMetaById(int id);

    /**
     * The row with the largest id; Room returns null when the table is empty.
     */
    @Query("SELECT * FROM sba_meta WHERE _id = (SELECT MAX(_id) FROM sba_meta)")
    public abstract SberbankAnalyticsMetaDBEntity getLastMeta();

    @Query("SELECT * FROM sba_profile")
    public abstract List<SberbankAnalyticsProfileDBEntity> getAllProfile();

    @Query("SELECT * FROM sba_profile WHERE _id = :id LIMIT 1")
    public abstract SberbankAnalyticsProfileDBEntity getProfileById(int id);

    @Query("SELECT * FROM sba_profile WHERE _id = (SELECT MAX(_id) FROM sba_profile)")
    public abstract SberbankAnalyticsProfileDBEntity getLastProfile();

    /**
     * Flags the given rows as in flight so the unsent-only queries stop returning them.
     */
    @Query("UPDATE sba_data SET is_sending = 1 WHERE _id IN (:dataIds)")
    public abstract void markDataIsSending(List<Long> dataIds);

    @Query("UPDATE sba_data SET is_sending = 0 WHERE _id IN (:dataIds)")
    public abstract void markDataIsNotSending(List<Long> dataIds);

    /**
     * Clears the flag on every row, whatever its id.
     */
    @Query("UPDATE sba_data SET is_sending = 0")
    public abstract void markAllDataIsNotSending();

    @Query("DELETE FROM sba_data WHERE _id IN (:dataIds)")
    public abstract void removeData(List<Long> dataIds);


    /**
     * date() compares whole days, so rows stamped on clearDate itself are deleted too. A
     * time_stamp that date() cannot parse gives NULL, and that row is kept.
     */
    @Query("DELETE FROM sba_data WHERE date(time_stamp) <= date(:clearDate)")
    public abstract void deleteDataBeforeDate(String clearDate);

    @Query(DELETE_META_WHICH_NOT_EXIST_IN_DATA)
    public abstract void cleanMeta();

    @Query(DELETE_PROFILE_WHICH_NOT_EXIST_IN_DATA)
    public abstract void cleanProfile();

    @Query("SELECT COUNT(*) FROM sba_data")
    public abstract int getSize();
}
