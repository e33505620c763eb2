/*
 * Sends HTTP requests asynchronously with OkHttp and reports each outcome to an ICallback<String>.
 * Each public method builds its own client with 10-second connect, write and read timeouts and
 * copies the header map into the request. It then sets the body for its format (JSON text,
 * URL-encoded form, multipart form with one file, or no body for GET) and enqueues the call, so
 * the method returns before any network work happens. WSCallback turns the reply into onSuccess
 * with the body text, or into onError with code -1 and a message, and logs the url path shortened
 * by getUrlPath.
 */
package zenmeto.cn.xiaohui.xhwebrtclib.network;

import android.text.TextUtils;

import java.io.File;
import java.io.IOException;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.Headers;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import zenmeto.cn.xiaohui.utils.LogUtils;
import zenmeto.cn.xiaohui.videomeeting.base.interfaces.ICallback;

public class NetworkManager {
    private static final String TAG = "xhwebrtclib>>" + NetworkManager.class.getSimpleName();

    /**
     * 异步POST请求,json格式
     */
    public void postJson(String url, Map<String, String> headerMap, String json, ICallback<String> callback) {
        LogUtils.i(TAG, "post json to url=" + getUrlPath(url));
        // A new client is built for every request, so no connection pool or dispatcher is shared
        // between calls; this is the only method that sets retryOnConnectionFailure explicitly.
        OkHttpClient okHttpClient = new OkHttpClient.Builder()
                .connectTimeout(10000, TimeUnit.MILLISECONDS)
                .writeTimeout(10000, TimeUnit.MILLISECONDS)
                .readTimeout(10000, TimeUnit.MILLISECONDS)
                .retryOnConnectionFailure(true)
                .build();
        MediaType mediaType = MediaType.parse("application/json; charset=utf-8");
        // The json string is sent unchanged, encoded as UTF-8 to match the charset in the media
        // type, so the caller must pass text that is already serialized.
        RequestBody requestBody = RequestBody.create(mediaType, json);
        Headers.Builder builder = new Headers.Builder();
        // A null or empty map gives a request with no custom headers. Entries with an empty key
        // are skipped, but values are not checked, so every value with a non-empty key is passed
        // to Headers.Builder.add as it is.
        if (headerMap != null && headerMap.size() > 0) {
            for (Map.Entry<String, String> entry : headerMap.entrySet()) {
                if (!TextUtils.isEmpty(entry.getKey())) {
                    builder.add(entry.getKey(), entry.getValue());
                }
            }
        }
        Headers headers = builder.build();
        Request request = new Request.Builder()
                .url(url)
                .headers(headers)
                .post(requestBody)
                .build();
        // enqueue runs the call on OkHttp's background dispatcher threads, so the ICallback
        // methods also run there and not on the calling thread; UI work inside them must be posted
        // to the main thread.
        okHttpClient.newCall(request).enqueue(new WSCallback(callback));
    }

    /**
     * 异步POST请求,普通表单格式
     */
    public void postForm(String url, Map<String, String> headerMap, Map<String, String> formParams, ICallback<String> callback) {
        LogUtils.i(TAG, "post form to url=" + getUrlPath(url));
        OkHttpClient okHttpClient = new OkHttpClient.Builder()
                .connectTimeout(10000, TimeUnit.MILLISECONDS)
                .writeTimeout(10000, TimeUnit.MILLISECONDS)
                .readTimeout(10000, TimeUnit.MILLISECONDS)
                .build();
        RequestBody requestBody;
        FormBody.Builder formBuilder = new FormBody.Builder();
        // Entries whose key or value is null or empty are left out of the body and logged, and the
        // request still goes ahead; for example {"a":"1","b":""} sends only a=1.
        if (formParams != null && formParams.size() > 0) {
            for (Map.Entry<String, String> entry : formParams.entrySet()) {
                if (!TextUtils.isEmpty(entry.getKey()) && !TextUtils.isEmpty(entry.getValue())) {
                    formBuilder.add(entry.getKey(), entry.getValue());
                } else {
                    LogUtils.e(TAG, "key:" + entry.getKey() + " or value:" + entry.getValue() + " is null");
                }
            }
        }
        // If no entry is usable, the form body is empty but the request is still sent as a POST.
        requestBody = formBuilder.build();
        Headers.Builder builder = new Headers.Builder();
        if (headerMap != null && headerMap.size() > 0) {
            for (Map.Entry<String, String> entry : headerMap.entrySet()) {
                if (!TextUtils.isEmpty(entry.getKey())) {
                    builder.add(entry.getKey(), entry.getValue());
                }
            }
        }
        Headers headers = builder.build();
        Request request = new Request.Builder()
                .url(url)
                .headers(headers)
                .post(requestBody)
                .build();
        okHttpClient.newCall(request).enqueue(new WSCallback(callback));
    }

    /**
     * 异步POST请求,带有Image
     */
    public void postImageForm(String url, Map<String, String> headerMap, Map<String, String> formParams, File image, ICallback<String> callback) {
        LogUtils.i(TAG, "post image to url=" + getUrlPath(url));
        OkHttpClient okHttpClient = new OkHttpClient.Builder()
                .connectTimeout(10000, TimeUnit.MILLISECONDS)
                .writeTimeout(10000, TimeUnit.MILLISECONDS)
                .readTimeout(10000, TimeUnit.MILLISECONDS)
                .build();
        RequestBody requestBody;
        // The FORM type makes the whole body multipart/form-data, so the text fields and the file
        // travel as separate parts.
        MultipartBody.Builder bodyBuilder = new MultipartBody.Builder().setType(MultipartBody.FORM);
        if (formParams != null && formParams.size() > 0) {
            for (Map.Entry<String, String> entry : formParams.entrySet()) {
                if (!TextUtils.isEmpty(entry.getKey()) && !TextUtils.isEmpty(entry.getValue())) {
                    bodyBuilder.addFormDataPart(entry.getKey(), entry.getValue());
                } else {
                    LogUtils.e(TAG, "key:" + entry.getKey() + " or value:" + entry.getValue() + " is null");
                }
            }
        }
        // image must not be null because getName is called on it. The file part is always named
        // "file" and takes its filename from the file, and OkHttp reads the file's content only
        // when it writes the body.
        bodyBuilder.addFormDataPart("file", image.getName(), RequestBody.create(MediaType.parse("multipart/form-data; charset=utf-8"), image));
        requestBody = bodyBuilder.build();
        Headers.Builder builder = new Headers.Builder();
        if (headerMap != null && headerMap.size() > 0) {
            for (Map.Entry<String, String> entry : headerMap.entrySet()) {
                if (!TextUtils.isEmpty(entry.getKey())) {
                    builder.add(entry.getKey(), entry.getValue());
                }
            }
        }
        Headers headers = builder.build();
        Request request = new Request.Builder()
                .url(url)
                .headers(headers)
                .post(requestBody)
                .build();
        okHttpClient.newCall(request).enqueue(new WSCallback(callback));
    }

    /**
     * 异步GET请求
     */
    public void get(String url, Map<String, String> headerMap, Map<String, String> params, ICallback<String> callback) {
        LogUtils.i(TAG, "get url=" + getUrlPath(url));
        OkHttpClient okHttpClient = new OkHttpClient.Builder()
                .connectTimeout(10000, TimeUnit.MILLISECONDS)
                .writeTimeout(10000, TimeUnit.MILLISECONDS)
                .readTimeout(10000, TimeUnit.MILLISECONDS)
                .build();
        Headers.Builder builder = new Headers.Builder();
        if (headerMap != null && headerMap.size() > 0) {
            for (Map.Entry<String, String> entry : headerMap.entrySet()) {
                if (!TextUtils.isEmpty(entry.getKey())) {
                    builder.add(entry.getKey(), entry.getValue());
                }
            }
        }
        Headers headers = builder.build();
        // A GET carries no body, so only the url and the headers reach the server.
        Request request = new Request.Builder()
                .url(url)
                .headers(headers)
                .get()
                .build();
        okHttpClient.newCall(request).enqueue(new WSCallback(callback));
    }

    // Strips scheme and host from an http(s) url for logging
    private static String getUrlPath(String url) {
        if (url.toLowerCase().startsWith("http")) {
            return url.substring(url.indexOf("/", 8));
        }
        return url;
    }

    /**
     * Adapts OkHttp's Callback to ICallback. A null ICallback is allowed, and then results are
     * only logged.
     */
    private static class WSCallback implements Callback {

        private ICallback<String> callback;

        public WSCallback(ICallback<String> callback) {
            this.callback = callback;
        }

        @Override
        public void onResponse(Call call, Response response) {
            // Starts as null so that the catch block can use it as the marker of whether the body
            // was read before the exception.
            String ret = null;
            try {
                // The body is read before the status check so the server's error text is included
                // in the error message. A body that cannot be read is reported through onError; an
                // exception thrown inside the callback is only logged.
                ret = response.body().string();
                String path = getUrlPath(call.request().url().toString());
                if (response.isSuccessful()) {
                    LogUtils.i(TAG, "url=" + path + " response:" + ret);
                    if (callback != null) {
                        // Any 2xx status counts as success and passes code 0, an empty message and
                        // the raw body text.
                        callback.onSuccess(0, "", ret);
                    }
                } else {
                    // For example, a 404 with the body "not found" on /api/x produces "onResponse
                    // is called! code=404 url=/api/x message=not found".
                    String msg = "onResponse is called! "
                            + "code="
                            + response.code()
                            + " url="
                            + path
                            + " message="
                            + ret;
                    LogUtils.i(TAG, msg);
                    if (callback != null) {
                        callback.onError(-1, msg);
                    }
                }
            } catch (Exception e) {
                LogUtils.e(TAG, e.toString());
                if (ret == null && callback != null) {
                    callback.onError(-1, e.toString());
                }
            }
        }

        @Override
        public void onFailure(Call call, IOException e) {
            // Connection errors and timeouts after the 10-second limits end here. They use the
            // same code -1 as HTTP errors, so a caller can tell the two apart only by the message
            // text.
            String msg = "onFailure is called! url=" + getUrlPath(call.request().url().toString()) + " IOException:" + e.toString();
            LogUtils.i(TAG, msg);
            if (callback != null) {
                callback.onError(-1, msg);
            }
        }
    }
}
