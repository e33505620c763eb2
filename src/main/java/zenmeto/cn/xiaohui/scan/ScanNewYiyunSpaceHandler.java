/*
 * Handles a scanned code that logs in to the cloud space through
 * SendScanDataService.loginWithSubType with business type "19". The constructor reads a file id
 * and file type from the hosting activity's intent. handleResult adds the scanned key and source
 * and the current chat server id. Either outcome shows a toast and calls the finish listener; the
 * resume listener is never invoked.
 */
package zenmeto.cn.xiaohui.scan;

import android.app.Activity;
import android.content.Intent;

import java.util.Map;

import zenmeto.cn.xiaohui.R;
import zenmeto.cn.xiaohui.system.ChatServerService;
import zenmeto.cn.xiaohui.utils.StringUtils;

//扫码登录云空间
public class ScanNewYiyunSpaceHandler extends AbstractScanResultHandler {
    private static final String BUSINESS_TYPE_NEW_YIYUN_SPACE = "19";
    private String fileId;
    private String fileType;

    public ScanNewYiyunSpaceHandler(Activity activity) {
        super(activity);
        // Read once at construction, so later changes to the activity's intent are not seen.
        Intent intent = activity.getIntent();
        fileId = intent.getStringExtra("fileid");
        fileType = intent.getStringExtra("file_type");
    }

    @Override
    public void handleResult(Map<String, String> result, ResumeListener resumeListener, FinishListener finishListener) {
        String key = result.get("k");
        String loginSource = result.get("T");
        // The current chat server id, as a string, is sent as the business id.
        String businessId = String.valueOf(ChatServerService.getInstance().getCurrentChatServerId());
        // fileId and fileType follow businessId in the request; the error lambda passes the code
        // and message on to onYiyunLoginError.
        SendScanDataService.getInstance().loginWithSubType(loginSource, key, BUSINESS_TYPE_NEW_YIYUN_SPACE, businessId, fileId, fileType, ()->onYiyunLoginSuccess(finishListener), (errorCode, msg)->onYiyunLoginError(finishListener,errorCode,msg));
    }

    private void onYiyunLoginSuccess(FinishListener finishListener) {
        displayToast(R.string.login_success);
        finishListener.callback();
    }

    /**
     * httpCode is not used; the finish listener runs even when no message is shown.
     */
    private void onYiyunLoginError(FinishListener finishListener, int httpCode, String msg) {
        if(StringUtils.isNotBlank(msg))
        {
            displayToast(msg);
        }
        finishListener.callback();
    }

    @Override
    public void handleResult(Map<String, String> result, String scanText, ResumeListener resumeListener, FinishListener finishListener) {

    }
}
