/*
 * Room entity for the sba_data table. Each row holds one recorded event: its action, timestamp,
 * device and network readings, and a properties map. Each row points at one sba_meta row through
 * meta_id and one sba_profile row through profile_id, so those parent rows must be stored first
 * and their generated ids copied in. The properties map is written as a single column through the
 * shared map type converter.
 */
package ru.melrano.mobile.clickstream.db.processor.entities

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.ForeignKey
import androidx.room.PrimaryKey
import androidx.room.TypeConverters

import java.util.SortedMap

import ru.melrano.mobile.clickstream.db.processor.entities.converter.AnalyticsPropertiesMapTypeConverter

/**
 * Neither key sets onDelete, so the default of no action applies: a meta or profile row still
 * referenced here cannot be deleted while the constraint is enforced.
 */
@Entity(
    tableName = "sba_data", foreignKeys = [ForeignKey(
        entity = SberbankAnalyticsMetaDBEntity::class,
        parentColumns = arrayOf("_id"),
        childColumns = arrayOf("meta_id")
    ), ForeignKey(
        entity = SberbankAnalyticsProfileDBEntity::class,
        parentColumns = arrayOf("_id"),
        childColumns = arrayOf("profile_id")
    )]
)
/**
 * Leaving ownId at its default 0 lets Room generate the key on insert. metaId and profileId also
 * default to 0, which satisfies the foreign keys only if a parent row with _id 0 exists.
 */
data class SberbankAnalyticsDataDBEntity(
    @PrimaryKey(autoGenerate = true)
    @ColumnInfo(name = "_id")
    var ownId: Long = 0L,

    @ColumnInfo(name = "meta_id")
    var metaId: Int = 0,

    @ColumnInfo(name = "profile_id")
    var profileId: Int = 0,

    @ColumnInfo(name = "is_sending")
    var isSending: Boolean = false,

    @ColumnInfo(name = "event_category")
    var eventCategory: String? = null,

    @ColumnInfo(name = "event_action")
    var eventAction: String = "",

    @ColumnInfo(name = "event_type")
    var eventType: String? = null,

    @ColumnInfo(name = "value")
    var value: String? = null,

    @ColumnInfo(name = "time_stamp")
    var timeStamp: String = "",

    @ColumnInfo(name = "geo_latitude")
    var geoLatitude: String? = null,

    @ColumnInfo(name = "geo_longitude")
    var geoLongitude: String? = null,

    @ColumnInfo(name = "cellular_provider")
    var cellularProvider: String? = null,

    @ColumnInfo(name = "battery_level")
    var batteryLevel: String? = null,

    @ColumnInfo(name = "connection_type")
    var connectionType: String? = null,

    @ColumnInfo(name = "internal_ip")
    var internalIP: String? = null,

    @TypeConverters(AnalyticsPropertiesMapTypeConverter::class)
    @ColumnInfo(name = "properties_map")
    var propertiesMap: SortedMap<String, String>? = null

)
