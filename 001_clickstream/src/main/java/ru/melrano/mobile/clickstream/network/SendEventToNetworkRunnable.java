/*
 * Performs one blocking HTTP POST for a SberbankAnalyticsRequest and reports the outcome. run
 * creates a result that starts as unsent, serializes the body to JSON with the Jackson parser and
 * sends it with the OkHttp client. It records whether the response was successful and hands the
 * result to the callback on the same thread. An IOException during the call is logged and reported
 * as a failed send instead of being thrown.
 */
package ru.melrano.mobile.clickstream.network;

import android.util.Log;

import androidx.annotation.NonNull;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import ru.melrano.mobile.clickstream.network.parser.AnalyticsJacksonParser;
import ru.melrano.mobile.clickstream.utils.Preconditions;

public class SendEventToNetworkRunnable implements Runnable {

    /**
     * Media type attached to the serialized body, parsed once and shared by all instances.
     */
    private static final  MediaType             MEDIA_TYPE = MediaType.parse("application/json; charset=utf-8");
    @NonNull
    private final         OkHttpClient mOkHttpClient;
    @NonNull
    private final         AnalyticsJacksonParser mAnalyticsJacksonParser;
    @NonNull
    private final         DefaultSenderCallback mDefaultSenderCallback;
    private final         SberbankAnalyticsRequest mRequest;
    private static final  String                   TAG        = "AnalyticsAsyncTask";

    /**
     * ctor
     *
     * @param okHttpClient              {@link OkHttpClient} {@link #mOkHttpClient}
     * @param request                   {@link SberbankAnalyticsRequest} {@link #mRequest}
     * @param analyticsJacksonSerializer {@link AnalyticsJacksonParser} {@link #mAnalyticsJacksonParser}
     * @param callback                  {@link DefaultSenderCallback} {@link #mDefaultSenderCallback}
     */
    /* package */ SendEventToNetworkRunnable(@NonNull OkHttpClient okHttpClient,
                                             @NonNull SberbankAnalyticsRequest request,
                                             @NonNull AnalyticsJacksonParser analyticsJacksonSerializer,
                                             @NonNull DefaultSenderCallback callback) {
        this.mOkHttpClient = Preconditions.checkNotNull(okHttpClient);
        this.mRequest = Preconditions.checkNotNull(request);
        this.mAnalyticsJacksonParser = Preconditions.checkNotNull(analyticsJacksonSerializer);
        this.mDefaultSenderCallback = Preconditions.checkNotNull(callback);
    }

    @Override
    public void run() {
        // The result wraps the request body bean, not the HTTP response, so listeners can tell
        // which events were delivered and which were not.
        SberbankAnalyticsNetworkResult sberbankAnalyticsNetworkResult = new SberbankAnalyticsNetworkResult(mRequest.getBody());
        boolean isSendSuccess = okHttpConnect(mRequest);
        sberbankAnalyticsNetworkResult.setWasSuccessfulSent(isSendSuccess);
        // Called on the thread that ran this runnable, once the network call has completed.
        mDefaultSenderCallback.onEventSentCallback(sberbankAnalyticsNetworkResult);
    }

    /**
     * Соединение с помощью Okhttp
     *
     * @param analyticsRequest - {@link SberbankAnalyticsRequest} Кастомный класс запроса
     *
     * @return signal для результата отправки
     */
    private boolean okHttpConnect(SberbankAnalyticsRequest analyticsRequest) {
        // Stays false if execute throws, so a network error is reported the same way as a
        // non-success status.
        boolean isSendSuccess = false;
        final Request request = createOkHttpRequest(analyticsRequest);
        // execute blocks until a response arrives, and try-with-resources closes the response to
        // release its connection. isSuccessful is true only for codes 200 to 299, so a 500 reply
        // gives false.
        try (final Response response = mOkHttpClient.newCall(request).execute()) {
            isSendSuccess = response.isSuccessful();
        } catch (IOException e) {
            Log.e(TAG, e.getMessage());
        }
        return isSendSuccess;
    }

    /**
     * Создание okhttp запроса
     *
     * @param analyticsRequest - {@link SberbankAnalyticsRequest} Кастомный класс запроса
     *
     * @return okhttp request {@link Request}
     */
    private Request createOkHttpRequest(SberbankAnalyticsRequest analyticsRequest) {
        final ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        // The whole body is serialized into memory first, and those bytes become the request body.
        mAnalyticsJacksonParser.serialize(byteArrayOutputStream, analyticsRequest.getBody());
        final RequestBody body = RequestBody.create(byteArrayOutputStream.toByteArray(), MEDIA_TYPE);
        final Request.Builder requestBuilder = new Request.Builder().url(analyticsRequest.getUrl()).post(body);
        // Each map entry is added with addHeader, which appends rather than replaces; with only
        // the Builder default, the map yields the single header Content-Type: application/json.
        for (Map.Entry<String, String> stringStringEntry : analyticsRequest.getHeadersMap().entrySet()) {
            requestBuilder.addHeader(stringStringEntry.getKey(), stringStringEntry.getValue());
        }
        return requestBuilder.build();
    }
}
