/*
 * Describes one outgoing POST as a URL, a header map and a body bean, and it can be created only
 * through its Builder. The Builder gathers these values, starting with a JSON Content-Type header.
 * build copies them into a new request whose headers can still be extended afterwards.
 */
package ru.melrano.mobile.clickstream.network;

import androidx.annotation.NonNull;

import java.util.HashMap;
import java.util.Map;

import ru.melrano.mobile.clickstream.models.data.AnalyticsRequestBean;
import ru.melrano.mobile.clickstream.utils.Preconditions;

public class SberbankAnalyticsRequest {

    @NonNull
    private final String mUrl;
    @NonNull
    private final Map<String, String> mHeadersMap;
    private       AnalyticsRequestBean mBody;

    /**
     * Custom ctor
     *
     * @param url {@link #mUrl}, url - адрес
     */
    private SberbankAnalyticsRequest(@NonNull String url) {
        this.mUrl = url;
        this.mHeadersMap = new HashMap<>();
    }

    @NonNull
    public AnalyticsRequestBean getBody() {
        return mBody;
    }

    @NonNull
    public Map<String, String> getHeadersMap() {
        // Returns the live map, so changes made through it alter this request.
        return mHeadersMap;
    }

    @NonNull
    public String getUrl() {
        return mUrl;
    }

    public void addHeadersMap(@NonNull Map<String, String> headersMap) {
        // A key that is already present gets its old value overwritten, as in any HashMap.
        this.mHeadersMap.putAll(Preconditions.checkNotNull(headersMap));
    }

    public void addHeader(@NonNull String key, @NonNull String value) {
        this.mHeadersMap.put(Preconditions.checkNotNull(key), Preconditions.checkNotNull(value));
    }

    /**
     * Private so that only Builder.build sets the body; returns this so addHeadersMap can be
     * chained.
     */
    private SberbankAnalyticsRequest setBody(@NonNull AnalyticsRequestBean body) {
        this.mBody = body;
        return this;
    }

    /** Builder кастомного запроса */
    public static class Builder {

        @NonNull
        private final String mUrl;
        @NonNull
        private final Map<String, String> mHeadersMap;
        private       AnalyticsRequestBean mBody;

        /**
         * Default ctor
         *
         * @param url {@link #mUrl}, url -адрес
         */
        public Builder(@NonNull String url) {
            mUrl = Preconditions.checkNotNull(url);
            mHeadersMap = new HashMap<>();
            // Added before any addHeader call, so a caller who passes Content-Type replaces this
            // default instead of adding a second entry.
            mHeadersMap.put("Content-Type", "application/json");
        }

        public Builder setBody(@NonNull AnalyticsRequestBean body) {
            this.mBody = Preconditions.checkNotNull(body);
            return this;
        }

        public Builder addHeader(@NonNull String key, @NonNull String value) {
            mHeadersMap.put(Preconditions.checkNotNull(key), Preconditions.checkNotNull(value));
            return this;
        }

        public Builder addHeaders(@NonNull Map<String, String> headers) {
            mHeadersMap.putAll(Preconditions.checkNotNull(headers));
            return this;
        }

        public SberbankAnalyticsRequest build() {
            // Headers are copied into the request's own map, so later Builder changes do not reach
            // a request already built; after build, addHeader("X","1") on the builder leaves that
            // request with only Content-Type.
            SberbankAnalyticsRequest sberbankAnalyticsRequest = new SberbankAnalyticsRequest(mUrl);
            sberbankAnalyticsRequest.setBody(mBody)
                    .addHeadersMap(mHeadersMap);
            return sberbankAnalyticsRequest;
        }
    }
}
