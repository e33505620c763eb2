/*
 * Adds configured headers and query parameters to each outgoing OkHttp request, logs the request
 * and response, and keeps a static cache of decoded textual responses keyed by a hash of URL,
 * headers and body. intercept() builds the key and sends the request. If a successful entry for
 * that key is cached, the stored body replaces the new one. Otherwise a textual body is read,
 * passed through Printer.decode, stored in a ConnectRequestWrapper under the key, and returned as
 * a fresh body. Each wrapper's timeout() then drops the entry either at once or after a per-path
 * delay, using retryCounts to track repeated failures.
 */
package zenmeto.com.xhbizlib.network.interceptor;

import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.NonNull;

import com.lanvalor.xhcommonlib.utils.CommonUtils;

import java.io.IOException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import okhttp3.Headers;
import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

import zenmeto.cn.xiaohui.constants.RequestConstant;
import zenmeto.cn.xiaohui.utils.LogUtils;
import zenmeto.cn.xiaohui.utils.ThreadPoolUtils;

public class LoggingInterceptor implements Interceptor {

    private static final String TAG = "NetworkInterceptor";
    /**
     * This is the number of leading characters of the response kept for the short log preview.
     */
    private static final int MAX_LOG_LENGTH = 128;
    /**
     * Both maps are static, so every interceptor instance shares them. Keys are the hash strings
     * built in intercept().
     */
    private static final Map<String, ConnectRequestWrapper> requestCache = new ConcurrentHashMap<>();
    /**
     * This counts how many non-success responses have been seen in a row for a key. A success
     * resets it.
     */
    private static final Map<String, Integer> retryCounts = new ConcurrentHashMap<>();
    private final Builder builder;
    private final boolean loggable;

    /**
     * Cache entry for one request key. state is 0 when new, 1 after a successful response and -1
     * after an unsuccessful one.
     */
    private static class ConnectRequestWrapper {
        String hashKey;
        String url;
        MediaType contentType;
        String data;
        int state = 0;

        public String getHashKey() {
            return hashKey;
        }

        public void setHashKey(String hashKey) {
            this.hashKey = hashKey;
        }

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            if (url != null && (url.toLowerCase().startsWith("http://") || url.toLowerCase().startsWith("https://"))) {
                this.url = url.substring(url.indexOf("/", url.indexOf("//") + 2) + 1);
            } else {
                this.url = url;
            }
        }

        public MediaType getContentType() {
            return contentType;
        }

        public void setContentType(MediaType contentType) {
            this.contentType = contentType;
        }

        public String getData() {
            return data;
        }

        public void setData(String data) {
            this.data = data;
        }

        public int getState() {
            return state;
        }

        public void setState(int state) {
            this.state = state;
        }

        void clearAndRemove() {
            data = null;
            contentType = null;
            // This uses the same lock as the find-or-create block in intercept(), so an entry
            // cannot be removed in the middle of being updated.
            synchronized (requestCache) {
                requestCache.remove(hashKey);
            }
        }

        /**
         * Trace for one key: the first failure stores a count of 1 and removes the entry at once,
         * and the second stores 2 and removes it at once. From the third failure, or on any
         * success, removal is deferred by the path's duration, defaulting to 1000. Only a success
         * clears the count, so later failures also stay deferred.
         */
        public void timeout() {
            int timeoutIdx = 0;
            if (retryCounts.containsKey(hashKey)) {
                timeoutIdx = retryCounts.get(hashKey);
            }
            if (state == 1 || timeoutIdx >= 2) {
                int timeout = 1000;
                if (RequestConstant.CACHE_DURATION_BY_PATH.containsKey(url)) {
                    Integer timeoutInteger = RequestConstant.CACHE_DURATION_BY_PATH.get(url);
                    // A key mapped to null falls back to the 1000 default instead of unboxing
                    // null.
                    timeout = timeoutInteger == null ? 1000 : timeoutInteger;
                }
                ThreadPoolUtils.executeOnIo(this::removeDeferred, timeout);
                if (state == 1) {
                    retryCounts.remove(hashKey);
                }
            } else {
                retryCounts.put(hashKey, timeoutIdx + 1);
                clearAndRemove();
            }
        }

        private void removeDeferred() {
            clearAndRemove();
        }
    }

    /**
     * The constructor is private, so instances come from Builder.build(). The builder is kept and
     * its header and query maps are read on every request.
     */
    private LoggingInterceptor(Builder builder) {
        this.builder = builder;
        this.loggable = builder.loggable;
    }

    @Override
    public Response intercept(@NonNull Chain chain) throws IOException {
        Request request = chain.request();
        //添加头
        HashMap<String, String> headers = builder.getHeaders();
        // Builder headers are added with addHeader, which appends rather than replaces. Entries
        // with a null value are skipped.
        if (headers.size() > 0) {
            Headers source = request.headers();
            Set<String> keys = source.names();
            Iterator<String> iterator = keys.iterator();

            Request.Builder requestBuilder = request.newBuilder();
            Set<String> headersKeys = headers.keySet();
            for (String key : headersKeys) {
                String value = headers.get(key);
                if (value != null)
                    requestBuilder.addHeader(key, value);
            }
            while (iterator.hasNext()) {
                String key = iterator.next();
                // Every key comes from source.names(), so get() finds a value and requireNonNull
                // does not throw here.
                requestBuilder.addHeader(key, Objects.requireNonNull(source.get(key)));
            }
            request = requestBuilder.build();
        }

        //添加query参数
        HashMap<String, String> qureyParams = builder.getQueryParams();
        if (qureyParams.size() > 0) {
            HttpUrl url = request.url();
            // newBuilder(String) returns null for a string it cannot parse, and in that case the
            // request keeps its URL without the extra parameters.
            HttpUrl.Builder httpBuilder = url.newBuilder(url.toString());
            if (httpBuilder != null) {
                Set<String> queryKeys = qureyParams.keySet();
                for (String queryKey : queryKeys) {
                    // addQueryParameter appends, so a parameter already present on the URL ends up
                    // with a second value.
                    httpBuilder.addQueryParameter(queryKey, qureyParams.get(queryKey));
                }
                request = request.newBuilder().url(httpBuilder.build()).build();
            }
        }

        String url = request.url().url().toString();
        String contentForKey = url + CommonUtils.headersToString(request.headers()) + CommonUtils.bodyToString(request);
        // Requests with the same URL, headers and body share a key. Distinct requests whose
        // strings have equal hashCode values also collide into one entry.
        String RX_hashKey = String.valueOf(contentForKey.hashCode());
        LogUtils.i(TAG, "request RX_hashKey=" + RX_hashKey + " url=" + contentForKey);
        LogUtils.showError(TAG, "request " +  contentForKey);
        // The request is always sent before the cache is consulted. A cached success only
        // substitutes its stored body for the fresh one.
        Response r = chain.proceed(request);
        if (requestCache.containsKey(RX_hashKey)) {
            ConnectRequestWrapper requestWrapper = requestCache.get(RX_hashKey);
            if (requestWrapper != null && requestWrapper.getState() == 1) {
                LogUtils.i(TAG, "callback from successed queue... RX_hashKey=" + RX_hashKey);
                ResponseBody rb = ResponseBody.create(requestWrapper.getContentType(), requestWrapper.getData());
                // The unused network body is closed to release its connection before the response
                // is rebuilt.
                if (r.body() != null) r.body().close();
                return r.newBuilder().body(rb).build();
            }
        }

        ResponseBody rsBody = r.body();

        MediaType contentType = rsBody != null ? rsBody.contentType() : null;
        String subType = contentType != null ? contentType.subtype() : null;
        // Responses with no body, or with a non-textual subtype, are returned untouched and are
        // neither logged nor cached.
        if (!isTextualSubtype(subType))
            return r;

        String data = "";
        String decodeData = "";
        try {
            // string() consumes the body, which is why a new body is built below. An IOException
            // is passed on to the caller.
            data = rsBody.string();
            // The raw text is logged, but the decoded text is what gets cached and returned.
            decodeData = Printer.decode(data);
        } catch (IOException e) {
            LogUtils.e(TAG, e);
            throw e;
        }
        LogUtils.showError(TAG, "response " + data);
        String before64Char = data.length() > MAX_LOG_LENGTH ? data.substring(0, MAX_LOG_LENGTH) : data;
        LogUtils.i(TAG, "response RX_hashKey:" + RX_hashKey + " length:" + data.length() + " before64Char:" + before64Char);

        ConnectRequestWrapper connectRequestWrapper;
        // Finding or creating the entry and setting its fields happen under one lock, so
        // clearAndRemove cannot run between these steps.
        synchronized (requestCache) {
            if (requestCache.containsKey(RX_hashKey)) {
                connectRequestWrapper = requestCache.get(RX_hashKey);
            } else {
                connectRequestWrapper = new ConnectRequestWrapper();
                connectRequestWrapper.setHashKey(RX_hashKey);
                connectRequestWrapper.setUrl(url);
                requestCache.put(RX_hashKey, connectRequestWrapper);
            }
            connectRequestWrapper.setContentType(contentType);
            connectRequestWrapper.setData(decodeData);
            connectRequestWrapper.setState(r.isSuccessful() ? 1 : -1);
        }
        // timeout() runs outside the lock and decides whether the fresh entry is dropped now or
        // later.
        connectRequestWrapper.timeout();
        // A new body is required because string() has already consumed the original one.
        ResponseBody rb = ResponseBody.create(contentType, decodeData);
        return r.newBuilder().body(rb).build();
    }

    private boolean isTextualSubtype(String subtype) {
        // This is a substring match, so subtypes such as "vnd.api+json" or "xhtml+xml" also count
        // as textual.
        return subtype != null && (subtype.contains("json") || subtype.contains("xml") || subtype.contains("plain") || subtype.contains("html"));
    }

    public static class Builder {
        /**
         * defaultTag is static, so calling tag() on any builder changes the fallback tag for every
         * builder.
         */
        private static String defaultTag = "LoggingI";
        private String responseTag;
        private String requestTag;
        private boolean loggable;
        private int logLevel = Log.INFO;

        int getLogLevel() {
            return logLevel;
        }

        private Level level = Level.BASIC;

        Level getLevel() {
            return level;
        }

        public Builder setLevel(Level level) {
            this.level = level;
            return this;
        }

        private final HashMap<String, String> headers = new HashMap<>();

        HashMap<String, String> getHeaders() {
            return headers;
        }

        private final HashMap<String, String> queryParams = new HashMap<>();

        HashMap<String, String> getQueryParams() {
            return queryParams;
        }

        /**
         * An empty or null request or response tag falls back to defaultTag.
         */
        String getTag(boolean isRequest) {
            if (isRequest)
                return TextUtils.isEmpty(requestTag) ? defaultTag : requestTag;
            else
                return TextUtils.isEmpty(responseTag) ? defaultTag : responseTag;
        }

        public Builder tag(String tag) {
            defaultTag = tag;
            return this;
        }

        public Builder request(String tag) {
            requestTag = tag;
            return this;
        }

        public Builder response(String tag) {
            responseTag = tag;
            return this;
        }

        /**
         * The value is copied into the interceptor when build() runs, so changing it afterwards
         * does not affect an interceptor that was already built.
         */
        public Builder loggable(boolean isLog) {
            loggable = isLog;
            return this;
        }

        public Builder log(int level) {
            logLevel = level;
            return this;
        }

        public LoggingInterceptor build() {
            return new LoggingInterceptor(this);
        }
    }
}
