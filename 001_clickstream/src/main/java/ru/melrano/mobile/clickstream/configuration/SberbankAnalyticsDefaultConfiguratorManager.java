package ru.melrano.mobile.clickstream.configuration;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.security.InvalidParameterException;
import java.util.ArrayList;
import java.util.List;

import ru.melrano.mobile.clickstream.meta.AnalyticsMetaCollector;
import ru.melrano.mobile.clickstream.meta.AnalyticsProfileCollector;
import ru.melrano.mobile.clickstream.models.data.converters.ConverterToAnalyticsRequestBean;
import ru.melrano.mobile.clickstream.network.AnalyticsEventSender;
import ru.melrano.mobile.clickstream.network.SberbankAnalyticsNetworkResult;
import ru.melrano.mobile.clickstream.utils.CollectionUtils;
import ru.melrano.mobile.clickstream.utils.Preconditions;

/**
 * Настройки для конфигуратора по умолчанию
 */
public class SberbankAnalyticsDefaultConfiguratorManager {
    /**
     * The list reference is final, and setRestoreProfileKeys only appends to it, never replaces
     * it.
     */
    private final List<String> mRestoreProfileKeys;
    private String mUrl;
    private int mChunkSize;
    private AnalyticsEventSender mEventSender;
    private long mTimerDelay;
    private AnalyticsMetaCollector mAnalyticsMetaCollector;
    private AnalyticsProfileCollector mAnalyticsProfileCollector;
    private ConverterToAnalyticsRequestBean<SberbankAnalyticsNetworkResult> mConverter;
    private boolean mIsDbEnabled;
    private int mClearMonthCount;

    public SberbankAnalyticsDefaultConfiguratorManager() {
        this.mRestoreProfileKeys = new ArrayList<>();
        //Урл по умолчанию. Можно переопределить если надо
        this.mUrl = "https://collector.example:8097/metrics/app";
        // Defaults are chunks of 10 events and statistics kept for 1 month. The event sender,
        // collectors and converter start null and must be set.
        this.mChunkSize = 10;
        this.mClearMonthCount = 1;
        //Таймаут отправки пачки
        this.mTimerDelay = 10000;
    }

    /**
     * Размер пачки событий
     *
     * @param chunkSize int
     */
    public void setChunkSize(final int chunkSize) {
        // No range check, so zero or a negative size is stored as given.
        mChunkSize = chunkSize;
    }

    /**
     * Сколько ждать перед отправкой пачки событий
     *
     * @param timerDelay long
     */
    public void setTimerDelay(long timerDelay) {
        // No range check, so any value is stored as given.
        mTimerDelay = timerDelay;
    }

    /**
     * Устанавливает url на который будут отправляться данные
     *
     * @param url String
     */
    public void setUrl(@NonNull final String url) {
        // Null is rejected, but an empty string is accepted.
        mUrl = Preconditions.checkNotNull(url);
    }

    /**
     * Устанавливает отправлятель событий на сервер
     *
     * @param eventSender AnalyticsEventSender
     */
    public void setEventSender(@NonNull final AnalyticsEventSender eventSender) {
        mEventSender = Preconditions.checkNotNull(eventSender);
    }

    /**
     * @see SberbankAnalyticsConfigurator#chunkSizeGetter()
     */
    int getChunkSize() {
        return mChunkSize;
    }

    /**
     * @see SberbankAnalyticsConfigurator#timerDelay()
     */
    long getTimerDelay() {
        return mTimerDelay;
    }


    /**
     * Устанавливает сборщики меты и данных профиля
     *
     * @param analyticsMetaCollector    сборщик меты
     * @param analyticsProfileCollector сборщик данных профиля
     */
    public void setAnalyticsMetaCollector(@NonNull final AnalyticsMetaCollector analyticsMetaCollector,
                                          @NonNull final AnalyticsProfileCollector analyticsProfileCollector) {
        mAnalyticsMetaCollector = Preconditions.checkNotNull(analyticsMetaCollector);
        mAnalyticsProfileCollector = Preconditions.checkNotNull(analyticsProfileCollector);
    }

    public void setConverter(@NonNull final ConverterToAnalyticsRequestBean<SberbankAnalyticsNetworkResult> converter) {
        mConverter = Preconditions.checkNotNull(converter);
    }

    /**
     * Включает/выключает кэширование в БД
     *
     * @param isDbEnabled boolean
     */
    public void setDbEnabled(final boolean isDbEnabled) {
        mIsDbEnabled = isDbEnabled;
    }


    /**
     * Срок хранения статистики в БД
     *
     * @param monthCount количество месяцев
     */
    public void setClearMonthCount(final int monthCount) {
        // Zero is accepted, and only negative values throw.
        if (monthCount < 0) {
            throw new InvalidParameterException("Value of monthCount must be positive");
        } else {
            this.mClearMonthCount = monthCount;
        }
    }

    /**
     * Ключи профиля для восстановления
     *
     * @param keysForRestore ключи, пустой список или null игнорируются
     */
    public void setRestoreProfileKeys(@Nullable final List<String> keysForRestore) {
        // Keys are appended to those already held. Calling twice keeps both sets, duplicates
        // included.
        if (CollectionUtils.isNotEmpty(keysForRestore)) {
            mRestoreProfileKeys.addAll(keysForRestore);
        }
    }


    @NonNull
    ConverterToAnalyticsRequestBean<SberbankAnalyticsNetworkResult> getConverter() {
        // No null check, so this returns null until setConverter is called.
        return mConverter;
    }

    /**
     * Получаем получателя мета
     *
     * @return -   назначенный на конфигураторе
     */
    @NonNull
    AnalyticsMetaCollector getAnalyticsMetaCollector() {
        // Fails with a message instead of handing out null.
        return Preconditions.checkNotNull(mAnalyticsMetaCollector, "Meta getter must be set!");
    }


    /**
     * Получаем получатель инфы о профиле
     *
     * @return AnalyticsProfileCollector
     */
    @NonNull
    AnalyticsProfileCollector getAnalyticsProfileCollector() {
        // Uses the same message as the meta collector check.
        return Preconditions.checkNotNull(mAnalyticsProfileCollector, "Meta getter must be set!");
    }

    /**
     * Получаем url который назначен на конфигураторе
     *
     * @return url
     */
    @NonNull
    String getUrl() {
        // Never null: the constructor sets a default and setUrl rejects null.
        return mUrl;
    }

    /**
     * Получаем назначенный на конфигуратор отправлятель событий на сервер
     *
     * @return отправлятель событий
     */
    @NonNull
    AnalyticsEventSender getEventSender() {
        return Preconditions.checkNotNull(mEventSender, "EventSeder was not set!");
    }

    /**
     * Получаем флаг использования кэширования
     *
     * @return boolean
     */
    boolean getIsDbEnabled() {
        return mIsDbEnabled;
    }

    /**
     * Получаем сколько месяцев хранить данные статистики в БД
     *
     * @return int
     */
    int getClearMonthCount() {
        return mClearMonthCount;
    }

    /**
     * Ключи профиля для восстановления
     * @return list of keys with enabled restore
     */
    @NonNull
    List<String> getRestoreProfileKeys() {
        // Returns the internal list itself.
        return mRestoreProfileKeys;
    }
}
