/*
 * Holds one request body and whether it was sent, defaulting to not sent. The flag is mutable so
 * the sender can fill it in after the attempt.
 */
package ru.melrano.mobile.clickstream.network;

import androidx.annotation.NonNull;

import java.util.Arrays;

import ru.melrano.mobile.clickstream.models.data.AnalyticsRequestBean;

/** Обертка для запроса и ответа сети */

public class SberbankAnalyticsNetworkResult implements ISberbankAnalyticsNetworkResult {

    @NonNull
    private final AnalyticsRequestBean mRequestBean;
    private boolean              mWasSuccessfulSent;

    public SberbankAnalyticsNetworkResult(boolean wasSuccessfulSent, @NonNull AnalyticsRequestBean bean) {
        mWasSuccessfulSent = wasSuccessfulSent;
        mRequestBean = bean;
    }

    /**
     * Starts as unsent; SendEventToNetworkRunnable uses this form and sets the flag once the HTTP
     * call finishes.
     */
    public SberbankAnalyticsNetworkResult(@NonNull AnalyticsRequestBean bean) {
        this(false, bean);
    }

    @NonNull
    @Override
    public AnalyticsRequestBean getRequestBean() {
        return mRequestBean;
    }

    @Override
    public boolean wasSuccessfulSent() {
        return mWasSuccessfulSent;
    }

    @Override
    public void setWasSuccessfulSent(boolean wasSuccessfulSent) {
        mWasSuccessfulSent = wasSuccessfulSent;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }

        SberbankAnalyticsNetworkResult that = (SberbankAnalyticsNetworkResult) o;

        // Two results are equal only when both the bean and the flag match, so the same bean
        // recorded as sent and as failed compare unequal.
        return mRequestBean.equals(that.mRequestBean) && mWasSuccessfulSent == that.mWasSuccessfulSent;
    }

    @Override
    public int hashCode() {
        // Hashes the same two fields that equals compares, boxing the flag; because the flag can
        // change, the hash changes with it.
        return Arrays.hashCode(new Object[]{mRequestBean, mWasSuccessfulSent});
    }

    @NonNull
    @Override
    public String toString() {
        return "SberbankAnalyticsNetworkResult{" +
                "mRequestBean=" + mRequestBean +
                ", mWasSuccessfulSent=" + mWasSuccessfulSent +
                '}';
    }
}
