/*
 * Receives the AnalyticsData event produced by text input.
 */
package ru.melrano.mobile.clickstream.inputhandler.callbacks;

import androidx.annotation.NonNull;

import ru.melrano.mobile.clickstream.models.data.AnalyticsData;

public interface SberbankAnalyticsOnTextInputCallback {

    void onTextInput(@NonNull AnalyticsData analyticsData);
}
