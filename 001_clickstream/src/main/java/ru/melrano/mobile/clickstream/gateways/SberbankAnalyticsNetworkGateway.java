/*
 * Sends a built request bean over the network and reports sent batches through a settable
 * callback.
 */
package ru.melrano.mobile.clickstream.gateways;

import androidx.annotation.NonNull;

import ru.melrano.mobile.clickstream.models.data.AnalyticsRequestBean;
import ru.melrano.mobile.clickstream.network.callbacks.OnEventsSendedCallback;

public interface SberbankAnalyticsNetworkGateway {

    void sendEventToNetwork(@NonNull AnalyticsRequestBean analyticsRequestBean);

    /**
     * The parameter is not annotated NonNull, unlike the other methods here.
     */
    void setEventsSendedCallback(OnEventsSendedCallback onEventsSendedCallback);
}
