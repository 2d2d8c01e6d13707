package ru.melrano.mobile.clickstream.db.processor;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.Date;
import java.util.List;
import java.util.Map;

import ru.melrano.mobile.clickstream.models.data.AnalyticsData;
import ru.melrano.mobile.clickstream.models.data.AnalyticsRequestBean;

/**
 * Созданный интерфейс является мостом между gateway и обработчиком событий
 */
public interface SberbankAnalyticsDBInteractor {

    // Подготавливает БД к работе после инициализации коннекта
    void prepareDb(Date deletingDate);

    /**
     * Добавление новой записи в БД
     *
     * @param analyticsData данные аналитики
     */
    long addNewData(AnalyticsData analyticsData);

    /**
     * Пометить данные аналитики для отправки на сервер
     *
     * @param idList список кандидатов
     */
    void markDataAsSending(@NonNull List<Long> idList);

    /**
     * Убрать пометку данных, выбранных для отправки
     *
     * @param idList список отправленных событий
     */
    void markDataAsNotSending(@NonNull List<Long> idList);

    /**
     * Удаляет выбранные события из БД
     *
     * @param idList список удаляемых событий
     */
    void removeData(@NonNull List<Long> idList);

    /**
     * Обновляет метаданные аналитики в БД
     *
     * @param metaMap список метаданных
     */
    void syncMeta(Map<String, String> metaMap);

    /**
     * Обновляет данные профиля аналитики в БД
     *
     * @param profileMap список параметров профиля
     */
    void syncProfile(Map<String, String> profileMap);

    /**
     * Метод возвращает последние данные по одному сеансу.
     *
     * @param maxDataCount размер пачки данных отправки
     * @return модель для отправки, null в случае, если нет данных
     */
    @Nullable
    AnalyticsRequestBean getLastStoredBean(int maxDataCount);

    /**
     * Метод возвращает потерянные данные аналитики по одному сеансу.
     *
     * @param idList       исключаемые события аналитики
     * @param maxDataCount размер пачки данных отправки
     * @return список данных, null в случае, если нет данных
     */
    @Nullable
    List<AnalyticsData> getLostAnalyticsData(List<Long> idList, int maxDataCount);

    /**
     * Возвращение пачки событий, записанных в БД, для отправки аналитики.
     *
     * @param maxDataCount - лимит на выборку данных
     * @return модель для отправки, null в случае, если нет подходящих данных
     */
    @Nullable
    AnalyticsRequestBean getStoredBean(int maxDataCount);

    /**
     * Возвращает данные профиля для восстановления обогащения.
     *
     * @param restoreKeys необходимые данные
     * @return мапа найденных данных, пустая, если данных нет
     */
    @NonNull
    Map<String, String> restoreProfileData(@NonNull List<String> restoreKeys);

    /**
     * Метод возвращает текущий размер БД
     *
     * @return количество записей
     */
    int getDatabaseSize();

}
