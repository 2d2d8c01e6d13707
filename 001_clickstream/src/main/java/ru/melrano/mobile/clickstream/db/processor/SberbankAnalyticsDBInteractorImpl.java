/*
 * Turns gateway requests into DAO calls on the Room database of events, metadata and profiles.
 * Each new event is linked by id to the newest meta and profile rows. Batches for sending are
 * rebuilt by reading event rows and pairing them with the meta and profile maps behind those ids.
 * The sync methods replace the stored meta or profile with a sorted copy of the given map, and the
 * sending flag lets rows in flight be marked and unmarked. No method here switches threads;
 * SberbankAnalyticsDBGatewayImpl calls them from its worker thread.
 */
package ru.melrano.mobile.clickstream.db.processor;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.SortedMap;
import java.util.TreeMap;

import ru.melrano.mobile.clickstream.db.processor.entities.SberbankAnalyticsDataDBEntity;
import ru.melrano.mobile.clickstream.db.processor.entities.SberbankAnalyticsMetaDBEntity;
import ru.melrano.mobile.clickstream.db.processor.entities.SberbankAnalyticsProfileDBEntity;
import ru.melrano.mobile.clickstream.db.processor.entities.converter.SberbankAnalyticsDataDBEntityConverter;
import ru.melrano.mobile.clickstream.models.data.AnalyticsData;
import ru.melrano.mobile.clickstream.models.data.AnalyticsRequestBean;
import ru.melrano.mobile.clickstream.utils.AnalyticsTimeFormatUtils;
import ru.melrano.mobile.clickstream.utils.CollectionUtils;
import ru.melrano.mobile.clickstream.utils.Preconditions;
import ru.melrano.mobile.clickstream.utils.StringUtils;

/**
 * Класс обрабатывает входящие данные аналитики и производит запись в БД
 */
public final class SberbankAnalyticsDBInteractorImpl implements SberbankAnalyticsDBInteractor {

    /**
     * Every query and write goes through this DAO.
     */
    private final SberbankAnalyticsDao mSberbankAnalyticsDao;
    /**
     * Converts AnalyticsData into a row entity with convert, and lists of row entities back with
     * reverseList.
     */
    private final SberbankAnalyticsDataDBEntityConverter mConverter;

    /**
     * Конструктор установит дао (интерфейс Room с доступными запросами)
     *
     * @param sberbankAnalyticsDao - Dao
     */
    public SberbankAnalyticsDBInteractorImpl(@NonNull SberbankAnalyticsDao sberbankAnalyticsDao) {
        mSberbankAnalyticsDao = Preconditions.checkNotNull(sberbankAnalyticsDao);
        mConverter = new SberbankAnalyticsDataDBEntityConverter();
    }

    /**
     * Order matters: the sending flags are cleared first, so rows left marked from before become
     * selectable again, and then rows older than deletingDate, formatted through
     * AnalyticsTimeFormatUtils, are deleted.
     */
    @Override
    public void prepareDb(Date deletingDate) {
        //снимает флаг isSending со всех данных аналитики
        mSberbankAnalyticsDao.markAllDataIsNotSending();
        //очищает таблицу от устаревших данных
        mSberbankAnalyticsDao.deleteDataBeforeDate(
                AnalyticsTimeFormatUtils.formatDate(deletingDate));
    }

    /**
     * Links the event to the last meta and profile rows returned by the DAO; if either table is
     * empty, nothing is inserted and 0 is returned.
     */
    @Override
    public long addNewData(AnalyticsData data) {
        long result = 0L;
        SberbankAnalyticsDataDBEntity dataDBEntity = mConverter.convert(data);
        SberbankAnalyticsMetaDBEntity metaDBEntity =
                CollectionUtils.lastOrNull(mSberbankAnalyticsDao.getAllMeta());
        SberbankAnalyticsProfileDBEntity profileDBEntity =
                CollectionUtils.lastOrNull(mSberbankAnalyticsDao.getAllProfile());
        if (metaDBEntity != null && profileDBEntity != null) {
            dataDBEntity.setMetaId(metaDBEntity.getOwnId());
            dataDBEntity.setProfileId(profileDBEntity.getOwnId());
            // Result becomes the value insertData returns for the new row.
            result = mSberbankAnalyticsDao.insertData(dataDBEntity);
        }
        return result;
    }

    @Override
    public void markDataAsSending(@NonNull List<Long> idList) {
        mSberbankAnalyticsDao.markDataIsSending(idList);
    }

    @Override
    public void markDataAsNotSending(@NonNull List<Long> idList) {
        mSberbankAnalyticsDao.markDataIsNotSending(idList);
    }

    @Override
    public void removeData(@NonNull List<Long> idList) {
        mSberbankAnalyticsDao.removeData(idList);
    }

    @Override
    public void syncMeta(Map<String, String> metaMap) {
        //сбрасывает мета данные
        mSberbankAnalyticsDao.cleanMeta();
        //записывает новые данные
        SberbankAnalyticsMetaDBEntity data = new SberbankAnalyticsMetaDBEntity();
        // A TreeMap copy keeps the keys sorted, so {b=2, a=1} is stored as {a=1, b=2}; a null map
        // or a null key throws NullPointerException.
        data.setMetaMap(new TreeMap<>(metaMap));
        mSberbankAnalyticsDao.insertMeta(data);
    }

    @Override
    public void syncProfile(Map<String, String> profileMap) {
        // Same clear-then-insert pattern as syncMeta, applied to the profile table.
        mSberbankAnalyticsDao.cleanProfile();
        SberbankAnalyticsProfileDBEntity data = new SberbankAnalyticsProfileDBEntity();
        data.setProfileMap(new TreeMap<>(profileMap));
        mSberbankAnalyticsDao.insertProfile(data);
    }

    @Nullable
    @Override
    public AnalyticsRequestBean getLastStoredBean(int maxDataCount) {
        // Stays null unless the last meta and profile both exist with maps and at least one row
        // matches their ids.
        AnalyticsRequestBean bean = null;
        //возвращает мета данные из БД
        SberbankAnalyticsMetaDBEntity meta = mSberbankAnalyticsDao.getLastMeta();
        //возвращает профиль данные из БД
        SberbankAnalyticsProfileDBEntity profile = mSberbankAnalyticsDao.getLastProfile();
        // Data rows are selected by these two ids, so rows stored under an older meta or profile
        // are not returned here.
        if (meta != null && profile != null && meta.getMetaMap() != null && profile.getProfileMap() != null) {
            //возвращает лист аналитики с валидными данными id профиля и меты
            List<SberbankAnalyticsDataDBEntity> analyticsList = mSberbankAnalyticsDao.getDataByMetaProfile(
                    meta.getOwnId(),
                    profile.getOwnId(),
                    maxDataCount);

            //проверяет, что список событий не пустой
            if (CollectionUtils.isNotEmpty(analyticsList)) {
                //возвращает модель для отправки
                bean = new AnalyticsRequestBean(meta.getMetaMap(), profile.getProfileMap(),
                        mConverter.reverseList(analyticsList));
            }

        }
        return bean;
    }


    @Nullable
    @Override
    public List<AnalyticsData> getLostAnalyticsData(List<Long> idList, int maxDataCount) {
        // Null unless the last meta and profile exist and some row not in idList matches their
        // ids, at most maxDataCount rows.
        List<AnalyticsData> result = null;
        //возвращает мета данные из БД
        SberbankAnalyticsMetaDBEntity meta = mSberbankAnalyticsDao.getLastMeta();
        //возвращает профиль данные из БД
        SberbankAnalyticsProfileDBEntity profile = mSberbankAnalyticsDao.getLastProfile();
        if (meta != null && profile != null && meta.getMetaMap() != null && profile.getProfileMap() != null) {
            //получение списка потерянных данных аналитики
            List<SberbankAnalyticsDataDBEntity> analyticsList =
                    mSberbankAnalyticsDao.getDataByMetaProfileAndNotId(idList,
                            meta.getOwnId(),
                            profile.getOwnId(),
                            maxDataCount);
            //проверяет, что список событий не пустой
            if (CollectionUtils.isNotEmpty(analyticsList)) {
                //возвращается реверсированный список данных
                result = mConverter.reverseList(analyticsList);
            }
        }
        return result;
    }

    /**
     * Unlike getLastStoredBean, the meta and profile come from the ids stored on the rows, not
     * from the newest meta and profile, so a batch stored under an older pair still yields a bean
     * if that pair's rows remain.
     */
    @Nullable
    @Override
    public AnalyticsRequestBean getStoredBean(int maxDataCount) {

        //получение списка данных аналитики полученных за одну сессии
        List<SberbankAnalyticsDataDBEntity> analyticsList =
                mSberbankAnalyticsDao.getDataFromOneBean(maxDataCount);

        // A null or empty batch returns null before any meta or profile lookup.
        if (CollectionUtils.isEmpty(analyticsList)) {
            return null;
        }

        // Only the first row's ids are read, so the whole batch is sent with that row's meta and
        // profile.
        SortedMap<String, String> metaMap = getMetaById(analyticsList.get(0).getMetaId());
        SortedMap<String, String> profileMap = getProfileById(analyticsList.get(0).getProfileId());

        //проверяет, что мета и профиль данные не пустые
        if (metaMap != null && profileMap != null) {
            // A bean is built only when both lookups found a row with a map; otherwise null is
            // returned even though events exist.
            return new AnalyticsRequestBean(metaMap,
                    profileMap,
                    mConverter.reverseList(analyticsList));
        }

        return null;
    }

    @NonNull
    @Override
    public Map<String, String> restoreProfileData(@NonNull List<String> keys) {
        // Never null; callers get an empty map when nothing matches.
        Map<String, String> result = new HashMap<>();
        SberbankAnalyticsProfileDBEntity profile = mSberbankAnalyticsDao.getLastProfile();
        // An absent profile or an empty profile map gives the empty result without looking at the
        // keys.
        if (profile == null || CollectionUtils.isEmpty(profile.getProfileMap())) {
            return result;
        }
        // Copies only keys whose value is non-empty; for keys [a, b] and profile {a=1, b=""}, the
        // result is {a=1}. Duplicate keys just overwrite the same entry.
        for (String key : keys) {
            String value = profile.getProfileMap().get(key);
            if (StringUtils.isNotEmpty(value)) {
                result.put(key, value);
            }
        }
        return result;
    }

    /**
     * возвращает метаданные по их id
     *
     * @param metaId id мета-свойств, хранятся в отдельной таблице
     * @return sorted map string - string, null если не найдено
     */
    @Nullable
    private SortedMap<String, String> getMetaById(int metaId) {
        // Null when no meta row has this id.
        SberbankAnalyticsMetaDBEntity meta = mSberbankAnalyticsDao.getMetaById(metaId);
        return meta != null ? meta.getMetaMap() : null;
    }

    /**
     * возвращает данные профиля по их id
     *
     * @param profileId id профиля, хранится в отдельной таблице
     * @return sorted map string - string, null если не найдено
     */
    @Nullable
    private SortedMap<String, String> getProfileById(int profileId) {
        // Null when no profile row has this id.
        SberbankAnalyticsProfileDBEntity profile = mSberbankAnalyticsDao.getProfileById(profileId);
        return profile != null ? profile.getProfileMap() : null;
    }

    @Override
    public int getDatabaseSize() {
        // Passes on the DAO's getSize value unchanged; the gateway forwards it to
        // AppMetricaDataSender.
        return mSberbankAnalyticsDao.getSize();
    }

}
