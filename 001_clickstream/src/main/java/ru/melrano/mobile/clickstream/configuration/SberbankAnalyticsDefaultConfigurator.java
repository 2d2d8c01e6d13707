/*
 * Implements the configurator interface by forwarding every getter to the manager it wraps. It
 * holds no settings itself, so each call returns whatever the manager holds at that moment,
 * including changes made after construction. The sender and both collectors pass through the
 * manager's not-null checks. The chunk size, timer delay and clear month count fall back to the
 * manager's constructor values of 10, 10000 and 1.
 */
package ru.melrano.mobile.clickstream.configuration;

import androidx.annotation.NonNull;

import java.util.List;

import ru.melrano.mobile.clickstream.meta.AnalyticsMetaCollector;
import ru.melrano.mobile.clickstream.meta.AnalyticsProfileCollector;
import ru.melrano.mobile.clickstream.models.data.converters.ConverterToAnalyticsRequestBean;
import ru.melrano.mobile.clickstream.network.AnalyticsEventSender;
import ru.melrano.mobile.clickstream.network.SberbankAnalyticsNetworkResult;
import ru.melrano.mobile.clickstream.utils.Preconditions;

/**
 * Конфигуратор по умолчанию
 */
public class SberbankAnalyticsDefaultConfigurator implements SberbankAnalyticsConfigurator{

    private final SberbankAnalyticsDefaultConfiguratorManager mConfiguratorManager;

    public SberbankAnalyticsDefaultConfigurator(@NonNull final SberbankAnalyticsDefaultConfiguratorManager configuratorManager) {
        mConfiguratorManager = Preconditions.checkNotNull(configuratorManager);
    }

    /**
     * Получение url
     *
     * @return String
     */
    @Override
    @NonNull
    public String ulrGetter() {
        // Returns the manager's built-in URL unless setUrl was called on it.
        return mConfiguratorManager.getUrl();
    }

    /**
     * Отправлятель событий
     *
     * @return AnalyticsEventSender
     */
    @Override
    @NonNull
    public AnalyticsEventSender senderGetter() {
        // The manager fails with "EventSeder was not set!" if no sender was assigned.
        return mConfiguratorManager.getEventSender();
    }

    @NonNull
    @Override
    public AnalyticsMetaCollector metaCollectorGetter() {
        // The manager checks this for null and fails if the collector was never set.
        return mConfiguratorManager.getAnalyticsMetaCollector();
    }

    @NonNull
    @Override
    public AnalyticsProfileCollector profileCollectorGetter() {
        return mConfiguratorManager.getAnalyticsProfileCollector();
    }

    @NonNull
    @Override
    public ConverterToAnalyticsRequestBean<SberbankAnalyticsNetworkResult> getConverter() {
        // The return type is narrowed from the interface's wildcard. The manager returns its
        // converter without a null check, so this is null if setConverter was never called.
        return mConfiguratorManager.getConverter();
    }

    /**
     * Возвращает размер пачки событий
     *
     * @return int
     */
    @Override
    public int chunkSizeGetter() {
        return mConfiguratorManager.getChunkSize();
    }

    /**
     * Возвращает таймаут отправки пачки событий
     *
     * @return long
     */
    @Override
    public long timerDelay() {
        return mConfiguratorManager.getTimerDelay();
    }

    @Override
    public boolean isDbEnabled() {
        return mConfiguratorManager.getIsDbEnabled();
    }


    @Override
    public int clearMonthCount() {
        return mConfiguratorManager.getClearMonthCount();
    }

    @Override
    public List<String> restoreProfileKeys() {
        // This is the manager's own list, not a copy, so changes by the caller alter it. It is
        // never null here, although the interface allows null.
        return mConfiguratorManager.getRestoreProfileKeys();
    }
}
