/*
 * Receives Huawei HMS push events. A new token is saved under PUSH_TOKEN_KEY and then
 * UserApiService.updatePushToken() is called. Message payloads are decoded as UTF-8 and logged,
 * while click and state events are only logged. During an active call on Android O or later, an
 * incoming message also disables a notification channel and cancels every shown notification. A
 * static callback list guarded by lock lets other components register for intents, and
 * dispatchToCallbacks walks that list under the same lock.
 */
package zenmeto.cn.xiaohui.huaweipush;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;

import com.huawei.hms.support.api.push.PushReceiver;
import com.lanvalor.xhcommonlib.utils.Cxt;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import zenmeto.cn.xiaohui.audiovideocall.AudioVideoCallContext;
import zenmeto.cn.xiaohui.common.CheckNotificationOn;
import zenmeto.cn.xiaohui.system.XiaohuiApp;
import zenmeto.cn.xiaohui.user.UserApiService;
import zenmeto.cn.xiaohui.utils.LogUtils;

/**
 * 华为推送receiver
 */

public class HuaweiCustomMessageReceiver extends com.huawei.hms.support.api.push.PushReceiver {
    public static final String PUSH_TOKEN_KEY="huaweipushtoken";

    public interface IPushCallback {
        void onReceive(Intent intent);
    }
    /**
     * Shared by all receiver instances; every add, remove and iteration holds lock.
     */
    private static List<IPushCallback> callbacks=new ArrayList<>();

    private static final Object lock=new Object();

    private String logTag="huaweicustommessagereceiver";

    public static void registerPushCallback(IPushCallback callback){
        synchronized (lock){
            callbacks.add(callback);
        }
    }

    public static void unRegisterPushCallback(IPushCallback callback) {
        synchronized (lock){
            callbacks.remove(callback);
        }

    }


    @Override
    public void onToken(Context context, String token, Bundle extras) {
        LogUtils.v(logTag,"token:"+token);
        // Saved before updatePushToken is called, so that call runs with the new token already in
        // the DAO.
        XiaohuiApp.getApp().getPushTokenDao().save(PUSH_TOKEN_KEY,token);
        UserApiService.getInstance().updatePushToken();
    }

    @Override
    public boolean onPushMsg(Context context, byte[] msg, Bundle bundle) {
        try {
            // UTF-8 is always supported by the JVM, so the catch below exists only because the
            // constructor declares the checked exception.
            String content = new String(msg, "UTF-8");
            LogUtils.v(logTag,"receive huawei message:" + content);
            if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.O&& AudioVideoCallContext.Companion.isCallingNow()) {
                NotificationManager notificationManager=Cxt.get().getApplicationContext().getSystemService(NotificationManager.class);
                CheckNotificationOn.disableChannel();
                notificationManager.cancelAll();
            }
        } catch (UnsupportedEncodingException e) {
            Log.e(logTag,e.getMessage(),e);
        }

        // Returns false for every message, including after a decoding failure.
        return false;
    }

    @Override
    public void onEvent(Context context, Event event, Bundle bundle) {
        LogUtils.v(logTag,"click huawei message:");
    }

    @Override
    public void onPushState(Context context, boolean pushState) {
        LogUtils.v(logTag,"onPushState"+pushState);
    }

    /**
     * Null entries are skipped. Callbacks run while lock is held, so a callback must not register
     * or unregister during dispatch, or ArrayList's iterator throws
     * ConcurrentModificationException.
     */
    private static void dispatchToCallbacks(Intent intent){
        synchronized (lock){
            for(IPushCallback callback:callbacks){
                if(callback!=null){
                    callback.onReceive(intent);
                }
            }
        }

    }
}
