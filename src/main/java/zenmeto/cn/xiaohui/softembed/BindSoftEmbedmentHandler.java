/*
 * Handles a scanned binding code for a soft-embedded app: it decodes the login info named by
 * parameters a and d, asks the user to confirm, then binds the embedment. A loading dialog covers
 * only the decode step and is dismissed on both of its outcomes. Decode or bind errors show the
 * message and call finishListener; the confirm dialog's other handler calls resumeListener.
 */
package zenmeto.cn.xiaohui.softembed;

import android.app.Activity;

import com.lanvalor.xhcommonlib.utils.CommonUtils;

import java.util.Map;

import zenmeto.cn.xhpermission.view.DialogAlertUtil;
import zenmeto.cn.xiaohui.R;
import zenmeto.cn.xiaohui.embed.EmbedAppService;
import zenmeto.cn.xiaohui.scan.AbstractScanResultHandler;
import zenmeto.cn.xiaohui.utils.LoadingDialog;

public class BindSoftEmbedmentHandler extends AbstractScanResultHandler {


    public BindSoftEmbedmentHandler(Activity activity) {
        super(activity);
    }

    @Override
    public void handleResult(Map<String, String> params, String str, ResumeListener resumeListener, FinishListener finishListener) {
        //不实现
    }

    @Override
    public void handleResult(Map<String, String> params, ResumeListener resumeListener, FinishListener finishListener) {
        String embedId = params.get("a");
        String embedInfo = params.get("d");
        // The confirmation text is formatted once, with an empty argument, before the request
        // starts.
        String bindConfirm = getString(R.string.embedapp_binding_confirm, "");
        LoadingDialog loadingDialog = new LoadingDialog(activity);
        loadingDialog.show();
        EmbedAppService.getInstance().decodeLoginNameInfo(embedId, embedInfo,(embedALoginName,embedAppId,embedAnotherInfo,accountDecodeInfo)->{
            CommonUtils.dimissDialog(loadingDialog);
            DialogAlertUtil.confirm(activity, R.string.app_tip, bindConfirm, (dialog, which) -> {
                EmbedAppService instance = EmbedAppService.getInstance();
                instance.bindSoftEmbed(embedId, embedALoginName, embedAppId, embedAnotherInfo, accountDecodeInfo,boundEmbedId-> {
                    // A returned id of -1 produces no toast and no listener call; any other id
                    // refreshes all of the user's embedments before reporting success.
                    if (boundEmbedId != -1) {
                        instance.tryInitAllUserEmbedments();
                        displayToast(R.string.embedapp_bind_success);
                        finishListener.callback();
                    }
                },(code, message) -> {
                    displayToast(message);
                    finishListener.callback();
                });
            }, resumeListener::callback);
        },(code,message)->{
            CommonUtils.dimissDialog(loadingDialog);
            displayToast(message);
            finishListener.callback();
        });
    }


}
