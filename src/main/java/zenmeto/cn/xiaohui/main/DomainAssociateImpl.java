/*
 * Implements DomainAction for linking another account to the signed-in one. Both flows first fetch
 * the other user from the server, by password or by the IC credentials. They then ask
 * AccountAssociationService to attach that user under the current user. On every outcome the
 * submit button is made clickable again and its text reset to the relate label before the caller's
 * listener runs. finish returns RESULT_OK with an action_code extra to the launching screen.
 */
package zenmeto.cn.xiaohui.main;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;
import android.widget.Button;

import com.lanvalor.xhcommonlib.BaseActivity;

import zenmeto.cn.xiaohui.R;
import zenmeto.cn.xiaohui.im.accountassociation.AccountAssociationService;
import zenmeto.cn.xiaohui.system.ChatServerInfo;
import zenmeto.cn.xiaohui.system.XiaohuiApp;
import zenmeto.cn.xiaohui.user.User;
import zenmeto.cn.xiaohui.user.UserApiService;
import zenmeto.cn.xiaohui.user.UserService;
import zenmeto.cn.xiaohui.xhnetlib.deprecated.BizFailListener;
import zenmeto.cn.xiaohui.xhnetlib.deprecated.BizIgnoreResultListener;

public class DomainAssociateImpl implements DomainAction {
    @Override
    public void doPwdAction(Button button, ChatServerInfo info, String account, String pwd, BizIgnoreResultListener successListener, BizFailListener failListener) {
        // Success hands the fetched user to add; a lookup failure never reaches the association
        // step.
        UserApiService.getInstance().getUserByPassword(info, account, pwd, new UserApiService.LoginListener() {
                    @Override
                    public void callback(User user) {
                        add(user, button, successListener, failListener);
                    }
                }
                , (code, msg) -> addAssociateFailed(button, failListener, code, msg));
    }

    @Override
    public void doIcAction(Button button, ChatServerInfo info, String account, String pwd, BizIgnoreResultListener successListener, BizFailListener failListener) {
        // This has the same shape as doPwdAction, but the user is fetched through getUserByIC with
        // the same account and pwd arguments.
        UserApiService.getInstance().getUserByIC(info, account, pwd, user -> add(user, button, successListener, failListener), (code, msg) -> addAssociateFailed(button, failListener, code, msg));
    }

    @Override
    public void getPasswordKey(ChatServerInfo info, UserApiService.UpdateAvatarSucCall call) {
        // The key string is passed straight to call; on failure only a log line is written and
        // call is not invoked.
        UserApiService.getInstance().getPasswordKey(info, s -> call.callback(s), new BizFailListener() {
            @Override
            public void callback(int code, String msg) {
                Log.e("DomainLoginImpl", code + "callback: " + msg);
            }
        });
    }

    @Override
    public void getPasswordKey(UserApiService.UpdateAvatarSucCall call) {

    }


    /**
     * Shared failure path: it re-enables the button and restores its label, then forwards the code
     * and message to the caller's listener.
     */
    private void addAssociateFailed(Button button, BizFailListener failListener, int code, String msg) {
        button.setClickable(true);
        button.setText(R.string.associate_do_relate);
        failListener.callback(code, msg);
    }

    private void add(User user, Button button, BizIgnoreResultListener successListener, BizFailListener failListener) {
        // The parent is read when the lookup succeeds, not when the action started.
        final User parent = UserService.getInstance().getCurrentUser();
        AccountAssociationService.getInstance().add(parent, user, () -> {
            button.setClickable(true);
            button.setText(R.string.associate_do_relate);
            // After a successful link, the parent's unread-message count is rechecked from the
            // network before the success listener runs.
            AccountAssociationService.getInstance().checkUnReadMessageCountChangedFromNet(parent);
            successListener.callback();
        }, (code, msg) -> {
            // A code of 0 has its message replaced by a localized add-account failure text; any
            // other code keeps the message it came with.
            if (code != 0) {
                addAssociateFailed(button, failListener, code, msg);
            } else {
                addAssociateFailed(button, failListener, code, XiaohuiApp.getApp().getString(R.string.associate_account_add_account_fail));
            }
        });
    }


    @Override
    public int getAction() {
        return R.string.associate_do_login;
    }

    @Override
    public int getActionDoing() {
        return R.string.associate_do_relating;
    }

    @Override
    public void finish(BaseActivity activity) {
        Intent data = new Intent();
        // The launching screen reads action_code from the result intent; this flow always reports
        // 22.
        data.putExtra("action_code", 22);
        activity.setResult(Activity.RESULT_OK, data);
        activity.finish();
    }

    @Override
    public int getSubmitButtonName() {
        return R.string.associate_do_confirm_relate;
    }
}
