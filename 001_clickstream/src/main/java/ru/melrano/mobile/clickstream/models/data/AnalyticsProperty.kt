/*
 * A key with an optional value, serialized by Jackson through annotated getters.
 */
package ru.melrano.mobile.clickstream.models.data

import com.fasterxml.jackson.annotation.JsonProperty
import java.io.Serializable

data class AnalyticsProperty(
    @get:JsonProperty val key: String,
    @get:JsonProperty val value: String? = ""
) : Serializable
