package ru.melrano.mobile.clickstream.boundary;

import androidx.annotation.NonNull;

import ru.melrano.mobile.clickstream.models.data.AnalyticsRequestBean;

/**
 * Слушатель успешной отправки логов на сервер
 */
public interface RequestReadyListener {

    /**
     * @param requestBean пачка событий, принятая сервером
     */
    void onRequestReady(@NonNull AnalyticsRequestBean requestBean);
}
