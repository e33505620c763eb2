/*
 * Downloads a file over HTTP into the app's external files directory and reports the result
 * through success and fail callbacks. A caller gets a RequestWrapper, sets the url, callbacks and
 * folder, then calls download() or downloadRaw(). URL building runs on the shared fixed pool, and
 * OkHttp's own thread writes the body to a new file. Each callback is either posted to the main
 * looper or run on that thread. All wrappers share one static client, the static appContext and a
 * process-wide time stamp counter. Failure codes are -99 offline, -100 I/O failure, 404 for HTTP
 * 401 to 499, and -101 otherwise.
 */
package zenmeto.cn.xiaohui.xhnetlib.deprecated;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.lanvalor.xhcommonlib.utils.CommonUtils;
import com.lanvalor.xhcommonlib.utils.ThreadExecutorUtil;
import com.orhanobut.logger.Logger;

import java.io.File;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URI;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicLong;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Headers;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

import okio.BufferedSink;
import okio.BufferedSource;
import okio.Okio;

import zenmeto.cn.xiaohui.utils.XiaohuiFolder;
import zenmeto.cn.xiaohui.xhnetlib.route.NetReqInitHelp;

/**
 * Builds and executes file download requests.
 */
public class FileRequest {
    /**
     * Must be set before any download. enqueue uses it for the connectivity check, and
     * createDownloadFile uses it for the external files directory.
     */
    public static Context appContext;
    /**
     * Used when no host was set and the url does not start with "http"; the relative url is joined
     * to it with a "/".
     */
    private static final String DEFAULT_HOST = "https://main.vendor.example";
    /**
     * Message of every failure response except the offline one, whatever its code.
     */
    private static final String CONNECT_ERROR_STR = "和服务器连接出现了问题";
    private static final String NETWORK_UNAVAILABLE_STR = "网络连接不可用";
    private static String TAG = "FileRequest";

    /**
     * Shared by every download, so all of them use the same 20-second connect, read and write
     * timeouts.
     */
    private static final OkHttpClient client;

    static {
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        // If setting a timeout throws, the error is logged and the client is still built with
        // whatever was applied before.
        try {
            builder.connectTimeout(20 * 1000L, TimeUnit.MILLISECONDS);
            builder.readTimeout(20 * 1000L, TimeUnit.MILLISECONDS);
            builder.writeTimeout(20 * 1000L, TimeUnit.MILLISECONDS);

        } catch (Throwable e) {
            Logger.t(TAG).e(e, String.valueOf(e.getMessage()));
        }
        client = builder.build();
    }

    /**
     * Package-private, so wrappers are obtained through builders in this package.
     */
    FileRequest() { }

    public FileRequest.RequestWrapper build() {
        return new FileRequest.RequestWrapper();
    }

    /**
     * Fluent builder for one download: set url, callbacks and folder, then call download() or
     * downloadRaw(). Both run on the fixed pool.
     */
    public static class RequestWrapper {
        /**
         * Only set through setHost; ignored whenever url starts with "http". When empty,
         * DEFAULT_HOST is used.
         */
        private String host;
        private String url;
        /**
         * Created on the first param() call. When non-empty, it turns the request into a multipart
         * POST; otherwise the request is a GET.
         */
        private Map<String, Object> params;
        /**
         * The constructor adds two platform headers, so this map is never empty. header() with the
         * same name replaces a value, the platform ones included.
         */
        private Map<String, String> headers = new HashMap<>();
        private FileReqCallback successCallback;
        private FileReqCallback failCallback;
        // callbacks run on the main thread by default
        private boolean successOnMainThread = true;
        private boolean failOnMainThread = true;

        /**
         * Null means the TMP folder. IMAGE also forces a ".png" suffix in createDownloadFile.
         */
        private XiaohuiFolder folder;
        // whether the downloaded file keeps the extension name taken from the url
        private boolean useExtension = true;

        /**
         * Reads appKey from the NetReqInitHelp singleton when constructed, so that helper must be
         * set up before any wrapper is built.
         */
        private RequestWrapper() {
            headers.put("Oc_Platform_Type", "1");
            headers.put("Oc_Platform_AppVersion", NetReqInitHelp.getInstance().appKey);
        }

        /**
         * Normalizes the url through java.net.URI. downloadRaw() instead checks absolute urls with
         * java.net.URL and leaves them unnormalized.
         */
        public void download() {
            // Returns at once; the result arrives later through the callbacks. Nothing is reported
            // if no callback is set.
            ThreadExecutorUtil
                    .getInstance()
                    .getFixedPool()
                    .execute(this::performDownload);
        }

        /**
         * Differs from download() only in URL handling. An absolute url is checked with
         * java.net.URL and sent unnormalized, so a path holding ".." is kept as typed.
         */
        @SuppressWarnings("WeakerAccess") // it's public API.
        public void downloadRaw() {
            ThreadExecutorUtil
                    .getInstance()
                    .getFixedPool()
                    .execute(this::performDownloadRaw);
        }


        /**
         * Runs on a pool thread. A url that URI.create rejects, such as one containing a space,
         * ends here with a -101 failure before any connectivity check.
         */
        private void performDownload() {
            String realUrl = buildNormalizedUrl();
            if (realUrl == null) {
                notifyBadUrl();
                return;
            }
            Request.Builder requestBuilder = new Request.Builder().url(realUrl);

            // Always true because of the constructor's headers. Headers.of rejects a null name or
            // value with an exception, so header() must not be given null.
            if (hasHeaders()) {
                requestBuilder.headers(Headers.of(headers));
            }

            MultipartBody.Builder mpb = new MultipartBody.Builder();

            // Only String values become form parts; others are skipped. When params are set, at
            // least one must be a String, because a multipart body with no parts cannot be built.
            if (hasParams()) {
                for (Map.Entry<String, Object> entry : params.entrySet()) {
                    if (entry.getValue() instanceof String) {
                        mpb.addFormDataPart(entry.getKey(), (String) entry.getValue());
                    }
                }
                requestBuilder.post(mpb.build());
            }

            Request request = requestBuilder.build();

            enqueue(request);
        }

        private void performDownloadRaw() {
            String realUrl = buildUrl();
            if (realUrl == null) {
                notifyBadUrl();
                return;
            }
            Request.Builder requestBuilder = new Request.Builder().url(realUrl);

            if (hasHeaders()) {
                requestBuilder.headers(Headers.of(headers));
            }

            MultipartBody.Builder mpb = new MultipartBody.Builder();

            if (hasParams()) {
                for (Map.Entry<String, Object> entry : params.entrySet()) {
                    if (entry.getValue() instanceof String) {
                        mpb.addFormDataPart(entry.getKey(), (String) entry.getValue());
                    }
                }
                requestBuilder.post(mpb.build());
            }

            Request request = requestBuilder.build();

            enqueue(request);
        }

        /**
         * Reports a url that could not be built as -101, honouring failOnMainThread like the
         * network outcomes.
         */
        private void notifyBadUrl() {
            if (failCallback != null) {
                final FileResponse response = new FileResponse(-101, CONNECT_ERROR_STR);
                if (failOnMainThread) {
                    postToMainThread(() -> failCallback.callback(response));
                } else {
                    failCallback.callback(response);
                }
            }
        }

        private void enqueue(Request request) {
            // Needs appContext. When offline, no request is sent and the -99 failure is always
            // posted to the main thread, even if failOnMainThread is false.
            if (!NetworkStateUtils.isConnected(appContext)) {
                if (failCallback != null)
                    new Handler(Looper.getMainLooper()).post(this::notifyNetworkUnavailable);
                return;
            }

            Logger.t(FileRequest.TAG).d("requesting url:" + request);
            client.newCall(request).enqueue(new Callback() {

                // Runs on an OkHttp thread for connection, timeout or cancel errors. It reports
                // -100 and never calls the success callback.
                @Override
                public void onFailure(Call call, IOException e) {
                    Request failedRequest = call.request();
                    Logger.t(FileRequest.TAG)
                            .e(e, "request: " + (failedRequest != null ? (Object) failedRequest.url() : "") + " param:"
                                    + params + " error:" + e.getMessage());
                    if (failCallback != null) {
                        final FileResponse response = new FileResponse(-100,
                                CONNECT_ERROR_STR);
                        if (failOnMainThread) {
                            postToMainThread(() -> deliverFailure(response));
                        } else {
                            failCallback.callback(response);
                        }
                    }


                }

                private void deliverFailure(FileResponse response) {
                    failCallback.callback(response);
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    try {
                        // The body is written to a file before the status is checked, so an error
                        // body is also saved first and deleted in the else branch.
                        File file = RequestWrapper.this.read(response);
                        if (response.isSuccessful() && file != null && file.exists()) {
                            final FileResponse fileResponse = new FileResponse(response, file);
                            // The FileResponse constructor gives 0 when the response has a body
                            // and -1 when it has none. A -1 goes to the fail callback with that
                            // same response.
                            if (fileResponse.code() == 0) {
                                if (successCallback != null) {
                                    if (successOnMainThread) {
                                        postToMainThread(() -> deliverSuccess(fileResponse));
                                    } else {

                                        // Only callbacks run on the network thread are timed. One
                                        // taking over 1500 ms is logged, but the outcome does not
                                        // change.
                                        long start = System.currentTimeMillis();

                                        successCallback.callback(fileResponse);

                                        long cost = System.currentTimeMillis() - start;
                                        if (cost > 1500) {
                                            final Request request = response.request();
                                            String log = "request:" + request.url()
                                                    + " param:" + String.valueOf(params)
                                                    + " " + cost + "ms callback last too long on network thread, and you should optimise it";
                                            Logger.t(FileRequest.TAG).e(log);
                                        }
                                    }
                                }
                            } else {
                                Logger.t(FileRequest.TAG)
                                        .e("request error occurs when connect to [" + response.request().url() + "] code is " + response.code());
                                if (failCallback != null) {
                                    if (failOnMainThread) {
                                        postToMainThread(() -> this.deliverFailureResponse(fileResponse));
                                    } else {
                                        failCallback.callback(fileResponse);
                                    }
                                }
                            }
                        } else {
                            if (file != null && file.exists()) {
                                boolean deleted = file.delete();
                                Logger.t(FileRequest.TAG).i("try to delete file " + deleted);
                            }
                            Logger.t(FileRequest.TAG)
                                    .e("error occurs when connect to [" + response.request().url() + "] code is " + response.code());
                            if (failCallback != null) {
                                int rc;
                                final int httpCode = response.code();
                                // For example, 403 or 404 give 404. Status 400, status 500, or a
                                // 2xx whose file could not be written give -101.
                                if (httpCode > 400 && httpCode < 500) {
                                    rc = 404;
                                } else {
                                    rc = -101;
                                }

                                if (failOnMainThread) {
                                    postToMainThread(() -> this.deliverFailureCode(rc));
                                } else {
                                    failCallback.callback(new FileResponse(rc,
                                            CONNECT_ERROR_STR));
                                }
                            }
                        }

                    } catch (Exception e) {
                        Logger.t(FileRequest.TAG)
                                .e(e, "request error occurs when connect to [" + response.request().url() + "]");
                        if (failCallback != null) {
                            if (failOnMainThread) {
                                postToMainThread(this::deliverIoError);
                            } else {
                                failCallback.callback(new FileResponse(
                                        -101, CONNECT_ERROR_STR));
                            }
                        }
                    } finally {
                        // Closes the response on every path. Callbacks posted to the main thread
                        // run after this close.
                        response.close();

                    }
                }


                // These helpers run on the main thread via postToMainThread, each posted only
                // after its callback was checked for null.
                private void deliverSuccess(FileResponse response) {
                    successCallback.callback(response);
                }

                private void deliverFailureResponse(FileResponse response) {
                    failCallback.callback(response);
                }

                private void deliverFailureCode(int rc) {
                    failCallback.callback(new FileResponse(rc,
                            CONNECT_ERROR_STR));
                }

                private void deliverIoError() {
                    failCallback.callback(new FileResponse(-101,
                            CONNECT_ERROR_STR));
                }
            });
        }

        private void notifyNetworkUnavailable() {
            final FileResponse response = new FileResponse(-99, NETWORK_UNAVAILABLE_STR);
            failCallback.callback(response);
        }

        /**
         * With false, the success callback runs on the OkHttp thread, and the response stays open
         * until the callback returns.
         */
        public FileRequest.RequestWrapper successOnMainThread(boolean successOnMainThread) {
            this.successOnMainThread = successOnMainThread;
            return this;
        }

        /**
         * With false, failures run on the reporting thread: the pool thread for a bad url, the
         * OkHttp thread for network outcomes. The offline case ignores this flag.
         */
        public FileRequest.RequestWrapper failOnMainThread(boolean failOnMainThread) {
            this.failOnMainThread = failOnMainThread;
            return this;
        }

        private void postToMainThread(Runnable runnable) {
            new Handler(Looper.getMainLooper()).post(runnable);
        }

        RequestWrapper setHost(String host) {
            this.host = host;
            return this;
        }

        /**
         * Either an absolute url starting with "http", or a path appended to the host after a "/".
         * A null url becomes the text "null" after the host.
         */
        public FileRequest.RequestWrapper url(String url) {
            this.url = url;
            return this;
        }

        public FileRequest.RequestWrapper success(FileReqCallback successCallback) {
            this.successCallback = successCallback;
            return this;
        }

        @SuppressWarnings("WeakerAccess") // it's public API
        public FileRequest.RequestWrapper fail(FileReqCallback failCallback) {
            this.failCallback = failCallback;
            return this;
        }

        public FileRequest.RequestWrapper param(String key, Object value) {
            if (params == null) {
                params = new HashMap<>();
            }
            params.put(key, value);
            return this;
        }

        public FileRequest.RequestWrapper header(String name, String value) {
            headers.put(name, value);
            return this;
        }

        @SuppressWarnings("WeakerAccess") // it's public API
        public FileRequest.RequestWrapper to(XiaohuiFolder folder) {
            this.folder = folder;
            return this;
        }

        /**
         * pass false value to avoid using extension name.
         */
        public FileRequest.RequestWrapper extension(boolean useExtension) {
            this.useExtension = useExtension;
            return this;
        }

        private boolean hasParams() {
            return params != null && !params.isEmpty();
        }

        private boolean hasHeaders() {
            return headers != null && !headers.isEmpty();
        }

        /**
         * Example: host H and url "a/../b.jpg" give "H/a/../b.jpg", which normalize() turns into
         * "H/b.jpg". The "http" test is case-sensitive, so an upper-case scheme is treated as a
         * relative path.
         */
        private String buildNormalizedUrl() {
            try {
                if (null != url && url.startsWith("http")) {
                    URI accurateUri = URI.create(url);
                    return accurateUri.normalize().toString();
                }
                String baseHost = TextUtils.isEmpty(host) ? DEFAULT_HOST : host;
                URI accurateUri = URI.create(baseHost + "/" + url);

                return accurateUri.normalize().toString();
            } catch (IllegalArgumentException badUrl) {
                // A malformed url yields null, as in buildUrl.
                return null;
            }
        }

        /**
         * A url starting with "http" is accepted once java.net.URL parses it, without
         * normalization. A MalformedURLException, such as for the unknown protocol "httpx:",
         * yields null.
         */
        private String buildUrl() {
            if (null != url && url.startsWith("http")) {
                try {
                    URL accurateUri = new URL(url);
                    return  accurateUri.toString();
                } catch (MalformedURLException malformedUrl) {
                    malformedUrl.printStackTrace();
                    return null;
                }
            }

            String baseHost = TextUtils.isEmpty(host) ? DEFAULT_HOST : host;
            URI accurateUri = URI.create(baseHost + "/" + url);

            return accurateUri.normalize().toString();
        }

        @Override
        public String toString() {
            return "RequestWrapper{"
                    + "host='"
                    + host
                    + '\''
                    + ", contextUrl='"
                    + url
                    + '\''
                    + ", paramsMap="
                    + params
                    + '}';
        }

        /**
         * Streams the whole body into a new file from createDownloadFile and returns that file. If
         * the body is missing or writing fails, the partial file is deleted and null is returned.
         * The sink and source are closed either way, so the body is consumed here.
         */
        @Nullable
        public File read(Response response) {
            File file = createDownloadFile(response.request().url().toString());
            ResponseBody body = response.body();
            if (body != null) {
                BufferedSource source = body.source();
                if (source != null) {
                    BufferedSink sink = null;
                    try {
                        sink = Okio.buffer(Okio.sink(file));
                        sink.writeAll(source);
                        return file;
                    } catch (Exception e) {
                        Logger.t(FileRequest.TAG).e(e, e.getMessage());
                    } finally {
                        CommonUtils.closeSafe(sink);
                        CommonUtils.closeSafe(source);
                    }
                }
            }

            if (file.exists()) {
                boolean ok = file.delete();
                Logger.t(FileRequest.TAG).i("try to delete file " + ok);
            }
            return null;
        }

        /**
         * Last stamp handed out, shared by all wrappers in the process.
         */
        private static final AtomicLong LAST_STAMP = new AtomicLong();

        /**
         * Returns the current time, or one more than the last stamp if the clock has not moved on.
         * With now 5000 and a last stamp of 5000, it returns 5001. A failed compareAndSet means
         * another thread took a stamp, so the loop rereads and retries.
         */
        private static long nextStamp() {
            long now = System.currentTimeMillis();
            while (true) {
                long last = LAST_STAMP.get();
                long next = Math.max(now, last + 1);
                if (LAST_STAMP.compareAndSet(last, next)) {
                    return next;
                }
            }
        }

        private File createDownloadFile(String url) {
            XiaohuiFolder f = folder == null ? XiaohuiFolder.TMP : folder;
            final String foldePath = f.getName();
            // Needs appContext; the folder lies in the app's external files directory and is
            // created below if missing.
            File destDir = appContext.getExternalFilesDir(foldePath);

            if (!destDir.exists() || !destDir.isDirectory()) {
                boolean md = destDir.mkdirs();
                Logger.t(FileRequest.TAG).i("make dir: " + md);
            }

            String filename = foldePath;
            String suffix = "";

            // The suffix is the text from the last "." after the last "/" of the url. The IMAGE
            // folder always forces ".png", and extension(false) drops the suffix in both branches.
            int index = url.toLowerCase().lastIndexOf(".");
            // A url ending "/docs/report.PDF" gives ".PDF", keeping the original case. In
            // "host.com/file" the last dot comes before the last slash, so the suffix stays empty
            // unless IMAGE forces ".png".
            if (index >= 0 && index > url.lastIndexOf('/')) {
                suffix = url.substring(index);
                if (folder == XiaohuiFolder.IMAGE) suffix = ".png";
                if (!useExtension) {
                    suffix = "";
                }
            } else {
                if (folder == XiaohuiFolder.IMAGE) {
                    suffix = ".png";
                }
                if (!useExtension) {
                    suffix = "";
                }
            }

            // The name is the folder name, "_", the current time in milliseconds, then the suffix.
            // The time stamp is kept unique within the process, so two downloads never share a name.
            return new File(destDir, filename + "_" + nextStamp() + suffix);
        }
    }

}
