package ru.melrano.mobile.clickstream.utils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * Проверки аргументов
 */
public final class Preconditions {

    private Preconditions() {
        throw new UnsupportedOperationException("Can't create new instance!");
    }

    /**
     * @return переданную ссылку, если она не null
     * @throws NullPointerException если ссылка null
     */
    @NonNull
    public static <T> T checkNotNull(@Nullable final T reference) {
        return checkNotNull(reference, null);
    }

    /**
     * @return переданную ссылку, если она не null
     * @throws NullPointerException с сообщением message, если ссылка null
     */
    @NonNull
    public static <T> T checkNotNull(@Nullable final T reference, @Nullable final String message) {
        if (reference == null) {
            throw new NullPointerException(message);
        }
        return reference;
    }
}
