package ru.melrano.mobile.clickstream.meta.callbacks;

import java.util.Map;

/**
 * Колбэк изменения меты или профиля
 */
public interface OnMetaOrProfileChangedCallback {

    void mapChanged(Map<String, String> newMap);
}
