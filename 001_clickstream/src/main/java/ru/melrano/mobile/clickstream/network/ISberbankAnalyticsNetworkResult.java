/*
 * Exposes a sent request body together with a success flag that can be read and also rewritten
 * after a send attempt.
 */
package ru.melrano.mobile.clickstream.network;

import androidx.annotation.NonNull;

import ru.melrano.mobile.clickstream.models.data.AnalyticsRequestBean;

/** Интрефейс результата отправки запроса */
public interface ISberbankAnalyticsNetworkResult {

    @NonNull
    AnalyticsRequestBean getRequestBean();

    boolean wasSuccessfulSent();

    void setWasSuccessfulSent(boolean wasSuccessfulSent);
}
