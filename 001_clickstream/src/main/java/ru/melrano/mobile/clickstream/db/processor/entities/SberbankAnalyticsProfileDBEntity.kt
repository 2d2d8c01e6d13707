/*
 * Room entity for the sba_profile table. Each row holds one sorted string map, stored in a single
 * column through the shared map type converter, and its generated _id is the value data rows carry
 * in profile_id.
 */
package ru.melrano.mobile.clickstream.db.processor.entities

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.Ignore
import androidx.room.PrimaryKey
import androidx.room.TypeConverters

import java.util.SortedMap

import ru.melrano.mobile.clickstream.db.processor.entities.converter.AnalyticsPropertiesMapTypeConverter

@Entity(tableName = "sba_profile")
data class SberbankAnalyticsProfileDBEntity(
    @PrimaryKey(autoGenerate = true)
    @ColumnInfo(name = "_id")
    var ownId: Int = 0,

    @TypeConverters(AnalyticsPropertiesMapTypeConverter::class)
    @ColumnInfo(name = "profile_map")
    var profileMap: SortedMap<String, String>? = null
) {
    @Ignore
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as SberbankAnalyticsProfileDBEntity

        // Equality rests on profileMap alone, not on ownId, so rows with different ids but the
        // same map entries compare equal. Two rows with null maps are also equal.
        if (profileMap != other.profileMap) return false

        return true
    }

    @Ignore
    override fun hashCode(): Int {
        // Uses the same single field as equals so the hash stays consistent with it; a null map
        // hashes to 0.
        return profileMap?.hashCode() ?: 0
    }
}
