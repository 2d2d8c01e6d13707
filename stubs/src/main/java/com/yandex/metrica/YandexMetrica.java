// Stand-in for AppMetrica's YandexMetrica: its reporter writes each event to logcat, nothing is sent.
package com.yandex.metrica;

import android.content.Context;
import android.util.Log;

/**
 * Фабрика репортеров AppMetrica (заглушка, пишет события в logcat)
 */
public final class YandexMetrica {

    private static final String TAG = "AppMetricaStandIn";

    private YandexMetrica() {
        throw new UnsupportedOperationException("Can't create new instance!");
    }

    public static IReporter getReporter(Context context, String apiKey) {
        return (eventName, attributes) -> Log.i(TAG, apiKey + ": " + eventName + " " + attributes);
    }
}
