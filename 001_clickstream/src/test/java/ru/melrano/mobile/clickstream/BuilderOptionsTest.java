/*
 * Checks options of SberbankAnalytics.Builder and of an app's own configurator against the
 * MockWebServer collector: users-data events sent at once, flushes on a meta or profile change,
 * how event parameters map to JSON fields, a custom URL with its own chunk size and timer, a
 * substituted network sender with null falling back to the default one, and the messages of
 * argument checks. Most tests build through CollectorSupport's builder, fill meta and profile,
 * send from a worker thread, then read the posted batch.
 */
package ru.melrano.mobile.clickstream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static ru.melrano.mobile.clickstream.CollectorSupport.event;
import static ru.melrano.mobile.clickstream.CollectorSupport.fireTimer;
import static ru.melrano.mobile.clickstream.CollectorSupport.map;
import static ru.melrano.mobile.clickstream.CollectorSupport.onWorker;
import static ru.melrano.mobile.clickstream.CollectorSupport.sendOnWorker;

import androidx.annotation.NonNull;

import com.fasterxml.jackson.databind.JsonNode;

import java.security.InvalidParameterException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import ru.melrano.mobile.clickstream.boundary.ISberbankAnalytics;
import ru.melrano.mobile.clickstream.boundary.SberbankAnalytics;
import ru.melrano.mobile.clickstream.configuration.SberbankAnalyticsConfigurator;
import ru.melrano.mobile.clickstream.configuration.SberbankAnalyticsDefaultConfiguratorManager;
import ru.melrano.mobile.clickstream.factory.DefaultNetworkFactory;
import ru.melrano.mobile.clickstream.meta.AnalyticsMetaCollector;
import ru.melrano.mobile.clickstream.meta.AnalyticsProfileCollector;
import ru.melrano.mobile.clickstream.models.data.SberbankAnalyticsEvent;
import ru.melrano.mobile.clickstream.models.data.converters.ConverterToAnalyticsRequestBean;
import ru.melrano.mobile.clickstream.network.AnalyticsEventSender;
import ru.melrano.mobile.clickstream.network.SberbankAnalyticsNetworkResult;
import ru.melrano.mobile.clickstream.network.SberbankAnalyticsRequest;

@RunWith(RobolectricTestRunner.class)
public class BuilderOptionsTest {

    @Rule
    public final MockWebServer collectorServer = new MockWebServer();
    private final CollectorSupport collector = new CollectorSupport(collectorServer);

    /**
     * Builds first and then sets meta to appVersion 1.0 and profile to userId 42, the baseline the
     * assertions compare against.
     */
    private ISberbankAnalytics buildWithMetaAndProfile(SberbankAnalytics.Builder builder) {
        ISberbankAnalytics analytics = builder.build();
        collector.meta.update(map("appVersion", "1.0"));
        collector.profile.update(map("userId", "42"));
        return analytics;
    }

    @Test
    public void aUsersDataEventGoesOutAtOnceWithWhatIsPending() throws Exception {
        ISberbankAnalytics analytics = buildWithMetaAndProfile(collector.builder());
        sendOnWorker(analytics, event("pending"));
        // No timer is fired: the users-data event must post at once and take the already pending
        // event with it, the pending one at index 0.
        onWorker(() -> analytics.sendUsersDataEvent(event("login", "value", "user")));

        JsonNode data = collector.takeBatch().get("data");
        assertEquals(2, data.size());
        assertEquals("pending", data.get(0).get("eventAction").asText());
        assertEquals("user", data.get(1).get("value").asText());
    }

    @Test
    public void aChangedMetaOrProfileValueSendsTheEarlierEventsUnderTheOldValues() throws Exception {
        ISberbankAnalytics analytics = buildWithMetaAndProfile(collector.builder());
        sendOnWorker(analytics, event("before meta change"));
        // Changing appVersion from 1.0 to 2.0 is expected to post the pending event by itself,
        // still under 1.0.
        collector.meta.update(map("appVersion", "2.0"));
        JsonNode first = collector.takeBatch();
        assertEquals("before meta change", first.get("data").get(0).get("eventAction").asText());
        assertEquals("1.0", first.get("meta").get("appVersion").asText());

        sendOnWorker(analytics, event("before profile change"));
        collector.profile.update(map("userId", "43"));
        // The second batch goes out on the profile change: it already has the new meta 2.0 but the
        // old userId 42.
        JsonNode second = collector.takeBatch();
        assertEquals("2.0", second.get("meta").get("appVersion").asText());
        assertEquals("42", second.get("profile").get("userId").asText());

        sendOnWorker(analytics, event("after"));
        // The third event has no change to ride on, so it waits for the timer and then carries
        // userId 43.
        fireTimer();
        JsonNode third = collector.takeBatch();
        assertEquals("after", third.get("data").get(0).get("eventAction").asText());
        assertEquals("43", third.get("profile").get("userId").asText());
    }

    @Test
    public void eventParametersGoToTheirOwnFieldsAndTheRestToProperties() throws Exception {
        ISberbankAnalytics analytics = buildWithMetaAndProfile(collector.builder());
        // Nine parameters with known names plus screen; only screen is expected to land under
        // properties.
        sendOnWorker(analytics, event("pay", "value", "100", "eventType", "button", "eventCategory", "payments",
                "geoLatitude", "55.7", "geoLongitude", "37.6", "cellularProvider", "MTS", "batteryLevel", "80",
                "connectionType", "wifi", "internalIP", "10.0.0.2", "screen", "card"));
        fireTimer();

        JsonNode data = collector.takeBatch().get("data").get(0);
        String[][] fields = {{"value", "100"}, {"eventType", "button"}, {"eventCategory", "payments"},
                {"geoLatitude", "55.7"}, {"geoLongitude", "37.6"}, {"cellularProvider", "MTS"},
                {"batteryLevel", "80"}, {"connectionType", "wifi"}, {"internalIP", "10.0.0.2"}};
        for (String[] field : fields) {
            // The key doubles as the assertion message, so a failure names the field.
            assertEquals(field[0], field[1], data.get(field[0]).asText());
        }
        assertEquals(1, data.get("properties").size());
        assertEquals("screen", data.get("properties").get(0).get("key").asText());
        assertEquals("card", data.get("properties").get(0).get("value").asText());
    }

    @Test
    public void anAppsOwnConfiguratorDecidesHowEventsAreSent() throws Exception {
        AnalyticsMetaCollector meta = new AnalyticsMetaCollector();
        AnalyticsProfileCollector profile = new AnalyticsProfileCollector();
        // The instance is built from AppConfigurator alone, which supplies the path /own, its own
        // collectors and a chunk size of 2.
        ISberbankAnalytics analytics = new SberbankAnalytics.Builder(RuntimeEnvironment.getApplication())
                .setConfiguratorAndBuild(new AppConfigurator(collectorServer.url("/own").toString(), meta, profile));
        meta.update(map("appVersion", "3.0"));
        profile.update(map("userId", "7"));

        // Two events fill a chunk of 2, so they are posted without any timer.
        sendOnWorker(analytics, event("one"), event("two"));
        RecordedRequest request = collector.takeRequest();
        assertEquals("/own", request.getPath());
        JsonNode chunk = CollectorSupport.json(request);
        assertEquals(2, chunk.get("data").size());
        assertEquals("3.0", chunk.get("meta").get("appVersion").asText());

        sendOnWorker(analytics, event("three"));
        // One pending event is flushed by advancing the main looper 1 s, the configurator's
        // timerDelay of 1000 ms, instead of the 10 s of fireTimer.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals("three", collector.takeBatch().get("data").get(0).get("eventAction").asText());
    }

    @Test
    public void theNetworkFactorysSenderSendsAndNullFallsBackToOkHttp() throws Exception {
        BlockingQueue<SberbankAnalyticsRequest> sent = new LinkedBlockingQueue<>();
        // The factory's sender queues each request for the test instead of posting it, and
        // registers no sent listener.
        ISberbankAnalytics analytics = buildWithMetaAndProfile(collector.builder().setNetworkFactory(() -> new AnalyticsEventSender() {
            @Override
            public void sendToNetwork(@NonNull SberbankAnalyticsRequest request) {
                sent.add(request);
            }

            @Override
            public void onEventSent(@NonNull OnEventSentListener listener) {
            }
        }));
        sendOnWorker(analytics, event("own sender"));
        fireTimer();
        assertEquals("own sender", sent.poll(10, TimeUnit.SECONDS).getBody().getData().get(0).getEventAction());
        // With the custom sender nothing may reach the HTTP collector.
        assertNull(collector.pollRequest());

        // A null factory is expected to fall back to the default sender, which posts to the
        // collector.
        ISberbankAnalytics fallback = buildWithMetaAndProfile(collector.builder().setNetworkFactory(null));
        sendOnWorker(fallback, event("default sender"));
        fireTimer();
        assertEquals("default sender", collector.takeBatch().get("data").get(0).get("eventAction").asText());
    }

    @Test
    public void mistakesTheCodeChecksForKeepTheirMessage() {
        SberbankAnalytics.Builder builder = new SberbankAnalytics.Builder(RuntimeEnvironment.getApplication());
        // A fresh builder with no URL and no collectors fails build with a NullPointerException;
        // its message is not checked.
        assertThrows(NullPointerException.class, builder::build);
        assertEquals("Listener can't be null!",
                assertThrows(NullPointerException.class, () -> builder.addListener(null)).getMessage());
        assertEquals("Url can't be null!",
                assertThrows(NullPointerException.class, () -> builder.setCustomUrl(null)).getMessage());
        // A negative month count is refused with InvalidParameterException rather than a null
        // check.
        assertEquals("Value of monthCount must be positive", assertThrows(InvalidParameterException.class,
                () -> new SberbankAnalyticsDefaultConfiguratorManager().setClearMonthCount(-1)).getMessage());
    }

    /** An app's own configurator: chunks of 2, a 1 s timer, no DB. */
    private static final class AppConfigurator implements SberbankAnalyticsConfigurator {
        private final String mUrl;
        private final AnalyticsMetaCollector mMeta;
        private final AnalyticsProfileCollector mProfile;
        /**
         * Created once from DefaultNetworkFactory, so senderGetter returns the same sender on
         * every call.
         */
        private final AnalyticsEventSender mSender = new DefaultNetworkFactory().createEventSender();

        AppConfigurator(String url, AnalyticsMetaCollector meta, AnalyticsProfileCollector profile) {
            mUrl = url;
            mMeta = meta;
            mProfile = profile;
        }

        @NonNull
        @Override
        public String ulrGetter() {
            // The method keeps the name ulrGetter as the interface declares it; it returns the
            // /own URL the test passed in.
            return mUrl;
        }

        @NonNull
        @Override
        public AnalyticsEventSender senderGetter() {
            return mSender;
        }

        @NonNull
        @Override
        public AnalyticsMetaCollector metaCollectorGetter() {
            return mMeta;
        }

        @NonNull
        @Override
        public AnalyticsProfileCollector profileCollectorGetter() {
            return mProfile;
        }

        @NonNull
        @Override
        public ConverterToAnalyticsRequestBean<?> getConverter() {
            // The cast gives the method reference a concrete type parameter, so it turns each
            // SberbankAnalyticsNetworkResult into its request bean.
            return (ConverterToAnalyticsRequestBean<SberbankAnalyticsNetworkResult>) SberbankAnalyticsNetworkResult::getRequestBean;
        }

        @Override
        public int chunkSizeGetter() {
            // A chunk of 2 is what lets the test see a post right after two events.
            return 2;
        }

        @Override
        public long timerDelay() {
            // 1000 ms, matched by the 1 s looper advance in the test.
            return 1000;
        }

        @Override
        public boolean isDbEnabled() {
            // The DB stays off for this configurator.
            return false;
        }

        @Override
        public int clearMonthCount() {
            return 1;
        }

        @Override
        public List<String> restoreProfileKeys() {
            // A new empty list on each call: there are no profile keys to restore.
            return new ArrayList<>();
        }
    }
}
