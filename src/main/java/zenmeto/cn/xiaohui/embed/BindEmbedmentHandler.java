/*
 * Handles a scanned binding QR code whose "d" entry holds JSON with the chat server id, xh, system
 * account, agent type and agent version. It shows a confirm dialog and, on confirm, binds through
 * EmbedAppService.bindHardnessEmbed. Declining calls the resume listener. Success re-initializes
 * the user's embedments, shows a toast and calls the finish listener. An error shows its message
 * and also calls finish.
 */
package zenmeto.cn.xiaohui.embed;

import android.app.Activity;
import android.content.DialogInterface;

import java.util.Map;

import zenmeto.cn.xhpermission.view.DialogAlertUtil;
import zenmeto.cn.xiaohui.R;
import zenmeto.cn.xiaohui.scan.AbstractScanResultHandler;
import zenmeto.cn.xiaohui.utils.JSONConstructor;

import org.json.JSONObject;

/**
 * desc  绑定硬件的解析二维码处理类
 */
public class BindEmbedmentHandler extends AbstractScanResultHandler {

    public BindEmbedmentHandler(Activity activity) {
        super(activity);
    }

    @Override
    public void handleResult(Map<String, String> data, final ResumeListener resume, final FinishListener finish) {
        JSONObject dataJson = JSONConstructor.builder(data.get("d")).build();
        // optLong gives 0 and optString gives an empty string for a missing key, so absent fields
        // are sent as 0 or "".
        final long csId = dataJson.optLong("csId");
        final String xh =dataJson.optString("xh");
        final String sysAccount = dataJson.optString("sysAccount");
        final String agentType = dataJson.optString("agentType");
        final String agentVer = dataJson.optString("agentVer");

        // agentType is filled into the confirmation text, with an empty string used in its place
        // when it is null.
        String msg = getString(R.string.embedapp_binding_confirm,agentType!=null?agentType:"");
        DialogAlertUtil.confirm(activity, R.string.app_tip, msg,
            (dialog, which) -> bindEmbedment(csId, xh, sysAccount, agentType, agentVer, finish, dialog, which)
            , resume::callback);
    }

    private void bindEmbedment(long csId, String xh, String sysAccount, String agentType, String agentVer, FinishListener finish, DialogInterface dialog, int which) {
        EmbedAppService appService = EmbedAppService.getInstance();
        appService.bindHardnessEmbed(csId, xh, sysAccount, agentType, agentVer,
            chatId -> handleBindResult(appService,finish, chatId),
            (code, msg) -> showBindError(finish, code, msg));
    }

    private void handleBindResult(EmbedAppService appService,FinishListener finish, long result) {
        // -1 is the only result treated as not bound; for it no toast is shown and finish is not
        // called.
        if (result != -1) {
            appService.tryInitAllUserEmbedments();
            displayToast(R.string.embedapp_bind_success);
            finish.callback();
        }
    }

    private void showBindError(FinishListener finish, int code, String msg) {
        displayToast(msg);
        finish.callback();
    }

    @Override
    public void handleResult(Map<String, String> data, String dataText, ResumeListener resume, FinishListener finish) {

    }
}
