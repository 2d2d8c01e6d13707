/*
 * Checks two converters in both directions. One turns a sorted string map into its stored form and
 * back, and the other converts between AnalyticsData events and DB rows, carrying the row id back
 * as the event's synthetic id.
 */
package ru.melrano.mobile.clickstream.db.processor.entities.converter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.SortedMap;
import java.util.TreeMap;

import org.junit.Test;

import ru.melrano.mobile.clickstream.db.processor.entities.SberbankAnalyticsDataDBEntity;
import ru.melrano.mobile.clickstream.models.data.AnalyticsData;
import ru.melrano.mobile.clickstream.models.data.AnalyticsProperty;

public class ConvertersTest {

    @Test
    public void anyMapSurvivesTheTypeConverterAndNullStaysNull() {
        AnalyticsPropertiesMapTypeConverter converter = new AnalyticsPropertiesMapTypeConverter();
        // The keys and values include an empty key, quotes, commas, a line break, JSON text,
        // Cyrillic and a null value, so any escaping in the stored form must bring every one back
        // unchanged.
        SortedMap<String, String> map = new TreeMap<>();
        map.put("", "empty key");
        map.put("quote\"and,comma", "a=b;c:d");
        map.put("line\nbreak", "{\"json\": [1]}");
        map.put("юникод", "значение");
        map.put("null value", null);

        assertEquals(map, converter.reverse(converter.convert(map)));
        assertNull(converter.convert(null));
        assertNull(converter.reverse(null));
    }

    @Test
    public void eventsRoundTripThroughRowsWithTheRowIdAsSyntheticId() {
        SberbankAnalyticsDataDBEntityConverter converter = new SberbankAnalyticsDataDBEntityConverter();
        List<AnalyticsProperty> properties = Arrays.asList(new AnalyticsProperty("a", "1"), new AnalyticsProperty("b", ""));
        AnalyticsData full = new AnalyticsData("category", "click", "type", "value", "2026-01-01T10:00:00.000+03:00",
                "55.7", "37.6", "MTS", "80", "wifi", "10.0.0.2", properties);
        AnalyticsData bare = new AnalyticsData(null, "show");

        SberbankAnalyticsDataDBEntity fullRow = converter.convert(full);
        // The own ids 5 and 6 are set by hand, and reverseList must carry them into getSyntheticId
        // of each event.
        fullRow.setOwnId(5);
        SberbankAnalyticsDataDBEntity bareRow = converter.convert(bare);
        bareRow.setOwnId(6);
        assertEquals("1", fullRow.getPropertiesMap().get("a"));
        // An event made without properties gives a null properties map, not an empty one.
        assertNull(bareRow.getPropertiesMap());

        List<AnalyticsData> back = converter.reverseList(Arrays.asList(fullRow, bareRow));
        assertEquals(Arrays.asList(full, bare), back);
        assertEquals(5, back.get(0).getSyntheticId());
        assertEquals(6, back.get(1).getSyntheticId());
        // An empty list of rows gives an empty list of events.
        assertEquals(Collections.emptyList(), converter.reverseList(Collections.emptyList()));
    }
}
