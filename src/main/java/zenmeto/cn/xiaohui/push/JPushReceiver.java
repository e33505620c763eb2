/*
 * Handles JPush broadcasts by their action. A registration broadcast triggers a push-token update
 * on the user API service. Opened and received notification broadcasts have their JSON extras
 * parsed into typed fields through PushParam, which are then passed to PushClicker or
 * PushReceiver. Intents without extras are logged and ignored, and any other action does nothing.
 */
package zenmeto.cn.xiaohui.push;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import zenmeto.cn.xiaohui.user.UserApiService;
import zenmeto.cn.xiaohui.utils.LogUtils;

import org.json.JSONObject;

/**
 * 自定义接收器
 */
public class JPushReceiver extends BroadcastReceiver {
    private static final String TAG = "JPush";

    @Override
    public void onReceive(Context context, Intent intent) {
        Bundle bundle = intent.getExtras();
        LogUtils.i(TAG, "onReceive - " + intent.getAction());

        // Every branch reads its data from the extras bundle, so an intent without one is logged
        // and dropped here.
        if (null == bundle) {
            LogUtils.i(TAG, "onReceive - bundle is null");
            return;
        }

        if ("cn.jpush.android.intent.REGISTRATION".equals(intent.getAction())) {
            String regId = bundle.getString("cn.jpush.android.REGISTRATION_ID");
            int tag = bundle.getInt("cn.jpush.android.NOTIFICATION_ID", 0);
            LogUtils.i(TAG, "Registration Id : " + regId + " msgId:" + tag);
            // The registration id and notification id are only logged; the token update is called
            // with no arguments.
            UserApiService.getInstance().updatePushToken();
        } else if ("cn.jpush.android.intent.NOTIFICATION_OPENED".equals(intent.getAction())) {
            // 推送点击后打开指定页面
            String content = bundle.getString("cn.jpush.android.EXTRA");
            LogUtils.i(TAG, String.format("JPush is opened. extras=%s", content));
            // 需要加上【用户未登录、登录已失效、重复登录】，跳转登录页面
            if (PushClicker.checkLogout(context)) {
                return;
            }

            // Any exception from parsing the extras or routing the click is caught, logged with a
            // fixed message and swallowed, so a malformed payload opens nothing.
            try {
                JSONObject jsonObject = new JSONObject(content);
                int type = PushParam.getType(jsonObject);
                String route = PushParam.getRoute(jsonObject);
                String refId = PushParam.getRefId(jsonObject);
                int chatServerId = PushParam.getChatServerId(jsonObject);
                String d = PushParam.getParamD(jsonObject);
                String t = PushParam.getParamT(jsonObject);
                String v = PushParam.getParamV(jsonObject);
                String rt = PushParam.getParamRT(jsonObject);
                PushClicker.onMessageClick(context, type, refId, chatServerId, d,t, v, rt, route);
            } catch (Exception e) {
                LogUtils.e(TAG, "error extras");
            }
        } else if ("cn.jpush.android.intent.NOTIFICATION_RECEIVED".equals(intent.getAction())) {
            // 收到推送，执行指定处理逻辑
            String content = bundle.getString("cn.jpush.android.EXTRA");
            LogUtils.i(TAG, String.format("JPush is received. extras=%s", content));

            // This parses the same fields as the opened branch except v, and errors are logged and
            // swallowed the same way.
            try {
                JSONObject jsonObject = new JSONObject(content);
                int type = PushParam.getType(jsonObject);
                String route = PushParam.getRoute(jsonObject);
                String refId = PushParam.getRefId(jsonObject);
                int chatServerId = PushParam.getChatServerId(jsonObject);
                String d = PushParam.getParamD(jsonObject);
                String t = PushParam.getParamT(jsonObject);
                String rt = PushParam.getParamRT(jsonObject);
                // The arguments follow PushReceiver's order, with rt before t, and end with a
                // constant -1.
                PushReceiver.onMessageReceived(context, type, refId, chatServerId, d, rt, t, route, -1);
            } catch (Exception e) {
                LogUtils.e(TAG, "error extras");
            }
        }
    }

}
