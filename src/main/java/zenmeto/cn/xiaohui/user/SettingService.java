/*
 * Process-wide singleton that sends the user's push and safe desktop switches to the server and
 * mirrors them in a local key-value store named "message". Writes go through enableSetting, which
 * sends the type and value with the current token; on success, the caller's action saves the value
 * locally. Reads first report the cached value, then fetch the full setting list and report and
 * cache the server value, so a listener can be called twice. The vibrate switch is stored only
 * locally, and topNoticeOpen lives only in memory.
 */
package zenmeto.cn.xiaohui.user;

import android.text.TextUtils;

import com.alibaba.android.arouter.launcher.ARouter;
import com.lanvalor.xhcommonlib.route.UserRouteService;

import zenmeto.cn.xiaohui.system.KeyValueDao;
import zenmeto.cn.xiaohui.utils.LogUtils;
import zenmeto.cn.xiaohui.xhnetlib.deprecated.BizFailListener;
import zenmeto.cn.xiaohui.xhnetlib.deprecated.BizIgnoreResultListener;
import zenmeto.cn.xiaohui.xhnetlib.deprecated.ChatServerRequest;
import zenmeto.cn.xiaohui.xhnetlib.deprecated.JsonRestResponse;

import org.json.JSONObject;

/**
 * @description: 设置服务(用户设置的远程服务修改)
 */
public class SettingService {
    private static String TAG = "SettingService";
    private UserService userService = UserService.getInstance();
    /**
     * volatile lets the double-checked lock in getInstance publish a fully built instance.
     */
    private static volatile SettingService instance;
    /**
     * These type numbers are sent as the type parameter and are also the keys looked up in the
     * server's key_values object.
     */
    private static final int MSG_ENABLE_TYPE = 1;
    private static final int SAFE_DESKTOP_ENABLE_TYPE = 2;
    private static final String MSG_ENABLE_KEY = "message_enable";
    private static final String SAFE_DESKTOP_ENABLE_KEY = "safe_desktop_enable";
    private static final String NEW_MESSAGE_VIBRATE_ENABLE_KEY = "new_message_vibrate_enable";
    //是个Key-Value的Dao
    private KeyValueDao keyValueDao = KeyValueDao.getDao("message");

    public static SettingService getInstance() {
        if (instance == null) {
            synchronized (SettingService.class) {
                if (instance == null) {
                    instance = new SettingService();
                }
            }
        }
        return instance;
    }

    //本身开启消息通知的方法
    public void enableMsgPush(boolean enabled, BizFailListener failListener) {
        // The local cache is updated only after the server call succeeds.
        enableSetting(MSG_ENABLE_TYPE, enabled, () -> {
            saveMsgEnable(enabled);
        }, failListener);
    }

    //保存消息的Push是否开启.
    private void saveMsgEnable(boolean enabled) {
        keyValueDao.save(MSG_ENABLE_KEY, Boolean.toString(enabled));
    }

    //启用安全桌面?
    public void enableSafeDesktop(boolean enabled, BizFailListener failListener) {
        enableSetting(SAFE_DESKTOP_ENABLE_TYPE, enabled, () -> {
            saveSafeDesktopEnable(enabled);
        }, failListener);
    }

    private void saveSafeDesktopEnable(boolean enabled) {
        keyValueDao.save(SAFE_DESKTOP_ENABLE_KEY, Boolean.toString(enabled));
    }

    //向服务器提交设置项
    public void enableSetting(int type, boolean enabled, BizIgnoreResultListener successListener, BizFailListener failListener) {
        // Both listeners are called without null checks, so callers must pass non-null ones; the
        // success callback receives no response data.
        ChatServerRequest.build()
                .url("/business/user/setting/set")
                .param("token", userService.getCurrentUserToken())
                .param("type", type)
                .param("value", enabled)
                .success(response -> {
                    notifySuccess(successListener, response);
                })
                .fail(response -> {
                    notifyFailure(failListener, response);
                }).get();
    }

    private static void notifySuccess(BizIgnoreResultListener successListener, JsonRestResponse response) {
        //当请求成功的时候, 对客户端进行的回调
        successListener.callback();
    }

    private static void notifyFailure(BizFailListener failListener, JsonRestResponse response) {
        failListener.callback(response.code(), response.message());
    }

    //解析出你是否启动msg的Push, 以及启用安全桌面
    public void getSetting(int type, SettingItemListener listener, BizFailListener failListener) {
        ChatServerRequest.build()
                .url("/business/user/setting/list")
                .param("token", userService.getCurrentUserToken())
                .success(response -> {
                    handleSettingList(type, listener, failListener, response);
                })
                .fail(response -> {
                    handleFailure(failListener, response);
                }).get();
    }

    private void handleSettingList(int type, SettingItemListener listener, BizFailListener failListener, JsonRestResponse response) {
        // A result counts only with code 0 and a key_values object; otherwise the fail listener
        // gets the response code and message. A missing key reads as false through optBoolean,
        // e.g. type 2 with key_values {"1":true} reports false.
        if (response.code() == 0) {
            JSONObject data = response.optJSONObject("key_values");
            if (data != null) {
                boolean enabled = data.optBoolean(String.valueOf(type));
                listener.callback(enabled);
                // Only the two known types are cached; other types are reported but not stored.
                switch (type) {
                    case MSG_ENABLE_TYPE:
                        keyValueDao.save(MSG_ENABLE_KEY, Boolean.toString(enabled));
                        break;
                    case SAFE_DESKTOP_ENABLE_TYPE:
                        keyValueDao.save(SAFE_DESKTOP_ENABLE_KEY, Boolean.toString(enabled));
                        break;
                    default:
                        break;
                }
                return;
            }
        }
        failListener.callback(response.code(), response.message());
    }

    private static void handleFailure(BizFailListener failListener, JsonRestResponse response) {
        failListener.callback(response.code(), response.message());
        // A 401 from the request also logs the user out through the route service at
        // /service/user, after the fail listener has run.
        if (response.code() == 401) {
            LogUtils.e(TAG, "logout reason: code=" + response.code() + " message=" + response.message());
            UserRouteService userRouteService = (UserRouteService)
                //配置路由服务
                    ARouter.getInstance().build("/service/user").navigation();
            userRouteService.logout();
        }
    }

    //获取新消息的震动是否可以 Enable
    public boolean getNewMessageVibrateEnable() {
        String vibrateEnable = keyValueDao.get(NEW_MESSAGE_VIBRATE_ENABLE_KEY);
        // Nothing stored yet counts as enabled.
        if (TextUtils.isEmpty(vibrateEnable)) {
            //默认开启
            return true;
        }
        return Boolean.valueOf(vibrateEnable);
    }

    public void enableNewMessageVibrate(boolean enabled) {
        keyValueDao.save(NEW_MESSAGE_VIBRATE_ENABLE_KEY, Boolean.toString(enabled));
    }

    public void getMsgEnable(SettingItemListener listener, BizFailListener failListener) {
        // With nothing cached, Boolean.valueOf(null) gives false, so the first callback reports
        // off until the server answers.
        String enabled = keyValueDao.get(MSG_ENABLE_KEY);
        //先回调本地缓存的值, 再请求服务器
        listener.callback(Boolean.valueOf(enabled));
        getSetting(MSG_ENABLE_TYPE, listener, failListener);
    }

    //获取安全桌面的设置操作, 默认是不开调用
    public void getSafeDesktopEnable(SettingItemListener listener, BizFailListener failListener) {
        // Same cached-then-server sequence as getMsgEnable, with false reported first when nothing
        // is cached.
        String enabled = keyValueDao.get(SAFE_DESKTOP_ENABLE_KEY);
        //先回调本地缓存的值, 再请求服务器
        listener.callback(Boolean.valueOf(enabled));
        getSetting(SAFE_DESKTOP_ENABLE_TYPE, listener, failListener);
    }

    /**
     * Held only in this singleton, so it starts as false again whenever the process restarts.
     */
    private boolean topNoticeOpen = false;

    public boolean isTopNoticeOpen() {
        return topNoticeOpen;
    }

    public void setTopNoticeOpen(boolean topNoticeOpen) {
        this.topNoticeOpen = topNoticeOpen;
    }

    public interface SettingItemListener {

        void callback(boolean enabled);
    }
}
