/*
 * Writes a request bean as JSON into a stream the caller supplies. Auto-detection is off, so only
 * members explicitly marked for Jackson are written. The stream is left open, and write failures
 * are logged instead of thrown.
 */
package ru.melrano.mobile.clickstream.network.parser;

import android.util.Log;

import androidx.annotation.NonNull;

import com.fasterxml.jackson.annotation.JsonAutoDetect;
import com.fasterxml.jackson.annotation.PropertyAccessor;
import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.IOException;
import java.io.OutputStream;

import ru.melrano.mobile.clickstream.models.data.AnalyticsRequestBean;

/**
 * Сериализация пачки событий в JSON: только то, что помечено {@link com.fasterxml.jackson.annotation.JsonProperty}
 */
public class AnalyticsJacksonParser {

    private static final String TAG = "AnalyticsJacksonParser";

    @NonNull
    private final ObjectMapper mObjectMapper;

    public AnalyticsJacksonParser() {
        // Visibility NONE drops unannotated fields and getters. Disabling AUTO_CLOSE_TARGET keeps
        // writeValue from closing the caller's stream.
        mObjectMapper = new ObjectMapper()
                .setVisibility(PropertyAccessor.ALL, JsonAutoDetect.Visibility.NONE)
                .disable(JsonGenerator.Feature.AUTO_CLOSE_TARGET);
    }

    /**
     * Пишет bean в outputStream, ошибка ввода-вывода только логируется
     */
    public void serialize(@NonNull OutputStream outputStream, @NonNull AnalyticsRequestBean bean) {
        try {
            mObjectMapper.writeValue(outputStream, bean);
        } catch (IOException e) {
            // The caller gets no exception and may be left with a partly written or empty body.
            Log.e(TAG, "Не удалось сериализовать события", e);
        }
    }
}
