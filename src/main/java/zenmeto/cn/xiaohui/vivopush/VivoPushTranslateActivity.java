/*
 * Routes a push message carried in the launching intent. Each field is read through PushParam and
 * logged. Unless PushClicker.checkLogout returns true, the fields go first to
 * PushReceiver.onMessageReceived and then to PushClicker.onMessageClick, and the activity then
 * finishes. An exception anywhere in these steps is printed, and finish() still runs.
 */
package zenmeto.cn.xiaohui.vivopush;

import android.content.Intent;
import android.os.Bundle;

import zenmeto.cn.xiaohui.R;
import zenmeto.cn.xiaohui.push.PushClicker;
import zenmeto.cn.xiaohui.push.PushParam;
import zenmeto.cn.xiaohui.push.PushReceiver;
import zenmeto.cn.xiaohui.system.BaseNeedLoginBizActivity;
import zenmeto.cn.xiaohui.utils.LogUtils;

public class VivoPushTranslateActivity extends BaseNeedLoginBizActivity {

    private static String LOG_TAG = "VivoPush";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_push_click_router);

        try {
            Intent intent = getIntent();
            int type = PushParam.getType(intent);

            String refId = PushParam.getRefId(intent);

            int chatServerId = PushParam.getChatServerId(intent);

            String paramD = PushParam.getParamD(intent);
            String paramV = PushParam.getParamV(intent);

            String route = PushParam.getRoute(intent);

            String paramT = PushParam.getParamT(intent);
            String paramRT = PushParam.getParamRT(intent);
            /**log*/
            String logDesc = String.format("VivoPush is called. type=%d,route=%s,refId=%s,chatServerId=%d,paramD=%s,paramT=%s,paramRT=%s"
                    , type, route, refId, chatServerId, paramD, paramT, paramRT);


            LogUtils.i(LOG_TAG, logDesc);

            // Returning here leaves onCreate before finish() at the bottom, so on this path the
            // activity is not finished by this method.
            if (PushClicker.checkLogout(this)) {
                return;
            }
            // paramV is not passed here; it only goes to the click handler on the next line.
            PushReceiver.onMessageReceived(this, type, refId, chatServerId, paramD, paramT, paramRT, route, -1);
            PushClicker.onMessageClick(this, type, refId, chatServerId, paramD, paramT, paramV, paramRT, route);
        } catch (Exception e) {
            e.printStackTrace();
        }

        finish();
    }
}
