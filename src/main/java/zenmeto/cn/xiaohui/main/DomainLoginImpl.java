/*
 * Implements DomainAction for signing in. doPwdAction logs in with account and password through
 * accountLogin, and doIcAction logs in through login; both share the same completion handling. On
 * success the push token is refreshed, the button is re-enabled with the login label and the
 * success listener runs. On failure the button is restored the same way before the code and
 * message are forwarded. finish reports RESULT_OK with LOGIN_RESULT set to true.
 */
package zenmeto.cn.xiaohui.main;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;
import android.widget.Button;

import com.lanvalor.xhcommonlib.BaseActivity;

import zenmeto.cn.xiaohui.R;
import zenmeto.cn.xiaohui.system.ChatServerInfo;
import zenmeto.cn.xiaohui.system.XiaohuiApp;
import zenmeto.cn.xiaohui.user.UserApiService;
import zenmeto.cn.xiaohui.xhnetlib.deprecated.BizFailListener;
import zenmeto.cn.xiaohui.xhnetlib.deprecated.BizIgnoreResultListener;

public class DomainLoginImpl implements DomainAction {

    @Override
    public void doPwdAction(Button button, ChatServerInfo info, String account, String pwd, BizIgnoreResultListener successListener, BizFailListener failListener) {
        UserApiService.getInstance().accountLogin(info, account, pwd,
                user -> {
                    // The push token is refreshed right after a successful login, before the
                    // button is restored and the caller's success handling runs.
                    XiaohuiApp.getApp().refreshPushToken();
                    // Restoring the button in both branches keeps it from staying unclickable
                    // after any outcome.
                    button.setClickable(true);
                    button.setText(R.string.login);
                    successListener.callback();
                },
                new BizFailListener() {
                    @Override
                    public void callback(int code, String msg) {
                        button.setClickable(true);
                        button.setText(R.string.login);
                        failListener.callback(code, msg);
                    }
                });
    }

    @Override
    public void doIcAction(Button button, ChatServerInfo info, String account, String pwd, BizIgnoreResultListener successListener, BizFailListener failListener) {
        UserApiService.getInstance().login(info, account, pwd, user -> {
            XiaohuiApp.getApp().refreshPushToken();
            button.setClickable(true);
            button.setText(R.string.login);
            successListener.callback();
        }, (code, msg) -> {
            button.setClickable(true);
            button.setText(R.string.login);
            failListener.callback(code, msg);
        });
    }


    @Override
    public void getPasswordKey(ChatServerInfo info, UserApiService.UpdateAvatarSucCall call) {

    }

    @Override
    public void getPasswordKey(UserApiService.UpdateAvatarSucCall call) {
        // Fetches the login key without server info; the string is forwarded to call, while a
        // failure is only logged, so call never runs in that case.
        UserApiService.getInstance().getLoginPasswordKey(new UserApiService.UpdateAvatarSucCall() {
            @Override
            public void callback(String s) {
                call.callback(s);
            }
        }, new BizFailListener() {
            @Override
            public void callback(int code, String msg) {
                Log.e("DomainLoginImpl", code + "callback: " + msg);
            }
        });
    }

    /**
     * getAction and getSubmitButtonName both return the login label, while getActionDoing gives
     * the in-progress text.
     */
    @Override
    public int getAction() {
        return R.string.login;
    }

    @Override
    public int getActionDoing() {
        return R.string.login_submit_btn_ing;
    }

    @Override
    public void finish(BaseActivity activity) {
        Intent data = new Intent();
        // The caller checks LOGIN_RESULT in the result intent to learn that sign-in completed.
        data.putExtra("LOGIN_RESULT", true);
        activity.setResult(Activity.RESULT_OK, data);
        activity.finish();
    }

    @Override
    public int getSubmitButtonName() {
        return R.string.login;
    }
}
