/*
 * Drives the built analytics against a MockWebServer collector and checks what reaches it: a full
 * chunk posted without the timer, the JSON shape of a batch, the timer flushing pending events and
 * starting again, a 500 reply that breaks nothing, and which listeners hear of a batch. Events go
 * in from a worker thread through CollectorSupport, the timer is advanced on Robolectric's main
 * looper, and each check reads the recorded request back as JSON.
 */
package ru.melrano.mobile.clickstream;

import static java.util.concurrent.TimeUnit.MILLISECONDS;
import static java.util.concurrent.TimeUnit.SECONDS;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static ru.melrano.mobile.clickstream.CollectorSupport.event;
import static ru.melrano.mobile.clickstream.CollectorSupport.fireTimer;
import static ru.melrano.mobile.clickstream.CollectorSupport.map;
import static ru.melrano.mobile.clickstream.CollectorSupport.onWorker;
import static ru.melrano.mobile.clickstream.CollectorSupport.sendOnWorker;

import com.fasterxml.jackson.databind.JsonNode;

import java.util.Set;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import ru.melrano.mobile.clickstream.boundary.ISberbankAnalytics;
import ru.melrano.mobile.clickstream.boundary.RequestReadyListener;
import ru.melrano.mobile.clickstream.models.data.SberbankAnalyticsEvent;

@RunWith(RobolectricTestRunner.class)
public class BatchSendingTest {

    @Rule
    public final MockWebServer collectorServer = new MockWebServer();
    /**
     * JUnit makes a new test instance per test, so each test gets fresh meta and profile
     * collectors bound to its own server.
     */
    private final CollectorSupport collector = new CollectorSupport(collectorServer);

    @Test
    public void aChunkOfTenEventsIsPostedAsJson() throws Exception {
        ISberbankAnalytics analytics = collector.builder().build();
        // Meta and profile are filled after build and before any event, as in every test of this
        // class.
        collector.meta.update(map("appVersion", "1.0"));
        collector.profile.update(map("userId", "42"));
        SberbankAnalyticsEvent[] events = new SberbankAnalyticsEvent[10];
        for (int i = 0; i < events.length; i++) {
            events[i] = event("click", "value", "v" + i, "eventType", "button", "eventCategory", "main", "screen", "home");
        }
        // No timer is fired, so the post that follows has to come from the tenth event filling the
        // chunk.
        sendOnWorker(analytics, events);

        RecordedRequest request = collector.takeRequest();
        assertEquals("POST", request.getMethod());
        assertEquals("/metrics/app", request.getPath());
        JsonNode batch = CollectorSupport.json(request);
        assertEquals("1.0", batch.get("meta").get("appVersion").asText());
        // The library adds its own timeStamp to meta; only its presence is checked, not its value.
        assertFalse(batch.get("meta").get("timeStamp").asText().isEmpty());
        assertEquals("42", batch.get("profile").get("userId").asText());
        assertEquals(10, batch.get("data").size());
        for (int i = 0; i < 10; i++) {
            JsonNode data = batch.get("data").get(i);
            assertEquals("click", data.get("eventAction").asText());
            assertEquals("v" + i, data.get("value").asText());
            assertEquals("button", data.get("eventType").asText());
            assertEquals("main", data.get("eventCategory").asText());
            assertFalse(data.get("timeStamp").asText().isEmpty());
            // screen is not one of the named event fields, so it is expected as the first
            // key/value pair under properties.
            assertEquals("screen", data.get("properties").get(0).get("key").asText());
            assertEquals("home", data.get("properties").get(0).get("value").asText());
            assertFalse(data.has("syntheticId"));
        }
    }

    @Test
    public void theTimerSendsWhatIsPendingAndStartsAgain() throws Exception {
        ISberbankAnalytics analytics = collector.builder().build();
        collector.meta.update(map("appVersion", "1.0"));
        collector.profile.update(map("userId", "42"));
        sendOnWorker(analytics, event("first"), event("second"));
        // Two events are below a chunk, so nothing may be posted within the 500 ms poll.
        assertNull(collector.pollRequest());

        fireTimer();
        JsonNode batch = collector.takeBatch();
        assertEquals(2, batch.get("data").size());
        // Events keep the order they were sent in: second sits at index 1.
        assertEquals("second", batch.get("data").get(1).get("eventAction").asText());

        fireTimer();
        assertNull("nothing pending, nothing posted", collector.pollRequest());

        // The third event relies on the timer having started again after the empty round.
        sendOnWorker(analytics, event("third"));
        fireTimer();
        assertEquals("third", collector.takeBatch().get("data").get(0).get("eventAction").asText());
    }

    @Test
    public void aCollectorThatFailsCrashesNothingAndLaterBatchesGo() throws Exception {
        // Only the first request gets the 500; the fail-fast response set in CollectorSupport
        // answers every later one with a default 200.
        collectorServer.enqueue(new MockResponse().setResponseCode(500));
        ISberbankAnalytics analytics = collector.builder().build();
        collector.meta.update(map("appVersion", "1.0"));
        collector.profile.update(map("userId", "42"));

        sendOnWorker(analytics, event("refused"));
        fireTimer();
        assertEquals("refused", collector.takeBatch().get("data").get(0).get("eventAction").asText());

        sendOnWorker(analytics, event("accepted"));
        fireTimer();
        assertEquals("accepted", collector.takeBatch().get("data").get(0).get("eventAction").asText());
        // At least two rather than exactly two, so a resend of the refused batch does not fail the
        // test.
        assertTrue(collectorServer.getRequestCount() >= 2);
    }

    @Test
    public void listenersAreToldOfAcceptedBatchesOnly() throws Exception {
        BlockingQueue<String> told = new LinkedBlockingQueue<>();
        ISberbankAnalytics analytics = collector.builder()
                .addListener(bean -> told.add("added " + bean.getData().get(0).getEventAction())).build();
        collector.meta.update(map("appVersion", "1.0"));
        collector.profile.update(map("userId", "42"));
        // The same listener comes with both events, yet it must be told once, with the batch size
        // of 2.
        RequestReadyListener withEvent = bean -> told.add("with event " + bean.getData().size());
        onWorker(() -> {
            analytics.sendEvent(event("accepted"), withEvent);
            analytics.sendEvent(event("again"), withEvent);
        });
        fireTimer();
        collector.takeRequest();
        // The two listeners may be told in either order, hence the sets; Set.of also throws if a
        // poll timed out with null or both messages were equal.
        assertEquals(Set.of("added accepted", "with event 2"), Set.of(told.poll(10, SECONDS), told.poll(10, SECONDS)));
        assertNull("a listener given twice is told once", told.poll(500, MILLISECONDS));

        collectorServer.enqueue(new MockResponse().setResponseCode(500));
        sendOnWorker(analytics, event("refused"));
        fireTimer();
        collector.takeRequest();
        // The refused batch must reach neither listener within half a second.
        assertNull(told.poll(500, MILLISECONDS));
    }
}
