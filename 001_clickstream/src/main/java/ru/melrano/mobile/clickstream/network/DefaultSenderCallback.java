/*
 * Receives the network result after a request is sent.
 */
package ru.melrano.mobile.clickstream.network;

import androidx.annotation.NonNull;

/** Колбэк результата отправки запроса */
public interface DefaultSenderCallback {

    void onEventSentCallback(@NonNull SberbankAnalyticsNetworkResult sberbankAnalyticsNetworkResult);
}
