/*
 * Handles Xiaomi push SDK callbacks. When a notification arrives, the receiver may vibrate,
 * disables the notification channel during an audio or video call, and hands the extras to
 * PushReceiver. A click hands the same fields to PushClicker unless the user is logged out. A
 * successful register result stores the returned id under XIAOMI_PUSHTOKEN_KEY and calls
 * updatePushToken. Pass-through messages and command results are logged with no further effect.
 */
package zenmeto.cn.xiaohui.xiaomipush;

import android.content.Context;
import android.os.Vibrator;
import android.text.TextUtils;

import com.xiaomi.mipush.sdk.MiPushCommandMessage;
import com.xiaomi.mipush.sdk.MiPushMessage;
import com.xiaomi.mipush.sdk.PushMessageReceiver;

import java.util.List;
import java.util.Map;

import zenmeto.cn.xiaohui.audiovideocall.AudioVideoCallContext;
import zenmeto.cn.xiaohui.common.CheckNotificationOn;
import zenmeto.cn.xiaohui.push.PushClicker;
import zenmeto.cn.xiaohui.push.PushParam;
import zenmeto.cn.xiaohui.push.PushReceiver;
import zenmeto.cn.xiaohui.system.XiaohuiApp;
import zenmeto.cn.xiaohui.user.UserApiService;
import zenmeto.cn.xiaohui.utils.LogUtils;

/**
 * 小米推送消息处理器
 *
 */
public class XiaomiPushMessageReceiver extends PushMessageReceiver {

    private static final String TAG = "XiaoMiPush";
    public static final String XIAOMI_PUSHTOKEN_KEY="xiaomipushtoken";//小米推送
    /**
     * Static, so the vibration throttle is shared across receiver instances; lastTime and
     * currentTime hold the two latest arrival times and stay 0 until set.
     */
    private static long lastTime = 0;
    private static long currentTime = 0;
    /**
     * Vibrator pattern in ms, alternating off and on: no delay, buzz 250, pause 250, buzz 250.
     */
    private static final long VIBRATE_PATTERN[] = { 0, 250, 250, 250 };

    /**
     * 穿透消息
     * 该回调方法用来接收服务器向客户端发送的透传消息。 该回调方法在用户手机收到消息时触发，此时APP可能处于各种状态下（未启动、正在运行等）。
     */
    @Override
    public void onReceivePassThroughMessage(Context context, MiPushMessage message) {
        LogUtils.i(TAG, "XiaoMiPush is pass through. " + message.toString());
        String topic = "";
        if (message.getTopic() != null && !TextUtils.isEmpty(message.getTopic())) {
            topic = message.getTopic();
        } else if (message.getAlias() != null && !TextUtils.isEmpty(message.getAlias())) {
            topic = message.getAlias();
        }
    }

    /**
     * 通知点击栏
     */
    @Override
    public void onNotificationMessageClicked(Context context, MiPushMessage message) {
        LogUtils.i(TAG, "XiaoMiPush is clicked. " + message.toString());
        Map<String,String> params = message.getExtra();
        // The logout check runs before any field is parsed, so nothing is dispatched for a
        // logged-out user.
        if (PushClicker.checkLogout(context)) {
            return;
        }
        try {
            int pushType = PushParam.getType(params);
            String route = PushParam.getRoute(params);
            String refId= PushParam.getRefId(params);
            int chatServerId = PushParam.getChatServerId(params);
            String paramD = PushParam.getParamD(params);
            String paramV = PushParam.getParamV(params);
            String paramT= PushParam.getParamT(params);
            String paramRt= PushParam.getParamRT(params);
            PushClicker.onMessageClick(context,pushType,refId,chatServerId,paramD,paramT,paramV,paramRt,route);
        } catch (Exception e) {
            LogUtils.e(TAG, e);
        }
    }

    /**
     * 消息到达回掉函数
     */
    @Override
    public void onNotificationMessageArrived(Context context, MiPushMessage message) {
        LogUtils.v(TAG, "XiaoMiPush is arrived. " + message.toString());
        // Trace: the first arrival sets only currentTime, so lastTime is 0, the gap is huge, and
        // it vibrates; an arrival 60 s later gives a 60000 ms gap and stays silent, while one
        // 180000 ms later vibrates.
        if (currentTime == 0) {
            currentTime = System.currentTimeMillis();
        } else {
            lastTime = currentTime;
            currentTime = System.currentTimeMillis();
        }
        // 两次到达间隔超过两分钟才振动
        if (currentTime - lastTime > 120000L) {
            vibrate();
        }
        // During a call the channel is disabled, but the message is still handed to PushReceiver
        // below.
        if(AudioVideoCallContext.Companion.isCallingNow()){
            CheckNotificationOn.disableChannel();
        }
        Map<String,String> extra = message.getExtra();
        try{
            // A parsing error skips the PushReceiver call and is logged; the vibration and channel
            // steps above have already run.
            int pushType = PushParam.getType(extra);
            String route = PushParam.getRoute(extra);
            String refId= PushParam.getRefId(extra);
            int chatServerId = PushParam.getChatServerId(extra);
            String paramD = PushParam.getParamD(extra);
            String paramT= PushParam.getParamT(extra);
            String paramRt= PushParam.getParamRT(extra);
            //MiPushReceiver收到的也是PushParam穿透信息
            PushReceiver.onMessageReceived(context,pushType,refId,chatServerId,paramD,paramT,paramRt,route,message.getNotifyId());
        }catch (Exception e) {
            LogUtils.e(TAG, e);
        }
    }

    private void vibrate() {
        Vibrator v = (Vibrator) XiaohuiApp.getApp().getApplicationContext().getSystemService(Context.VIBRATOR_SERVICE);
        if (v != null) {
            // Repeat index -1 plays the pattern once.
            v.vibrate(VIBRATE_PATTERN, -1);
        }
    }

    @Override
    public void onCommandResult(Context context, MiPushCommandMessage message) {
        LogUtils.v(TAG, "XiaoMiPush is result. " + message.toString());
    }

    /**
     * 注册结果回调，注册成功后保存regId并更新推送token。
     */
    @Override
    public void onReceiveRegisterResult(Context context, MiPushCommandMessage message) {
        LogUtils.v(TAG, "XiaoMiPush is registed,result: " + message.toString());
        String command = message.getCommand();
        List<String> arguments = message.getCommandArguments();
        // The register id is the first command argument, or null when there are none.
        String regId = ((arguments != null  && arguments.size() > 0) ? arguments.get(0) : null);
        if ("register".equals(command)) {// 注册
            // Stored and sent on only for a register command with result code 0; other commands
            // and failures are just logged above.
            if (message.getResultCode() == 0L) {
                XiaohuiApp.getApp().getPushTokenDao().save(XIAOMI_PUSHTOKEN_KEY,regId);
                UserApiService.getInstance().updatePushToken();
            }
        }
    }

}
