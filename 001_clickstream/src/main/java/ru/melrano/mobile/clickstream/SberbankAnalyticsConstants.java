package ru.melrano.mobile.clickstream;

/**
 * Constants for the clickstream framework.
 */
public final class SberbankAnalyticsConstants {

    /**
     * Значение
     */
    public static final String VALUE = "value";
    /**
     * Тип события
     */
    public static final String EVENT_TYPE = "eventType";
    /**
     * Категория события
     */
    public static final String EVENT_CATEGORY = "eventCategory";
    /**
     * Широта, полученная от устройства
     */
    public static final String GEO_LATITUDE = "geoLatitude";
    /**
     * Долгота, полученная от устройства
     */
    public static final String GEO_LONGITUDE = "geoLongitude";
    /**
     * Оператор
     */
    public static final String CELLULAR_PROVIDER = "cellularProvider";
    /**
     * Уровень заряда батареи
     */
    public static final String BATTERY_LEVEL = "batteryLevel";
    /**
     * Тип подключения
     */
    public static final String CONNECTION_TYPE = "connectionType";
    /**
     * Внутренний ip
     */
    public static final String INTERNAL_IP = "internalIP";
    /**
     * Версия приложения
     */
    public static final String APP_VERSION = "appVersion";

    /**
     * The private constructor keeps this holder of key names from being instantiated. The class is
     * final, so it cannot be subclassed either.
     */
    private SberbankAnalyticsConstants() {
    }
}
