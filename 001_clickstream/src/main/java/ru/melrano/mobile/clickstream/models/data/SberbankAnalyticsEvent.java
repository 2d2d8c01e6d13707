/*
 * Wraps an AnalyticsDataBuilder for one named event. addData sorts an incoming parameter map into
 * the builder's dedicated fields and free-form properties, and getData builds an AnalyticsData
 * from them. Each build call stamps the current time, so getData, equals, hashCode and toString
 * all work on freshly built data.
 */
package ru.melrano.mobile.clickstream.models.data;

import android.util.Log;

import androidx.annotation.NonNull;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import ru.melrano.mobile.clickstream.SberbankAnalyticsConstants;
import ru.melrano.mobile.clickstream.models.data.builders.AnalyticsDataBuilder;
import ru.melrano.mobile.clickstream.utils.StringUtils;

/**
 * Класс отражает одно событие, которое может возникнуть в приложении
 */
public class SberbankAnalyticsEvent {

    /**
     * Log tag for the empty-key message in propertiesFromMap.
     */
    private static final String TAG = "SberbankAnalyticsEvent";

    /**
     * Билдер. Хранит в себе данные о конкретном наступившем событии.
     * Возвращает с помощью метода {@link AnalyticsDataBuilder#build()} модель,
     * для дальнейшей обработки
     */
    @NonNull
    private final AnalyticsDataBuilder mDataBuilder;

    /**
     * The event name becomes the builder's required action; setEventAction rejects null through
     * Preconditions.
     */
    public SberbankAnalyticsEvent(@NonNull final String eventName) {
        mDataBuilder = new AnalyticsDataBuilder().setEventAction(eventName);
    }

    /**
     * Устанавливает параметры билдера
     *
     * @param parameters список параметров для установки
     */
    public void addData(@NonNull Map<String, String> parameters) {
        // Copies the caller's map so the removals below don't change it; each recognised key is
        // removed after use so it isn't also turned into a property.
        parameters = new HashMap<>(parameters);
        if (parameters.containsKey(SberbankAnalyticsConstants.VALUE)) {
            mDataBuilder.setValue(parameters.remove(SberbankAnalyticsConstants.VALUE));
        }
        if (parameters.containsKey(SberbankAnalyticsConstants.EVENT_TYPE)) {
            mDataBuilder.setEventType(parameters.remove(SberbankAnalyticsConstants.EVENT_TYPE));
        }
        if (parameters.containsKey(SberbankAnalyticsConstants.EVENT_CATEGORY)) {
            mDataBuilder.setEventCategory(parameters.remove(SberbankAnalyticsConstants.EVENT_CATEGORY));
        }
        if (parameters.containsKey(SberbankAnalyticsConstants.GEO_LATITUDE)) {
            mDataBuilder.setGeoLatitude(parameters.remove(SberbankAnalyticsConstants.GEO_LATITUDE));
        }
        if (parameters.containsKey(SberbankAnalyticsConstants.GEO_LONGITUDE)) {
            mDataBuilder.setGeoLongitude(parameters.remove(SberbankAnalyticsConstants.GEO_LONGITUDE));
        }
        if (parameters.containsKey(SberbankAnalyticsConstants.CELLULAR_PROVIDER)) {
            mDataBuilder.setCellularProvider(parameters.remove(SberbankAnalyticsConstants.CELLULAR_PROVIDER));
        }
        if (parameters.containsKey(SberbankAnalyticsConstants.BATTERY_LEVEL)) {
            mDataBuilder.setBatteryLevel(parameters.remove(SberbankAnalyticsConstants.BATTERY_LEVEL));
        }
        if (parameters.containsKey(SberbankAnalyticsConstants.CONNECTION_TYPE)) {
            mDataBuilder.setConnectionType(parameters.remove(SberbankAnalyticsConstants.CONNECTION_TYPE));
        }
        if (parameters.containsKey(SberbankAnalyticsConstants.INTERNAL_IP)) {
            mDataBuilder.setInternalIp(parameters.remove(SberbankAnalyticsConstants.INTERNAL_IP));
        }
        // Whatever is left becomes properties: {value=5, screen=main} sets the value to 5 and adds
        // the property screen=main. Repeated calls overwrite the dedicated fields but append
        // properties.
        mDataBuilder.addProperties(propertiesFromMap(parameters));
    }

    /**
     * @return {@link AnalyticsData}, построенный на основе заданных параметров
     */
    @NonNull
    public AnalyticsData getData() {
        // Each call builds a new AnalyticsData with its own time stamp and a copy of the
        // properties gathered so far, or null properties when none were added.
        return mDataBuilder.build();
    }

    @Override
    public boolean equals(final Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        final SberbankAnalyticsEvent that = (SberbankAnalyticsEvent) o;
        // Compares data built from both builders at the moment of the call.
        return (mDataBuilder != null && that.mDataBuilder != null) ?
                mDataBuilder.build().equals(that.mDataBuilder.build()) : mDataBuilder == null && that.mDataBuilder == null;
    }

    @Override
    public int hashCode() {
        // equal events have the same action, which, unlike the time stamp, never changes
        return mDataBuilder != null ? mDataBuilder.build().getEventAction().hashCode() : 0;
    }

    @Override
    @NonNull
    public String toString() {
        // Building here means the printed data carries the time stamp of this call.
        return "SberbankAnalyticsEvent{" +
                "mDataBuilder=" + mDataBuilder.build() +
                '}';
    }

    /**
     * Переводит любой переданный Map в List<AnalyticsProperty>
     *
     * @param stringMap the map of values, which will be used to support additional event data
     * @return list of properties
     */
    @NonNull
    private List<AnalyticsProperty> propertiesFromMap(@NonNull final Map<String, String> stringMap) {
        final List<AnalyticsProperty> analyticsProperties = new ArrayList<>();

        for (final Map.Entry<String, String> entry : stringMap.entrySet()) {
            // Entries whose key StringUtils.isNotEmpty rejects are skipped and only logged.
            if (StringUtils.isNotEmpty(entry.getKey())) {

                final String value;
                if (entry.getValue() != null) {
                    // '=' becomes '-' and each line break becomes one space; \r\n is matched first
                    // so it yields a single space, so "a=b\r\nc" becomes "a-b c".
                    value = entry.getValue().replace('=', '-').replaceAll("\\r\\n|\\r|\\n", " ");
                } else {
                    // A null value is kept as an empty string rather than dropped.
                    value = "";
                }

                analyticsProperties.add(new AnalyticsProperty(entry.getKey(), value));
            } else {
                Log.d(TAG, "Попытка добавить property с пустым key");
            }
        }

        return analyticsProperties;
    }
}
