/*
 * Shows a confirm dialog telling the user they joined a group, and on confirm routes to a stored
 * uri through ARouter. A lazily created singleton keeps the dialog, a showing flag and the last
 * domain and uri. A later showDialog call therefore replaces both the uri that the confirm button
 * will open and any dialog still on screen.
 */
package zenmeto.cn.xiaohui.im.utils;

import android.net.Uri;
import android.text.TextUtils;

import androidx.appcompat.app.AppCompatActivity;

import com.alibaba.android.arouter.launcher.ARouter;
import com.lanvalor.xhcommonlib.utils.Cxt;
import com.lanvalor.xhcommonlib.utils.TopActivityUtils;
import com.lanvalor.xhcommonlib.widget.dialog.CommonConfirmDialog;

import kotlin.Unit;

import zenmeto.cn.xiaohui.R;
import zenmeto.cn.xiaohui.im.AbstractChatActivity;
import zenmeto.cn.xiaohui.user.UserService;

/**
 * 当有新邀请的时候跳转
 */
public class NewGroupMemberInvitedHandler {
    private static NewGroupMemberInvitedHandler instance;
    private boolean dialogShowing;
    private CommonConfirmDialog dialog;
    private String domain;
    private String uri;

    public static NewGroupMemberInvitedHandler getInstance(){
        if(instance == null){
            instance = new NewGroupMemberInvitedHandler();
        }
        return instance;
    }

    /**
     * Does nothing unless both arguments are non-empty, the current user's domain contains domain
     * as a substring (a@corp contains corp), and the top activity exists and is not a chat screen.
     * The top activity must be an AppCompatActivity, or the cast throws.
     */
    public void showDialog(String domain, String uri) {
        if (TextUtils.isEmpty(domain) || TextUtils.isEmpty(uri)) return;
        String currentDomain = UserService.getInstance().getCurrentUser().getUserAtDomain();
        if (TextUtils.isEmpty(currentDomain))return;
        if(currentDomain!=null){
            if(!currentDomain.contains(domain)) return;
        }
        this.domain = domain;
        this.uri = uri;
        AppCompatActivity activity = (AppCompatActivity) TopActivityUtils.getTopActivity();
        if(activity == null) return;
        if(activity instanceof AbstractChatActivity) return;
        showConfirmDialog(activity);
    }

    private void showConfirmDialog(AppCompatActivity activity) {
        if (dialogShowing && dialog != null){
            dialog.dismiss();
        }
        dialog = new CommonConfirmDialog();
        dialog.setTitle(Cxt.getStr(R.string.hint_title));
        dialog.setContent(Cxt.getStr(R.string.join_group_notify_content));
        dialog.setNegativeStr(Cxt.getStr(R.string.i_known));
        dialog.setPositiveStr(Cxt.getStr(R.string.home_info_default_btn));
        dialog.setClickCallBack((confirm)-> onConfirmResult(activity, confirm));
        dialog.show(activity.getSupportFragmentManager(),"NewGroupMemberRequestDialog");
        dialogShowing = true;
    }

    /**
     * Runs for either button and clears the flag, so the next show does not try to dismiss this
     * dialog. It returns null as the Kotlin Unit that the callback type requires.
     */
    private Unit onConfirmResult(AppCompatActivity activity, Boolean confirm) {
        if(confirm) {
            navigateToUri(activity, uri);
        }
        dialogShowing = false;
        return null;
    }

    private void navigateToUri(AppCompatActivity activity, String uri) {
        ARouter.getInstance().build(Uri.parse(uri)).navigation();
    }
}
