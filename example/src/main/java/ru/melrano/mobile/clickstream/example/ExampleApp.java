/*
 * Runs as a JUnit test under Robolectric, or as a program through main. It starts a MockWebServer
 * on loopback as the collector and builds analytics with the database on, pointed at that server.
 * It then sets meta and profile, types into a tracked EditText, and sends three events from a
 * worker thread. The first request the collector receives is printed; after more typing and idling
 * the main looper, the second is printed too.
 */
package ru.melrano.mobile.clickstream.example;

import android.app.Activity;
import android.widget.EditText;

import com.fasterxml.jackson.databind.ObjectMapper;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import ru.melrano.mobile.clickstream.boundary.ISberbankAnalytics;
import ru.melrano.mobile.clickstream.boundary.SberbankAnalytics;
import ru.melrano.mobile.clickstream.inputhandler.processor.TextInputHandlerImpl;
import ru.melrano.mobile.clickstream.meta.AnalyticsMetaCollector;
import ru.melrano.mobile.clickstream.meta.AnalyticsProfileCollector;
import ru.melrano.mobile.clickstream.models.data.SberbankAnalyticsEvent;

/**
 * Пример: приложение под Robolectric отправляет события, коллектор - MockWebServer на loopback
 */
@RunWith(RobolectricTestRunner.class)
public class ExampleApp {

    public static void main(String[] args) {
        // The @RunWith annotation makes JUnitCore run the test under the Robolectric runner.
        Result result = JUnitCore.runClasses(ExampleApp.class);
        for (Failure failure : result.getFailures()) {
            System.err.println(failure.getTrace());
        }
        // Exit code 0 only when every test passed. Exiting explicitly also stops non-daemon
        // threads, such as the timer thread, from keeping the process alive.
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void playTheApp() throws Exception {
        MockWebServer collector = new MockWebServer();
        // Binds a free port on loopback; collector.url then builds addresses on that port.
        collector.start();

        AnalyticsMetaCollector meta = new AnalyticsMetaCollector();
        AnalyticsProfileCollector profile = new AnalyticsProfileCollector();
        ISberbankAnalytics analytics = new SberbankAnalytics.Builder(RuntimeEnvironment.getApplication())
                .setAnalyticsMetaCollector(meta, profile)
                .setCustomUrl(collector.url("/metrics/app").toString())
                .setAnalyticsDbEnabled(true)
                .build();
        // Meta and profile are set after build, through the collector objects passed to the
        // builder.
        meta.update(params("appVersion", "1.0", "os", "android"));
        profile.update(params("userId", "42"));

        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        EditText login = new EditText(activity);
        activity.setContentView(login);
        // Starts tracking the field, with eventCategory=login attached to its events.
        new TextInputHandlerImpl().startHandle(login, params("eventCategory", "login"));
        // Text trace: "an", then "ann"; delete(2,3) removes the third character, giving "an"; the
        // final append gives "ana".
        login.append("an");
        login.append("n");
        login.getText().delete(2, 3);
        login.append("a");

        // All three events are sent from a separate thread, and join waits until every send call
        // has returned.
        Thread worker = new Thread(() -> {
            analytics.sendEvent(event("open screen", "eventCategory", "login", "screen", "start"));
            analytics.sendEvent(event("click", "eventType", "button", "value", "sign in"));
            analytics.sendUsersDataEvent(event("user data", "eventCategory", "profile", "value", "42"));
        });
        worker.start();
        worker.join();
        // takeRequest returns null if nothing arrives within 10 seconds, and print would then
        // throw.
        print(collector.takeRequest(10, TimeUnit.SECONDS));

        // "ana" becomes "ana!", and delete(3,4) removes the "!", giving "ana" again.
        login.append("!");
        login.getText().delete(3, 4);
        // Advances the main looper clock by 10 seconds and runs the tasks due in that window.
        ShadowLooper.idleMainLooper(10, TimeUnit.SECONDS);
        print(collector.takeRequest(10, TimeUnit.SECONDS));
        collector.shutdown();
    }

    /**
     * Reads arguments in pairs: ("a","1","b","2") gives {a=1, b=2}. A repeated key keeps its last
     * value, and an odd count throws ArrayIndexOutOfBoundsException.
     */
    private static Map<String, String> params(String... keysAndValues) {
        Map<String, String> params = new HashMap<>();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            params.put(keysAndValues[i], keysAndValues[i + 1]);
        }
        return params;
    }

    /**
     * The first argument is the event action; the rest are key-value pairs added as event data.
     */
    private static SberbankAnalyticsEvent event(String action, String... params) {
        SberbankAnalyticsEvent event = new SberbankAnalyticsEvent(action);
        event.addData(params(params));
        return event;
    }

    /**
     * The body must be JSON, or readTree throws.
     */
    private static void print(RecordedRequest request) throws Exception {
        ObjectMapper mapper = new ObjectMapper();
        System.out.println(request.getMethod() + " " + request.getPath());
        System.out.println(mapper.readTree(request.getBody().readUtf8()).toPrettyString());
    }
}
