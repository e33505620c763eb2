/*
 * Sends HTTP requests asynchronously with OkHttp and reports each outcome to an ICallback<String>.
 * Each public method builds a new client with 10-second connect, write and read timeouts, copies
 * the header entries whose key is not empty, builds a body (JSON, URL-encoded form or multipart
 * with a file), and passes the URL through appendKeyParam so a "key" parameter also appears in the
 * query string. The call is enqueued, so the method returns before any response arrives;
 * WSCallback then reads the body and calls onSuccess with code 0, or onError with -1. URLs are
 * logged through stripHost, so only the path and query are written.
 */
package zenmeto.cn.xiaohui.videomeeting.base.manager;

import android.net.Uri;
import android.text.TextUtils;

import com.orhanobut.logger.Logger;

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

import zenmeto.cn.xiaohui.videomeeting.base.interfaces.ICallback;
import zenmeto.cn.xiaohui.videomeeting.base.util.MeetingLog;

import org.json.JSONObject;

public class NetworkManager {
    private static final String TAG = "xhmeeting";

    /**
     * json must not be null, because both json.toString() and appendKeyParam dereference it; a
     * null headersMap just means no extra headers.
     */
    public static void postJson(String uri, Map<String, String> headersMap, JSONObject json, ICallback<String> callback) {
        MeetingLog.i(TAG,"post json to url=" + stripHost(uri));
        OkHttpClient okHttpClient = new OkHttpClient.Builder()
                .connectTimeout(10 * 1000, TimeUnit.MILLISECONDS)
                .writeTimeout(10 * 1000, TimeUnit.MILLISECONDS)
                .readTimeout(10 * 1000, TimeUnit.MILLISECONDS)
                .retryOnConnectionFailure(true)
                .build();
        // FormBody.create here is the static factory inherited from RequestBody, so the body is
        // the raw JSON text with a JSON media type, not a URL-encoded form.
        RequestBody requestBody = FormBody.create(MediaType.parse("application/json; charset=utf-8"), json.toString());
        Headers.Builder headersBuilder = new Headers.Builder();
        if (headersMap != null && headersMap.size() > 0) {
            for (Map.Entry<String, String> header : headersMap.entrySet()) {
                if (!TextUtils.isEmpty(header.getKey())) {
                    headersBuilder.add(header.getKey(), header.getValue());
                }
            }
        }
        Headers headers = headersBuilder.build();
        // The request URL is the original one with "key" copied from the JSON when the URL has
        // none. enqueue runs the request on OkHttp's dispatcher threads, so WSCallback, and
        // through it the ICallback, runs off the caller's thread.
        okHttpClient.newCall(new Request
                .Builder()
                .url(appendKeyParam(uri, json))
                .headers(headers)
                .post(requestBody)
                .build())
                .enqueue(new WSCallback(callback));
    }

    /**
     * appendKeyParam reads the unfiltered params map, so a "key" entry whose value is empty is
     * left out of the body but still appended to the URL as an empty parameter.
     */
    public static void postForm(String uri, Map<String, String> headersMap, Map<String, String> params, ICallback<String> callback) {
        MeetingLog.i(TAG,"post form to url=" + stripHost(uri));
        OkHttpClient okHttpClient = new OkHttpClient.Builder()
                .connectTimeout(10 * 1000, TimeUnit.MILLISECONDS)
                .writeTimeout(10 * 1000, TimeUnit.MILLISECONDS)
                .readTimeout(10 * 1000, TimeUnit.MILLISECONDS)
                .build();
        FormBody formBody;
        FormBody.Builder builder = new FormBody.Builder();
        if (params != null && params.size() > 0) {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                // Entries with an empty or null key or value are dropped from the body and only
                // logged, so the server never sees an empty field.
                if (!TextUtils.isEmpty(entry.getKey()) && !TextUtils.isEmpty(entry.getValue())) {
                    builder.add(entry.getKey(), entry.getValue());
                } else {
                    Logger.t(TAG).e("key:" + entry.getKey() + " or value:" + entry.getValue() + " is null");
                }
            }
        }
        formBody = builder.build();
        Headers.Builder headersBuilder = new Headers.Builder();
        if (headersMap != null && headersMap.size() > 0) {
            for (Map.Entry<String, String> header : headersMap.entrySet()) {
                if (!TextUtils.isEmpty(header.getKey())) {
                    headersBuilder.add(header.getKey(), header.getValue());
                }
            }
        }
        Headers headers = headersBuilder.build();
        okHttpClient.newCall(new Request
                .Builder()
                .url(appendKeyParam(uri, params))
                .headers(headers)
                .post(formBody)
                .build())
                .enqueue(new WSCallback(callback));
    }

    /**
     * file must not be null; it is sent as a part named "file" whose filename is the file's own
     * name, after the non-empty text fields from params.
     */
    public static void postImageForm(String uri, Map<String, String> headersMap, Map<String, String> params, File file, ICallback<String> callback) {
        MeetingLog.i(TAG,"post image to url=" + stripHost(uri));
        OkHttpClient okHttpClient = new OkHttpClient.Builder()
                .connectTimeout(10 * 1000, TimeUnit.MILLISECONDS)
                .writeTimeout(10 * 1000, TimeUnit.MILLISECONDS)
                .readTimeout(10 * 1000, TimeUnit.MILLISECONDS)
                .build();
        MultipartBody formBody;
        MultipartBody.Builder builder = new MultipartBody.Builder();
        builder.setType(MultipartBody.FORM);
        if (params != null && params.size() > 0) {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                if (!TextUtils.isEmpty(entry.getKey()) && !TextUtils.isEmpty(entry.getValue())) {
                    builder.addFormDataPart(entry.getKey(), entry.getValue());
                } else {
                    Logger.t(TAG).e("key:" + entry.getKey() + " or value:" + entry.getValue() + " is null");
                }
            }
        }
        final MediaType MEDIA_TYPE = MediaType.parse("multipart/form-data; charset=utf-8");
        // The file is read when OkHttp writes the request body, not here, so a file deleted or
        // changed before the call runs affects what is sent.
        builder.addFormDataPart("file", file.getName(), RequestBody.create(MEDIA_TYPE, file));
        formBody = builder.build();
        Headers.Builder headersBuilder = new Headers.Builder();
        if (headersMap != null && headersMap.size() > 0) {
            for (Map.Entry<String, String> header : headersMap.entrySet()) {
                if (!TextUtils.isEmpty(header.getKey())) {
                    headersBuilder.add(header.getKey(), header.getValue());
                }
            }
        }
        Headers headers = headersBuilder.build();
        okHttpClient.newCall(new Request
                .Builder()
                .url(appendKeyParam(uri, params))
                .headers(headers)
                .post(formBody)
                .build())
                .enqueue(new WSCallback(callback));
    }


    /**
     * Apart from "key", which appendKeyParam moves into the query string, the entries of params
     * are not sent at all, because a GET carries no body here.
     */
    public static void get(String uri, Map<String, String> headersMap, Map<String, String> params, ICallback<String> callback) {
        MeetingLog.i(TAG,"get url=" + stripHost(uri));
        OkHttpClient okHttpClient = new OkHttpClient.Builder()
                .connectTimeout(10 * 1000, TimeUnit.MILLISECONDS)
                .writeTimeout(10 * 1000, TimeUnit.MILLISECONDS)
                .readTimeout(10 * 1000, TimeUnit.MILLISECONDS)
                .build();
        Headers.Builder headersBuilder = new Headers.Builder();
        if (headersMap != null && headersMap.size() > 0) {
            for (Map.Entry<String, String> header : headersMap.entrySet()) {
                if (!TextUtils.isEmpty(header.getKey())) {
                    headersBuilder.add(header.getKey(), header.getValue());
                }
            }
        }
        Headers headers = headersBuilder.build();
        okHttpClient.newCall(new Request
                .Builder()
                .url(appendKeyParam(uri, params))
                .headers(headers)
                .get().build())
                .enqueue(new WSCallback(callback));
    }

    private static String appendKeyParam(String url, Map<String, String> params) {
        if (!TextUtils.isEmpty(url)) {
            if (params != null && params.containsKey("key")) {
                Uri uri = Uri.parse(url);
                if (uri.getQueryParameterNames() != null && !uri.getQueryParameterNames().contains("key")) {
                    Uri.Builder builder = uri.buildUpon();
                    builder.appendQueryParameter("key", params.get("key"));
                    url = builder.build().toString();
                }
            }
        }
        return url;
    }

    /**
     * optString turns a non-string "key" value, such as a number, into its string form before it
     * is appended.
     */
    private static String appendKeyParam(String url, JSONObject json) {
        if (!TextUtils.isEmpty(url)) {
            if (json.has("key")) {
                Uri uri = Uri.parse(url);
                if (uri.getQueryParameterNames() != null && !uri.getQueryParameterNames().contains("key")) {
                    Uri.Builder builder = uri.buildUpon();
                    builder.appendQueryParameter("key", json.optString("key"));
                    url = builder.build().toString();
                }
            }
        }
        return url;
    }

    /**
     * Adapts OkHttp's Callback to ICallback. A null ICallback is allowed, and then outcomes are
     * only logged.
     */
    private static class WSCallback implements Callback {
        private ICallback<String> callback;

        public WSCallback(ICallback<String> wsCallback) {
            callback = wsCallback;
        }

        @Override
        public void onResponse(Call call, Response response) {
            // body stays null until the response has been read, which the catch block uses to tell
            // a read failure apart from an exception thrown inside the callback.
            String body = null;
            try {
                // string() reads the whole body into memory and closes it, so the response needs
                // no further closing here.
                body = response.body().string();
                String url = call.request().url().toString();
                url = stripHost(url);
                // isSuccessful covers HTTP 200 to 299. Any other status goes to onError with -1;
                // the real status code appears only inside the message text, together with the
                // body.
                if (response.isSuccessful()) {
                    MeetingLog.i(TAG, "url=" + url + " response:" + body);
                    if (callback != null) {
                        callback.onSuccess(0, "", body);
                    }
                } else {
                    String msg = "onResponse is called! code=" + response.code() + " url=" + url + " message=" + body;
                    MeetingLog.i(TAG, msg);
                    if (callback != null) {
                        callback.onError(-1, msg);
                    }
                }
            } catch (Exception e) {
                // If reading the body throws, the exception is logged and reported through
                // onError with -1. An exception thrown by the callback itself is only logged.
                MeetingLog.e(TAG, e.toString());
                if (callback != null && body == null) {
                    callback.onError(-1, e.toString());
                }
            }

        }

        /**
         * OkHttp calls this for failures that produce no HTTP response, such as connection errors,
         * timeouts or cancellation. All of them are reported with -1.
         */
        @Override
        public void onFailure(Call call, IOException e) {
            String url = call.request().url().toString();
            url = stripHost(url);
            String msg = "onFailure is called! url=" + url + " IOException:" + e.toString();
            MeetingLog.i(TAG, msg);
            if(callback != null){
                callback.onError(-1,msg);
            }
        }
    }

    private static String stripHost(String url){
        if(url.toLowerCase().startsWith("http") && url.indexOf("/", 8) >= 0){
            return url.substring(url.indexOf("/", 8));
        }else{
            return url;
        }
    }
}
