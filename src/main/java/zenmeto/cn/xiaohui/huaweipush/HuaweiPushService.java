/*
 * A thin wrapper over HMSAgent that connects to Huawei services from an Activity and requests a
 * push token, logging each result code. getInstance lazily creates one shared object with
 * double-checked locking on a volatile field. connect is static, while getToken needs that
 * instance.
 */
package zenmeto.cn.xiaohui.huaweipush;

import android.app.Activity;

import zenmeto.cn.xiaohui.huaweipush.agent.HMSAgent;
import zenmeto.cn.xiaohui.utils.LogUtils;

public class HuaweiPushService {
    private static String logTag = "HuaweiPushService";

    private static volatile HuaweiPushService instance;

    public static HuaweiPushService getInstance() {
        if (instance == null) {
            synchronized (HuaweiPushService.class) {
                if (instance == null) {
                    instance = new HuaweiPushService();
                }
            }
        }
        return instance;
    }

    private static void onConnect(int rst) {
        LogUtils.v(logTag, "onConnect: " + rst);
    }

    public static void connect(Activity act) {
        HMSAgent.connect(act, code -> onConnect(code));
    }

    private static void onGetTokenResult(int rst) {
        LogUtils.v(logTag, "get token: end: " + rst);
    }

    public void getToken() {
        HMSAgent.Push.getToken(code -> onGetTokenResult(code));
    }
}
