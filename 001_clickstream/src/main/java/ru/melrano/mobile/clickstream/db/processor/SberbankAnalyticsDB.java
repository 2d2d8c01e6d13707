/*
 * Room database definition holding the event, profile and meta entity tables at schema version 6,
 * without schema export. It registers AnalyticsPropertiesMapTypeConverter so that map-typed entity
 * fields can be stored in columns. Room generates the concrete subclass and the DAO
 * implementation.
 */
package ru.melrano.mobile.clickstream.db.processor;

import androidx.room.Database;
import androidx.room.RoomDatabase;
import androidx.room.TypeConverters;

import ru.melrano.mobile.clickstream.db.processor.entities.SberbankAnalyticsDataDBEntity;
import ru.melrano.mobile.clickstream.db.processor.entities.SberbankAnalyticsMetaDBEntity;
import ru.melrano.mobile.clickstream.db.processor.entities.SberbankAnalyticsProfileDBEntity;
import ru.melrano.mobile.clickstream.db.processor.entities.converter.AnalyticsPropertiesMapTypeConverter;

@Database(
        entities = {SberbankAnalyticsDataDBEntity.class, SberbankAnalyticsProfileDBEntity.class,
                SberbankAnalyticsMetaDBEntity.class},
        version = SberbankAnalyticsDB.DATABASE_VERSION, exportSchema = false)
@TypeConverters({AnalyticsPropertiesMapTypeConverter.class,})
abstract public class SberbankAnalyticsDB extends RoomDatabase {

    // Implemented by Room; returns the DAO type that SberbankAnalyticsDBInteractorImpl is built
    // on.
    abstract public SberbankAnalyticsDao getSberbankAnalyticsDao();

    // Номер версии базы данных меняется при изменении схемы
    static final int DATABASE_VERSION = 6;
}
