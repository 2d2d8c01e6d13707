/*
 * Models one clickstream event as string fields and optional properties, serializable by Jackson
 * through annotated getters and by Java serialization.
 */
package ru.melrano.mobile.clickstream.models.data

import com.fasterxml.jackson.annotation.JsonProperty
import java.io.Serializable

data class AnalyticsData @JvmOverloads constructor(
    @get:JsonProperty val eventCategory: String? = null,
    @get:JsonProperty val eventAction: String = "",
    @get:JsonProperty val eventType: String? = null,
    @get:JsonProperty val value: String? = null,
    @get:JsonProperty val timeStamp: String = "",
    @get:JsonProperty val geoLatitude: String? = null,
    @get:JsonProperty val geoLongitude: String? = null,
    @get:JsonProperty val cellularProvider: String? = null,
    @get:JsonProperty val batteryLevel: String? = null,
    @get:JsonProperty val connectionType: String? = null,
    @get:JsonProperty val internalIP: String? = null,
    @get:JsonProperty val properties: List<AnalyticsProperty>? = null
) : Serializable {
    /**
     * Being outside the constructor, it is ignored by equals, hashCode and copy, so copies restart
     * at 0.
     */
    var syntheticId: Long = 0
}
