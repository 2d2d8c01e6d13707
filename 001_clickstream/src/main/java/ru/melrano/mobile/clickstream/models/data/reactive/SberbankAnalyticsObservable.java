package ru.melrano.mobile.clickstream.models.data.reactive;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import ru.melrano.mobile.clickstream.utils.Preconditions;

/** Класс, необходимый для наблюдения за изменением контекста */
public class SberbankAnalyticsObservable {

    /** Список подписавшихся на изменения */
    @NonNull
    private final List<SberbankAnalyticsObservableSubscribeCallback<Map<String, String>>> mCallbackList;
    /** Текущий контекст */
    @Nullable
    private            Map<String, String> mValue;

    /** Default ctor */
    public SberbankAnalyticsObservable() {
        this(null);
    }

    /**
     * Custom ctor
     *
     * @param current Текущий контекст {@link #mValue}
     */
    public SberbankAnalyticsObservable(@Nullable Map<String, String> current) {
        mValue = current;
        mCallbackList = new ArrayList<>();
    }

    /**
     * Создание новой подписки на изменеие контекста
     *
     * @param callback {@link SberbankAnalyticsObservableSubscribeCallback} Реализация колбэка для изменения текущего контекста
     *
     * @return отмена подписки
     */
    public SberbankAnalyticsSubscription subscribe(SberbankAnalyticsObservableSubscribeCallback<Map<String, String>> callback) {
        // Null callbacks are rejected here, so update never meets one. The same callback added
        // twice is notified twice.
        mCallbackList.add(Preconditions.checkNotNull(callback));
        // Cancelling removes one registration only, so a callback added twice still gets one
        // notification per update.
        return () -> mCallbackList.remove(callback);
    }

    /**
     * Изменение текущего контекста
     *
     * @param current {@link #mValue} текущий контекст
     */
    public void update(Map<String, String> current) {
        // The value is stored before anyone is notified, so getValue inside a callback already
        // returns the new context.
        mValue = current;
        // Notifying over a copy lets a callback cancel a subscription while being notified without
        // breaking the loop. Such changes apply from the next update.
        for (SberbankAnalyticsObservableSubscribeCallback<Map<String, String>> callback : new ArrayList<>(mCallbackList)) {
            callback.onValueChanged(current);
        }
    }

    /**
     * Возвращает текущий контекст
     *
     * @return {@link #mValue} текущий контекст
     */
    @Nullable
    public Map<String, String> getValue() {
        return mValue;
    }
}
