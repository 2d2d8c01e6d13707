/*
 * Tests the Room DAO against an in-memory database under Robolectric. Each test first stores a
 * meta and profile pair through session, then adds event rows linked to the latest pair through
 * insert, and checks the batch, lost-row, sending-flag and date-cleanup queries. insert reads
 * getLastMeta and getLastProfile, so session must run before it.
 */
package ru.melrano.mobile.clickstream.db.processor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import androidx.room.Room;

import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import ru.melrano.mobile.clickstream.db.processor.entities.SberbankAnalyticsDataDBEntity;
import ru.melrano.mobile.clickstream.db.processor.entities.SberbankAnalyticsMetaDBEntity;
import ru.melrano.mobile.clickstream.db.processor.entities.SberbankAnalyticsProfileDBEntity;
import ru.melrano.mobile.clickstream.utils.CollectionUtils;

@RunWith(RobolectricTestRunner.class)
public class SberbankAnalyticsDaoTest {

    /**
     * JUnit makes a new instance for each test method, so each test gets its own empty in-memory
     * database. allowMainThreadQueries lets the DAO calls run directly on the test thread.
     */
    private final SberbankAnalyticsDao mDao = Room.inMemoryDatabaseBuilder(RuntimeEnvironment.getApplication(),
            SberbankAnalyticsDB.class).allowMainThreadQueries().build().getSberbankAnalyticsDao();

    /**
     * Stores one meta row and one profile row with the same value, so a later call makes a new
     * latest pair that events can be told apart by.
     */
    private void session(String value) {
        mDao.insertMeta(new SberbankAnalyticsMetaDBEntity(0, new TreeMap<>(Map.of("appVersion", value))));
        mDao.insertProfile(new SberbankAnalyticsProfileDBEntity(0, new TreeMap<>(Map.of("userId", value))));
    }

    /**
     * Links the event to the newest meta and profile rows and returns the id from insertData,
     * which tests pass on as excluded or sending ids.
     */
    private long insert(String action, String timeStamp) {
        SberbankAnalyticsDataDBEntity data = new SberbankAnalyticsDataDBEntity();
        data.setEventAction(action);
        data.setTimeStamp(timeStamp);
        data.setMetaId(mDao.getLastMeta().getOwnId());
        data.setProfileId(mDao.getLastProfile().getOwnId());
        return mDao.insertData(data);
    }

    private static List<String> actions(List<SberbankAnalyticsDataDBEntity> rows) {
        return CollectionUtils.transform(rows, SberbankAnalyticsDataDBEntity::getEventAction);
    }

    @Test
    public void oneBatchHoldsOnlyTheLatestMetaAndProfile() {
        session("1");
        insert("old session", "2026-01-01T10:00:00.000+03:00");
        session("2");
        insert("a", "2026-01-02T10:00:00.000+03:00");
        insert("b", "2026-01-02T10:00:01.000+03:00");
        insert("c", "2026-01-02T10:00:02.000+03:00");

        // With a limit of 2 the batch is "a" and "b" in insertion order. "old session" is left out
        // because it points at the session-1 meta and profile, yet getSize still counts all 4
        // rows.
        List<SberbankAnalyticsDataDBEntity> batch = mDao.getDataFromOneBean(2);
        assertEquals(Arrays.asList("a", "b"), actions(batch));
        assertEquals("2", mDao.getMetaById(batch.get(0).getMetaId()).getMetaMap().get("appVersion"));
        assertEquals("2", mDao.getProfileById(batch.get(0).getProfileId()).getProfileMap().get("userId"));
        assertEquals(4, mDao.getSize());
    }

    @Test
    public void lostRowsExcludeTheGivenIdsAndRowsBeingSent() {
        session("1");
        long a = insert("a", "2026-01-02T10:00:00.000+03:00");
        long b = insert("b", "2026-01-02T10:00:01.000+03:00");
        insert("c", "2026-01-02T10:00:02.000+03:00");
        insert("d", "2026-01-02T10:00:03.000+03:00");
        mDao.markDataIsSending(Arrays.asList(b));
        int metaId = mDao.getLastMeta().getOwnId();
        int profileId = mDao.getLastProfile().getOwnId();

        // "a" is excluded by id and "b" because it is marked as sending. That leaves "c" and "d",
        // returned newest first, and a limit of 1 keeps only "d".
        assertEquals(Arrays.asList("d", "c"), actions(mDao.getDataByMetaProfileAndNotId(Arrays.asList(a), metaId, profileId, 10)));
        assertEquals(Arrays.asList("d"), actions(mDao.getDataByMetaProfileAndNotId(Arrays.asList(a), metaId, profileId, 1)));
        // Once every sending flag is cleared, "b" counts again, so a limit of 3 is filled.
        mDao.markAllDataIsNotSending();
        assertEquals(3, mDao.getDataByMetaProfile(metaId, profileId, 3).size());
    }

    @Test
    public void withNoMetaOrProfileStoredTheInteractorFindsNothing() {
        // With empty meta and profile tables, both interactor lookups return null rather than an
        // empty result.
        SberbankAnalyticsDBInteractor interactor = new SberbankAnalyticsDBInteractorImpl(mDao);
        assertNull(interactor.getLastStoredBean(10));
        assertNull(interactor.getLostAnalyticsData(Arrays.asList(1L), 10));
    }

    @Test
    public void rowsOnOrBeforeTheClearDateAreDeletedWithTheirMetaAndProfile() {
        session("1");
        insert("old", "2025-12-31T10:00:00.000+03:00");
        session("2");
        insert("new", "2026-01-03T10:00:00.000+03:00");

        // The clear date falls between the two rows, so only "old" is deleted. After cleanMeta and
        // cleanProfile, the asserts below show that only the session-2 meta and profile remain.
        mDao.deleteDataBeforeDate("2026-01-01T12:00:00.000+03:00");
        mDao.cleanMeta();
        mDao.cleanProfile();

        assertEquals(Arrays.asList("new"), actions(mDao.getDataFromOneBean(10)));
        assertEquals(1, mDao.getAllMeta().size());
        assertEquals(1, mDao.getAllProfile().size());
        assertTrue(mDao.getLastMeta().getMetaMap().containsValue("2"));
    }
}
