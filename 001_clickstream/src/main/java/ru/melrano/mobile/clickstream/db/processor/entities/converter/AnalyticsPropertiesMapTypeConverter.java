/*
 * Room type converter that stores a string-to-string map as JSON text and reads it back. Null
 * passes through unchanged in both directions, and Jackson failures surface as
 * IllegalArgumentException.
 */
package ru.melrano.mobile.clickstream.db.processor.entities.converter;

import androidx.annotation.Nullable;
import androidx.room.TypeConverter;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.util.SortedMap;
import java.util.TreeMap;

/**
 * Room-конвертер SortedMap в строку JSON и обратно
 */
public class AnalyticsPropertiesMapTypeConverter {

    /**
     * Shared by all instances; a configured ObjectMapper can be used from several threads.
     */
    private static final ObjectMapper MAPPER = new ObjectMapper();
    /**
     * Reading into TreeMap keeps keys sorted, so {"b":"2","a":"1"} comes back with a first.
     */
    private static final TypeReference<TreeMap<String, String>> MAP_TYPE = new TypeReference<TreeMap<String, String>>() {
    };

    @TypeConverter
    @Nullable
    public String convert(@Nullable SortedMap<String, String> map) {
        try {
            return map == null ? null : MAPPER.writeValueAsString(map);
        } catch (JsonProcessingException e) {
            throw new IllegalArgumentException(e);
        }
    }

    @TypeConverter
    @Nullable
    public SortedMap<String, String> reverse(@Nullable String json) {
        try {
            return json == null ? null : MAPPER.readValue(json, MAP_TYPE);
        } catch (JsonProcessingException e) {
            throw new IllegalArgumentException(e);
        }
    }
}
