/*
 * Contract for a store of analytics records: storing AnalyticsData returns a long, lists of Long
 * ids can be deleted or marked as sending or not sending, and stored data, meta and profile maps
 * can be read back. Methods tagged WorkerThread are meant to run off the main thread.
 */
package ru.melrano.mobile.clickstream.gateways;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.WorkerThread;

import java.util.Date;
import java.util.List;
import java.util.Map;

import ru.melrano.mobile.clickstream.models.data.AnalyticsData;
import ru.melrano.mobile.clickstream.models.data.AnalyticsRequestBean;

public interface SberbankAnalyticsDBGateway {

    interface OnAnalyticsRequestReady {
        void analyticsRequestReady(AnalyticsRequestBean requestBean);
    }

    void prepareDb(Date clearDate);

    @WorkerThread
    long storeNewData(@NonNull AnalyticsData data);

    void updateMeta(@NonNull Map<String, String> metaMap);

    void updateProfile(@NonNull Map<String, String> profileMap);

    @WorkerThread
    @Nullable
    AnalyticsRequestBean getLostStoredBean(int requestPackageSize);

    @WorkerThread
    @Nullable
    List<AnalyticsData> getLostAnalyticsData(List<Long> dataIds, int maxDataCount);

    @WorkerThread
    @Nullable
    Map<String, String> getRestoreProfileData(@Nullable List<String> keysNeeds);

    /**
     * A null id list is allowed by the annotation on this and the two mark methods.
     */
    void deleteData(@Nullable List<Long> eventIds);

    void markDataAsSending(@Nullable List<Long> eventIds);

    void markDataAsNotSending(@Nullable List<Long> eventIds);
}
