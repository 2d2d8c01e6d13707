/*
 * Creates event senders that post over OkHttp and serialize with Jackson.
 */
package ru.melrano.mobile.clickstream.factory;

import androidx.annotation.NonNull;

import okhttp3.OkHttpClient;

import ru.melrano.mobile.clickstream.network.AnalyticsEventSender;
import ru.melrano.mobile.clickstream.network.OkHttpAnalyticsEventSender;
import ru.melrano.mobile.clickstream.network.parser.AnalyticsJacksonParser;

/**
 * Фабрика сетевого слоя по умолчанию: OkHttp и Jackson
 */
public class DefaultNetworkFactory implements NetworkFactory {

    @NonNull
    @Override
    public AnalyticsEventSender createEventSender() {
        // Each call builds a separate OkHttpClient with its own connection pool, so senders from
        // repeated calls share no connections.
        return new OkHttpAnalyticsEventSender(new OkHttpClient(), new AnalyticsJacksonParser());
    }
}
