package ru.melrano.mobile.clickstream.configuration;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.List;

import ru.melrano.mobile.clickstream.meta.AnalyticsMetaCollector;
import ru.melrano.mobile.clickstream.meta.AnalyticsProfileCollector;
import ru.melrano.mobile.clickstream.models.data.converters.ConverterToAnalyticsRequestBean;
import ru.melrano.mobile.clickstream.network.AnalyticsEventSender;

/**
 * Интерфейс для настройки компонентов SberAnalytics.
 */
public interface SberbankAnalyticsConfigurator {
    /**
     * Получение адреса сервера
     *
     * @return String
     */
    @NonNull
    String ulrGetter();

    /**
     * Отправлятель событий
     *
     * @return AnalyticsEventSender
     */
    @NonNull
    AnalyticsEventSender senderGetter();

    /**
     * Получатель меты
     *
     * @return AnalyticsMetaCollector
     */
    @NonNull
    AnalyticsMetaCollector metaCollectorGetter();

    /**
     * Profile data collector, set together with the meta collector.
     */
    @NonNull
    AnalyticsProfileCollector profileCollectorGetter();

    /**
     * Возвращает конвертер
     *
     * @return ConverterToAnalyticsRequestBean
     */
    @NonNull
    ConverterToAnalyticsRequestBean<?> getConverter();

    /**
     * Возвращает размер пачки событий
     *
     * @return int
     */
    int chunkSizeGetter();

    /**
     * Возвращает таймаут отправки пачки событий
     *
     * @return long
     */
    long timerDelay();

    /**
     * Кэширование в БД
     * @return boolean
     */
    boolean isDbEnabled();

    /**
     * Number of months statistics are kept in the database. The default manager starts at 1 and
     * rejects negative values.
     */
    int clearMonthCount();

    /**
     * May be null, so callers must handle null as well as an empty list.
     */
    @Nullable
    List<String> restoreProfileKeys();


}
