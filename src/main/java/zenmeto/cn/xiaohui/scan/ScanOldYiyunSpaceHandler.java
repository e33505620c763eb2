/*
 * Logs in for an old-space scan through SendScanDataService, sending the T type, the k key, the
 * current chat server id and a file id taken from the launching intent. Success shows a login
 * toast and an error shows the server message when it is not blank; both then call the finish
 * listener.
 */
package zenmeto.cn.xiaohui.scan;

import android.app.Activity;

import java.util.Map;

import zenmeto.cn.xiaohui.R;
import zenmeto.cn.xiaohui.system.ChatServerService;
import zenmeto.cn.xiaohui.utils.StringUtils;

public class ScanOldYiyunSpaceHandler extends AbstractScanResultHandler {
    private static final String LOGIN_TYPE = "15";
    private String fileId;
    private String scanType;

    public ScanOldYiyunSpaceHandler(Activity activity) {
        super(activity);
        fileId = activity.getIntent().getStringExtra("fileid");
        scanType = activity.getIntent().getStringExtra("type");
    }

    @Override
    public void handleResult(Map<String, String> params, ResumeListener resumeListener, FinishListener finishListener) {
        String tempKey = params.get(ScanResult.PARAM_K);
        String type = params.get(ScanResult.TYPE_KEY);
        String hostId = String.valueOf(ChatServerService.getInstance().getCurrentChatServerId());
        // A screen opened for the new space clears the file id and warns the user by toast, yet
        // the login below still runs, now with a null id, and the id stays null for later calls on
        // this instance.
        if ("new_space".equals(scanType)) {
            fileId = null;
            displayToast("你扫了老智慧空间二维码，请扫新智慧空间二维码");
        }
        SendScanDataService.getInstance().loginWithSubType(type, tempKey, LOGIN_TYPE, hostId, fileId, null, () -> showLoginSuccess(finishListener), (code, message) -> showLoginError(finishListener, code, message));
    }

    private void showLoginSuccess(FinishListener finishListener) {
        displayToast(R.string.login_success);
        finishListener.callback();
    }

    private void showLoginError(FinishListener finishListener, int code, String message) {
        if (StringUtils.isNotBlank(message)) {
            displayToast(message);
        }
        finishListener.callback();
    }

    @Override
    public void handleResult(Map<String, String> params, String key, ResumeListener resumeListener, FinishListener finishListener) {

    }
}
