/*
 * Fetches the remote switch that decides whether analytics events are pushed, through a lazily
 * created singleton. getControlTag asks the config endpoint for the enableEventPush key. It
 * reports true only when the response succeeds, has a body, and its result object holds the
 * integer 1; any other successful response reports false. Request failures go to onFail with the
 * response message.
 */
package zenmeto.cn.xiaohui.mvvm.viewmodel;

import android.util.Log;

import zenmeto.cn.xiaohui.xhnetlib.deprecated.HotTubRestRequest;
import zenmeto.cn.xiaohui.xhnetlib.deprecated.JsonRestResponse;

import org.json.JSONObject;

/**
 * 数据分析埋点控制
 */
public class DataAnalysControlViewModel {

    /**
     * volatile ensures the double-checked locking in getInstance publishes a fully constructed
     * instance.
     */
    private static volatile DataAnalysControlViewModel instance;

    public static DataAnalysControlViewModel getInstance() {
        if(instance== null) {
            synchronized (DataAnalysControlViewModel.class) {
                if(instance == null) {
                    instance = new DataAnalysControlViewModel();
                }
            }
        }
        return instance;
    }

    public interface DataAnalysControlCallBack{

        void onSuccess(boolean b);

        void onFail(String message);
    }

    public void getControlTag(DataAnalysControlCallBack call){
        // With a null callback, no request is made at all.
        if (call==null) {
            return;
        }
        HotTubRestRequest.build()
                .host("https://config-host.example")
                .url("/config/getConfig")
                .param("keys", "enableEventPush")
                .successOnMainThread(false)
                .success((JsonRestResponse response)->{
                    boolean enableEventPush = false;
                    int controlTag = 0;
                    if(response!=null&&response.isSuccess()&&response.getBody()!=null){
                        Log.e("TAG", "getControlTag: ."+response.getBody() );
                        JSONObject result = response.optJSONObject("result");
                        if (result!=null) {
                            // optInt returns 0 when the key is missing or not numeric, so those
                            // cases count as disabled. For example, a value of 1 enables pushing,
                            // while 2 or 0 do not.
                            controlTag = result.optInt("enableEventPush",0);
                        }
                    }
                    if (controlTag==1) {
                        enableEventPush = true;
                    }
                    call.onSuccess(enableEventPush);
                })
                .fail((JsonRestResponse response)->{
                    call.onFail(response.message());
                })
                .get();

    }
}
