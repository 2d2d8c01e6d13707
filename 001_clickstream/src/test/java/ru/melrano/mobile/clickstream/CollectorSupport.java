/*
 * Wires SberbankAnalytics.Builder to a MockWebServer collector and to one shared pair of meta and
 * profile collectors, builds events from key/value lists, runs sends on a worker thread and blocks
 * until it ends, and advances the main-looper timer. Recorded requests are read back as JSON,
 * waiting up to 10 s for a batch or 500 ms to confirm there is none.
 */
package ru.melrano.mobile.clickstream;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.QueueDispatcher;
import okhttp3.mockwebserver.RecordedRequest;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import ru.melrano.mobile.clickstream.boundary.ISberbankAnalytics;
import ru.melrano.mobile.clickstream.boundary.SberbankAnalytics;
import ru.melrano.mobile.clickstream.meta.AnalyticsMetaCollector;
import ru.melrano.mobile.clickstream.meta.AnalyticsProfileCollector;
import ru.melrano.mobile.clickstream.models.data.SberbankAnalyticsEvent;

/** MockWebServer as the collector, and an app's part: collectors, builder, events from a worker thread. */
public final class CollectorSupport {

    public final AnalyticsMetaCollector meta = new AnalyticsMetaCollector();
    public final AnalyticsProfileCollector profile = new AnalyticsProfileCollector();
    private final MockWebServer mCollector;

    public CollectorSupport(MockWebServer collector) {
        mCollector = collector;
        ((QueueDispatcher) collector.getDispatcher()).setFailFast(new MockResponse());
    }

    /**
     * Each call makes a new builder that shares this instance's meta and profile collectors and
     * posts to /metrics/app on the collector server.
     */
    public SberbankAnalytics.Builder builder() {
        return new SberbankAnalytics.Builder(RuntimeEnvironment.getApplication())
                .setAnalyticsMetaCollector(meta, profile)
                .setCustomUrl(mCollector.url("/metrics/app").toString());
    }

    public static Map<String, String> map(String... keysAndValues) {
        Map<String, String> map = new HashMap<>();
        // Reads the arguments as key, value pairs: map("a", "1", "b", "2") gives {a=1, b=2}; an
        // odd count throws ArrayIndexOutOfBoundsException and a repeated key keeps its last value.
        for (int i = 0; i < keysAndValues.length; i += 2) {
            map.put(keysAndValues[i], keysAndValues[i + 1]);
        }
        return map;
    }

    public static SberbankAnalyticsEvent event(String action, String... params) {
        SberbankAnalyticsEvent event = new SberbankAnalyticsEvent(action);
        // With no params the event gets an empty map.
        event.addData(map(params));
        return event;
    }

    /** Sends the events from a worker thread, as an app must. */
    public static void sendOnWorker(ISberbankAnalytics analytics, SberbankAnalyticsEvent... events) throws InterruptedException {
        onWorker(() -> {
            for (SberbankAnalyticsEvent event : events) {
                analytics.sendEvent(event);
            }
        });
    }

    public static void onWorker(Runnable runnable) throws InterruptedException {
        Thread worker = new Thread(runnable);
        worker.start();
        // join holds the caller until the worker has finished, so every event is handed over
        // before the test goes on; an exception inside the worker ends only that thread.
        worker.join();
    }

    /** Waits up to 10 s for the condition, as the library's DB and network work runs on its own threads. */
    public static void await(String what, BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 10_000;
        while (!condition.getAsBoolean()) {
            // Fails with the condition's description once 10 s have passed; until then rechecks
            // every 20 ms.
            assertTrue("timed out waiting until " + what, System.currentTimeMillis() < end);
            Thread.sleep(20);
        }
    }

    /** Lets the batch timer (default 10 s) fire. */
    public static void fireTimer() {
        // Runs every main-looper task due within the next 10 s of Robolectric's clock.
        ShadowLooper.idleMainLooper(10, TimeUnit.SECONDS);
    }

    public JsonNode takeBatch() throws Exception {
        return json(takeRequest());
    }

    public RecordedRequest takeRequest() throws InterruptedException {
        RecordedRequest request = mCollector.takeRequest(10, TimeUnit.SECONDS);
        assertNotNull("the collector got no batch", request);
        return request;
    }

    public static JsonNode json(RecordedRequest request) throws Exception {
        return new ObjectMapper().readTree(request.getBody().readUtf8());
    }

    public RecordedRequest pollRequest() throws InterruptedException {
        // Returns null if nothing arrives within 500 ms, which the tests use to assert that no
        // batch was posted.
        return mCollector.takeRequest(500, TimeUnit.MILLISECONDS);
    }
}
