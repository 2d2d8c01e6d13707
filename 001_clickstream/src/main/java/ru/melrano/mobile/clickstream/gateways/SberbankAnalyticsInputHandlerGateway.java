/*
 * Accepts the callback that receives an AnalyticsData event for each handled text input.
 */
package ru.melrano.mobile.clickstream.gateways;

import androidx.annotation.NonNull;

import ru.melrano.mobile.clickstream.inputhandler.callbacks.SberbankAnalyticsOnTextInputCallback;

public interface SberbankAnalyticsInputHandlerGateway {

    void registerTextInputHandlerCallback(@NonNull SberbankAnalyticsOnTextInputCallback onTextInputCallback);
}
