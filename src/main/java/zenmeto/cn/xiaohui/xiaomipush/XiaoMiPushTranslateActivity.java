/*
 * Activity that a push notification click launches: it reads the push fields from its Intent and
 * logs them. Unless the user is logged out, it then records the message as received, opens its
 * target through PushClicker, and finishes.
 */
package zenmeto.cn.xiaohui.xiaomipush;

import android.content.Intent;
import android.os.Bundle;

import zenmeto.cn.xiaohui.R;
import zenmeto.cn.xiaohui.push.PushClicker;
import zenmeto.cn.xiaohui.push.PushParam;
import zenmeto.cn.xiaohui.push.PushReceiver;
import zenmeto.cn.xiaohui.system.BaseNeedLoginBizActivity;
import zenmeto.cn.xiaohui.utils.LogUtils;

public class XiaoMiPushTranslateActivity extends BaseNeedLoginBizActivity {
    private static String TAG = "XiaoMiPushTranslate";

    /**
     * router 跳转到 activity 跳转。
     * @param savedInstanceState
     */
    @Override
    protected void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_push_click_router);
        try {
            Intent intent = this.getIntent();
            int type = PushParam.getType(intent);
            String refId= PushParam.getRefId(intent);
            int chatserverid = PushParam.getChatServerId(intent);
            String d = PushParam.getParamD(intent);
            String route = PushParam.getRoute(intent);
            String v = PushParam.getParamV(intent);
            String t = PushParam.getParamT(intent);
            String rt = PushParam.getParamRT(intent);
            String logstr = String.format("XiaoMiPush is called. T=%d,route=%s,rd=%s,c=%d,d=%s,t=%s,rt=%s,v=%s",type,route,refId,chatserverid, d,t,rt,v);
            LogUtils.i(TAG, logstr);
            // When the logout check is true, onCreate returns here, so the finish() call at the
            // end is not reached.
            if (PushClicker.checkLogout(this)) {
                return;
            }
            LogUtils.i(TAG, "XiaoMi Device and click notification to open chat activity");
            // The Intent carries no notification id, so -1 is passed where the receiver passes the
            // SDK's notify id.
            PushReceiver.onMessageReceived(this, type, refId, chatserverid, d, t, rt, route,-1);
            PushClicker.onMessageClick(this, type, refId, chatserverid, d,t,v,rt,route); //打开对应的聊天室
        } catch (Exception e) {
            LogUtils.i(TAG, "XiaoMi Device click notification error:"+e.getMessage());
            e.printStackTrace();
        }
        // Reached after a successful dispatch and after any exception, which is only logged.
        this.finish();
    }
}
