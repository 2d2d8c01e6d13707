/*
 * Turns analytics request beans into SberbankAnalyticsRequest objects for the configured sender.
 * It maps each per-request result back to a success or failure call on an optional
 * OnEventsSendedCallback. The constructor registers the sender listener once, so results flow back
 * through setCallbacks for the whole life of this object.
 */
package ru.melrano.mobile.clickstream.network;

import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import ru.melrano.mobile.clickstream.configuration.SberbankAnalyticsConfigurator;
import ru.melrano.mobile.clickstream.gateways.SberbankAnalyticsNetworkGateway;
import ru.melrano.mobile.clickstream.models.data.AnalyticsRequestBean;
import ru.melrano.mobile.clickstream.network.callbacks.OnEventsSendedCallback;
import ru.melrano.mobile.clickstream.utils.Preconditions;

public class SberbankAnalyticsNetworkGatewayImpl implements SberbankAnalyticsNetworkGateway {

    private static final String                TAG = "ClickstreamNetwork";
    @NonNull
    private final AnalyticsEventSender mAnalyticsEventSender;
    @NonNull
    private String mUrl;
    @Nullable
    private OnEventsSendedCallback mOnEventsSendedCallback;

    public SberbankAnalyticsNetworkGatewayImpl(@NonNull SberbankAnalyticsConfigurator sberbankAnalyticsConfigurator) {
        mAnalyticsEventSender = Preconditions.checkNotNull(sberbankAnalyticsConfigurator.senderGetter());
        // The URL is fixed at construction and reused for every request.
        mUrl = Preconditions.checkNotNull(sberbankAnalyticsConfigurator.ulrGetter());
        // Must come after mAnalyticsEventSender is assigned, because setCallbacks uses it.
        setCallbacks();
    }

    @Override
    public void sendEventToNetwork(@NonNull AnalyticsRequestBean analyticsRequestBean) {
        // A fresh builder for each call means every request starts with the stored URL and only
        // the default Content-Type header.
        SberbankAnalyticsRequest.Builder requestBuilder = new SberbankAnalyticsRequest.Builder(mUrl);
        requestBuilder.setBody(analyticsRequestBean);
        mAnalyticsEventSender.sendToNetwork(requestBuilder.build());
    }

    @Override
    public void setEventsSendedCallback(OnEventsSendedCallback onEventsSendedCallback) {
        this.mOnEventsSendedCallback = onEventsSendedCallback;
    }

    private void setCallbacks() {
        // The lambda runs on whatever thread the sender reports on; with
        // OkHttpAnalyticsEventSender that is its worker thread, not the caller's.
        mAnalyticsEventSender.onEventSent(sberbankAnalyticsNetworkResult -> {
            Log.d(TAG, "Current thread is:" + Thread.currentThread());
            // Read on each result, so a callback set later also applies to requests already in
            // flight; results are discarded while it is null.
            if (mOnEventsSendedCallback != null) {
                AnalyticsRequestBean bean = sberbankAnalyticsNetworkResult.getRequestBean();
                if (sberbankAnalyticsNetworkResult.wasSuccessfulSent()) {
                    mOnEventsSendedCallback.onEventsSendedSuccess(bean);
                } else {
                    mOnEventsSendedCallback.onEventsSendedFailure(bean);
                }
            }
        });
    }
}
