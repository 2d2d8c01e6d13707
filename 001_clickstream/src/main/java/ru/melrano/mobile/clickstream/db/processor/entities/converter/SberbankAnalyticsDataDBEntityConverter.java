/*
 * Maps an AnalyticsData event to an sba_data row entity and maps rows back to events. On the way
 * in, the property list becomes a sorted map, and on the way back it becomes a list in key order.
 * convert sets only the event fields; the row id, meta and profile links and the sending flag are
 * left untouched here.
 */
package ru.melrano.mobile.clickstream.db.processor.entities.converter;

import androidx.annotation.NonNull;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.SortedMap;
import java.util.TreeMap;

import ru.melrano.mobile.clickstream.db.processor.entities.SberbankAnalyticsDataDBEntity;
import ru.melrano.mobile.clickstream.models.data.AnalyticsData;
import ru.melrano.mobile.clickstream.models.data.AnalyticsProperty;
import ru.melrano.mobile.clickstream.utils.CollectionUtils;

/**
 * Конвертер событий аналитики в записи БД и обратно
 */
public class SberbankAnalyticsDataDBEntityConverter {

    @NonNull
    public SberbankAnalyticsDataDBEntity convert(@NonNull AnalyticsData data) {
        SberbankAnalyticsDataDBEntity entity = new SberbankAnalyticsDataDBEntity();
        entity.setEventCategory(data.getEventCategory());
        entity.setEventAction(data.getEventAction());
        entity.setEventType(data.getEventType());
        entity.setValue(data.getValue());
        entity.setTimeStamp(data.getTimeStamp());
        entity.setGeoLatitude(data.getGeoLatitude());
        entity.setGeoLongitude(data.getGeoLongitude());
        entity.setCellularProvider(data.getCellularProvider());
        entity.setBatteryLevel(data.getBatteryLevel());
        entity.setConnectionType(data.getConnectionType());
        entity.setInternalIP(data.getInternalIP());
        // A null property list stays null in the entity, while an empty list becomes an empty map,
        // stored as {}.
        if (data.getProperties() != null) {
            SortedMap<String, String> properties = new TreeMap<>();
            for (AnalyticsProperty property : data.getProperties()) {
                // Duplicate keys keep the last value, so [(k,1),(k,2)] becomes {k=2}. Original
                // order is lost: properties b then a come back as a then b.
                properties.put(property.getKey(), property.getValue());
            }
            entity.setPropertiesMap(properties);
        }
        return entity;
    }

    /**
     * @return события, syntheticId каждого равен _id записи
     */
    @NonNull
    public List<AnalyticsData> reverseList(@NonNull List<SberbankAnalyticsDataDBEntity> entities) {
        // Returns a new list in the same order as the rows, with one event per row.
        return CollectionUtils.transform(entities, this::reverse);
    }

    @NonNull
    private AnalyticsData reverse(@NonNull SberbankAnalyticsDataDBEntity entity) {
        List<AnalyticsProperty> properties = null;
        // A null map yields a null property list, mirroring convert.
        if (entity.getPropertiesMap() != null) {
            properties = new ArrayList<>();
            for (Map.Entry<String, String> entry : entity.getPropertiesMap().entrySet()) {
                properties.add(new AnalyticsProperty(entry.getKey(), entry.getValue()));
            }
        }
        AnalyticsData data = new AnalyticsData(entity.getEventCategory(), entity.getEventAction(), entity.getEventType(),
                entity.getValue(), entity.getTimeStamp(), entity.getGeoLatitude(), entity.getGeoLongitude(),
                entity.getCellularProvider(), entity.getBatteryLevel(), entity.getConnectionType(),
                entity.getInternalIP(), properties);
        // Carries the row's _id so each event can be matched back to the row it came from.
        data.setSyntheticId(entity.getOwnId());
        return data;
    }
}
