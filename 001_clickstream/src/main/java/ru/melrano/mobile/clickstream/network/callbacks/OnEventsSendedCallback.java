/*
 * Callback for the outcome of sending analytics events. Each of the two methods receives the
 * request bean that was sent.
 */
package ru.melrano.mobile.clickstream.network.callbacks;

import androidx.annotation.NonNull;

import ru.melrano.mobile.clickstream.models.data.AnalyticsRequestBean;

public interface OnEventsSendedCallback {

    void onEventsSendedSuccess(@NonNull final AnalyticsRequestBean analyticsRequestBean);

    void onEventsSendedFailure(@NonNull final AnalyticsRequestBean analyticsRequestBean);
}
