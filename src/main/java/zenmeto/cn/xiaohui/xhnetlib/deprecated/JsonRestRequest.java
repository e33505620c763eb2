/*
 * Sends HTTP requests through one shared OkHttp client and merges identical requests so that each
 * distinct request reaches the network once at a time. A caller gets a RequestWrapper from
 * build(), sets host, path, parameters, headers and callbacks on it, then calls get, post or one
 * of the multipart upload methods, and each of these ends in enqueue. enqueue hashes the finished
 * request and looks it up in the static pendingRequests map: a request in flight gains another
 * waiter, a finished one is answered from its stored response, and otherwise a new
 * ConnectRequestWrapper is registered and the call is sent. The OkHttp callback passes the raw
 * body, then a success or failure response, to every waiter. retryOrFinish then either drops the
 * entry at once or keeps it as a short-lived cache, counting failures in retryCounts. appContext
 * must be set and init() called before any request.
 */
package zenmeto.cn.xiaohui.xhnetlib.deprecated;

import android.app.ActivityManager;
import android.content.Context;
import android.text.TextUtils;
import android.webkit.URLUtil;

import com.alibaba.android.arouter.launcher.ARouter;
import com.lanvalor.xhcommonlib.route.UserRouteService;
import com.lanvalor.xhcommonlib.utils.CommonUtils;
import com.lanvalor.xhcommonlib.utils.Cxt;
import com.lanvalor.xhcommonlib.utils.JSONUtil;
import com.lanvalor.xhcommonlib.utils.ThreadExecutorUtil;
import com.orhanobut.logger.Logger;

import java.io.File;
import java.io.IOException;
import java.net.URI;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;

import okhttp3.Cache;
import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Dispatcher;
import okhttp3.Headers;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

import zenmeto.cn.xiaohui.cof.util.ToastUtil;
import zenmeto.cn.xiaohui.constants.RequestConstant;
import zenmeto.cn.xiaohui.utils.CommonWebViewUtil;
import zenmeto.cn.xiaohui.utils.HandlerThreadUtils;
import zenmeto.cn.xiaohui.utils.LogUtils;
import zenmeto.cn.xiaohui.utils.ThreadPoolUtils;
import zenmeto.cn.xiaohui.xhnetlib.ServerAddress;
import zenmeto.cn.xiaohui.xhnetlib.route.NetReqInitHelp;

/**
 * All state here is static and shared by every RequestWrapper; an instance is needed only to reach
 * build().
 */
public class JsonRestRequest {

    /**
     * Also the default log tag of each RequestWrapper and the tag used by the static logging in
     * init().
     */
    private static final String TAG = "NetworkInterceptor";



    /**
     * buildBody and encodeParams compare contentType against these constants by reference, so only
     * these exact objects select a body format.
     */
    public static final MediaType MULTIPART_TYPE = MediaType.parse("multipart/form-data; charset=utf-8");
    public static final MediaType FORM_URLENCODED_TYPE = MediaType.parse("application/x-www-form-urlencoded; charset=utf-8");
    public static final MediaType JSON_TYPE = MediaType.parse("application/json; charset=utf-8");
    public static final MediaType PNG_TYPE = MediaType.parse("image/png");
    /**
     * 响应body显示在日志上的最大长度（4096个字符）。
     */
    public static final int MAX_LOG_LENGTH = 2 << 11;
    /**
     * Set only by init(); until then it is null for requests, for the cancel methods and for
     * getHttpClient() callers.
     */
    private static OkHttpClient httpClient;

    /**
     * Read by init() for the cache directory and by every enqueue for the connectivity check.
     */
    public static Context appContext;

    /**
     * Base of relative paths when a wrapper has no host set.
     */
    private static final String BASE_URL = ServerAddress.of("https://api.example") ;

    /**
     * 待处理的请求Map，key是request的hash值
     */
    private static final Map<String, ConnectRequestWrapper> pendingRequests = new ConcurrentHashMap<>();

    /**
     * 失败重试的Map，key是request的hash值
     */
    private static final Map<String, Integer> retryCounts = new ConcurrentHashMap<>();

    /**
     * Returns the client built by the latest init(), or null before the first one.
     */
    public static OkHttpClient getHttpClient() {
        return httpClient;
    }

    /**
     * Called from both OkHttp callbacks after the waiters were notified; the containsKey check
     * covers an entry that is already gone.
     */
    private static void finishConnection(String hashKey) {
        if (pendingRequests.containsKey(hashKey)) {
            ConnectRequestWrapper conn = pendingRequests.get(hashKey);
            conn.retryOrFinish();
        }
    }

    /**
     * 初始化OkHttpClient
     */
    public static void init() {
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        try {
            // 30 s to connect and 60 s each for reading and writing.
            builder.connectTimeout(30 * 1000, TimeUnit.MILLISECONDS).readTimeout(60 * 1000, TimeUnit.MILLISECONDS)
                    .writeTimeout(60 * 1000, TimeUnit.MILLISECONDS);
            // 10 << 20 is 10,485,760 bytes (10 MiB) of HTTP cache in the app cache directory; if
            // appContext is null the exception is logged and the client is built without a cache
            // but with the timeouts already set.
            builder.cache(new Cache(appContext.getCacheDir(), 10 << 20)).retryOnConnectionFailure(true);
        } catch (Throwable e) {
            Logger.t(TAG).e(e, e.getMessage());
        }
        // A second init() replaces the client; calls already sent stay on the old client's
        // dispatcher, which the cancel methods no longer reach.
        httpClient = builder.build();
    }

    /**
     * 取消掉正在请求中的okhttp3请求
     */
    public static void cancelAllCurrentRequest() {
        // OkHttp reports a cancelled call through onFailure, so waiters of a merged request get
        // the -100 failure and the entry still goes through finishConnection.
        Dispatcher dispatcher = httpClient.dispatcher();
        for (Call call : dispatcher.queuedCalls()) {
            call.cancel();
        }
        for (Call call : dispatcher.runningCalls()) {
            call.cancel();
        }
    }

    /**
     * Matches the tag of the wrapper that created the call; the tag is not part of the
     * deduplication key, so cancelling it also ends the shared call for waiters that joined with
     * other tags.
     */
    public static void cancelRequests(String requestTag) {
        Dispatcher dispatcher = httpClient.dispatcher();
        for (Call call : dispatcher.queuedCalls()) {
            if (Objects.equals(requestTag, call.request().tag())) {
                call.cancel();
            }
        }
        for (Call call : dispatcher.runningCalls()) {
            if (Objects.equals(requestTag, call.request().tag())) {
                call.cancel();
            }
        }
    }

    /**
     * Each call gives a fresh wrapper; a wrapper keeps its settings and can be sent more than
     * once.
     */
    public RequestWrapper build() {
        return new RequestWrapper();
    }

    /**
     * 为构建Http请求提供自定义参数，如URL，参数及对应的值等。
     */
    public static class RequestWrapper {

        /**
         * Seeded by the constructor, so it is never empty and hasHeaders() is true for every
         * wrapper.
         */
        private final Map<String, String> headers = new HashMap<>();
        private String host; // 受请求的主机地址
        private String url; // 相对请求主机的上下文路径
        /**
         * Null until param() or keyValueBody(); values may be strings, files or other objects, and
         * each send method treats them in its own way.
         */
        private Map<String, Object> bodyParams;
        private ReqCallback successCallback;
        /**
         * Gets the raw body text before the success or fail callback; its thread follows
         * successOnMainThread, not failOnMainThread.
         */
        private ReqRawCallback completeCallback;
        private ReqCallback failCallback;
        private boolean successOnMainThread = true;
        private boolean failOnMainThread = true;
        private String logTagName = TAG;
        private String tag;
        /**
         * Read only by post() through buildBody and by get() through encodeParams; the upload
         * methods build their own multipart bodies.
         */
        private MediaType contentType = FORM_URLENCODED_TYPE;


        /**
         * Private, so wrappers come only from build(); the second header takes its value from
         * NetReqInitHelp's appKey.
         */
        private RequestWrapper() {
            headers.put("Oc_Platform_Type", "1");
            headers.put("Oc_Platform_AppVersion", NetReqInitHelp.getInstance().appKey);
        }

        /**
         * Http Get Request
         */
        public void get() {
            String urlPath = resolveUrl();
            // Parameters go into the query string through encodeParams, whose output follows
            // contentType; with the default form type, a=1 and b=2 give "?a=1&b=2" in HashMap
            // order.
            if (hasParams()) {
                urlPath += "?";
                urlPath += encodeParams();
            }
            Logger.t(TAG).d("get url: " + urlPath);
            Request.Builder requestBuilder = new Request.Builder().url(urlPath);
            if (hasHeaders()) {
                requestBuilder.headers(Headers.of(headers));
            }
            // The tag is not in the deduplication hash; it only lets cancelRequests find this
            // call.
            if (tag != null) {
                requestBuilder.tag(tag);
            }
            final Request request = requestBuilder.build();
            enqueue(request);
        }

        /**
         * Http Post Request
         */
        public void post() {
            final String urlPath = resolveUrl();
            Logger.t(TAG).d("post to url: " + urlPath);
            Request.Builder requestBuilder = new Request.Builder().url(urlPath);
            // Without params an empty body is sent, so the method is still POST.
            if (hasParams()) {
                requestBuilder.post(buildBody());
            } else {
                requestBuilder.post(RequestBody.create(contentType, ""));
            }
            if (hasHeaders()) {
                requestBuilder.headers(Headers.of(headers));
            }
            if (tag != null) {
                requestBuilder.tag(tag);
            }
            final Request request = requestBuilder.build();
            enqueue(request);
        }

        /**
         * The request is built and enqueued on a ThreadExecutorUtil pool thread, so this returns
         * before the connectivity check runs; only String and File values are sent, other value
         * types are skipped.
         */
        public void postAvatar() {
            ThreadExecutorUtil.getInstance().getFixedPool().execute(() -> {
                final String urlPath = resolveUrl();
                Request.Builder requestBuilder = new Request.Builder().url(urlPath);
                if (hasHeaders()) {
                    requestBuilder.headers(Headers.of(headers));
                }
                Logger.t(TAG).d("post avatar to url: " + urlPath);
                MultipartBody.Builder builder = new MultipartBody.Builder().setType(MultipartBody.FORM);
                if (hasParams()) {
                    for (String key : bodyParams.keySet()) {
                        Object value = bodyParams.get(key);
                        if (value instanceof String) {
                            builder.addFormDataPart(key, (String)value);
                        } else if (value instanceof File) {
                            File file = (File)value;
                            // Every file part is typed PNG_TYPE whatever the file holds, and its
                            // name is passed through encodeURLToUTF8.
                            builder.addFormDataPart(key, StringUtils.encodeURLToUTF8(file.getName()), RequestBody.create(PNG_TYPE, file));
                        }
                    }
                    // Without parameters no body is attached, so the request goes out as a GET.
                    requestBuilder.post(builder.build());
                }
                if (tag != null) {
                    requestBuilder.tag(tag);
                }
                final Request request = requestBuilder.build();
                enqueue(request);
            });

        }

        /**
         * Http POST a File
         */
        public void postFile(String mimeType) {
            // Runs on a pool thread like postAvatar; each file's type is the mimeType argument if
            // not empty, else MimeType's guess from the path, else application/octet-stream.
            ThreadExecutorUtil.getInstance().getFixedPool().execute(new Runnable() {
                @Override
                public void run() {
                    final String urlPath = resolveUrl();
                    Request.Builder requestBuilder = new Request.Builder().url(urlPath);
                    if (hasHeaders()) {
                        requestBuilder.headers(Headers.of(headers));
                    }
                    Logger.t(TAG).d("post file url: " + urlPath);
                    MultipartBody.Builder builder = new MultipartBody.Builder().setType(MultipartBody.FORM);
                    if (hasParams()) {
                        for (Map.Entry<String, Object> entry : bodyParams.entrySet()) {
                            if (entry.getValue() instanceof String) {
                                builder.addFormDataPart(entry.getKey(), (String)entry.getValue());
                            } else if (entry.getValue() instanceof File) {
                                File file = (File)entry.getValue();
                                String ct = mimeType;
                                if (TextUtils.isEmpty(ct)) {
                                    ct = MimeType.getMimeType(file.getAbsolutePath());
                                }
                                // The file name is passed unencoded here, unlike postAvatar, and
                                // the part keeps its map key as name.
                                builder.addFormDataPart(entry.getKey(), file.getName(), RequestBody.create(MediaType.parse((!TextUtils.isEmpty(ct)) ? ct : "application/octet-stream"), file));
                            }
                        }
                        requestBuilder.post(builder.build());
                    }
                    if (tag != null) {
                        requestBuilder.tag(tag);
                    }
                    final Request request = requestBuilder.build();
                    enqueue(request);
                }
            });

        }

        /**
         * Each file becomes a part named "file" regardless of its map key, with a
         * Content-Disposition carrying the encoded file name, and ProgressRequestBody reports that
         * file's upload to the listener.
         */
        public void withProgressPostFile(String mimeType, final ProgressRequestBody.ProgressListener listener) {
            ThreadExecutorUtil.getInstance().getFixedPool().execute(new Runnable() {
                @Override
                public void run() {
                    final String urlPath = resolveUrl();
                    Request.Builder requestBuilder = new Request.Builder().url(urlPath);
                    if (hasHeaders()) {
                        requestBuilder.headers(Headers.of(headers));
                    }
                    Logger.t(TAG).d("post file with progress to url: " + urlPath);
                    MultipartBody.Builder builder = new MultipartBody.Builder().setType(MultipartBody.FORM);
                    if (hasParams()) {
                        for (Map.Entry<String, Object> entry : bodyParams.entrySet()) {
                            if (entry.getValue() instanceof String) {
                                builder.addFormDataPart(entry.getKey(), (String)entry.getValue());
                            } else if (entry.getValue() instanceof File) {
                                File file = (File)entry.getValue();
                                String ct = mimeType;
                                if (TextUtils.isEmpty(ct)) {
                                    ct = MimeType.getMimeType(file.getAbsolutePath());
                                }
                                ProgressRequestBody body = new ProgressRequestBody(file, (!TextUtils.isEmpty(ct)) ? ct : "application/octet-stream", listener);
                                Headers headers = Headers.of("Content-Disposition", String.format("form-data; name=file; filename=%s", StringUtils.encodeURLToUTF8(file.getName())));
                                builder.addPart(headers, body);
                            }
                        }
                        // Without parameters nothing is posted and the request goes out as a GET,
                        // as in the other upload methods.
                        requestBuilder.post(builder.build());
                    }
                    if (tag != null) {
                        requestBuilder.tag(tag);
                    }
                    final Request request = requestBuilder.build();
                    enqueue(request);
                }
            });


        }

        /**
         * 通过post上传文件，并监听进度
         *
         * @param mimeType 文件的MimeType类型, 如果为空，将根据文件原扩展名自动获取
         * @param listener 进度监听器
         */
        public void withProgressPostFilePro(String mimeType, final ProgressFileRequestBody.UploadProgressListener listener) {
            // Here the whole multipart body is wrapped in ProgressFileRequestBody, so progress is
            // tracked on the complete body rather than per file as in withProgressPostFile.
            ThreadExecutorUtil.getInstance().getFixedPool().execute(new Runnable() {
                @Override
                public void run() {
                    final String urlPath = resolveUrl();
                    Request.Builder requestBuilder = new Request.Builder().url(urlPath);
                    if (hasHeaders()) {
                        requestBuilder.headers(Headers.of(headers));
                    }
                    Logger.t(TAG).d("post file with pro url: " + urlPath);
                    MultipartBody.Builder headerBuilder = new MultipartBody.Builder().setType(MultipartBody.FORM);
                    if (hasParams()) {
                        for (Map.Entry<String, Object> entry : bodyParams.entrySet()) {
                            if (entry.getValue() instanceof String) {
                                headerBuilder.addFormDataPart(entry.getKey(), (String)entry.getValue());
                            } else if (entry.getValue() instanceof File) {
                                File file = (File)entry.getValue();
                                String ct = mimeType;
                                if (TextUtils.isEmpty(ct)) {
                                    ct = MimeType.getMimeType(file.getAbsolutePath());
                                }
                                // As in withProgressPostFile, every file part is named "file" and
                                // carries the encoded file name.
                                Headers headers = Headers.of("Content-Disposition", String.format("form-data; name=file; filename=%s", StringUtils.encodeURLToUTF8(file.getName())));
                                headerBuilder.addPart(headers, RequestBody.create(MediaType.parse(ct), file));
                            }
                        }
                        RequestBody body = new ProgressFileRequestBody(headerBuilder.build(), listener);
                        requestBuilder.post(body);
                    }
                    if (tag != null) {
                        requestBuilder.tag(tag);
                    }
                    final Request request = requestBuilder.build();
                    enqueue(request);
                }
            });


        }

        /**
         * Like withProgressPostFilePro, but the part name follows the file name: photo when
         * CommonWebViewUtil sees an image, video when it sees a video, file otherwise.
         */
        public void withProgressPostVideoPro(String mimeType, final ProgressFileRequestBody.UploadProgressListener listener) {
            ThreadExecutorUtil.getInstance().getFixedPool().execute(() -> {
                final String urlPath = resolveUrl();
                Request.Builder requestBuilder = new Request.Builder().url(urlPath);
                if (hasHeaders()) {
                    requestBuilder.headers(Headers.of(headers));
                }
                Logger.t(TAG).d("post file with pro url: " + urlPath);
                MultipartBody.Builder builder = new MultipartBody.Builder().setType(MultipartBody.FORM);
                if (hasParams()) {
                    for (Map.Entry<String, Object> entry : bodyParams.entrySet()) {
                        if (entry.getValue() instanceof String) {
                            builder.addFormDataPart(entry.getKey(), (String)entry.getValue());
                        } else if (entry.getValue() instanceof File) {
                            File file = (File)entry.getValue();
                            String ct = mimeType;
                            if (TextUtils.isEmpty(ct)) {
                                ct = MimeType.getMimeType(file.getAbsolutePath());
                            }
                            String fileName = StringUtils.encodeURLToUTF8(file.getName());
                            if (CommonWebViewUtil.isImageFile(file.getName())){
                                builder.addPart(Headers.of("Content-Disposition",String.format("form-data; name=photo; filename=%s", fileName)), RequestBody.create(MediaType.parse(ct), file));
                            }else if(CommonWebViewUtil.isVideoFile(file.getName())){
                                builder.addPart(Headers.of("Content-Disposition",String.format("form-data; name=video; filename=%s", fileName)), RequestBody.create(MediaType.parse(ct), file));
                            }else {
                                builder.addPart(Headers.of("Content-Disposition",String.format("form-data; name=file; filename=%s", fileName)), RequestBody.create(MediaType.parse(ct), file));
                            }
                        }
                    }
                    // The progress wrapper covers the whole multipart body, with string fields and
                    // all file parts.
                    RequestBody body = new ProgressFileRequestBody(builder.build(), listener);
                    requestBuilder.post(body);
                }
                if (tag != null) {
                    requestBuilder.tag(tag);
                }
                final Request request = requestBuilder.build();
                enqueue(request);
            });

        }

        /**
         * Entry point for every send method: checks connectivity, computes the deduplication key,
         * then joins, replays or starts a call.
         */
        private void enqueue(final Request request) {
            // 按网络是否可以可用做判断
            if (!NetworkStateUtils.isConnected(appContext)) {
                // When offline only this wrapper's fail callback gets code -99; nothing is put in
                // pendingRequests, so no retry count or cache entry results.
                if (failCallback != null) {
                    JsonRestResponse response = new JsonRestResponse(-99, "网络连接不可用");
                    // callback to fail listener
                    if (failOnMainThread) {
                        runOnMain(() -> notifyFailure(response));

                    } else {
                        failCallback.callback(response);
                    }

                }
                return;
            }
            // Only the path, without host or query, is kept; retryOrFinish uses it to look up the
            // cache time.
            final String urlStr = request.url().url().getPath();
            StringBuilder strForHashCode = new StringBuilder();
            strForHashCode.append(request.url());
            strForHashCode.append(CommonUtils.headersToString(request.headers()));
            strForHashCode.append(CommonUtils.bodyToString(request));
            // The deduplication key is the hash of the whole URL (host, path and query string),
            // the header text and the body text; the path alone picks the cache time. Requests
            // that agree on these parts share one network call and one result.
            final String hashKey = String.valueOf((strForHashCode.toString().hashCode())); // hashKey

            LogUtils.i(TAG, "request hashKey=" + hashKey+ " url=" + strForHashCode);

            ConnectRequestWrapper aliveConn = null;
            // 已有的请求结果已被清理时，需要重新发起请求
            boolean reconnect = false;
            // The lookup and the registration of a new entry happen under one lock on
            // pendingRequests, so two threads with the same key cannot both start a call.
            synchronized (pendingRequests) {
                // 先检查是否存在相同的请求
                if (pendingRequests.containsKey(hashKey)) {
                    aliveConn = pendingRequests.get(hashKey);
                    // 检查当前请求hashCode对应的请求链接状态
                    // 0 -- connecting, 已发起拉取请求，尚未有结果，不可以重复使用
                    if (aliveConn.getState() == 0) {
                        // 将当前请求添加到等待队列
                        LogUtils.d(TAG, "add connecting queue..." + hashKey);
                        // A joined waiter gets its callbacks when the running call's handler walks
                        // the requests list.
                        aliveConn.addRequest(this);
                    } else if (aliveConn.getState() == 1) {
                        // 如果之前已经有这个已经成功的请求，则直接使用，无需在处理
                        JsonRestResponse response;
                        // Holding aliveConn.lock stops clearAndRemove from nulling the response
                        // between the read and the callbacks; the callbacks run, or are posted to
                        // the main thread, while both locks are held.
                        synchronized (aliveConn.lock) {
                            if ((response = aliveConn.getResponse()) != null) {

                                // 需要再判断一次response，防止之前的请求被clear掉了
                                LogUtils.d(TAG, "callback from successed queue..." + hashKey);
                                notifyWaiterRaw(this, response.getBody());
                                notifyWaiterSuccess(this, response);
                            } else {
                                // A null response means clearAndRemove has begun; falling through
                                // replaces the entry with a fresh one.
                                reconnect = true;
                            }
                        }
                    } else if (aliveConn.getState() == -1) {
                        // 如果之前已经有这个失败的请求，则直接使用，无需在处理
                        JsonRestResponse response;
                        synchronized (aliveConn.lock) {
                            if ((response = aliveConn.getResponse()) != null) {
                                // 需要再判断一次response，防止之前的请求被clear掉了
                                LogUtils.d(TAG, "callback from failed queue..." + hashKey);
                                notifyWaiterRaw(this, response.getBody());
                                // A stored failure is replayed the same way; unlike
                                // dispatchFailToWaiters, this replay calls the fail callback even
                                // for codes 110 to 119.
                                notifyWaiterFailure(this, response);
                            } else {
                                reconnect = true;
                            }
                        }
                    }
                    // Reached with reconnect false only when this wrapper was queued or already
                    // answered.
                    if (!reconnect) {
                        return;
                    }
                }
                // 放入等待队列
                aliveConn = new ConnectRequestWrapper();
                aliveConn.setHashKey(hashKey);
                aliveConn.setPath(urlStr);
                aliveConn.addRequest(this);
                pendingRequests.put(hashKey, aliveConn);
            }
            // Both handlers run on OkHttp threads; they use this wrapper's log tag, but the
            // dispatch methods reach every waiter registered under hashKey.
            httpClient.newCall(request).enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    final Request req = call.request();
                    Logger.t(logTagName).e(e, "request failed. hashKey: " + hashKey + " error:" + e.getMessage());
                    // 回调fail监听器
                    failWithCode(hashKey, -100, "和服务器连接出现了问题");
                    // finishConnection comes after the fan-out, so when waiters existed the state
                    // it reads is already -1.
                    finishConnection(hashKey);
                }

                @Override
                public void onResponse(Call call, Response response) {
                    // handleResponse sets state 1 or -1 before finishConnection decides between
                    // caching and clearing.
                    handleResponse(hashKey, call, response);
                    finishConnection(hashKey);
                }
            });
        }

        /**
         * Called only after enqueue found failCallback non-null.
         */
        private void notifyFailure(JsonRestResponse response) {
            failCallback.callback(response);
        }

        /**
         * 设置是否在成功时，回调主线程callback，默认true
         */
        public RequestWrapper successOnMainThread(boolean success) {
            successOnMainThread = success;
            return this;
        }

        private void runOnMain(Runnable runnable) {
            HandlerThreadUtils.runOnUIThread(runnable);
        }

        /**
         * 设置请求的主机地址
         */
        public RequestWrapper host(String val) {
            host = val;
            return this;
        }

        /**
         * An empty or null tag keeps the previous one, TAG by default; the log tag names the error
         * and size messages of calls this wrapper creates.
         */
        public RequestWrapper logTag(String tag) {
            if (TextUtils.isEmpty(tag)) {
                return this;
            }
            logTagName = tag;
            return this;
        }

        /**
         * 设置URL上下文路径
         */
        public RequestWrapper url(String val) {
            url = val;
            return this;
        }

        /**
         * 设置请求成功回调
         */
        public RequestWrapper success(ReqCallback val) {
            successCallback = val;
            return this;
        }

        /**
         * 设置原始响应内容回调
         */
        public RequestWrapper complete(ReqRawCallback val) {
            completeCallback = val;
            return this;
        }

        /**
         * 设置请求失败回调
         */
        public RequestWrapper fail(ReqCallback val) {
            failCallback = val;
            return this;
        }

        /**
         * 设置是否在失败时，回调主线程callback，默认true
         */
        public RequestWrapper failOnMainThread(boolean fail) {
            failOnMainThread = fail;
            return this;
        }

        /**
         * 添加tag，供取消请求使用
         *
         * @param tag 要添加的tag
         */
        public RequestWrapper tag(String tag) {
            this.tag = tag;
            return this;
        }

        /**
         * 添加参数
         */
        public RequestWrapper param(String key, Object val) {
            // Creates the map on first use; a repeated key replaces the earlier value.
            if (bodyParams == null) {
                bodyParams = new HashMap<>();
            }
            bodyParams.put(key, val);
            return this;
        }

        /**
         * 添加多个value-key参数
         */
        public RequestWrapper keyValueBody(HashMap<String, Object> keyValues) {
            // Replaces any parameters added before and keeps the caller's map itself; null or an
            // empty map makes hasParams() false.
            bodyParams = keyValues;
            return this;
        }

        /**
         * 设置header值
         */
        public RequestWrapper header(String name, String value) {
            headers.put(name, value);
            return this;
        }

        /**
         * 设置post body数据的类型，默认是application/x-www-form-urlencoded
         */
        public RequestWrapper contentType(MediaType val) {
            contentType = val;
            return this;
        }

        private boolean hasParams() {
            return bodyParams != null && !bodyParams.isEmpty();
        }

        private boolean hasHeaders() {
            return headers != null && !headers.isEmpty();
        }

        /**
         * 拼接完整请求路径
         */
        private String resolveUrl() {

            if(URLUtil.isNetworkUrl(url)){
                return url;
            }

            String baseUrl = TextUtils.isEmpty(host) ? BASE_URL : host;
            String ret = baseUrl + "/" + url;
            return URI.create(ret).normalize().toString();
        }

        /**
         * 拼装post body数据，当前支持以下三种post数据类型: MediaType.MULTIPART_FORM_DATA,
         * MediaType. FORM_URLENCODED && MediaType.JSON.
         */
        private RequestBody buildBody() {
            RequestBody body = null;
            // Reference comparison: a MediaType parsed elsewhere from the same text matches no
            // branch, and null is returned.
            if (contentType == FORM_URLENCODED_TYPE || contentType == JSON_TYPE) {
                String content = encodeParams();
                return RequestBody.create(contentType, content);
            } else if (contentType == MULTIPART_TYPE) {
                MultipartBody.Builder builder = new MultipartBody.Builder().setType(MultipartBody.FORM);
                if (hasParams() && bodyParams != null) {
                    for (String key : bodyParams.keySet()) {
                        Object val = bodyParams.get(key);
                        if (val instanceof File) {
                            File file = (File) val;
                            // Each file part is typed MULTIPART_TYPE; any other value is sent as
                            // its toString() text.
                            builder.addFormDataPart(key, file.getName(), RequestBody.create(MULTIPART_TYPE, file));
                        } else {
                            builder.addFormDataPart(key, val.toString());
                        }
                    }
                }
                body = builder.build();
            }
            return body;
        }

        /**
         * 拼接键值对请求参数。
         */
        private String encodeParams() {
            // Example for the form branch: {a="1", b=null} gives "a=1&b=" with pairs in HashMap
            // order; only values go through encodeURLToUTF8, keys are not encoded.
            String content = "";
            try {
                // This branch needs bodyParams non-null; get and buildBody call it only when
                // hasParams() is true.
                if (contentType == FORM_URLENCODED_TYPE) {
                    Iterator<Map.Entry<String, Object>> it = bodyParams.entrySet().iterator();
                    while (it.hasNext()) {
                        Map.Entry<String, Object> entry = it.next();
                        content += entry.getKey() + '=';
                        Object val = entry.getValue();
                        content += StringUtils.encodeURLToUTF8(val == null ? "" : val.toString());
                        if (it.hasNext()) {
                            content += '&';
                        }
                    }
                } else if (contentType == JSON_TYPE && bodyParams != null) {
                    // Null values are dropped and every other value becomes its toString() text in
                    // the map passed to JSONUtil.
                    Map<String, String> map = new HashMap<>();
                    for (String key : bodyParams.keySet()) {
                        Object val = bodyParams.get(key);
                        if (val != null) {
                            map.put(key, val.toString());
                        }
                    }
                    content = JSONUtil.getJSON(map).toString();
                }
            } catch (Exception e) {
                // Logs the wrapper's host, path and parameters and rethrows, so the send method
                // stops before any call is made.
                Logger.t(TAG).e(e, toString());
                throw e;
            }
            return content;
        }

        /**
         * Runs on an OkHttp thread for every HTTP response, including non-2xx status codes.
         */
        private void handleResponse(String hashKey, Call call, Response response) {
            ResponseBody responseBody = response.body();
            String body = "";
            ActivityManager activityManager = (ActivityManager)(Cxt.get().getSystemService(Context.ACTIVITY_SERVICE));
            ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
            activityManager.getMemoryInfo(memoryInfo);
            // A body too big for memory is refused: with availMem at 900 MB the limit is 600 MB; a
            // contentLength of -1, which OkHttp reports for an unknown length, is below any limit
            // and passes.
            if (responseBody == null ||
                    responseBody.contentLength() >= memoryInfo.availMem * 2 / 3) {
                final Request req = response.request();
                String err = "data to large. hashKey:" + hashKey + " response length:" + (responseBody != null ? responseBody.contentLength() : 0);
                Logger.t(logTagName).i(err);
                CommonUtils.closeSafe(response);

                // 失败了，直接通知给所有的等待者
                failWithCode(hashKey, -101, "数据太大，无法解析");
                return;
            }

            // If reading fails the error is logged and body stays "", which is what the waiters
            // then receive.
            try {
                body = responseBody.string();
            } catch (Throwable t) {
                LogUtils.e(TAG, t);
            }
            // Keeps at most MAX_LOG_LENGTH (4096) characters for the info log; the next line logs
            // the full body under "devlog".
            String before64Char = body.length() > MAX_LOG_LENGTH ? body.substring(0, MAX_LOG_LENGTH) : body;
            LogUtils.i(TAG, "response hashKey:" + hashKey + " length:" + body.length() + " before64Char:" + before64Char);
            LogUtils.showError("devlog","requestUrl: "+response.request().url()+" \n body:"+body);
            try {
                // Raw callbacks fire first for all waiters, whatever the HTTP status or the
                // parsing result.
                dispatchRawToWaiters(hashKey, body);
                // A 2xx response whose JsonRestResponse reports success goes to the success
                // callbacks, a 2xx that does not goes to the fail callbacks with the parsed
                // response, and any other status becomes code -100.
                if (response.isSuccessful()) {
                    JsonRestResponse res = new JsonRestResponse(body);
                    if (res.isSuccess()) {
                        dispatchSuccessToWaiters(hashKey, res);
                    } else {
                        // 处理网络 fail callback回调请求
                        dispatchFailToWaiters(hashKey, res);
                    }
                } else {
                    Logger.t(logTagName).e("request error. hashKey:" + hashKey + " code:" + response.code());
                    failWithCode(hashKey, -100, "和服务器连接出现了问题");
                }
            } catch (Exception e) {
                Logger.t(logTagName).e(e, "request error. hashKey:" + hashKey + " exception:" + e.toString());
                // An exception thrown while parsing, or by a callback run on this thread, is
                // turned into the -100 failure.
                failWithCode(hashKey, -100, "和服务器连接出现了问题");
            } finally {
                // Closes the response on every path after reading; the oversized-body path closes
                // it itself before returning.
                CommonUtils.closeSafe(response);
            }
        }

        /**
         * Builds a local failure response, here -100 for transport, status or parsing errors and
         * -101 for an oversized body.
         */
        private void failWithCode(String hashKey, int code, String message) {
            dispatchFailToWaiters(hashKey, new JsonRestResponse(code, message));
        }

        /**
         * Does nothing when the entry is gone or has no waiters, and then the state is not set to
         * -1 either.
         */
        private void dispatchFailToWaiters(String hashKey, JsonRestResponse response) {
            ConnectRequestWrapper info;
            info = pendingRequests.get(hashKey);
            if (info != null && info.getRequests() != null && info.getRequests().size() > 0) {
                // State and response are written under the pendingRequests lock, the same lock
                // enqueue reads them under.
                synchronized (pendingRequests) {
                    info.setState(-1); // 失败了
                    info.setResponse(response);
                }
                // Codes 110 to 119 log the user out through the "/service/user" route service and
                // show the message as a toast; the waiters' fail callbacks are not called for
                // these codes.
                if (response.code() >= 110 && response.code() <= 119) {
                    LogUtils.e(TAG, "logout reason: code=" + response.code() + " message=" + response.message());
                    UserRouteService userService = (UserRouteService) ARouter.getInstance().build("/service/user").navigation();
                    userService.logout();
                    ToastUtil.getInstance().showToast(response.message());
                } else {
                    // Iterating a synchronizedList needs a lock on the list itself; this also
                    // holds back addRequest from new waiters during the loop.
                    synchronized (info.getRequests()) {
                        for (RequestWrapper waitRequest : info.getRequests()) {
                            notifyWaiterFailure(waitRequest, response);
                        }
                    }
                }
            }
        }

        /**
         * The thread follows the waiter's own failOnMainThread flag, not the flag of the wrapper
         * that made the call.
         */
        private void notifyWaiterFailure(RequestWrapper req, final JsonRestResponse response) {
            if (req == null || req.failCallback == null) {
                return;
            }
            if (req.failOnMainThread) {
                runOnMain(() -> req.failCallback.callback(response));

            } else {
                req.failCallback.callback(response);
            }
        }

        /**
         * Each waiter with a completeCallback gets the same body text, on the thread its
         * successOnMainThread flag picks.
         */
        private void dispatchRawToWaiters(String hashKey, String body) {
            ConnectRequestWrapper info = pendingRequests.get(hashKey);
            if (info != null && info.getRequests() != null && info.getRequests().size() > 0) {
                synchronized (info.getRequests()) {
                    for (RequestWrapper waitRequest : info.getRequests()) {
                        notifyWaiterRaw(waitRequest, body);
                    }
                }
            }
        }

        private void notifyWaiterRaw(RequestWrapper req, final String body) {
            if (req == null || req.completeCallback == null) {
                return;
            }
            if (req.successOnMainThread) {
                runOnMain(() -> req.completeCallback.callback(body));

            } else {
                req.completeCallback.callback(body);
            }
        }

        /**
         * Marks the entry successful so that later identical requests are answered from it until
         * it is cleared.
         */
        private void dispatchSuccessToWaiters(String hashKey, JsonRestResponse response) {
            ConnectRequestWrapper info;
            info = pendingRequests.get(hashKey);
            if (info != null && info.getRequests() != null && info.getRequests().size() > 0) {
                synchronized (pendingRequests) {
                    info.setState(1); // 成功了
                    info.setResponse(response);
                }
                //处理token即将过期
                if (response.code() == 112) {
                    LogUtils.e(TAG, "token going to expired and refresh:" + response.code());
                    UserRouteService userService = (UserRouteService) ARouter.getInstance().build("/service/user").navigation();
                    userService.refreshToken();
                }
                synchronized (info.getRequests()) {
                    for (RequestWrapper waitRequest : info.getRequests()) {
                        notifyWaiterSuccess(waitRequest, response);
                    }
                }
            }
        }

        /**
         * On the main thread a success callback that takes 5 ms or more is logged with its URL
         * under "ThreadTimeOut".
         */
        private void notifyWaiterSuccess(RequestWrapper req, final JsonRestResponse response) {
            if (req == null || req.successCallback == null) {
                return;
            }
            if (req.successOnMainThread) {
                runOnMain(() -> {
                    long start = System.currentTimeMillis();
                    req.successCallback.callback(response);
                    long timeLen = System.currentTimeMillis() - start;
                    if (timeLen >= 5) {
                        LogUtils.w("ThreadTimeOut", "JsonRestRequest timeLen=" + timeLen + " url="+req.resolveUrl() +" successCb="+req.successCallback.toString());
                    }

                });

            } else {
                req.successCallback.callback(response);
            }
        }


        @Override
        public String toString() {
            return "RequestWrapper{" +
                    "host='" + host + '\'' +
                    ", contextUrl='" + url + '\'' +
                    ", paramsMap=" + bodyParams +
                    '}';
        }
    }

    /**
     * 请求连接的状态包装，记录请求状态，请求hashCode
     * 0: connecting, 1: success, -1: fail
     */
    private static class ConnectRequestWrapper {
        /**
         * Starts at 0 and is set to 1 or -1 only by the dispatch methods.
         */
        int state = 0;
        JsonRestResponse response;
        /**
         * Created on the first addRequest and synchronized so enqueue can add waiters while an
         * OkHttp thread walks the list under its lock.
         */
        List<RequestWrapper> requests;
        /**
         * Set by setResponse to the time the result was stored.
         */
        long timestamp;
        /**
         * Guards response so enqueue's replay and clearAndRemove do not overlap.
         */
        Object lock = new Object();
        String hashKey; //保存hashKey
        /**
         * Path without host or query, used as the key into RequestConstant.CACHE_DURATION_BY_PATH.
         */
        String path; //保存url的路劲

        void setHashKey(String hashKey) {
            this.hashKey = hashKey;
        }

        void setPath(String path) {
            this.path = path;
        }

        void addRequest(RequestWrapper req) {
            if (requests == null) {
                requests = Collections.synchronizedList(new ArrayList<RequestWrapper>());
            }
            requests.add(req);
        }

        List<RequestWrapper> getRequests() {
            return requests;
        }

        void setResponse(JsonRestResponse res) {
            response = res;
            timestamp = System.currentTimeMillis();
        }

        JsonRestResponse getResponse() {
            return response;
        }

        void setState(int state) {
            this.state = state;
        }

        int getState() {
            return state;
        }

        /**
         * Waiters and the response are cleared under lock first. A concurrent enqueue that still
         * finds this entry then sees a null response and reconnects instead of using stale data.
         * The map entry is removed second.
         */
        void clearAndRemove() {
            synchronized (lock) {
                // 清理Response
                if (requests != null) {
                    requests.clear();
                }
                response = null;
            }

            synchronized (pendingRequests) {
                // 清理等待请求单元
                pendingRequests.remove(hashKey);
            }
        }

        /**
         * Runs after each finished call; nothing is resent here, a new attempt needs a new
         * enqueue. For one key failing again and again, failures 1 and 2 find counts 0 and 1,
         * store 1 and 2 and clear the entry at once so the next identical request makes a new
         * call; from failure 3 on the count is 2 and the failure is kept like a success.
         */
        void retryOrFinish() {
            int retryCount = 0;
            if (retryCounts.containsKey(hashKey)) {
                retryCount = retryCounts.get(hashKey);
            }
            if (state == 1 || retryCount >= 2) {
                // The keep time is 1000 by default or the path's entry in
                // RequestConstant.CACHE_DURATION_BY_PATH, handed to ThreadPoolUtils.executeOnIo
                // with the clearing task; until clearAndRemove runs, identical requests get the
                // stored response.
                int cacheTime = 1000;
                if (RequestConstant.CACHE_DURATION_BY_PATH.containsKey(path)) {
                    cacheTime = RequestConstant.CACHE_DURATION_BY_PATH.get(path);
                }
                ThreadPoolUtils.executeOnIo(() -> {
                    clearAndRemove();
                },  cacheTime);
                if (state == 1) {
                    // The failure count is dropped only after a success, so a key that reached 2
                    // keeps caching failures until it succeeds.
                    retryCounts.remove(hashKey);
                }
            } else {
                retryCounts.put(hashKey, retryCount + 1);
                clearAndRemove();
            }
        }
    }
}
