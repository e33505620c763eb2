/*
 * Tracks whether the app is in the foreground by counting started screens. Callers pair
 * checkGoFront in onStart with checkGoBack in onStop. The shared static counter moves 0→1 on the
 * first start, which marks FRONT and runs resume work: time sync, keep-alive toggle, clearing push
 * notifications, embed and template setup. When the last screen stops (1→0) it marks BACK, cancels
 * the message ping, may start the keep-alive service, and reloads user info. isBackground reads
 * the recorded status, so it reflects only the transitions these two methods have seen.
 */
package zenmeto.cn.xiaohui.system;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.lanvalor.xhcommonlib.utils.TopActivityUtils;
import com.orhanobut.logger.Logger;
import com.xiaomi.mipush.sdk.MiPushClient;

import java.util.concurrent.atomic.AtomicInteger;

import zenmeto.cn.xiaohui.common.AutoRunPermissionUtil;
import zenmeto.cn.xiaohui.embed.EmbedAppService;
import zenmeto.cn.xiaohui.im.ImNotificationHandler;
import zenmeto.cn.xiaohui.im.smack.AppStatus;
import zenmeto.cn.xiaohui.im.smack.CommonMessageService;
import zenmeto.cn.xiaohui.main.MainActivity;
import zenmeto.cn.xiaohui.user.TemplateService;
import zenmeto.cn.xiaohui.user.UserApiService;
import zenmeto.cn.xiaohui.user.UserService;
import zenmeto.cn.xiaohui.utils.LogUtils;
import zenmeto.cn.xiaohui.utils.SystemTimeService;

public class AppStatusUtil {
    /**
     * AtomicInteger keeps increments and decrements from different call sites from losing updates.
     * Only the exact values 1 and 0 trigger the transition work.
     */
    private static final AtomicInteger foregroundCount = new AtomicInteger();
    /**
     * Stays null until the first transition, and isBackground treats null as background.
     */
    private static AppStatus currentStatus;
    private static final String TAG = "AppStatusUtil";

    public static void checkGoFront(Context context) {
        int count = foregroundCount.incrementAndGet();
        // Only the first of several overlapping starts runs the front work. For example, opening a
        // second screen while one is visible gives count 2 and does nothing.
        if(count == 1) {
            Logger.t(TAG).d("goFront is call...." + context.toString());
            currentStatus = AppStatus.FRONT;
            SystemTimeService.getInstance().saveTimeDiffFromAppccDb();
            XiaohuiApp.getApp().startOrStopKeepAliveService(false);
            MiPushClient.clearNotification(XiaohuiApp.getApp());
            EmbedAppService.getInstance().tryInitAllUserEmbedments();
            // Both callbacks discard their results, so template validation runs purely for its
            // side effects.
            TemplateService.getInstance().validateIn3Tab(() -> Nil.doNothing(), (count1, message1) -> Nil.doNothing(count1, message1));
        }
    }


    public static boolean checkGoBack(Context context) {
        int count = foregroundCount.decrementAndGet();
        // Returns true only for the call that brings the count to zero; every other stop returns
        // false.
        if(count == 0) {
            Logger.t(TAG).d("goBack is call...." + context.toString());
            currentStatus = AppStatus.BACK;
            CommonMessageService.getInstance().cancelAlarmPing();
            // 保活
            if(AutoRunPermissionUtil.isKeepALiveOn(XiaohuiApp.getApp())){
                Activity topActivity = TopActivityUtils.getTopActivity();
                // Keep-alive is started only when no live screen other than MainActivity is on
                // top, i.e. the top is null, finishing, or the main screen.
                if(topActivity == null ||topActivity.isFinishing() || topActivity instanceof MainActivity){
                    XiaohuiApp.getApp().startOrStopKeepAliveService(true);
                }
            }

            // 重载用户信息
            if (!TextUtils.isEmpty(UserService.getInstance().getCurrentUserToken())){
                ImNotificationHandler.getInstance().setRedBadgeMsgNum();
                UserApiService.getInstance().loadUserInfo(()->{
                    LogUtils.v(TAG,"reload user info successful");
                },AppStatusUtilFailCallback.INSTANCE);

            }
            return true;
        }
        return false;
    }

    public static boolean isBackground() {
        return currentStatus == null || AppStatus.BACK.equals(currentStatus);
    }

    /**
     * Package-private so the reload failure callback can log here; it writes code and msg at error
     * level under TAG.
     */
    static void logReloadFailure(int code, String msg) {
        Log.e(TAG, "reload user info failed, code:" + code + " msg:" + msg);
    }
}
