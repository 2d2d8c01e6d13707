/*
 * Supplies the sender of analytics event batches; DefaultNetworkFactory is one implementation.
 */
package ru.melrano.mobile.clickstream.factory;

import androidx.annotation.NonNull;

import ru.melrano.mobile.clickstream.network.AnalyticsEventSender;

/**
 * Фабрика сетевого слоя
 */
public interface NetworkFactory {

    @NonNull
    AnalyticsEventSender createEventSender();
}
