/*
 * Holds the app's Retrofit setup. init builds one OkHttp client with the URL interceptor, retry on
 * connection failure and 60-second timeouts. It then derives two Retrofit instances that differ
 * only in their header interceptor: one sets Content-Type to application/json and the other
 * removes it. getApiService hands out one APIService per choice, created lazily and cached in
 * static fields. init must run before the first getApiService call, because both Retrofit fields
 * are null until then and create would throw a NullPointerException.
 */
package zenmeto.cn.xiaohui.cof.http;

import java.util.concurrent.TimeUnit;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.internal.platform.Platform;

import zenmeto.cn.xiaohui.cof.constants.HttpConstants;
import zenmeto.com.xhbizlib.network.interceptor.Level;
import zenmeto.com.xhbizlib.network.interceptor.LoggingInterceptor;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * described:网络请求管理类
 */

public class NetworkManager {

    private static volatile APIService apiService;
    /**
     * Service whose requests are sent without a Content-Type header. Each service has its own
     * client, so the choice made in getApiService stays with the service returned.
     */
    private static volatile APIService apiServiceWithoutContentType;
    private static Retrofit retrofit;
    private static Retrofit retrofitWithoutContentType;
    /**
     * Created under the class lock inside getInstance; the lock is taken on every call, even after
     * the instance exists.
     */
    private static NetworkManager instance;

    private NetworkManager() {
    }

    public static NetworkManager getInstance(){
        synchronized (NetworkManager.class) {
            if (instance == null) {
                instance = new NetworkManager();
            }
        }
        return instance;
    }

    /**
     * Calling init again rebuilds both Retrofit instances, but any service already cached keeps
     * using the client it was created with.
     */
    public void init(){
        //创建okhttpClient并且设置超时时间
        OkHttpClient.Builder builder = new OkHttpClient.Builder()
                .retryOnConnectionFailure(true);
        RetrofitUrlManager.initDefaultSetting();


        // 日志拦截器只被构建，并未加入到client中
        new LoggingInterceptor.Builder()//构建者
                .loggable(false) //是否开启日志打印
                .setLevel(Level.BODY) //打印的等级
                .log(Platform.INFO) // 打印类型
                .tag("NetworkManager") // request的tag
                .build();

        BaseUrlInterceptor urlInterceptor = new BaseUrlInterceptor();

        // Added to the shared builder, so both derived clients run this interceptor, and it runs
        // before the header interceptor appended later through newBuilder.
        builder.addInterceptor(urlInterceptor);
        builder.connectTimeout(60 * 1000, TimeUnit.MILLISECONDS);
        builder.readTimeout(60 * 1000, TimeUnit.MILLISECONDS);
        builder.writeTimeout(60 * 1000, TimeUnit.MILLISECONDS);
        OkHttpClient okHttpClient = builder.build();
        //retrofit
        retrofit = new Retrofit.Builder()
                .client(okHttpClient.newBuilder().addInterceptor(headerInterceptor(true)).build())
                .baseUrl(HttpConstants.BASE_URL)
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .addConverterFactory(GsonConverterFactory.create())
                .build();
        // newBuilder copies the base URL, call adapter and converter factories, so only the client
        // differs.
        retrofitWithoutContentType = retrofit.newBuilder()
                .client(okHttpClient.newBuilder().addInterceptor(headerInterceptor(false)).build())
                .build();
    }

    private static Interceptor headerInterceptor(boolean isNeedContentType) {
        return chain -> {
            Request request = chain.request();

            Request.Builder requestBuilder = request.newBuilder();
            if (isNeedContentType){
                requestBuilder.header("Content-Type", "application/json");
            } else {
                requestBuilder.removeHeader("Content-Type");
            }
            // header() replaces any value already present, so every request carries this version
            // string whatever the caller set.
            Request build = requestBuilder.header("version", "3.17.1").method (request.method(), request.body()).build();
            return chain.proceed(build);
        };
    }

    /**
     * Defaults to the service that sets the JSON Content-Type.
     */
    public static APIService getApiService() {
        return getApiService(true);
    }

    /**
     * The service for each Content-Type choice is created once.
     */
    public static APIService getApiService(boolean isNeedContentType) {
        if (!isNeedContentType) {
            if (apiServiceWithoutContentType == null) {
                apiServiceWithoutContentType = retrofitWithoutContentType.create(APIService.class);
            }
            return apiServiceWithoutContentType;
        }
        if (apiService == null) {
            synchronized (Request.class) {
                    apiService =  retrofit.create(APIService.class);
            }
        }
        return apiService;
    }

}
