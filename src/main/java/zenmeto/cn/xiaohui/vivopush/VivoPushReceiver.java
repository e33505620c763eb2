/*
 * Takes the registration id that the push SDK delivers to this receiver, stores it under
 * VivoPushManagerService.PUSH_TOKEN_KEY, and then calls UserApiService.updatePushToken, the same
 * steps as the service's success path.
 */
package zenmeto.cn.xiaohui.vivopush;

import android.content.Context;

import com.vivo.push.sdk.OpenClientPushMessageReceiver;

import zenmeto.cn.xiaohui.system.XiaohuiApp;
import zenmeto.cn.xiaohui.user.UserApiService;

public class VivoPushReceiver extends OpenClientPushMessageReceiver {

    @Override
    public void onReceiveRegId(Context context, String regId) {
        XiaohuiApp.getApp().getPushTokenDao().save(VivoPushManagerService.PUSH_TOKEN_KEY, regId);
        UserApiService.getInstance().updatePushToken();
    }
}
