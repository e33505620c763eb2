/*
 * Downloads an encrypted office file by key, decrypts it, saves it and reports the result to a
 * listener. A singleton holds an optional OkHttp builder. Each downloadFile call copies that
 * builder, adds a DownloadInterceptor carrying the listener, builds a Retrofit DownloadService for
 * the parameter's base URL and runs the request on a pool from ThreadExecutorUtil. The body goes
 * to FileOfficeUtil.decryptData. The saved file, or the exception's message, then goes to the
 * listener on the UI thread or on the worker thread, as the parameter asks.
 */
package zenmeto.cn.xiaohui.im.officefile.download;

import android.util.Log;

import com.lanvalor.xhcommonlib.utils.ThreadExecutorUtil;

import java.io.File;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.ResponseBody;

import zenmeto.cn.xiaohui.utils.HandlerThreadUtils;

import retrofit2.Response;
import retrofit2.Retrofit;

public class DownloadUtil {
    private static final String TAG = "DownloadUtil";
    /**
     * Set by initConfig or on the first download, and shared by every later call.
     */
    private OkHttpClient.Builder mBuilder;
    ExecutorService singlePool =
            ThreadExecutorUtil.getInstance().getSinglePool();

    private DownloadUtil() {

    }

    private static class SingletonHolder {
        private static final DownloadUtil INSTANCE = new DownloadUtil();
    }

    public static DownloadUtil getInstance() {
        return SingletonHolder.INSTANCE;
    }

    /**
     * Replaces the shared builder; downloads started afterwards use it.
     */
    public void initConfig(OkHttpClient.Builder builder) {
        mBuilder = builder;
    }


    /**
     * 下载文件
     *
     * @param inputParam {@link InputParameter}
     * @param listener   {@link DownloadListener}
     */
    public void downloadFile(InputParameter inputParam, DownloadListener listener) {
        //为拦截器设置监听器
        DownloadInterceptor interceptor = new DownloadInterceptor(listener);
        if (null == mBuilder) {
            // Default used when no builder was given: 60 * 1000 ms, that is 60 s, for connect,
            // read and write, with retry on connection failure.
            mBuilder = new OkHttpClient.Builder()
                    .retryOnConnectionFailure(true)
                    .connectTimeout(60 * 1000, TimeUnit.MILLISECONDS)
                    .readTimeout(60 * 1000, TimeUnit.MILLISECONDS)
                    .writeTimeout(60 * 1000, TimeUnit.MILLISECONDS);
        }
        // build().newBuilder() copies the settings, so the interceptor goes on a per-call client
        // and does not pile up on the shared builder.
        OkHttpClient client = mBuilder.build().newBuilder().addInterceptor(interceptor).build();

        DownloadService api = new Retrofit.Builder()
                .baseUrl(inputParam.getBaseUrl())
                .client(client)
                .build().create(DownloadService.class);
        singlePool.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    Response<ResponseBody> response = api.downloadWithDynamicUrl(inputParam.getKey()).execute();
                    // Reads the whole body into memory. An unsuccessful response has a null body,
                    // so the call lands in the catch and reaches onFailed.
                    byte[] body = response.body().bytes();
                    // decryptData catches its own errors and returns null, so a failed decryption
                    // still reaches onFinish, with a null file.
                    File file = FileOfficeUtil.decryptData(body, inputParam.getCipher(), inputParam.getFileName(), inputParam.getOriginUrl());

                    if (listener != null) {
                        if (inputParam.isCallbackOnUiThread()) {
                            HandlerThreadUtils.runOnUIThread(new Runnable() {
                                @Override
                                public void run() {
                                    listener.onFinish(file);
                                }
                            });
                        } else {
                            listener.onFinish(file);
                        }
                    }
                } catch (Exception e) {
                    if (listener != null) {
                        if (inputParam.isCallbackOnUiThread()) {
                            HandlerThreadUtils.runOnUIThread(new Runnable() {
                                @Override
                                public void run() {
                                    listener.onFailed(e.getMessage());
                                }
                            });
                        } else {
                            listener.onFailed(e.getMessage());
                        }
                    }
                    // Logged on every failure, whether or not there is a listener.
                    Log.e(TAG, e.getMessage(), e);
                }
            }
        });

    }
}
