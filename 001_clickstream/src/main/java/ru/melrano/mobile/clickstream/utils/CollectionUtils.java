/*
 * Static helpers that treat a null collection or map as empty.
 */
package ru.melrano.mobile.clickstream.utils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.function.Function;

/**
 * Утилиты для коллекций, null считается пустой коллекцией
 */
public final class CollectionUtils {

    private CollectionUtils() {
        // Also blocks instantiation through reflection.
        throw new UnsupportedOperationException("Can't create new instance!");
    }

    public static boolean isEmpty(@Nullable final Collection<?> collection) {
        return collection == null || collection.isEmpty();
    }

    public static boolean isNotEmpty(@Nullable final Collection<?> collection) {
        return !isEmpty(collection);
    }

    public static boolean isEmpty(@Nullable final Map<?, ?> map) {
        return map == null || map.isEmpty();
    }

    public static boolean isNotEmpty(@Nullable final Map<?, ?> map) {
        return !isEmpty(map);
    }

    /**
     * @return последний элемент списка, null для пустого списка
     */
    @Nullable
    public static <T> T lastOrNull(@Nullable final List<T> list) {
        // [a,b,c] gives c; null or [] gives null, and so does a list whose last element is null.
        return isEmpty(list) ? null : list.get(list.size() - 1);
    }

    /**
     * @return новый список из результатов function для каждого элемента
     */
    @NonNull
    public static <T, R> List<R> transform(@Nullable final List<T> list, @NonNull final Function<T, R> function) {
        // Always returns a new list, empty when the input is null, in the input order; exceptions
        // from function propagate and abort the copy.
        final List<R> result = new ArrayList<>();
        if (list != null) {
            for (T item : list) {
                result.add(function.apply(item));
            }
        }
        return result;
    }

    /**
     * @return новая изменяемая копия списка
     */
    @NonNull
    public static <T> List<T> wrapListSafe(@Nullable final List<T> list) {
        // A shallow copy: changes to either list do not affect the other, but elements are shared.
        return list == null ? new ArrayList<>() : new ArrayList<>(list);
    }
}
