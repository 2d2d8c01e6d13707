/*
 * Checks how SberbankAnalyticsEvent turns a parameter map into AnalyticsData: which entries become
 * properties, how their text is altered, and when no property list is made.
 */
package ru.melrano.mobile.clickstream.models.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static ru.melrano.mobile.clickstream.CollectorSupport.map;

import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SberbankAnalyticsEventTest {

    @Test
    public void propertiesAreCleanedAndEmptyKeysSkipped() {
        SberbankAnalyticsEvent event = new SberbankAnalyticsEvent("input");
        // Expected: "=" becomes "-", each line break ("\r\n", "\n" or "\r") becomes one space, and
        // the null value becomes "". The entry with an empty key is dropped, which leaves 3
        // properties.
        Map<String, String> parameters = map("formula", "a=b", "text", "line1\r\nline2\nline3\rend", "", "lost");
        parameters.put("nothing", null);
        event.addData(parameters);

        AnalyticsData data = event.getData();
        assertEquals("input", data.getEventAction());
        assertEquals(3, data.getProperties().size());
        Map<String, String> properties = new HashMap<>();
        for (AnalyticsProperty property : data.getProperties()) {
            properties.put(property.getKey(), property.getValue());
        }
        assertEquals(map("formula", "a-b", "text", "line1 line2 line3 end", "nothing", ""), properties);
    }

    @Test
    public void anEventWithNoOtherEntriesHasNoProperties() {
        SberbankAnalyticsEvent event = new SberbankAnalyticsEvent("show");
        // "value" goes into the data's own value field. With no entries left, the properties list
        // is null rather than empty.
        event.addData(Map.of("value", "1"));
        assertEquals("1", event.getData().getValue());
        assertNull(event.getData().getProperties());
    }
}
