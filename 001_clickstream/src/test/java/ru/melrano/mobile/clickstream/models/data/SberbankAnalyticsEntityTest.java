/*
 * Checks when SberbankAnalyticsEntity hands a request bean to its ready-to-send callback.
 * entityWithOneEvent sets meta, profile and one pending event, and records each bean passed to
 * readyToSend in mReady. Changing a held meta or profile value flushes the pending events with the
 * old values, while a repeated value or a new key flushes nothing.
 */
package ru.melrano.mobile.clickstream.models.data;

import static org.junit.Assert.assertEquals;
import static ru.melrano.mobile.clickstream.CollectorSupport.map;

import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

import ru.melrano.mobile.clickstream.models.data.callbacks.ReadyToSendToNetworkCallback;

public class SberbankAnalyticsEntityTest {

    private final List<AnalyticsRequestBean> mReady = new ArrayList<>();

    private SberbankAnalyticsEntity entityWithOneEvent() {
        SberbankAnalyticsEntity entity = new SberbankAnalyticsEntity(10);
        entity.setOnReadyToSendCallback(new ReadyToSendToNetworkCallback() {
            @Override
            public void readyToSend(@Nullable AnalyticsRequestBean bean) {
                mReady.add(bean);
            }

            @Override
            public void readyToSendStoredBean(@Nullable AnalyticsRequestBean bean) {
            }
        });
        entity.addMetaParams(map("appVersion", "1.0"));
        entity.addProfileMap(map("userId", "42"));
        entity.addData(new AnalyticsData("category", "click"));
        return entity;
    }

    @Test
    public void aChangedValueFlushesTheEventsWithTheOldValues() {
        SberbankAnalyticsEntity entity = entityWithOneEvent();
        // Trace: the meta change flushes "click" under appVersion 1.0. "later" is then added under
        // 2.0, and changing userId to 43 flushes it with userId 42, so there are two beans.
        entity.addMetaParams(map("appVersion", "2.0"));
        entity.addData(new AnalyticsData("category", "later"));
        entity.addProfileParam("userId", "43");

        assertEquals(2, mReady.size());
        assertEquals("1.0", mReady.get(0).getMeta().get("appVersion"));
        assertEquals("click", mReady.get(0).getData().get(0).getEventAction());
        assertEquals("2.0", mReady.get(1).getMeta().get("appVersion"));
        assertEquals("42", mReady.get(1).getProfile().get("userId"));
    }

    @Test
    public void theSameValueANewKeyOrNoEventsFlushNothing() {
        SberbankAnalyticsEntity entity = entityWithOneEvent();
        entity.addMetaParam("appVersion", "1.0");
        entity.addMetaParams(map("os", "android"));
        entity.addProfileMap(map("userId", "42"));
        assertEquals(0, mReady.size());

        // requestRequestBean followed by a changed userId yields one bean in total, consistent
        // with the rule that a change flushes nothing when no events are pending.
        entity.requestRequestBean();
        entity.addProfileParam("userId", "43");
        assertEquals(1, mReady.size());
    }
}
