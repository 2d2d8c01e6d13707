/*
 * Routes analytics events between an in-memory entity, a database gateway, a network gateway, a
 * meta-and-profile gateway and a timer. The constructor wires the callbacks, restores the saved
 * profile, passes a cleanup cutoff date to the database and then starts the timer. Each event is
 * stored first so it gets a database id, and only then handed to the entity. When the entity
 * produces a request bean, it is topped up with lost stored rows to the chunk size, its rows are
 * marked as sending and it is sent. A successful send deletes those rows and notifies the
 * listener, while a failed one clears their sending mark.
 */
package ru.melrano.mobile.clickstream.interactor;

import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.Calendar;
import java.util.List;
import java.util.Map;

import ru.melrano.mobile.clickstream.boundary.RequestReadyListener;
import ru.melrano.mobile.clickstream.configuration.SberbankAnalyticsConfigurator;
import ru.melrano.mobile.clickstream.gateways.SberbankAnalyticsDBGateway;
import ru.melrano.mobile.clickstream.gateways.SberbankAnalyticsInputHandlerGateway;
import ru.melrano.mobile.clickstream.gateways.SberbankAnalyticsMetaAndProfileGateway;
import ru.melrano.mobile.clickstream.gateways.SberbankAnalyticsNetworkGateway;
import ru.melrano.mobile.clickstream.handler.ITimerHandler;
import ru.melrano.mobile.clickstream.models.data.AnalyticsData;
import ru.melrano.mobile.clickstream.models.data.AnalyticsRequestBean;
import ru.melrano.mobile.clickstream.models.data.SberbankAnalyticsEntity;
import ru.melrano.mobile.clickstream.models.data.SberbankAnalyticsEvent;
import ru.melrano.mobile.clickstream.models.data.callbacks.ReadyToSendToNetworkCallback;
import ru.melrano.mobile.clickstream.network.callbacks.OnEventsSendedCallback;
import ru.melrano.mobile.clickstream.utils.CollectionUtils;
import ru.melrano.mobile.clickstream.utils.Preconditions;

/**
 * Реализация {@link SberbankAnalyticsMediator}.
 */
public class SberbankAnalyticsMediatorImpl implements SberbankAnalyticsMediator {

    private static final String TAG = "ClickstreamMediator";

    private final SberbankAnalyticsNetworkGateway mSberbankAnalyticsNetworkGateway;
    private final SberbankAnalyticsDBGateway mSberbankAnalyticsDBGateway;
    private final SberbankAnalyticsMetaAndProfileGateway mSberbankAnalyticsMetaAndProfileGateway;
    private final SberbankAnalyticsInputHandlerGateway mSberbankAnalyticsInputHandlerGateway;
    private final SberbankAnalyticsEntity mSberbankAnalyticsEntity;
    private final SberbankAnalyticsConfigurator mConfigurator;
    private final ITimerHandler mTimerHandler;
    /**
     * Null until setRequestReadyListener is called; it is only notified after a successful send.
     */
    private RequestReadyListener mRequestReadyListener;

    public SberbankAnalyticsMediatorImpl(@NonNull SberbankAnalyticsNetworkGateway sberbankAnalyticsNetworkGateway,
                                         @NonNull SberbankAnalyticsDBGateway sberbankAnalyticsDBGateway,
                                         @NonNull SberbankAnalyticsMetaAndProfileGateway sberbankAnalyticsMetaAndProfileGateway,
                                         @NonNull SberbankAnalyticsInputHandlerGateway sberbankAnalyticsInputHandlerGateway,
                                         @NonNull SberbankAnalyticsEntity sberbankAnalyticsEntity,
                                         @NonNull SberbankAnalyticsConfigurator configurator,
                                         @NonNull ITimerHandler timerHandler) {

        this.mSberbankAnalyticsNetworkGateway = Preconditions.checkNotNull(sberbankAnalyticsNetworkGateway);
        this.mSberbankAnalyticsDBGateway = Preconditions.checkNotNull(sberbankAnalyticsDBGateway);
        this.mSberbankAnalyticsMetaAndProfileGateway = Preconditions.checkNotNull(sberbankAnalyticsMetaAndProfileGateway);
        this.mSberbankAnalyticsInputHandlerGateway = Preconditions.checkNotNull(sberbankAnalyticsInputHandlerGateway);
        this.mSberbankAnalyticsEntity = Preconditions.checkNotNull(sberbankAnalyticsEntity);
        this.mConfigurator = Preconditions.checkNotNull(configurator);
        this.mTimerHandler = Preconditions.checkNotNull(timerHandler);

        // The timer starts last, so by then the entity's ready-to-send callback is registered and
        // the stored profile is back in the entity.
        setCallbacks();
        prepareDb();
        startTimer();
    }

    @Override
    public void retainEvent(@NonNull SberbankAnalyticsEvent event) {
        AnalyticsData data = event.getData();
        // The database id is set on the data before it reaches the entity, so later marking and
        // deleting of the sent rows can find them by that id.
        long id = mSberbankAnalyticsDBGateway.storeNewData(data);
        data.setSyntheticId(id);
        mSberbankAnalyticsEntity.addData(data);
    }

    @Override
    public void retainUsersDataEvent(@NonNull SberbankAnalyticsEvent event) {
        // Users data is not written to the database, so it gets no synthetic id here.
        AnalyticsData data = event.getData();
        mSberbankAnalyticsEntity.addUsersData(data);
    }

    @Override
    public void sendEntityToNetwork(){
        // Nothing is sent from here; the entity is asked to build a bean, which comes back through
        // ReadyToSendToNetworkCallbackImpl.
        mSberbankAnalyticsEntity.requestRequestBean();
    }

    @Override
    public void setRequestReadyListener(@NonNull RequestReadyListener listener) {
        mRequestReadyListener = Preconditions.checkNotNull(listener);
    }

    private void setCallbacks() {
        // The entity merges the incoming meta and returns the map that is then written to the
        // database; profile changes below follow the same pattern.
        mSberbankAnalyticsMetaAndProfileGateway.setOnMetaChangingCallback(metaMap -> {
            Map<String, String> newValue = mSberbankAnalyticsEntity.addMetaParams(metaMap);
            mSberbankAnalyticsDBGateway.updateMeta(newValue);
        });
        mSberbankAnalyticsMetaAndProfileGateway.setOnProfileChangingCallback(profile -> {
            Map<String, String> newValue = mSberbankAnalyticsEntity.addProfileMap(profile);
            mSberbankAnalyticsDBGateway.updateProfile(newValue);
        });
        mSberbankAnalyticsEntity.setOnReadyToSendCallback(new ReadyToSendToNetworkCallbackImpl());
        // Text input data goes straight into the entity without storeNewData, so it does not get a
        // database id on this path.
        mSberbankAnalyticsInputHandlerGateway.registerTextInputHandlerCallback(mSberbankAnalyticsEntity::addData);
        mSberbankAnalyticsNetworkGateway.setEventsSendedCallback(new OnEventsSendedCallbackImpl());
    }

    private void prepareDb() {
        // Only the profile keys the configurator lists are read back, and an empty result leaves
        // the entity's profile unchanged.
        Map<String, String> restoredProfileData = mSberbankAnalyticsDBGateway.getRestoreProfileData(mConfigurator.restoreProfileKeys());
        if (CollectionUtils.isNotEmpty(restoredProfileData)) {
            mSberbankAnalyticsEntity.addProfileMap(restoredProfileData);
        }

        Calendar calendarInstance = Calendar.getInstance();
        // With clearMonthCount 3, the date passed to prepareDb is the current moment moved back
        // three months.
        calendarInstance.add(Calendar.MONTH, -mConfigurator.clearMonthCount());
        mSberbankAnalyticsDBGateway.prepareDb(calendarInstance.getTime());
    }

    private void startTimer() {
        mTimerHandler.startTimer();
    }

    /**
     * A null bean sends nothing, but the timer is restarted either way.
     */
    private void sendDataToServer(@Nullable AnalyticsRequestBean bean) {
        if (bean != null) {
            // Rows are flagged as sending before the request goes out. The success callback later
            // deletes them, and the failure callback clears the flag.
            List<Long> ids = CollectionUtils.transform(bean.getData(), AnalyticsData::getSyntheticId);
            mSberbankAnalyticsDBGateway.markDataAsSending(ids);
            mSberbankAnalyticsNetworkGateway.sendEventToNetwork(bean);
        }

        startTimer();
    }

    private void prepareStoredData() {
        // At most chunkSizeGetter records are asked for.
        AnalyticsRequestBean bean = mSberbankAnalyticsDBGateway.getLostStoredBean(mConfigurator.chunkSizeGetter());
        if (bean != null) {
            Log.d(TAG, "События подготовленны для повторной отправки: " + CollectionUtils.transform(bean.getData(), AnalyticsData::getSyntheticId));
            mSberbankAnalyticsEntity.putStoredBean(bean);
        } else {
            // The timer is restarted only when nothing was found. When a bean was found, it goes
            // to the entity and this method does not restart the timer.
            startTimer();
        }
    }

    /**
     * Both methods synchronize on this single instance, so building and sending one bean never
     * overlaps with another.
     */
    private class ReadyToSendToNetworkCallbackImpl implements ReadyToSendToNetworkCallback {

        @Override
        public synchronized void readyToSend(@Nullable AnalyticsRequestBean bean) {
            if (bean != null) {
                List<Long> ids = CollectionUtils.transform(bean.getData(), AnalyticsData::getSyntheticId);
                // With chunk size 50 and 30 ids in the bean, up to 20 lost records are requested,
                // and the 30 ids already in the bean are passed along with the request.
                if (ids.size() < mConfigurator.chunkSizeGetter()) {
                    List<AnalyticsData> storedData = mSberbankAnalyticsDBGateway.getLostAnalyticsData(ids, mConfigurator.chunkSizeGetter() - ids.size());
                    if (CollectionUtils.isNotEmpty(storedData)) {
                        // This appends to the bean's own data list, so that list must be
                        // modifiable.
                        bean.getData().addAll(storedData);
                    }
                }
                sendDataToServer(bean);
            } else {
                prepareStoredData();
            }
        }

        @Override
        public synchronized void readyToSendStoredBean(@Nullable AnalyticsRequestBean bean) {
            // A stored bean is sent as it is, without the top-up that readyToSend does.
            sendDataToServer(bean);
        }

    }

    private class OnEventsSendedCallbackImpl implements OnEventsSendedCallback {

        @Override
        public void onEventsSendedSuccess(@NonNull AnalyticsRequestBean analyticsRequestBean) {
            List<Long> ids = CollectionUtils.transform(analyticsRequestBean.getData(), AnalyticsData::getSyntheticId);
            Log.d(TAG, "Успешная отправка событий: " + ids);
            // Confirmed rows are removed by their synthetic ids before the listener sees the bean.
            mSberbankAnalyticsDBGateway.deleteData(ids);
            if (mRequestReadyListener != null) {
                mRequestReadyListener.onRequestReady(analyticsRequestBean);
            }
        }

        @Override
        public void onEventsSendedFailure(@NonNull AnalyticsRequestBean analyticsRequestBean) {
            List<Long> ids = CollectionUtils.transform(analyticsRequestBean.getData(), AnalyticsData::getSyntheticId);
            Log.d(TAG, "Сбой отправки событий: " + ids);
            // Failed rows stay in the database with the sending mark cleared; nothing here sends
            // them again.
            mSberbankAnalyticsDBGateway.markDataAsNotSending(ids);
        }

    }

}
