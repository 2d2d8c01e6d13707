/*
 * No-op database gateway: writes are dropped, and every read returns 0 or null, the same values
 * the real gateway returns when a task fails.
 */
package ru.melrano.mobile.clickstream.db;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.Date;
import java.util.List;
import java.util.Map;

import ru.melrano.mobile.clickstream.gateways.SberbankAnalyticsDBGateway;
import ru.melrano.mobile.clickstream.models.data.AnalyticsData;
import ru.melrano.mobile.clickstream.models.data.AnalyticsRequestBean;

public class StubSberbankAnalyticsDBGatewayImpl implements SberbankAnalyticsDBGateway {
    @Override
    public void prepareDb(Date clearDate) {

    }

    @Override
    public void deleteData(@Nullable List<Long> idList) {

    }

    @Override
    public long storeNewData(@NonNull AnalyticsData analyticsData) {
        // Zero is the same value the real gateway returns when storing fails.
        return 0;
    }

    @Override
    public void updateMeta(@NonNull Map<String, String> analyticsMeta) {

    }

    @Override
    public void updateProfile(@NonNull Map<String, String> analyticsProfile) {

    }

    @Nullable
    @Override
    public AnalyticsRequestBean getLostStoredBean(int maxDataCount) {
        // Null reads as "no stored batch" to callers, so nothing is ever sent.
        return null;
    }

    @Nullable
    @Override
    public List<AnalyticsData> getLostAnalyticsData(List<Long> sendingDataIds, int maxDataCount) {
        // Null matches the "no lost data" result of the real gateway.
        return null;
    }

    @Nullable
    @Override
    public Map<String, String> getRestoreProfileData(@Nullable List<String> restoreKeys) {
        // Null here matches the real gateway's result for an empty key list.
        return null;
    }

    @Override
    public void markDataAsSending(@Nullable List<Long> idList) {

    }

    @Override
    public void markDataAsNotSending(@Nullable List<Long> idList) {

    }


}
