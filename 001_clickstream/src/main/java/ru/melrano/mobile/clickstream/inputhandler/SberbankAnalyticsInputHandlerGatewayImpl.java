/*
 * Exposes callback registration for text-input events by handing the callback to the shared
 * text-input storage; once it is set, the storage replays whatever it buffered while no callback
 * existed and sends later events straight to it.
 */
package ru.melrano.mobile.clickstream.inputhandler;

import androidx.annotation.NonNull;

import ru.melrano.mobile.clickstream.gateways.SberbankAnalyticsInputHandlerGateway;
import ru.melrano.mobile.clickstream.inputhandler.callbacks.SberbankAnalyticsOnTextInputCallback;
import ru.melrano.mobile.clickstream.inputhandler.processor.SberbankAnalyticsTextInputHandlerStorage;
import ru.melrano.mobile.clickstream.utils.Preconditions;

public class SberbankAnalyticsInputHandlerGatewayImpl implements SberbankAnalyticsInputHandlerGateway {

    private final SberbankAnalyticsTextInputHandlerStorage mHandlerStorage;

    public SberbankAnalyticsInputHandlerGatewayImpl(@NonNull SberbankAnalyticsTextInputHandlerStorage handlerStorage){
        mHandlerStorage = Preconditions.checkNotNull(handlerStorage);
    }

    @Override
    public void registerTextInputHandlerCallback(@NonNull SberbankAnalyticsOnTextInputCallback onTextInputCallback) {
        // A second registration replaces the first callback in the storage.
        mHandlerStorage.setOnTextInputCallback(onTextInputCallback);
    }
}
