package zenmeto.cn.xiaohui.huaweipush.agent;

import android.app.Activity;
import android.app.Application;

import zenmeto.cn.xiaohui.huaweipush.agent.common.ICallbackCode;

/**
 * Stand-in for the Huawei HMS push agent: no HMS core runs on this device, so connecting and
 * asking for a token answer with HMS_NOT_AVAILABLE and no token is delivered.
 */
public final class HMSAgent {
    public static final int HMS_NOT_AVAILABLE = -1005;
    private static Application application;

    private HMSAgent() {
    }

    public static boolean init(Application app) {
        application = app;
        return true;
    }

    public static void destroy() {
        application = null;
    }

    public static void connect(Activity activity, ICallbackCode handler) {
        if (handler != null) {
            handler.onResult(HMS_NOT_AVAILABLE);
        }
    }

    public static final class Push {
        private Push() {
        }

        public static void getToken(ICallbackCode handler) {
            if (handler != null) {
                handler.onResult(HMS_NOT_AVAILABLE);
            }
        }
    }
}
