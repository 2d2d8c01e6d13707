/*
 * Wraps the analytics database interactor so that all of its work runs on one dedicated worker
 * thread. Metadata and profile sync, marking and deletion are queued and return at once. Storing
 * an event and the reads submit a task and block on its Future, returning 0 or null if the task
 * fails or the caller is interrupted. Because the executor has one thread, tasks run in the order
 * they were submitted, so a meta update queued before an event store is applied before that event
 * is written. Deleting events and clearing their sending flag also report counts through
 * AppMetricaDataSender.
 */
package ru.melrano.mobile.clickstream.db;

import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.WorkerThread;

import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import ru.melrano.mobile.clickstream.AppMetricaDataSender;
import ru.melrano.mobile.clickstream.db.processor.SberbankAnalyticsDBInteractor;
import ru.melrano.mobile.clickstream.gateways.SberbankAnalyticsDBGateway;
import ru.melrano.mobile.clickstream.models.data.AnalyticsData;
import ru.melrano.mobile.clickstream.models.data.AnalyticsRequestBean;
import ru.melrano.mobile.clickstream.utils.CollectionUtils;
import ru.melrano.mobile.clickstream.utils.Preconditions;

/**
 * Реализация шлюза для работы с локальной БД
 */
public class SberbankAnalyticsDBGatewayImpl implements SberbankAnalyticsDBGateway {

    /**
     * Tag for the Log.d lines written from the worker tasks.
     */
    private static final String TAG = "ClickstreamDBGateway";
    /**
     * Name given to the worker thread, which the "Текущий поток" logs print through
     * Thread.currentThread().
     */
    private static final String THREAD_NAME = "Analytics DB Worker";


    /**
     * Reached only from tasks on mExecutorService, so the interactor never runs two calls at once.
     */
    private final SberbankAnalyticsDBInteractor mDbInteractor;
    /**
     * Single-threaded, so database tasks never overlap and run in submission order.
     */
    private final ExecutorService mExecutorService;
    private final AppMetricaDataSender mAppMetricaDataSender;

    public SberbankAnalyticsDBGatewayImpl(@NonNull SberbankAnalyticsDBInteractor dbInteractor,
                                          @NonNull AppMetricaDataSender appMetricaDataSender) {
        mDbInteractor = Preconditions.checkNotNull(dbInteractor);
        mAppMetricaDataSender = Preconditions.checkNotNull(appMetricaDataSender);
        // The factory wraps each task runner in a thread named THREAD_NAME.
        mExecutorService = Executors.newSingleThreadExecutor(r -> new Thread(r, THREAD_NAME));
    }

    @Override
    public void prepareDb(Date clearDate) {
        // Runs asynchronously; any store or read submitted afterwards runs only after this
        // preparation finishes.
        mExecutorService.execute(() -> {
            mDbInteractor.prepareDb(clearDate);
            Log.d(TAG, "БД подготовлена к работе");
        });
    }

    @Override
    public void deleteData(@Nullable List<Long> idList) {
        // For a null or empty list, no task is queued at all.
        if (CollectionUtils.isNotEmpty(idList)) {
            mExecutorService.execute(() -> {

                Log.d(TAG, "Текущий поток: " + Thread.currentThread());

                mDbInteractor.removeData(idList);
                Log.d(TAG, "События " + idList + " успешно удалены из БД");

                // Reports after the removal, passing true, the number of ids and the size read
                // after the rows are gone; for example, deleting 3 ids out of 10 rows would pass 3
                // and whatever getDatabaseSize returns then.
                mAppMetricaDataSender.reportSimpleEvent(
                        true,
                        idList.size(),
                        mDbInteractor.getDatabaseSize());
            });
        }
    }

    @Override
    @WorkerThread
    public long storeNewData(@NonNull AnalyticsData analyticsData) {
        // Stays 0 when the task throws or the wait is interrupted, so 0 is the failure value.
        long result = 0;
        Future<Long> rowId = mExecutorService.submit(
                () -> mDbInteractor.addNewData(analyticsData));
        try {
            result = rowId.get();
        } catch (ExecutionException | InterruptedException e) {
            // Restores the interrupt flag that InterruptedException clears, so callers further up
            // can still see the interruption.
            if (e instanceof InterruptedException) Thread.currentThread().interrupt();
            e.printStackTrace();
        }
        return result;
    }

    @Override
    public void updateMeta(@NonNull Map<String, String> analyticsMeta) {
        // Fire-and-forget; a storeNewData call made after this one is queued behind it and sees
        // the new meta.
        mExecutorService.execute(() -> mDbInteractor.syncMeta(analyticsMeta));
    }

    @Override
    public void updateProfile(@NonNull Map<String, String> analyticsProfile) {
        // Queued the same way as updateMeta, so later stores and reads see the new profile.
        mExecutorService.execute(() -> mDbInteractor.syncProfile(analyticsProfile));
    }

    @Nullable
    @Override
    @WorkerThread
    public AnalyticsRequestBean getLostStoredBean(int maxDataCount) {
        AnalyticsRequestBean storedBean = null;
        Future<AnalyticsRequestBean> sbaDataFuture =
                mExecutorService.submit(() -> mDbInteractor.getStoredBean(maxDataCount));
        try {
            storedBean = sbaDataFuture.get();
        } catch (ExecutionException | InterruptedException e) {
            if (e instanceof InterruptedException) Thread.currentThread().interrupt();
            e.printStackTrace();
        }
        return storedBean;
    }

    @Nullable
    @Override
    @WorkerThread
    public List<AnalyticsData> getLostAnalyticsData(List<Long> sendingDataIds, int maxDataCount) {
        List<AnalyticsData> lostData = null;
        Future<List<AnalyticsData>> sbaDataFuture =
                mExecutorService.submit(() -> mDbInteractor.getLostAnalyticsData(sendingDataIds, maxDataCount));
        try {
            lostData = sbaDataFuture.get();
        } catch (ExecutionException | InterruptedException e) {
            if (e instanceof InterruptedException) Thread.currentThread().interrupt();
            e.printStackTrace();
        }
        return lostData;
    }

    @WorkerThread
    @Nullable
    @Override
    public Map<String, String> getRestoreProfileData(@Nullable List<String> restoreKeys) {
        Map<String, String> result = null;
        if (CollectionUtils.isNotEmpty(restoreKeys)) {
            Future<Map<String, String>> profileFuture =
                    mExecutorService.submit(() -> mDbInteractor.restoreProfileData(restoreKeys));
            try {
                result = profileFuture.get();
            } catch (ExecutionException | InterruptedException e) {
                if (e instanceof InterruptedException) Thread.currentThread().interrupt();
                e.printStackTrace();
            }
        }
        return result;
    }

    @Override
    public void markDataAsSending(@Nullable List<Long> idList) {
        // Null or empty lists are ignored; otherwise the flag is set asynchronously after any
        // earlier queued tasks.
        if (CollectionUtils.isNotEmpty(idList)) {
            mExecutorService.execute(() -> {
                Log.d(TAG, "Текущий поток: " + Thread.currentThread());

                mDbInteractor.markDataAsSending(idList);
                Log.d(TAG, "Событиям " + idList + " установлен статус текущей отправки");
            });
        }
    }

    @Override
    public void markDataAsNotSending(@Nullable List<Long> idList) {
        // Like deleteData, but it reports false together with the count and the current database
        // size once the flags are cleared.
        if (CollectionUtils.isNotEmpty(idList)) {
            mExecutorService.execute(() -> {
                Log.d(TAG, "Текущий поток: " + Thread.currentThread());

                mDbInteractor.markDataAsNotSending(idList);
                Log.d(TAG, "У событий " + idList + " снят статус текущей отправки");
                mAppMetricaDataSender.reportSimpleEvent(
                        false,
                        idList.size(),
                        mDbInteractor.getDatabaseSize());
            });
        }
    }
}
