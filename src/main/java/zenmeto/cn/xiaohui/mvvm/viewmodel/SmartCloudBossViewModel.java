/*
 * Fetches panel component data from a remote service. Caller-supplied RxJava Consumers go straight
 * to toSubscribe, so callers handle both results and errors themselves. The service is built on
 * first use and then reused.
 */
package zenmeto.cn.xiaohui.mvvm.viewmodel;

import io.reactivex.functions.Consumer;

import zenmeto.cn.xiaohui.mvvm.model.SmartCloudBossModel;
import zenmeto.com.xhbizlib.network.RetrofitServiceGenerator;

public class SmartCloudBossViewModel extends BaseViewModel {
    private SmartCloudBossModel bossModel;
    /**
     * Creates the service once and caches it in bossModel for every later request.
     */
    private SmartCloudBossModel getBossModel(){
        if (bossModel == null) {
            String apiHost;
            // 按构建类型选择域名
            if ("release".equalsIgnoreCase("release")) {
                apiHost = "https://console.example";
            } else {
                apiHost = "https://service.example";
            }
            bossModel = RetrofitServiceGenerator.create(SmartCloudBossModel.class,
                    apiHost, false, true);
        }
        return bossModel;
    }

    /**
     * 获取智控窗板件列表
     */
    public void getComponentList(long productId, Consumer onResult, Consumer onError) {
        toSubscribe(getBossModel().getComponentList(productId), onResult, onError);
    }

    public void getComponentApi(String token, int productId, Consumer onResult, Consumer onError) {
        // Passes null for the second and third API parameters; only token and productId come from
        // the caller.
        toSubscribe(getBossModel().getComponentApi(token, null, null, productId), onResult, onError);
    }
}
