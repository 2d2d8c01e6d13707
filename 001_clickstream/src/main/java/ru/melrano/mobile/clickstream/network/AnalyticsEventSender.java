package ru.melrano.mobile.clickstream.network;

import androidx.annotation.NonNull;

/** Интерфейс отправки событий */
public interface AnalyticsEventSender {

    /**
     * Метод, отвечающий за отправку события.
     *
     * @param sberbankAnalyticsRequest {@link SberbankAnalyticsRequest} Кастомный объект запроса
     */
    void sendToNetwork(@NonNull SberbankAnalyticsRequest sberbankAnalyticsRequest);

    /**
     * Метод, отслеживающий состояние отправки события.
     *
     * @param onEventSentListener {@link OnEventSentListener} - колбек отслеживания отправки
     */
    void onEventSent(@NonNull OnEventSentListener onEventSentListener);

    /** Интерфейс отслеживания результата отправки события */
    interface OnEventSentListener {

        /**
         * Метод отслеживания результата отправки события
         *
         * @param sberbankAnalyticsNetworkResult {@link ISberbankAnalyticsNetworkResult}
         */
        void eventSent(ISberbankAnalyticsNetworkResult sberbankAnalyticsNetworkResult);
    }
}
