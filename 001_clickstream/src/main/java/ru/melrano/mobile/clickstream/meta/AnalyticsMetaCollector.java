package ru.melrano.mobile.clickstream.meta;

import androidx.annotation.NonNull;

import java.util.HashMap;
import java.util.Map;

import ru.melrano.mobile.clickstream.models.data.reactive.SberbankAnalyticsObservable;

/**
 * Класс, собирающий метаданные
 */
public class AnalyticsMetaCollector {

    /**
     * Observable, посылающий события об изменении {@link AnalyticsMetaCollector#mMetaMap}
     */
    protected SberbankAnalyticsObservable mMetaObservable = new SberbankAnalyticsObservable();

    /**
     * Множество метаданных
     */
    private final Map<String, String> mMetaMap = new HashMap<>();

    /**
     * Методдобавления {@link Observer} на {@link AnalyticsMetaCollector#mMetaObservable}
     *
     * @param observable {@link SberbankAnalyticsObservable}
     */
    final void updateMeta(@NonNull SberbankAnalyticsObservable observable) {
        // Every change published by this collector is forwarded to the given observable.
        mMetaObservable.subscribe(observable::update);
    }


    /**
     * Добавить метаданные. Они хранятся в мапе, которая публикуется через {@link SberbankAnalyticsObservable},
     * при изменении {@link AnalyticsMetaCollector#mMetaMap}
     * @param dataMap данные, которые нужно аппендить к {@link AnalyticsMetaCollector#mMetaMap}
     */
    public void update(@NonNull Map<String, String> dataMap) {
        // Publishes the incoming map, not the merged one, and only when at least one key is new or
        // changed. An empty map publishes nothing.
        if (updateIfContainsNotSame(mMetaMap, dataMap)) {
            mMetaObservable.update(dataMap);
        }
    }

    /**
     * Merges updaterMap into updatedMap and reports whether anything changed. E.g. {a=1} with
     * {a=1, b=2} adds b and returns true, while {a=1} alone returns false. For a key already
     * present, the new value must be non-null because equals is called on it.
     */
    private boolean updateIfContainsNotSame(Map<String, String> updatedMap, Map<String, String> updaterMap) {
        boolean wasUpdated = false;
        for (Map.Entry<String, String> entry : updaterMap.entrySet()) {
            if (!updatedMap.containsKey(entry.getKey())) {
                wasUpdated = true;
                updatedMap.put(entry.getKey(), entry.getValue());
            } else if (!entry.getValue().equals(updatedMap.get(entry.getKey()))) {
                wasUpdated = true;
                updatedMap.put(entry.getKey(), entry.getValue());
            }
        }
        return wasUpdated;
    }

}
