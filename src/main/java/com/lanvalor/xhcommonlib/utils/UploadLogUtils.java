/*
 * Sends log requests over one shared OkHttp client: requestUploadLogConfig GETs the upload
 * configuration, and postFileToServer POSTs a multipart body with the zip under "file" plus the
 * extra form fields. Both enqueue the call asynchronously with a Reply. Reply turns OkHttp's
 * failure or response into a single ICallBack call and, for uploads that asked for it, deletes the
 * file after a 2xx answer.
 */
package com.lanvalor.xhcommonlib.utils;

import android.os.Handler;
import android.os.Looper;

import com.lanvalor.xhcommonlib.callback.ICallBack;

import java.io.File;
import java.io.IOException;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Log upload: the upload configuration and the zipped logs go to the log service of the HotTub
 * API (GET {@value #CONFIG_PATH}, multipart POST {@value #UPLOAD_PATH} with the file under "file").
 * Callbacks get code 0 and the response body as hint on success, the HTTP code (or -1) and the
 * error text otherwise.
 */
public class UploadLogUtils {
    private static final String TAG = "UploadLogUtils";
    public static final String CONFIG_PATH = "/hottub/log/config";
    public static final String UPLOAD_PATH = "/hottub/log/upload";
    private static final String baseUrl = zenmeto.cn.xiaohui.xhnetlib.BuildConfig.MAIN_BASE_URL;
    /**
     * Every request from this class uses this one client; the longer write timeout bounds how long
     * sending an upload body may stall.
     */
    private static final OkHttpClient client = new OkHttpClient.Builder()
            .connectTimeout(30, TimeUnit.SECONDS)
            .writeTimeout(120, TimeUnit.SECONDS)
            .readTimeout(60, TimeUnit.SECONDS)
            .build();

    public static void requestUploadLogConfig(ICallBack<Object> callBack) {
        Request request = new Request.Builder().url(baseUrl + CONFIG_PATH).get().build();
        // With no file and onMain false, the config callback runs on OkHttp's callback thread, so
        // a caller that touches views must switch threads itself.
        client.newCall(request).enqueue(new Reply(callBack, null, false));
    }

    /**
     * Uploads the file with the extra form fields. deleteAfterUpload removes the file once the
     * server accepted it; callbackOnMainThread posts the callback to the main thread.
     */
    public static void postFileToServer(String filePath, boolean deleteAfterUpload, boolean callbackOnMainThread,
                                        Map<String, String> params, ICallBack<Object> callBack) {
        // The part is always labelled application/zip, whatever the file holds.
        File file = new File(filePath);
        MultipartBody.Builder body = new MultipartBody.Builder().setType(MultipartBody.FORM)
                .addFormDataPart("file", file.getName(),
                        RequestBody.create(MediaType.parse("application/zip"), file));
        // A null map, and entries with a null key or value, add nothing.
        if (params != null) {
            for (Map.Entry<String, String> e : params.entrySet()) {
                if (e.getKey() != null && e.getValue() != null) {
                    body.addFormDataPart(e.getKey(), e.getValue());
                }
            }
        }
        Request request = new Request.Builder().url(baseUrl + UPLOAD_PATH).post(body.build()).build();
        // The File goes to Reply only when deletion was requested; Reply treats null as nothing to
        // delete.
        client.newCall(request).enqueue(new Reply(callBack, deleteAfterUpload ? file : null, callbackOnMainThread));
    }

    /**
     * One Reply per call; its fields are fixed at construction and decide what happens when the
     * call ends.
     */
    private static final class Reply implements Callback {
        private final ICallBack<Object> callBack;
        private final File deleteOnSuccess;
        private final boolean onMain;

        Reply(ICallBack<Object> callBack, File deleteOnSuccess, boolean onMain) {
            this.callBack = callBack;
            this.deleteOnSuccess = deleteOnSuccess;
            this.onMain = onMain;
        }

        @Override
        public void onFailure(Call call, IOException e) {
            Log.e(TAG, "request failed", e);
            // A call that got no response reports -1 with the exception message, which may be
            // null.
            deliver(-1, e.getMessage());
        }

        @Override
        public void onResponse(Call call, Response response) throws IOException {
            // The try-with-resources closes the body on both branches; string() reads the whole
            // body into memory.
            try (ResponseBody body = response.body()) {
                String text = body != null ? body.string() : "";
                // isSuccessful means 200–299. For example, a 413 goes to deliver(413, text) and
                // the file is kept.
                if (response.isSuccessful()) {
                    if (deleteOnSuccess != null) {
                        // The result of delete is not checked, so the callback reports 0 either
                        // way.
                        deleteOnSuccess.delete();
                    }
                    deliver(0, text);
                } else {
                    deliver(response.code(), text);
                }
            }
        }

        /**
         * A null callback makes the request fire-and-forget. The third argument passed on is
         * always null.
         */
        private void deliver(int code, String hint) {
            if (callBack == null) {
                return;
            }
            if (onMain) {
                new Handler(Looper.getMainLooper()).post(() -> callBack.onCallBack(code, hint, null));
            } else {
                callBack.onCallBack(code, hint, null);
            }
        }
    }
}
