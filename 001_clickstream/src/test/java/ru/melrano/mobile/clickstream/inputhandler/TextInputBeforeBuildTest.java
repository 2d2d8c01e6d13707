/*
 * Checks that text-input events raised before SberbankAnalytics is built are held and sent once it
 * exists. An EditText gets text, focus, new text, loses focus and is focused again, and only then
 * is the collector built and given meta and profile. Of the held events, only the last focus and
 * the last unfocus reach the batch, both carrying the final text "second".
 */
package ru.melrano.mobile.clickstream.inputhandler;

import static org.junit.Assert.assertEquals;
import static ru.melrano.mobile.clickstream.CollectorSupport.map;

import android.app.Activity;
import android.widget.EditText;
import android.widget.LinearLayout;

import java.util.List;

import okhttp3.mockwebserver.MockWebServer;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import ru.melrano.mobile.clickstream.CollectorSupport;

/** In a JVM of its own (surefire does not reuse forks): no SberbankAnalytics is built before this test. */
@RunWith(RobolectricTestRunner.class)
public class TextInputBeforeBuildTest {

    @Rule
    public final MockWebServer collectorServer = new MockWebServer();
    private final CollectorSupport collector = new CollectorSupport(collectorServer);

    @Test
    public void theLastEventOfEachActionIsKeptUntilTheAnalyticsIsBuilt() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        LinearLayout layout = new LinearLayout(activity);
        activity.setContentView(layout);
        EditText editText = TextInputTest.hook(layout, map("eventType", "login"));
        editText.setText("first");
        editText.requestFocus();
        editText.setText("second");
        editText.clearFocus();
        editText.requestFocus();

        // The build comes after all the input above, so every one of those events happened with no
        // SberbankAnalytics built.
        collector.builder().build();
        collector.meta.update(map("appVersion", "1.0"));
        collector.profile.update(map("userId", "42"));
        List<String> events = TextInputTest.nextBatch(collector);
        // The events are sorted because the test does not check the order in which held events
        // reach the batch.
        events.sort(null);
        assertEquals(List.of("focus|login|second", "unfocus|login|second"), events);
    }
}
