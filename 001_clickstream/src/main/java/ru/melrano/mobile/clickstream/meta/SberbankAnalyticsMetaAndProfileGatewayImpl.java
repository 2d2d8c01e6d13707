/*
 * Connects the meta collector and the profile collector to the callbacks that the mediator sets.
 * The constructor makes one observable for each collector and subscribes it to that collector
 * through updateMeta or updateProfile. Each map the collector publishes is then passed on to the
 * matching callback. Changes that arrive before a callback is set are dropped.
 */
package ru.melrano.mobile.clickstream.meta;

import androidx.annotation.NonNull;

import java.util.Map;

import ru.melrano.mobile.clickstream.gateways.SberbankAnalyticsMetaAndProfileGateway;
import ru.melrano.mobile.clickstream.meta.callbacks.OnMetaOrProfileChangedCallback;
import ru.melrano.mobile.clickstream.models.data.reactive.SberbankAnalyticsObservable;
import ru.melrano.mobile.clickstream.utils.Preconditions;

/**
 * Реализация {@link SberbankAnalyticsMetaAndProfileGateway}.
 */
public class SberbankAnalyticsMetaAndProfileGatewayImpl implements SberbankAnalyticsMetaAndProfileGateway {

    /**
     * Both callbacks stay null until their setters run, and setting one again replaces the
     * previous callback.
     */
    private OnMetaOrProfileChangedCallback mOnMetaChangedCallback;
    private OnMetaOrProfileChangedCallback mOnProfileChangedCallback;

    public SberbankAnalyticsMetaAndProfileGatewayImpl(@NonNull AnalyticsMetaCollector analyticsMetaCollector,
                                                      @NonNull AnalyticsProfileCollector analyticsProfileCollector) {

        SberbankAnalyticsObservable observableMetaMap = new SberbankAnalyticsObservable();
        SberbankAnalyticsObservable observableProfileMap = new SberbankAnalyticsObservable();
        // The collector subscribes this observable's update to its own observable, so the
        // collector's updates are pushed into observableMetaMap.
        Preconditions.checkNotNull(analyticsMetaCollector).updateMeta(observableMetaMap);
        Preconditions.checkNotNull(analyticsProfileCollector).updateProfile(observableProfileMap);

        // The null check is needed because a collector can publish before
        // setOnMetaChangingCallback is called; such a value is not kept.
        observableMetaMap.subscribe(newValue -> {
            if (mOnMetaChangedCallback != null) {
                mOnMetaChangedCallback.mapChanged(newValue);
            }
        });

        observableProfileMap.subscribe(newValue -> {
            if (mOnProfileChangedCallback != null) {
                mOnProfileChangedCallback.mapChanged(newValue);
            }
        });
    }

    @Override
    public void setOnMetaChangingCallback(@NonNull OnMetaOrProfileChangedCallback onMetaChangedCallback) {
        // Only one meta callback is held at a time.
        mOnMetaChangedCallback = Preconditions.checkNotNull(onMetaChangedCallback);
    }

    @Override
    public void setOnProfileChangingCallback(@NonNull OnMetaOrProfileChangedCallback onProfileChangedCallback) {
        mOnProfileChangedCallback = Preconditions.checkNotNull(onProfileChangedCallback);
    }

}
