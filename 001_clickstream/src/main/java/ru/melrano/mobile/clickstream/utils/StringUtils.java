/*
 * Null-tolerant string check.
 */
package ru.melrano.mobile.clickstream.utils;

import androidx.annotation.Nullable;

/**
 * Утилиты для строк
 */
public final class StringUtils {

    private StringUtils() {
        throw new UnsupportedOperationException("Can't create new instance!");
    }

    public static boolean isNotEmpty(@Nullable final String string) {
        // Null and "" give false; " " counts as not empty.
        return string != null && !string.isEmpty();
    }
}
