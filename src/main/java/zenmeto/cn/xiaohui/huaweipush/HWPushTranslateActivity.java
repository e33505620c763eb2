/*
 * Handles a tap on a Huawei push notification. It reads every push parameter from the launching
 * intent and logs them in one line. Unless PushClicker.checkLogout reports a logged-out user, it
 * hands the message to PushReceiver.onMessageReceived and then to PushClicker.onMessageClick. The
 * activity then finishes itself.
 */
package zenmeto.cn.xiaohui.huaweipush;

import android.content.Intent;
import android.os.Bundle;

import zenmeto.cn.xiaohui.R;
import zenmeto.cn.xiaohui.push.PushClicker;
import zenmeto.cn.xiaohui.push.PushParam;
import zenmeto.cn.xiaohui.push.PushReceiver;
import zenmeto.cn.xiaohui.system.BaseNeedLoginBizActivity;
import zenmeto.cn.xiaohui.utils.LogUtils;

public class HWPushTranslateActivity extends BaseNeedLoginBizActivity {
    private static String logTag = "HWPushTranslate";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_push_click_router);
        // Any exception from reading parameters or routing is logged and swallowed, so control
        // still reaches finish().
        try{
            Intent intent = getIntent();
            String refId = null,refData=null;
            int type = PushParam.getType(intent);
            refId = PushParam.getRefId(intent);
            int serverId = PushParam.getChatServerId(intent);
            refData = PushParam.getParamD(intent);
            String refValue = PushParam.getParamV(intent);
            String typeStr = PushParam.getRoute(intent);
            String title = PushParam.getParamT(intent);
            String chatSubType = PushParam.getParamRT(intent);
            String hwPushInfo = String.format("HWPush is called. route=%s,refId=%s,chatServerId=%d,paramD=%s,paramT=%s,paramRT=%s,paramV=%s",
                    typeStr,refId,serverId,refData,title,chatSubType,refValue);
            LogUtils.i(logTag,hwPushInfo);
            // When checkLogout returns true, onCreate returns here and neither routing call runs.
            if(PushClicker.checkLogout(this)) return;

            LogUtils.i(logTag,"HuaWei Device and click notification to open chat activity");
            // The message is passed to the receiver path first, then the click is handled with the
            // same values plus refValue.
            PushReceiver.onMessageReceived(this,type,refId,serverId,refData,title,chatSubType,typeStr, -1);

            PushClicker.onMessageClick(this, type,refId,serverId,refData,title,refValue,chatSubType,typeStr);

        }catch(Exception e){
            LogUtils.i(logTag,"HuaWei Device click notification error:"+e.getMessage());
            e.printStackTrace();
        }
        finish();
    }
}
