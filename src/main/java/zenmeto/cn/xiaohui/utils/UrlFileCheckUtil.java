/*
 * Checks whether files behind URLs can be fetched by sending requests and reporting a Boolean
 * through CallBack. The single-URL check runs asynchronously on the shared client, and the list
 * form starts one check per URL and combines their answers.
 */
package zenmeto.cn.xiaohui.utils;

import android.os.Handler;
import android.os.Looper;
import android.webkit.URLUtil;

import java.io.IOException;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import zenmeto.cn.xiaohui.xhnetlib.deprecated.CallBack;
import zenmeto.cn.xiaohui.xhnetlib.deprecated.JsonRestRequest;

public class UrlFileCheckUtil {

    /**
     * A non-network URL reports false at once on the calling thread. Otherwise the result is
     * posted to the main thread, with true only for a successful (2xx) response.
     */
    public static void checkFileExit(String url, CallBack<Boolean> callback){

        if (!URLUtil.isNetworkUrl(url)){
            callback.onCallBack(false);
            return;
        }
        // Uses the client that JsonRestRequest provides instead of building a new one.
        final OkHttpClient httpClient = JsonRestRequest.getHttpClient();

        final Request request = new Request.Builder().url(url).build();
        final Call call = httpClient.newCall(request);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                new Handler(Looper.getMainLooper()).post(()->{
                    callback.onCallBack(false);
                });
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                final int code = response.code();
                // Only the status code is needed, so the response is closed before switching
                // threads, which releases its connection.
                response.close();
                new Handler(Looper.getMainLooper()).post(()->{
                    callback.onCallBack(code>=200&&code<300);
                });
            }
        });


    }

    /**
     * Reports true each time a URL exists, so several trues may arrive. False comes once, and only
     * after every URL has failed, so a list mixing found and missing URLs reports only true. An
     * empty list never calls back.
     */
    public static void checkFileExit(List<String> urls,CallBack<Boolean> callBack){

        int totalCount = urls.size();
        // Each call keeps its own count, so overlapping calls do not interfere.
        final AtomicInteger checkedCount = new AtomicInteger(0);
        for (String url : urls){
            checkFileExit(url,(existed)->{
                if (existed){
                    callBack.onCallBack(true);
                }else{
                    if (checkedCount.incrementAndGet() == totalCount){
                        callBack.onCallBack(false);
                    }
                }
            });
        }
    }
}
