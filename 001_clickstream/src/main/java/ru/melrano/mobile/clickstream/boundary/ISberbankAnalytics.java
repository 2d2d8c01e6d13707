package ru.melrano.mobile.clickstream.boundary;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import ru.melrano.mobile.clickstream.models.data.SberbankAnalyticsEvent;

/**
 * Интерфейс сбер.аналитикс для приложения
 */
public interface ISberbankAnalytics {

    /**
     * Отправляет событие в составе очередной пачки
     */
    void sendEvent(@NonNull SberbankAnalyticsEvent event);

    /**
     * Отправляет событие с данными пользователя сразу, не дожидаясь пачки
     */
    void sendUsersDataEvent(@NonNull SberbankAnalyticsEvent event);

    /**
     * Отправляет событие и добавляет слушатель успешной отправки логов на сервер
     */
    void sendEvent(@NonNull SberbankAnalyticsEvent event, @Nullable RequestReadyListener listener);
}
