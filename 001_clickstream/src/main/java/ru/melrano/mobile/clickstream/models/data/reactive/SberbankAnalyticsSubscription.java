package ru.melrano.mobile.clickstream.models.data.reactive;

/** Подписка на {@link SberbankAnalyticsObservable} */
public interface SberbankAnalyticsSubscription {

    /** Отменяет подписку */
    void unsubscribe();
}
