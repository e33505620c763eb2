/*
 * Wraps the push SDK's PushClient in a lazily created singleton that uses the application context
 * from XiaohuiApp. initPush initializes the client and turns push on. Its result code goes to
 * handleStateChanged with save set to true, and on code 0 or 1 that stores the client's
 * registration id under PUSH_TOKEN_KEY and calls UserApiService.updatePushToken. closeVivoPush
 * turns push off and sends its code through the same handler without saving. Other listed codes
 * only pick a message string for the log.
 */
package zenmeto.cn.xiaohui.vivopush;

import android.content.Context;

import com.vivo.push.PushClient;

import zenmeto.cn.xiaohui.R;
import zenmeto.cn.xiaohui.system.XiaohuiApp;
import zenmeto.cn.xiaohui.user.UserApiService;
import zenmeto.cn.xiaohui.utils.LogUtils;

public class VivoPushManagerService {

    public static final String PUSH_TOKEN_KEY = "vivopushtoken";

    private String TAG = VivoPushManagerService.class.getSimpleName();

    private Context context;

    /**
     * volatile lets another thread that reads a non-null instance see it fully constructed, which
     * the double-checked getInstance depends on.
     */
    private static volatile VivoPushManagerService instance;

    public VivoPushManagerService() {
        context = XiaohuiApp.getApp();
    }

    /**
     * The outer check skips the lock once the instance exists. The inner check, made under the
     * class lock, stops two racing threads from each creating an instance.
     */
    public static VivoPushManagerService getInstance() {
        if (instance == null) {
            synchronized (VivoPushManagerService.class) {
                if (instance == null) {
                    instance = new VivoPushManagerService();
                }
            }
        }
        return instance;
    }

    public boolean isSupportPush() {
        return PushClient.getInstance(context).isSupport();
    }

    public void initPush() {
        PushClient.getInstance(context).initialize();
        PushClient.getInstance(context).turnOnPush(code -> onPushInitResult(code));
    }


    private void onPushInitResult(int code) {
        handleStateChanged(code, true);
    }

    private void handleStateChanged(int code, boolean save) {
        // Stays empty for codes 0 and 1 and for any unlisted code, so the log line then shows only
        // the code.
        String state = "";
        switch (code) {
            case 0:
            case 1:
                if (save) {
                    // The registration id is read from the client when the callback runs, not
                    // taken from the callback.
                    XiaohuiApp.getApp().getPushTokenDao().save(PUSH_TOKEN_KEY, getRegId());
                    UserApiService.getInstance().updatePushToken();
                }
                break;
            case 101:
                state = context.getString(R.string.vivopush_error_notsupport);
                break;
            case 102:
                //初始化失败
                state = context.getString(R.string.vivopush_error_initerror);
                break;
            case 1001:
                state = context.getString(R.string.vivopush_error_usetimemore);
                break;
            case 1002:
                state = context.getString(R.string.vivopush_error_tooquick);
                break;
            case 1003:
                state = context.getString(R.string.vivopush_error_timeout);
                break;
        }
        // The message text comes first, then "i" and the code, so code 102 logs its text followed
        // by "i102".
        LogUtils.v("[VIVOPUSH]", "onStateChanged: " + state + "i" + code);
    }

    private String getRegId() {
        return PushClient.getInstance(context).getRegId();
    }

    private void onPushCloseResult(int code) {
        handleStateChanged(code, false);
    }

    public void closeVivoPush() {
        PushClient.getInstance(context).turnOffPush(code -> onPushCloseResult(code));
    }
}
