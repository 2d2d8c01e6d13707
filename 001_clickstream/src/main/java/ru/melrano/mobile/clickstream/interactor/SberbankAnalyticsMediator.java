package ru.melrano.mobile.clickstream.interactor;

import androidx.annotation.NonNull;

import ru.melrano.mobile.clickstream.boundary.RequestReadyListener;
import ru.melrano.mobile.clickstream.models.data.SberbankAnalyticsEvent;

/**
 * Посредник между сбер.аналитикс и шлюзами
 */
public interface SberbankAnalyticsMediator {

    void retainEvent(@NonNull SberbankAnalyticsEvent event);

    void retainUsersDataEvent(@NonNull SberbankAnalyticsEvent event);

    /**
     * Отправляет накопленные события (по таймеру)
     */
    void sendEntityToNetwork();

    /**
     * Назначает слушатель пачек, принятых сервером
     */
    void setRequestReadyListener(@NonNull RequestReadyListener listener);
}
