/*
 * Batches analytics events into request beans and hands them to a ReadyToSendToNetworkCallback.
 * Callers set the callback first, then fill meta and profile parameters and queue AnalyticsData. A
 * bean is built from the current meta, profile and pending events in four cases: the chunk size is
 * reached, a user event arrives, a flush is requested, or an existing parameter key is about to
 * take a different value. Building a bean stamps the meta with the current time and empties the
 * pending list, so the next bean starts with no events. Stored beans skip batching and only get a
 * new time stamp.
 */
package ru.melrano.mobile.clickstream.models.data;

import androidx.annotation.NonNull;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Deque;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import ru.melrano.mobile.clickstream.models.data.callbacks.ReadyToSendToNetworkCallback;
import ru.melrano.mobile.clickstream.utils.AnalyticsTimeFormatUtils;
import ru.melrano.mobile.clickstream.utils.CollectionUtils;
import ru.melrano.mobile.clickstream.utils.Preconditions;

public class SberbankAnalyticsEntity {

    private static final String TIME_STAMP = "timeStamp";

    @NonNull
    private final Map<String, String> mMetaParams;
    @NonNull
    private final Map<String, String> mProfileParams;
    @NonNull
    private final List<AnalyticsData> mDataList;
    @NonNull
    private final Deque<AnalyticsRequestBean> mRequestBeanList;

    /**
     * Pending-event count at which addData flushes: with 3, the third addData builds a bean, and
     * any value of 1 or less flushes on every call.
     */
    private final int mChunkSize;
    /**
     * Receives every built bean, or null when a flush finds no pending events; it must be set
     * before any flush is triggered.
     */
    private ReadyToSendToNetworkCallback mReadyToSendToNetworkCallback;

    public SberbankAnalyticsEntity(final int chunkSize) {
        mChunkSize = chunkSize;
        mMetaParams = new HashMap<>();
        mProfileParams = new HashMap<>();
        mDataList = new ArrayList<>();
        mRequestBeanList = new ArrayDeque<>();
    }

    public void setOnReadyToSendCallback(@NonNull final ReadyToSendToNetworkCallback readyToSendCallback) {
        mReadyToSendToNetworkCallback = Preconditions.checkNotNull(readyToSendCallback);
    }

    @NonNull
    public Map<String, String> addMetaParams(@NonNull final Map<String, String> metaParams) {
        addNewMapParams(mMetaParams, metaParams);
        return mMetaParams;
    }

    @NonNull
    public Map<String, String> addMetaParam(@NonNull final String key, @NonNull final String value) {
        addNewMapParam(mMetaParams, key, value);
        return mMetaParams;
    }

    @NonNull
    public Map<String, String> addProfileMap(@NonNull final Map<String, String> profileParams) {
        addNewMapParams(mProfileParams, profileParams);
        return mProfileParams;
    }

    @NonNull
    public Map<String, String> addProfileParam(@NonNull final String key, @NonNull final String value) {
        addNewMapParam(mProfileParams, key, value);
        return mProfileParams;
    }

    public void addData(@NonNull final AnalyticsData analyticsData) {
        mDataList.add(analyticsData);
        // The event is queued before the size check, so it travels in the bean this call may
        // build.
        if(mChunkSize <= mDataList.size()) {
            onBeanReady();
        }
    }

    /**
     * Unlike addData, this flushes at once regardless of chunk size, sending this event together
     * with any already pending.
     */
    public void addUsersData(@NonNull final AnalyticsData analyticsData) {
        mDataList.add(analyticsData);
        onBeanReady();
    }

    /**
     * Forces a flush; with no pending events the callback gets null instead of a bean.
     */
    public synchronized void requestRequestBean() {
        onBeanReady();
    }

    public void putStoredBean(@NonNull final AnalyticsRequestBean storedRequestBean) {

        // Replaces the stored bean's time stamp with the current time before it is handed on; the
        // pending list is left untouched.
        storedRequestBean.getMeta().put(TIME_STAMP, AnalyticsTimeFormatUtils.formatDate(Calendar.getInstance().getTime()));
        mReadyToSendToNetworkCallback.readyToSendStoredBean(storedRequestBean);
    }

    @NonNull
    public List<Long> getChunkIds() {
        // Synthetic ids of the events not yet flushed; the result is empty right after a flush.
        return CollectionUtils.transform(mDataList, AnalyticsData::getSyntheticId);
    }

    private void tryToCreateNewBean() {
        // Once a bean has been built, mMetaParams already holds the time stamp key, so from then
        // on the meta check passes.
        if (!mMetaParams.isEmpty() && !mProfileParams.isEmpty() && !mDataList.isEmpty()) {
            onBeanReady();
        }
    }

    private synchronized void onBeanReady() {
        if (CollectionUtils.isEmpty(mDataList)) {
            mReadyToSendToNetworkCallback.readyToSend(null);
        } else {
            // Meta and profile are snapshotted as unmodifiable copies, so later parameter changes
            // don't alter this bean; it is queued and polled straight away, so the callback gets
            // the bean just built.
            mRequestBeanList.add(new AnalyticsRequestBean(newMeta(), newProfile(), fillData()));
            mReadyToSendToNetworkCallback.readyToSend(mRequestBeanList.poll());
            // Clearing comes after the callback, so the pending events are still in place while
            // the bean is handed over.
            cleanData();
        }
    }

    private void cleanData() {
        mDataList.clear();
    }

    @NonNull
    private Map<String, String> newMeta() {

        // Writes the stamp into the shared meta map itself, not only into the copy, so it persists
        // there until the next bean.
        mMetaParams.put(TIME_STAMP, AnalyticsTimeFormatUtils.formatDate(Calendar.getInstance().getTime()));
        return Collections.unmodifiableMap(new HashMap<>(mMetaParams));
    }

    @NonNull
    private Map<String, String> newProfile() {
        return Collections.unmodifiableMap(new HashMap<>(mProfileParams));
    }

    @NonNull
    private List<AnalyticsData> fillData() {
        return CollectionUtils.wrapListSafe(mDataList);
    }

    private void addNewMapParam(@NonNull final Map<String, String> paramsMap,
                                @NonNull final String key,
                                @NonNull final String value) {
        // A changed value for an existing key first flushes pending events under the old value:
        // with meta screen=A and one pending event, addMetaParam(screen, B) sends that event with
        // screen=A and then stores B. The same value or a new key does not flush.
        if (paramsMap.containsKey(key) && !value.equals(paramsMap.get(key))) {
            tryToCreateNewBean();
        }
        paramsMap.put(key, value);
    }

    private void addNewMapParams(@NonNull final Map<String, String> paramsMap, @NonNull final Map<String, String> newParamsMap) {
        boolean hasKeyDuplicates = false;
        // Stops at the first key whose value differs, so one flush covers any number of conflicts
        // before all entries are merged.
        for (Map.Entry<String, String> entry : newParamsMap.entrySet()) {
            final String key = entry.getKey();
            if (paramsMap.containsKey(key) && !entry.getValue().equals(paramsMap.get(key))) {
                hasKeyDuplicates = true;
                break;
            }
        }

        if (hasKeyDuplicates) {
            tryToCreateNewBean();
        }

        paramsMap.putAll(newParamsMap);
    }
}
