package ru.melrano.mobile.clickstream;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * SOURCE retention drops this annotation at compile time. It only marks String values as one of
 * these event names, and nothing checks it at runtime.
 */
@Retention(RetentionPolicy.SOURCE)
public @interface EventType {
    /**
     * Переход на виджет
     */
    String CLICK = "click";

    /**
     * Помещение в виджет значения
     */
    String INPUT = "input";

    /**
     * Удаление значения из виджета
     */
    String DELETE = "delete";

    /**
     * Копирование значения из виджета в буфер обмена
     */
    String COPY = "copy";

    /**
     * Ввод данных в виджет из буфера
     */
    String PASTE = "paste";

    /**
     * Отображение виджета
     */
    String SHOW = "show";

    /**
     * Фокус на виджет
     */
    String FOCUS = "focus";

    /**
     * Снятие фокуса с виджета
     */
    String UNFOCUS = "unfocus";

    /**
     * Начало скроллинга
     */
    String START_DRAGGING = "start dragging";

    /**
     * Остановка скроллинга
     */
    String STOP_DRAGGING = "stop dragging";

    /**
     * Неизвестное событие
     */
    String UNKNOWN = "unknown";
}
