/*
 * Turns a value of type T into a request bean; the result is never null.
 */
package ru.melrano.mobile.clickstream.models.data.converters;

import androidx.annotation.NonNull;

import ru.melrano.mobile.clickstream.models.data.AnalyticsRequestBean;

/**
 * Конвертер в {@link AnalyticsRequestBean}
 */
public interface ConverterToAnalyticsRequestBean<T> {

    @NonNull
    AnalyticsRequestBean convert(@NonNull T value);
}
