/*
 * Static-only helper that formats a Date as a timestamp with milliseconds and a colon-separated
 * zone offset, in ISO 8601 style.
 */
package ru.melrano.mobile.clickstream.utils;

import androidx.annotation.NonNull;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public final class AnalyticsTimeFormatUtils{

    private final static Locale RU_LOCALE = new Locale("RU");

    private final static String TIME_FORMAT = "yyyy-MM-dd'T'HH:mm:ss.SSSZ";

    /**
     * Count of trailing offset digits, the minutes, that the colon is inserted before.
     */
    private static final int OFFSET = 2;

    @NonNull
    public static String formatDate(@NonNull final Date date){
        // Built per call, so concurrent callers never share a SimpleDateFormat, which is not
        // thread-safe; the default time zone applies.
        final SimpleDateFormat simpleDateFormat = new SimpleDateFormat(TIME_FORMAT, RU_LOCALE);
        final StringBuilder stringBuilder = new StringBuilder(simpleDateFormat.format(date));

        // Turns a zone offset like +0300 into +03:00
        stringBuilder.insert(stringBuilder.length() - OFFSET, ":");
        return stringBuilder.toString();
    }

    private AnalyticsTimeFormatUtils(){
        throw new UnsupportedOperationException("Can't create new instance!");
    }

}
