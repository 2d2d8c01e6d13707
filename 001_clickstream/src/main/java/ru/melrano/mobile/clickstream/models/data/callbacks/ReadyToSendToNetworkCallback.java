package ru.melrano.mobile.clickstream.models.data.callbacks;

import androidx.annotation.Nullable;

import ru.melrano.mobile.clickstream.models.data.AnalyticsRequestBean;

/**
 * Колбэк готовности пачки событий к отправке
 */
public interface ReadyToSendToNetworkCallback {

    /**
     * @param bean новая пачка, null если событий нет
     */
    void readyToSend(@Nullable AnalyticsRequestBean bean);

    /**
     * @param bean пачка, восстановленная из БД
     */
    void readyToSendStoredBean(@Nullable AnalyticsRequestBean bean);
}
