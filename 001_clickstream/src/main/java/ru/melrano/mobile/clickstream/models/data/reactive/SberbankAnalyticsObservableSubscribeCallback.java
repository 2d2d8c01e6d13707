package ru.melrano.mobile.clickstream.models.data.reactive;

/** Колбэк изменения значения {@link SberbankAnalyticsObservable} */
public interface SberbankAnalyticsObservableSubscribeCallback<T> {

    void onValueChanged(T newValue);
}
