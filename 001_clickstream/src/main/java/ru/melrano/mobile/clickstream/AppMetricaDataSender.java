/*
 * Reports the outcome of one send attempt as a single AppMetrica event through the IReporter
 * passed in. A successful attempt goes out under EVENT_SUCCESS and a failed one under EVENT_ERROR.
 * Both carry the remaining count, and only the success event also carries the sent count.
 */
package ru.melrano.mobile.clickstream;

import androidx.annotation.NonNull;

import com.yandex.metrica.IReporter;

import java.util.HashMap;
import java.util.Map;

import ru.melrano.mobile.clickstream.utils.Preconditions;

public class AppMetricaDataSender {
    private static final String EVENT_COMMON_TAG = "FromSberAnalyticsToAppMetrica: ";
    private static final String EVENT_SUCCESS = EVENT_COMMON_TAG + "Событие отправлено успешно";
    private static final String EVENT_ERROR = EVENT_COMMON_TAG + "Событие не отправлено";
    private static final String EVENTS_SENT = "Отправлено событий";
    private static final String LEFT_IN_DB = "Осталось в БД";

    private final IReporter mReporter;

    public AppMetricaDataSender(@NonNull IReporter reporter) {
        // The reporter is stored once and shared by every report call.
        mReporter = Preconditions.checkNotNull(reporter);
    }

    /**
     * Example: (true, 5, 12) reports EVENT_SUCCESS with {LEFT_IN_DB: 12, EVENTS_SENT: 5}. (false,
     * 5, 12) reports EVENT_ERROR with {LEFT_IN_DB: 12}, so eventsSent is dropped.
     */
    public void reportSimpleEvent(boolean success, int eventsSent, int eventsLeft) {
        final Map<String, Object> stats = new HashMap<>();
        stats.put(LEFT_IN_DB, eventsLeft);

        if (success) {
            stats.put(EVENTS_SENT, eventsSent);
            mReporter.reportEvent(EVENT_SUCCESS, stats);
        } else {
            mReporter.reportEvent(EVENT_ERROR, stats);
        }
    }
}
