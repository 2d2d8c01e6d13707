package ru.melrano.mobile.clickstream.meta;

import androidx.annotation.NonNull;

import java.util.Map;

import ru.melrano.mobile.clickstream.models.data.reactive.SberbankAnalyticsObservable;

/**
 * Класс, собирающий данные о клиенте
 */
public class AnalyticsProfileCollector {

    /**
     * Observable, посылающий события об изменении профиля
     */
    protected SberbankAnalyticsObservable mMetaObservable = new SberbankAnalyticsObservable();

    /**
     * Методдобавления {@link Observer} на {@link AnalyticsProfileCollector#mMetaObservable}
     *
     * @param observable {@link SberbankAnalyticsObservable}
     */
    final void updateProfile(@NonNull SberbankAnalyticsObservable observable) {
        // Profile changes published here are forwarded to the given observable.
        mMetaObservable.subscribe(observable::update);
    }

    /**
     * Обновить данные о клиенте. Обновлённый профиль посылается через {@link SberbankAnalyticsObservable}, из
     * {@link AnalyticsProfileCollector#mMetaObservable}
     * @param dataMap данные, которые нужно аппендить к {@link AnalyticsProfileCollector#mMetaObservable}
     */
    public void update(@NonNull Map<String, String> dataMap) {
        // No merge or comparison is done, so every call publishes, even with identical or empty
        // data.
        mMetaObservable.update(dataMap);
    }

}
