/*
 * Queues each analytics request onto one background thread, where a SendEventToNetworkRunnable
 * posts it with the given OkHttp client and serializer. The result then goes to whichever listener
 * is registered at that moment. The inner SenderCallback links the worker thread to the single
 * listener slot filled through onEventSent.
 */
package ru.melrano.mobile.clickstream.network;

import androidx.annotation.NonNull;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import okhttp3.OkHttpClient;

import ru.melrano.mobile.clickstream.network.parser.AnalyticsJacksonParser;
import ru.melrano.mobile.clickstream.utils.Preconditions;

public class OkHttpAnalyticsEventSender implements AnalyticsEventSender {

    private static final String                    THREAD_NAME = "Clickstream Network Worker";
    private              AnalyticsEventSender.OnEventSentListener mOnEventSentListener;
    @NonNull
    private final        ExecutorService mSendExecutor;
    @NonNull
    private final        OkHttpClient mOkHttpClient;
    @NonNull
    private final        AnalyticsJacksonParser mSerializer;
    @NonNull
    private DefaultSenderCallback mSenderCallback;

    /**
     * Custom ctor
     *
     * @param customOkHttpClient {@link OkHttpClient}
     * @param analyticsJackson   {@link AnalyticsJacksonParser}
     */
    public OkHttpAnalyticsEventSender(@NonNull OkHttpClient customOkHttpClient,
                                      @NonNull AnalyticsJacksonParser analyticsJackson) {
        mSenderCallback = new SenderCallback();
        mOkHttpClient = Preconditions.checkNotNull(customOkHttpClient);
        mSerializer = Preconditions.checkNotNull(analyticsJackson);
        // A single-thread executor runs requests one at a time in submission order, and its thread
        // carries a fixed name.
        mSendExecutor = Executors.newSingleThreadExecutor(r -> new Thread(r, THREAD_NAME));
    }

    @Override
    public void sendToNetwork(@NonNull SberbankAnalyticsRequest sberbankAnalyticsRequest) {
        // Returns at once; the request is sent later on the worker thread.
        mSendExecutor.execute(new SendEventToNetworkRunnable(mOkHttpClient, sberbankAnalyticsRequest, mSerializer, mSenderCallback));
    }

    @Override
    public void onEventSent(@NonNull AnalyticsEventSender.OnEventSentListener onEventSentListener) {
        // Replaces any listener registered earlier, since only one is kept.
        mOnEventSentListener = Preconditions.checkNotNull(onEventSentListener);
    }

    /** Дефолтная реализация колбэка */
    private class SenderCallback implements DefaultSenderCallback {

        @Override
        public void onEventSentCallback(@NonNull SberbankAnalyticsNetworkResult sberbankAnalyticsNetworkResult) {
            // The listener is read at delivery time, so one registered after sendToNetwork still
            // receives the result; with none set, the result is dropped.
            if (mOnEventSentListener != null) {
                mOnEventSentListener.eventSent(sberbankAnalyticsNetworkResult);
            }
        }
    }
}
