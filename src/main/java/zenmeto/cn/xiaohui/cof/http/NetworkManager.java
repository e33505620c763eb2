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
     * This flag is static and is read by the interceptor when each request runs. The most recent
     * getApiService call therefore decides the Content-Type for every request afterwards, from any
     * thread.
     */
    private static boolean isNeedContentType = true;
    private static Retrofit retrofit;
    private static NetworkManager instance;

    private NetworkManager() {
    }

    /**
     * Takes the class lock on every call, not just the first.
     */
    public static NetworkManager getInstance(){
        synchronized (NetworkManager.class) {
            if (instance == null) {
                instance = new NetworkManager();
            }
        }
        return instance;
    }

    /**
     * Must run before getApiService. Until then retrofit is null and retrofit.create throws.
     */
    public void init(){
        //创建okhttpClient并且设置超时时间
        OkHttpClient.Builder builder = new OkHttpClient.Builder()
                .retryOnConnectionFailure(true);
        RetrofitUrlManager.initDefaultSetting();


        Interceptor interceptor = chain -> {
            Request request = chain.request();

            Request.Builder builder1 = request.newBuilder();
            if (isNeedContentType){
                builder1.header("Content-Type", "application/json");
            } else {
                builder1.removeHeader("Content-Type");
            }
            // Adds a fixed version header to every request. method(...) re-applies the original
            // method and body unchanged.
            Request build = builder1.header("version", "3.17.1").method (request.method(), request.body()).build();
            return chain.proceed(build);
        };

        // 日志拦截器只被构建，并未加入到client中
        new LoggingInterceptor.Builder()//构建者
                .loggable(false) //是否开启日志打印
                .setLevel(Level.BODY) //打印的等级
                .log(Platform.INFO) // 打印类型
                .tag("NetworkManager") // request的tag
                .build();

        BaseUrlInterceptor urlInterceptor = new BaseUrlInterceptor();

        // Interceptors run in the order added, so the URL interceptor sees each request before the
        // header interceptor does.
        builder.addInterceptor(urlInterceptor);
        builder.addInterceptor(interceptor);
        // 60 * 1000 ms = 60 s, for each of connect, read and write.
        builder.connectTimeout(60 * 1000, TimeUnit.MILLISECONDS);
        builder.readTimeout(60 * 1000, TimeUnit.MILLISECONDS);
        builder.writeTimeout(60 * 1000, TimeUnit.MILLISECONDS);
        OkHttpClient okHttpClient = builder.build();
        //retrofit
        retrofit = new Retrofit.Builder()
                .client(okHttpClient)
                .baseUrl(HttpConstants.BASE_URL)
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .addConverterFactory(GsonConverterFactory.create())
                .build();
    }

    public static APIService getApiService() {
        return getApiService(true);
    }

    /**
     * The service is created once. Only the Content-Type flag changes on later calls.
     */
    public static APIService getApiService(boolean isNeedContentType) {
        if (apiService == null) {
            synchronized (Request.class) {
                    apiService =  retrofit.create(APIService.class);
            }
        }
        NetworkManager.isNeedContentType = isNeedContentType;
        return apiService;
    }

}
