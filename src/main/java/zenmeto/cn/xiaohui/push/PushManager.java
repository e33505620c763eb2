/*
 * Chooses one push channel for the device and answers with that channel's registration token.
 * getPushType decides the channel once per process and keeps it in a static field. It checks
 * Build.MANUFACTURER for Xiaomi and Huawei first, then the OPPO and Vivo SDK support checks, and
 * falls back to JPush. getPushToken uses that choice to read the vendor token from the
 * "pushTokenDao" key-value store, or to ask the JPush SDK directly. That store is exposed through
 * getPushTokenDao; this class only reads from it. The init and register methods start vendor
 * registration only when no token is stored yet.
 */
package zenmeto.cn.xiaohui.push;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Build;

import cn.jpush.android.api.JPushInterface;

import com.lanvalor.xhcommonlib.Lmsg;
import com.xiaomi.mipush.sdk.MiPushClient;

import java.util.List;

import zenmeto.cn.xiaohui.huaweipush.HuaweiPushService;
import zenmeto.cn.xiaohui.oppopush.OppopushManagerService;
import zenmeto.cn.xiaohui.system.KeyValueDao;
import zenmeto.cn.xiaohui.system.XiaohuiApp;
import zenmeto.cn.xiaohui.utils.StringUtils;
import zenmeto.cn.xiaohui.vivopush.VivoPushManagerService;

public class PushManager {
    /**
     * -1 means "not decided yet"; every PushType value is 0 to 4, so it cannot clash with a real
     * result.
     */
    private static int cachedPushType=-1;
    private KeyValueDao keyValueDao = KeyValueDao.getDao("pushTokenDao");

    public static @PushType
    int getPushType() {
        // Once any branch below has run, the brand and SDK checks are skipped for the rest of the
        // process.
        if(cachedPushType!=-1){
            return cachedPushType;
        }
        String phoneBrand = Build.MANUFACTURER;
        // The brand match is case-insensitive: a manufacturer of "Xiaomi" lowercases to "xiaomi"
        // and selects XIAOMI. The Xiaomi and Huawei brand tests run before any vendor SDK is asked
        // about support.
        if (StringUtils.isNotBlank(phoneBrand) && phoneBrand.toLowerCase().contains("xiaomi")) {
            cachedPushType= PushType.XIAOMI;

        } else if (StringUtils.isNotBlank(phoneBrand) && phoneBrand.toLowerCase().contains("huawei")) {
            cachedPushType= PushType.HUAWEI;

        } else if (OppopushManagerService.getInstance().isSupportPush() || phoneBrand.toLowerCase().contains("oppo")) {
            cachedPushType= PushType.OPPO;
    }else if (VivoPushManagerService.getInstance().isSupportPush() || phoneBrand.toLowerCase().contains("vivo")) {
            cachedPushType= PushType.VIVO;

        } else {
            // Every device that matches no vendor lands here and uses JPush.
            cachedPushType= PushType.JPUSH;

        }
        return cachedPushType;
    }

    public String getPushToken() {
        String token = "";
        // Each vendor channel has its own key in the token store, so a token saved for one channel
        // is never returned for another.
        @PushType int pushType = getPushType();
        switch (pushType) {
            case PushType.XIAOMI: {
                token = keyValueDao.get("xiaomipushtoken");
                break;
            }
            case PushType.HUAWEI: {
                token = keyValueDao.get("huaweipushtoken");
                break;
            }
            case PushType.OPPO: {
                token = keyValueDao.get("oppopushtoken");
                break;
            }
            case PushType.VIVO: {
                token = keyValueDao.get("vivopushtoken");
                break;
            }
            // JPush has no stored key; its registration ID comes straight from the SDK. Any
            // unknown type value also takes this path.
            case PushType.JPUSH:
            default: {
                token = getJPushRegistrationID();
                break;
            }

        }
        return token;
    }

    public String getJPushRegistrationID() {
        return JPushInterface.getRegistrationID(XiaohuiApp.getApp());
    }

    public KeyValueDao getPushTokenDao() {
        return keyValueDao;
    }

    /**
     * Registration starts only while no Vivo token is stored, so repeated calls after a token
     * exists do nothing.
     */
    private void initVivoPush(){
        String token = keyValueDao.get("vivopushtoken");
        if (StringUtils.isBlank(token)) {
            VivoPushManagerService.getInstance().initPush();
        }
    }

    private void registerOppoPush(){
        String token = keyValueDao.get("oppopushtoken");
        if (StringUtils.isBlank(token)) {
            OppopushManagerService.getInstance().register();
        }
    }
    /**
     * Asks the Huawei service for a token only when none is stored under "huaweipushtoken".
     */
    public void initHuaweiPush(){
        String token = keyValueDao.get("huaweipushtoken");
        if (StringUtils.isBlank(token)) {
            HuaweiPushService.getInstance().getToken();
        }
    }
    public void initXiaomiPush(){
        // Secondary processes of the same app skip registration, so the Mi push client is
        // registered from the main process alone.
        if (isMainProcess()) {
            try {
                MiPushClient.registerPush(XiaohuiApp.getApp(), "YOUR_MI_APP_ID", "YOUR_MI_APP_KEY");
            } catch (Exception e) {
                // A registration failure is only logged and never reaches the caller.
                Lmsg.e("", e.getMessage());
            }
        }
    }

    /**
     * 判断当前进程是否为应用主进程
     */
    private boolean isMainProcess()
    {
        // The current process is the main one when its pid appears among the running processes
        // under a name equal to the package name.
        ActivityManager activityManager = (ActivityManager) XiaohuiApp.getApp().getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processInfos = activityManager.getRunningAppProcesses();
        String mainProcessName = XiaohuiApp.getApp().getPackageName();
        int myPid = android.os.Process.myPid();
        for (ActivityManager.RunningAppProcessInfo info : processInfos)
        {
            // Both must match: another process of this app shares the package prefix but has a
            // different name, such as "package:push".
            if (info.pid == myPid && mainProcessName.equals(info.processName))
            {
                return true;
            }
        }
        // No matching entry, including an empty list, counts as not the main process.
        return false;
    }
}
