/*
 * Shows a confirmation screen for joining a chat server domain and runs the join flow. onCreate
 * reads the intent extras, shows the domain name, colours the OK button with the skin's title bar
 * colour and loads the server logo. OK registers the current user's mobile number on the host
 * taken from url. A successful registration stores the returned IM account as an associated
 * account, switches to it and, when an IM user name was passed in, opens the home screen with that
 * friend. The submitting flag is set on click and cleared by each failure callback and when the
 * switch finishes, so it blocks duplicate submissions.
 */
package zenmeto.cn.xiaohui.domain;

import android.content.Intent;
import android.content.res.Resources;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.OnClick;

import com.alibaba.android.arouter.launcher.ARouter;
import com.blankj.utilcode.util.ConvertUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.bumptech.glide.Glide;
import com.lanvalor.xhcommonlib.utils.CommonUtils;
import com.lanvalor.xhcommonlib.utils.Log;
import com.yunbiaoju.online.R;

import zenmeto.cn.xiaohui.im.accountassociation.AccountAssociationService;
import zenmeto.cn.xiaohui.im.accountassociation.AssociatedUserPo;
import zenmeto.cn.xiaohui.skin.SkinService;
import zenmeto.cn.xiaohui.system.BaseNeedLoginBizActivity;
import zenmeto.cn.xiaohui.system.ChatServerInfo;
import zenmeto.cn.xiaohui.system.ChatServerService;
import zenmeto.cn.xiaohui.system.Nil;
import zenmeto.cn.xiaohui.user.User;
import zenmeto.cn.xiaohui.user.UserApiService;
import zenmeto.cn.xiaohui.user.UserService;
import zenmeto.cn.xiaohui.utils.LoadingDialog;
import zenmeto.cn.xiaohui.utils.StringUtils;
import zenmeto.cn.xiaohui.xhnetlib.deprecated.JsonRestResponse;

public class ApplyJoinDomainActivity extends BaseNeedLoginBizActivity {
    private String TAG = "ApplyJoinDomainActivity";

    private String domain;
    private String url;
    private String imUserName;
    private String switchParam;
    private long csId;

    @BindView(R.id.btn_ok)
    Button okBtn;

    private LoadingDialog loadingDialog;

    /**
     * Stays true from the OK click until onSwitchFinished, onAssociateFailed or onRegisterFailed
     * resets it; while it is true, further OK clicks return early.
     */
    private volatile boolean submitting;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(zenmeto.cn.xiaohui.R.layout.activity_apply_join_domain);
        Intent intent = getIntent();
        // A missing csId defaults to 0 and is still used both for the logo lookup and as the chat
        // server id of the association record.
        csId = intent.getLongExtra("csId", 0);;
        url = intent.getStringExtra("url");

        imUserName = intent.getStringExtra("imUserName");
        switchParam = intent.getStringExtra("s");
        domain = intent.getStringExtra("domain");
        TextView domainTextView = findViewById(zenmeto.cn.xiaohui.R.id.tv_domain);
        domainTextView.setText(domain);
        String titleBarColor = SkinService.getSkinEntity().getTitleBarColor();
        int color = CommonUtils.parseColor(titleBarColor);
        GradientDrawable drawable = new GradientDrawable();
        // The 8 dp radius is converted to pixels, for example 24 px on a screen with density 3.
        drawable.setCornerRadius(ConvertUtils.dp2px(8));
        drawable.setColor(color);
        okBtn.setBackground(drawable);
        loadingDialog = new LoadingDialog(this);
        loadingDialog.setMessage(getString(zenmeto.cn.xiaohui.R.string.switching));
        ImageView avatarView = findViewById(zenmeto.cn.xiaohui.R.id.iv_domain_avatar);

        // The logo result is handed to Glide through runOnUiThread, so the callback's thread does
        // not matter; a screen closed meanwhile loads nothing. Errors are ignored and the avatar is
        // left blank.
        ChatServerService.getInstance().getChatServerInfo(csId, chatServerInfo -> {
            String companyLogoUrl = chatServerInfo.getCompanyLogoUrl();
            runOnUiThread(() -> {
                if (!isDestroyed()) {
                    Glide.with(ApplyJoinDomainActivity.this).load(companyLogoUrl).into(avatarView);
                }
            });
        }, (code, msg) -> Nil.doNothing(code, msg));
    }

    @OnClick({R.id.btn_ok, R.id.btn_cancel, R.id.toolbar_back})
    public void onClicks(View view) {
        switch (view.getId()) {
            case R.id.btn_ok:
                // If url yields no host, the click is only logged, so no dialog is shown and
                // submitting stays false.
                String host = StringUtils.getHost(url);
                if (host == null) {
                    Log.e(TAG, "host not found in " + url);
                    return;
                }
                User currentUser = UserService.getInstance().getCurrentUser();
                String regName = currentUser.getMobile();
                // The flag is tested and set before the dialog shows and the request starts, so a
                // second tap while registration, association or switching is pending does nothing.
                if (submitting) return;
                submitting = true;
                loadingDialog.show();
                // The mobile number serves as the registration name, and the flow continues in
                // onRegisterSuccess or onRegisterFailed.
                UserApiService.getInstance().register(host, regName, response -> onRegisterSuccess(host, currentUser, response), (code, msg) -> onRegisterFailed(regName, code, msg));
                break;
            case R.id.btn_cancel:
            case R.id.toolbar_back:
                finish();
                break;
        }
    }

    /**
     * Copies the IM credentials and profile fields from the registration response into a new
     * association record, together with host and csId, then adds it for the current user and
     * switches to it only if the add succeeds.
     */
    private void onRegisterSuccess(String host, User currentUser, JsonRestResponse response) {
        AccountAssociationService accountAssociationService = AccountAssociationService.getInstance();
        AssociatedUserPo relationItem = new AssociatedUserPo();
        relationItem.setChatServerApi(host);
        relationItem.setImUser(response.optString("im_user_name"));
        relationItem.setImPwd(response.optString("im_user_pwd"));
        relationItem.setTrueName(response.optString("nickname"));
        relationItem.setXiaohuiHao(response.optString("name"));
        relationItem.setAvatarURL(response.optString("avatar_url"));
        relationItem.setCompanyName(response.optString("company_name"));
        relationItem.setChatServerId(csId);
        accountAssociationService.add(currentUser, relationItem, () ->
                        switchToAssociatedAccount(currentUser, accountAssociationService, relationItem)
                , (code, msg) -> onAssociateFailed(code, msg));
    }

    /**
     * Refreshes the unread counts for the current user and passes the loading dialog on to the
     * account switch, whose callback ends the flow in onSwitchFinished.
     */
    private void switchToAssociatedAccount(User currentUser, AccountAssociationService accountAssociationService, AssociatedUserPo relationItem) {
        AccountAssociationService.getInstance().checkUnReadMessageCountChangedFromNet(currentUser);
        displayToast("成功加入域名");
        accountAssociationService.switchAssociatedAccount(this, loadingDialog, relationItem, switchParam, (res, text) ->
                onSwitchFinished(res, text)
        );
    }

    /**
     * Clears the guard and closes this screen before anything else. On success with a non-blank
     * imUserName it navigates home; on failure it shows the returned text unless that text is
     * blank.
     */
    private void onSwitchFinished(boolean res, String text) {
        submitting = false;
        finish();
        if (res && StringUtils.isNotBlank(imUserName)) {
            User currentUser = UserService.getInstance().getCurrentUser();
            Resources resources = getResources();
            String entrySentence = resources.getString(zenmeto.cn.xiaohui.R.string.user_my_introduction, currentUser.getTrueName());
            openHomeWithFriend(switchParam, imUserName);
        }
        if (!res && StringUtils.isNotBlank(text)) {
            ToastUtils.showShort(text);
        }
    }

    /**
     * Registration has already succeeded at this point and only the association failed, so the
     * message names the domain; the dialog is closed and the flag cleared so the user can try
     * again.
     */
    private void onAssociateFailed(int code, String msg) {
        Log.e(TAG, code + " " + msg);
        displayToast(getString(zenmeto.cn.xiaohui.R.string.user_domain_reg_succ_asso_failed, domain));
        loadingDialog.close();
        submitting = false;
    }

    private void onRegisterFailed(String regName, int code, String msg) {
        loadingDialog.close();
        submitting = false;
        // Code 430 is handled as the mobile number already being a member of the domain, and the
        // user is pointed to the associated accounts screen; any other code shows the server's
        // message.
        if (code == 430) {
            displayToast("手机号码" + regName + "已加入域名" + domain + ",可到”关联账号“界面进行关联。");
        } else {
            displayToast(msg);
        }
    }

    /**
     * switchParam gives the home tab index: "2" gives 2, while null or non-numeric input throws,
     * is logged, and falls back to 1.
     */
    private void openHomeWithFriend(String switchParam, String imUserName) {
        int index;
        try {
            index = Integer.parseInt(switchParam);
        } catch (Exception er) {
            Log.e(TAG, er.getMessage(), er);
            index = 1;
        }
        // Passes the new friend's IM user name and the tab index to the home route, with this
        // activity as the navigation context.
        ARouter.getInstance()
                .build("/index/home")
                .withString("newFriendImUser", imUserName)
                .withInt("index", index)
                .navigation(this);
    }
}
