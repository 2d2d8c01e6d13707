/*
 * Checks the DB-backed mode against the MockWebServer collector while reading the same Room
 * database through a second DAO: rows kept after a refused batch and deleted after an accepted
 * one, stored rows resent with their meta and profile and added behind new events, a restart that
 * drops an outdated row and resends the rest, profile keys restored from the stored profile, and
 * logged reports. DB state changes after the calls return, so it is polled with await rather than
 * read once.
 */
package ru.melrano.mobile.clickstream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static ru.melrano.mobile.clickstream.CollectorSupport.await;
import static ru.melrano.mobile.clickstream.CollectorSupport.event;
import static ru.melrano.mobile.clickstream.CollectorSupport.fireTimer;
import static ru.melrano.mobile.clickstream.CollectorSupport.map;
import static ru.melrano.mobile.clickstream.CollectorSupport.onWorker;
import static ru.melrano.mobile.clickstream.CollectorSupport.sendOnWorker;

import android.util.Log;

import androidx.annotation.NonNull;
import androidx.room.Room;

import com.fasterxml.jackson.databind.JsonNode;

import java.util.List;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import ru.melrano.mobile.clickstream.boundary.ISberbankAnalytics;
import ru.melrano.mobile.clickstream.db.processor.SberbankAnalyticsDB;
import ru.melrano.mobile.clickstream.db.processor.SberbankAnalyticsDBContract;
import ru.melrano.mobile.clickstream.db.processor.SberbankAnalyticsDao;
import ru.melrano.mobile.clickstream.db.processor.entities.SberbankAnalyticsDataDBEntity;
import ru.melrano.mobile.clickstream.meta.AnalyticsMetaCollector;
import ru.melrano.mobile.clickstream.meta.AnalyticsProfileCollector;
import ru.melrano.mobile.clickstream.models.data.SberbankAnalyticsEvent;
import ru.melrano.mobile.clickstream.network.AnalyticsEventSender;
import ru.melrano.mobile.clickstream.network.SberbankAnalyticsRequest;

@RunWith(RobolectricTestRunner.class)
public class DbCacheTest {

    @Rule
    public final MockWebServer collectorServer = new MockWebServer();
    private final CollectorSupport collector = new CollectorSupport(collectorServer);
    /** The app's database file, opened beside the library's connection. */
    private final SberbankAnalyticsDao mStored = Room.databaseBuilder(RuntimeEnvironment.getApplication(),
            SberbankAnalyticsDB.class, SberbankAnalyticsDBContract.DB_NAME).allowMainThreadQueries().build().getSberbankAnalyticsDao();

    private ISberbankAnalytics buildWithDb() {
        // Same setup as the other test classes plus the DB switched on; meta and profile are set
        // after build.
        ISberbankAnalytics analytics = collector.builder().setAnalyticsDbEnabled(true).build();
        collector.meta.update(map("appVersion", "1.0"));
        collector.profile.update(map("userId", "42"));
        return analytics;
    }

    private int notSending() {
        // Counts, up to 100, the rows linked to the latest stored meta and profile ids; the tests
        // read this count as rows marked not sending.
        return mStored.getDataByMetaProfile(mStored.getLastMeta().getOwnId(), mStored.getLastProfile().getOwnId(), 100).size();
    }

    private static SberbankAnalyticsEvent[] events(String prefix, int count) {
        SberbankAnalyticsEvent[] events = new SberbankAnalyticsEvent[count];
        for (int i = 0; i < count; i++) {
            // Actions are prefix plus index, so events("left", 10) gives left0 to left9.
            events[i] = event(prefix + i);
        }
        return events;
    }

    @Test
    public void eventsAreStoredAndOnlyAcceptedBatchesDeleted() throws Exception {
        collectorServer.enqueue(new MockResponse().setResponseCode(500));
        ISberbankAnalytics analytics = buildWithDb();
        // Ten events fill a chunk, so the refused post happens without the timer.
        sendOnWorker(analytics, events("refused", 10));
        collector.takeRequest();
        await("the refused rows are marked not sending", () -> notSending() == 10);

        sendOnWorker(analytics, events("accepted", 10));
        // The accepted batch holds only the ten new events, none of the ten refused rows.
        assertEquals(10, collector.takeBatch().get("data").size());
        // Ten rows remain after deletion, the refused ones, checked next.
        await("the accepted rows are deleted", () -> mStored.getSize() == 10);
        List<SberbankAnalyticsDataDBEntity> left = mStored.getDataFromOneBean(100);
        for (SberbankAnalyticsDataDBEntity row : left) {
            assertTrue(row.getEventAction().startsWith("refused"));
        }
    }

    @Test
    public void storedRowsAreSentAgainAndTopUpASmallBatch() throws Exception {
        collectorServer.enqueue(new MockResponse().setResponseCode(500));
        ISberbankAnalytics analytics = buildWithDb();
        sendOnWorker(analytics, event("a"), event("b"));
        fireTimer();
        collector.takeRequest();
        await("the refused rows are marked not sending", () -> notSending() == 2);

        // This timer round has no new events, so the batch posted is built from the two stored
        // rows.
        fireTimer();
        JsonNode stored = collector.takeBatch();
        assertEquals("a", stored.get("data").get(0).get("eventAction").asText());
        assertEquals(2, stored.get("data").size());
        // meta with its timeStamp, and profile, are expected back from the stored rows.
        assertEquals("1.0", stored.get("meta").get("appVersion").asText());
        assertFalse(stored.get("meta").get("timeStamp").asText().isEmpty());
        assertEquals("42", stored.get("profile").get("userId").asText());
        await("the sent rows are deleted", () -> mStored.getSize() == 0);

        collectorServer.enqueue(new MockResponse().setResponseCode(500));
        sendOnWorker(analytics, event("c"));
        fireTimer();
        collector.takeRequest();
        await("c is marked not sending", () -> notSending() == 1);
        sendOnWorker(analytics, event("d"));
        fireTimer();
        JsonNode toppedUp = collector.takeBatch().get("data");
        assertEquals("d", toppedUp.get(0).get("eventAction").asText());
        // The new event d comes first and the stored c is added behind it in the same batch.
        assertEquals("c", toppedUp.get(1).get("eventAction").asText());
    }

    @Test
    public void aRestartSendsWhatWasLeftAndDropsOldRows() throws Exception {
        // This sender drops every request and reports nothing, so the ten rows stay marked
        // sending.
        ISberbankAnalytics first = collector.builder().setAnalyticsDbEnabled(true).setNetworkFactory(() -> new AnalyticsEventSender() {
            @Override
            public void sendToNetwork(@NonNull SberbankAnalyticsRequest request) {
                // the app dies before the collector answers
            }

            @Override
            public void onEventSent(@NonNull OnEventSentListener listener) {
            }
        }).build();
        collector.meta.update(map("appVersion", "1.0"));
        collector.profile.update(map("userId", "42"));
        sendOnWorker(first, events("left", 10));
        await("the rows are marked sending", () -> mStored.getSize() == 10 && notSending() == 0);
        SberbankAnalyticsDataDBEntity old = mStored.getDataFromOneBean(1).get(0);
        // With id 0 and a timestamp from 2000 the test expects the copy to go in as an eleventh,
        // long outdated row.
        old.setOwnId(0);
        old.setTimeStamp("2000-01-01T00:00:00.000+03:00");
        mStored.insertData(old);

        // A second instance on the same DB is expected at start to delete the outdated row and
        // unmark the other ten; the instance itself is not kept.
        collector.builder().setAnalyticsDbEnabled(true).build();
        await("the old row is deleted and the rest unmarked", () -> mStored.getSize() == 10 && notSending() == 10);
        // The batch that reaches the server comes from the second instance, since the first one's
        // sender posts nothing.
        fireTimer();
        JsonNode batch = collector.takeBatch();
        assertEquals(10, batch.get("data").size());
        assertEquals("left0", batch.get("data").get(0).get("eventAction").asText());
        await("the sent rows are deleted", () -> mStored.getSize() == 0);
    }

    @Test
    public void restoreProfileKeysBringBackTheStoredValues() throws Exception {
        collector.builder().setAnalyticsDbEnabled(true).build();
        collector.meta.update(map("appVersion", "1.0"));
        // The profile has three keys, one of them empty.
        collector.profile.update(map("userId", "42", "", "empty key", "name", "Ann"));
        await("the profile is stored", () -> mStored.getLastProfile() != null);

        AnalyticsMetaCollector meta = new AnalyticsMetaCollector();
        // The restarted instance gets an empty profile collector and three keys to restore: empty,
        // userId and region.
        ISberbankAnalytics restarted = new CollectorSupport(collectorServer).builder()
                .setAnalyticsMetaCollector(meta, new AnalyticsProfileCollector())
                .setAnalyticsDbEnabled(true).setRestoreProfileKeys("", "userId", "region").build();
        meta.update(map("appVersion", "2.0"));
        // Only meta is updated; the users-data event posts at once with whatever profile was
        // restored.
        onWorker(() -> restarted.sendUsersDataEvent(event("login")));
        JsonNode profile = collector.takeBatch().get("profile");
        // Only userId comes back: the empty key and the never stored region are not restored, and
        // name was not asked for.
        assertEquals(1, profile.size());
        assertEquals("42", profile.get("userId").asText());
    }

    @Test
    public void deletionsAndFailuresAreReportedToAppMetrica() throws Exception {
        collectorServer.enqueue(new MockResponse().setResponseCode(500));
        ISberbankAnalytics analytics = buildWithDb();
        sendOnWorker(analytics, events("refused", 10));
        // The refused batch of 10 must be reported together with the count of rows left, 10.
        await("the failure is reported", () -> reports().contains("не отправлено {Осталось в БД=10}"));
        sendOnWorker(analytics, events("accepted", 10));
        await("the deletion is reported", () -> reports().contains("Отправлено событий=10"));
        assertTrue(reports().contains("Осталось в БД=10"));
    }

    /**
     * Joins, one per line, the messages Robolectric's ShadowLog captured under the tag the tests
     * expect reports on.
     */
    private static String reports() {
        StringBuilder reports = new StringBuilder();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("AppMetricaStandIn")) {
            reports.append(item.msg).append('\n');
        }
        return reports.toString();
    }
}
