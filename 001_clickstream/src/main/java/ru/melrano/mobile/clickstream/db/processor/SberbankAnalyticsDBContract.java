/*
 * Static string constants for the database file name, the three table names and the column names
 * of each table, with one nested holder class per table.
 */
package ru.melrano.mobile.clickstream.db.processor;

public final class SberbankAnalyticsDBContract {

    private SberbankAnalyticsDBContract() {
        // Throwing, rather than only being private, also stops creation through reflection.
        throw new UnsupportedOperationException("Don't create SberbankAnalyticsDBContract instance");
    }

    /**
     * File name of the database on the device.
     */
    public static final String DB_NAME = "sberbank_analytics.db";

    public static final String TABLE_META_NAME = "sba_meta";
    public static final String TABLE_PROFILE_NAME = "sba_profile";
    public static final String TABLE_DATA_NAME = "sba_data";

    //поля внутри таблицы META
    public static final class SberbankAnalyticsMetaFields {

        private SberbankAnalyticsMetaFields() {
            throw new UnsupportedOperationException("Don't create SberbankAnalyticsDBContract instance");
        }

        /**
         * Key column name for the meta table; the profile and data tables use the same name.
         */
        public static final String ID = "_id";

        public static final String COLUMN_META_MAP = "meta_map";
    }

    //поля внутри таблицы PROFILE
    public static final class SberbankAnalyticsProfileFields {

        private SberbankAnalyticsProfileFields() {
            throw new UnsupportedOperationException("Don't create SberbankAnalyticsDBContract instance");
        }

        public static final String ID = "_id";

        public static final String COLUMN_PROFILE_MAP = "profile_map";
    }

    //поля внутри таблицы DATA
    public static final class SberbankAnalyticsDataFields {

        private SberbankAnalyticsDataFields() {
            throw new UnsupportedOperationException("Don't create SberbankAnalyticsDBContract instance");
        }

        public static final String ID = "_id";

        /**
         * Column names for the meta and profile ids that a data row carries.
         */
        public static final String COLUMN_META_ID = "meta_id";
        public static final String COLUMN_PROFILE_ID = "profile_id";

        /**
         * Column name for the flag that marks a row as currently being sent.
         */
        public static final String IS_SENDING = "is_sending";

        public static final String COLUMN_EVENT_CATEGORY = "event_category";
        public static final String COLUMN_EVENT_ACTION = "event_action";
        public static final String COLUMN_EVENT_TYPE = "event_type";
        public static final String COLUMN_VALUE = "value";
        public static final String COLUMN_TIME_STAMP = "time_stamp";

        public static final String COLUMN_GEO_LATITUDE = "geo_latitude";
        public static final String COLUMN_GEO_LONGITUDE = "geo_longitude";

        public static final String COLUMN_CELLULAR_PROVIDER = "cellular_provider";
        public static final String COLUMN_BATTERY_LEVEL = "battery_level";
        public static final String COLUMN_CONNECTION_TYPE = "connection_type";
        public static final String COLUMN_INTERNAL_IP = "internal_ip";

        /**
         * Column name for an event's property map.
         */
        public static final String COLUMN_PROPERTIES_MAP = "properties_map";
    }
}
