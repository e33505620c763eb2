/*
 * Handles a scanned binding QR code whose fields arrive directly in the map under "a", "at" and
 * "av". The chat server id and IM account come from the currently logged-in user instead. After
 * the user confirms the dialog, it binds through EmbedAppService.bindHardnessEmbed, while
 * declining calls the resume listener. Success re-initializes the user's embedments, shows a toast
 * and calls finish. An error toasts its message and calls finish too.
 */
package zenmeto.cn.xiaohui.embed;

import android.app.Activity;
import android.content.DialogInterface;

import java.util.Map;

import zenmeto.cn.xhpermission.view.DialogAlertUtil;
import zenmeto.cn.xiaohui.R;
import zenmeto.cn.xiaohui.scan.AbstractScanResultHandler;
import zenmeto.cn.xiaohui.user.UserService;
import zenmeto.cn.xiaohui.utils.LogUtils;

/**
 * desc  绑定硬件的解析二维码处理类
 */
public class BindEmbedmentHandlerNew extends AbstractScanResultHandler {

    public BindEmbedmentHandlerNew(Activity activity) {
        super(activity);
    }

    @Override
    public void handleResult(Map<String, String> data, final ResumeListener resume, final FinishListener finish) {
        // getCurrentUser is read twice here, so a null current user would throw before any dialog
        // is shown.
        final long csId = UserService.getInstance().getCurrentUser().getChatServerId();
        final String imUser = UserService.getInstance().getCurrentUser().getImUser();
        final String xh =data.get("a");
        final String agentType = data.get("at");
        final String agentVer = data.get("av");



        LogUtils.v("devtag","handleResult: "+xh+"agettype: "+agentType+"agentver: "+agentVer+"chatid:"+csId+"xh: "+imUser);

        // Map lookups return null for missing keys, so a missing "at" leaves an empty string in
        // the message.
        String msg = getString(R.string.embedapp_binding_confirm,agentType!=null?agentType:"");
        // The argument order differs from the parameter names: imUser is passed as xh and the
        // scanned "a" value as sysAccount.
        DialogAlertUtil.confirm(activity, R.string.app_tip, msg,
            (dialog, which) -> bindEmbedment(csId, imUser, xh, agentType, agentVer, finish, dialog, which)
            , resume::callback);
    }

    private void bindEmbedment(long csId, String xh, String sysAccount, String agentType, String agentVer, FinishListener finish, DialogInterface dialog, int which) {
        EmbedAppService appService = EmbedAppService.getInstance();
        appService.bindHardnessEmbed(csId, xh, sysAccount, agentType, agentVer,
            chatId -> handleBindResult(appService,finish, chatId),
            (code, msg) -> showBindError(finish, code, msg));
    }

    private void handleBindResult(EmbedAppService appService,FinishListener finish, long result) {
        // -1 is the only result treated as not bound; for it nothing is shown and finish is not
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
