package ru.melrano.mobile.clickstream.models.data.builders;

import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import ru.melrano.mobile.clickstream.models.data.AnalyticsData;
import ru.melrano.mobile.clickstream.models.data.AnalyticsProperty;
import ru.melrano.mobile.clickstream.utils.AnalyticsTimeFormatUtils;
import ru.melrano.mobile.clickstream.utils.Preconditions;
import ru.melrano.mobile.clickstream.utils.StringUtils;

/**
 * Класс билдер для класса {@link AnalyticsData}
 */
public class AnalyticsDataBuilder {

    private static final String TAG = "AnalyticsDataBuilder";

    /**
     * Only grows: nothing removes entries, and duplicate keys are kept side by side.
     */
    @NonNull
    private final List<AnalyticsProperty> mAnalyticsProperties;

    /**
     * Stays null until setEventAction is called. build does not check it, so a builder without an
     * action builds with a null action.
     */
    @Nullable
    private String mEventAction;

    @Nullable
    private String mEventType;

    @Nullable
    private String mEventCategory;

    @Nullable
    private String mValue;

    // геоданные
    @Nullable
    private String mGeoLatitude;

    @Nullable
    private String mGeoLongitude;

    @Nullable
    private String mCellularProvider;

    @Nullable
    private String mBatteryLevel;

    @Nullable
    private String mConnectionType;

    @Nullable
    private String mInternalIp;

    public AnalyticsDataBuilder() {
        mAnalyticsProperties = new ArrayList<>();
    }

    /**
     * Задаём обязательное поле - действие события.
     *
     * @param eventAction - действие события
     * @return {@link AnalyticsDataBuilder}
     */
    @NonNull
    public AnalyticsDataBuilder setEventAction(@NonNull final String eventAction) {
        // Null is rejected here, unlike in every other setter, where null clears the field.
        mEventAction = Preconditions.checkNotNull(eventAction);
        return this;
    }

    /**
     * Задаёт категорию события.
     *
     * @param eventCategory - категория события, необязательное поле
     * @return {@link AnalyticsDataBuilder}
     */
    @NonNull
    public AnalyticsDataBuilder setEventCategory(@Nullable final String eventCategory) {
        mEventCategory = eventCategory;
        return this;
    }

    /**
     * Задаёт значение события.
     *
     * @param value - значение события, необязательное поле
     * @return {@link AnalyticsDataBuilder}
     */
    @NonNull
    public AnalyticsDataBuilder setValue(@Nullable final String value) {
        mValue = value;
        return this;
    }

    /**
     * Задаёт тип события.
     *
     * @param eventType тип значения события, необязательное поле
     * @return {@link AnalyticsDataBuilder}
     */
    @NonNull
    public AnalyticsDataBuilder setEventType(@Nullable final String eventType) {
        mEventType = eventType;
        return this;
    }

    /**
     * Latitude (широта) пользователя.
     *
     * @param geoLatitude - широта
     * @return {@link AnalyticsDataBuilder}
     */
    @NonNull
    public AnalyticsDataBuilder setGeoLatitude(@Nullable final String geoLatitude) {
        mGeoLatitude = geoLatitude;
        return this;
    }

    /**
     * Longitude (долгота) пользователя.
     *
     * @param geoLongitude - долгота
     * @return {@link AnalyticsDataBuilder}
     */
    @NonNull
    public AnalyticsDataBuilder setGeoLongitude(@Nullable final String geoLongitude) {
        mGeoLongitude = geoLongitude;
        return this;
    }

    /**
     * Оператор сотовой связи.
     */
    @NonNull
    public AnalyticsDataBuilder setCellularProvider(@Nullable final String cellularProvider) {
        mCellularProvider = cellularProvider;
        return this;
    }

    /**
     * Уровень заряда батареи.
     */
    @NonNull
    public AnalyticsDataBuilder setBatteryLevel(@Nullable final String batteryLevel) {
        mBatteryLevel = batteryLevel;
        return this;
    }

    /**
     * Тип соединения (Wi-fi, сотовая связь).
     */
    @NonNull
    public AnalyticsDataBuilder setConnectionType(@Nullable final String connectionType) {
        mConnectionType = connectionType;
        return this;
    }

    /**
     * Внутренний IP пользователя.
     */
    @NonNull
    public AnalyticsDataBuilder setInternalIp(@Nullable final String internalIp) {
        mInternalIp = internalIp;
        return this;
    }

    /**
     * Добавляет одно значение property в билдер
     *
     * @param key   key property
     * @param value value property
     */
    @NonNull
    public AnalyticsDataBuilder addProperty(@NonNull String key, @NonNull String value) {
        // Empty keys are dropped with a debug log. addProperties makes no such check and adds
        // every element as given.
        if (StringUtils.isNotEmpty(key)) {
            mAnalyticsProperties.add(new AnalyticsProperty(key, value));
        } else {
            Log.d(TAG, "Попытка добавить property с пустым key");
        }
        return this;
    }

    /**
     * Задаём дополнительные необязательные параметры события.
     *
     * @param properties - список параметров события
     * @return {@link AnalyticsDataBuilder}
     */
    @NonNull
    public AnalyticsDataBuilder addProperties(@NonNull final List<AnalyticsProperty> properties) {
        // Appends rather than replaces, so repeated calls accumulate properties.
        mAnalyticsProperties.addAll(properties);
        return this;
    }

    /**
     * Собирает и возвращает event
     *
     * @return event {@link AnalyticsData}
     */
    @NonNull
    public AnalyticsData build() {
        // The builder stays usable after build and can be built again. Every call stamps the
        // current time, so two builds of an unchanged builder may differ in their time stamps.
        if (mAnalyticsProperties.isEmpty()) {
            // With no properties, null is passed rather than an empty list.
            return new AnalyticsData(mEventCategory, mEventAction, mEventType, mValue, AnalyticsTimeFormatUtils.formatDate(Calendar.getInstance().getTime()),
                    mGeoLatitude, mGeoLongitude, mCellularProvider, mBatteryLevel, mConnectionType, mInternalIp, null);
        } else {
            // A copy is passed, so properties added after this call do not reach the returned
            // data.
            return new AnalyticsData(mEventCategory, mEventAction, mEventType, mValue, AnalyticsTimeFormatUtils.formatDate(Calendar.getInstance().getTime()),
                    mGeoLatitude, mGeoLongitude, mCellularProvider, mBatteryLevel, mConnectionType, mInternalIp, new ArrayList<>(mAnalyticsProperties));
        }
    }
}
