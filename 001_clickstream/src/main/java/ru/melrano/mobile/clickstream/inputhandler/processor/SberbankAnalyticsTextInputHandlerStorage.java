/*
 * Central sink for text-field events: addValue turns each event into AnalyticsData for the
 * registered callback or, while none is registered, buffers it by event key until
 * setOnTextInputCallback flushes the buffer.
 */
package ru.melrano.mobile.clickstream.inputhandler.processor;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.util.Pair;

import java.util.HashMap;
import java.util.Map;

import ru.melrano.mobile.clickstream.EventType;
import ru.melrano.mobile.clickstream.SberbankAnalyticsConstants;
import ru.melrano.mobile.clickstream.inputhandler.callbacks.SberbankAnalyticsOnTextInputCallback;
import ru.melrano.mobile.clickstream.models.data.AnalyticsData;
import ru.melrano.mobile.clickstream.models.data.builders.AnalyticsDataBuilder;
import ru.melrano.mobile.clickstream.utils.Preconditions;

public final class SberbankAnalyticsTextInputHandlerStorage {

    /**
     * Keyed by event action, so the buffer keeps only the newest value per action; two INPUT
     * events before registration leave just the second.
     */
    private final Map<String, Pair<String, Map<String, String>>> mValuesMap = new HashMap<>();
    private SberbankAnalyticsOnTextInputCallback mOnTextInputCallback;

    SberbankAnalyticsTextInputHandlerStorage() {
        //Trick to prevent external instantiation
    }

    void addValue(@NonNull String key, @Nullable String value, Map<String, String> paramMap) {
        Preconditions.checkNotNull(key, "Key can't be null!");
        // A null value is stored and sent as an empty string.
        value = value == null ? "" : value;

        if (mOnTextInputCallback != null) {
            mOnTextInputCallback.onTextInput(createData(key, value, paramMap));
        } else {
            // The param map is copied so the buffered entry isn't affected by later changes to the
            // caller's map.
            mValuesMap.put(key, Pair.create(value, new HashMap<>(paramMap)));
        }
    }

    public void setOnTextInputCallback(SberbankAnalyticsOnTextInputCallback onTextInputCallback) {
        mOnTextInputCallback = Preconditions.checkNotNull(onTextInputCallback);
        if(!mValuesMap.isEmpty()){
            for (Map.Entry<String, Pair<String, Map<String, String>>> entry : mValuesMap.entrySet()){
                mOnTextInputCallback.onTextInput(createData(entry.getKey(), entry.getValue().first, entry.getValue().second));
            }
            // Cleared after the flush so a later registration doesn't replay the same events;
            // flush order follows HashMap iteration, not arrival.
            mValuesMap.clear();
        }
    }

    private AnalyticsData createData(@NonNull String keyEvent, @Nullable String value, Map<String, String> paramMap) {
        final AnalyticsDataBuilder builder = new AnalyticsDataBuilder()
                .setEventAction(keyEvent)
                .setValue(value);

        String eventType = paramMap.get(SberbankAnalyticsConstants.EVENT_TYPE);
        final String eventCategory = paramMap.get(SberbankAnalyticsConstants.EVENT_CATEGORY);

        // Without an explicit type, one is built from action and category: action "X" with
        // category "login" gives type "X login".
        if (eventCategory != null && eventType == null) {
            eventType = keyEvent + " " + eventCategory;
            return builder.setEventType(eventType)
                    .setEventCategory(eventCategory)
                    .build();
        } else if (eventType != null) {
            return builder.setEventType(eventType)
                    .setEventCategory(eventCategory)
                    .build();
        }
        // With neither type nor category the event is typed UNKNOWN and carries no category.
        return builder.setEventType(EventType.UNKNOWN).build();
    }
}
