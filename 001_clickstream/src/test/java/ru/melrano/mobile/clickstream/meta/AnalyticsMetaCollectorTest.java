/*
 * Checks that AnalyticsMetaCollector publishes to its observable only when an update adds a key or
 * changes a value. Each publication is compared with the map that was passed in.
 */
package ru.melrano.mobile.clickstream.meta;

import static org.junit.Assert.assertEquals;
import static ru.melrano.mobile.clickstream.CollectorSupport.map;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.Test;

import ru.melrano.mobile.clickstream.models.data.reactive.SberbankAnalyticsObservable;

public class AnalyticsMetaCollectorTest {

    @Test
    public void publishesOnlyNewKeysAndChangedValues() {
        AnalyticsMetaCollector collector = new AnalyticsMetaCollector();
        SberbankAnalyticsObservable observable = new SberbankAnalyticsObservable();
        List<Map<String, String>> published = new ArrayList<>();
        observable.subscribe(published::add);
        collector.updateMeta(observable);

        // Trace: "1.0" publishes, the repeated "1.0" does not, "2.0" publishes, adding "os"
        // publishes, and the last update holds nothing new, which gives 3 publications.
        collector.update(map("appVersion", "1.0"));
        collector.update(map("appVersion", "1.0"));
        collector.update(map("appVersion", "2.0"));
        collector.update(map("appVersion", "2.0", "os", "android"));
        collector.update(map("os", "android"));

        assertEquals(3, published.size());
        assertEquals(map("appVersion", "2.0"), published.get(1));
        assertEquals(map("appVersion", "2.0", "os", "android"), published.get(2));
    }
}
