/*
 * Shares a cloud account, desk file or desktop with a phone number. loadShareConfig reads the
 * launch extras and picks the title and the confirm and success strings from what was passed. The
 * number is typed in or filled from the contact chooser's result. The send button validates the
 * number and asks for confirmation; confirming calls the sharing service for the item's type. That
 * service's success callback dismisses the dialog, shows a toast and finishes, and errors go to
 * handleBizError.
 */
package zenmeto.cn.xiaohui.cloudaccount.siteaccount;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.blankj.utilcode.util.ImageTextToast;
import com.lanvalor.xhcommonlib.utils.CommonUtils;

import zenmeto.cn.xiaohui.R;
import zenmeto.cn.xiaohui.cloudaccount.AbstractCloudAccount;
import zenmeto.cn.xiaohui.cloudaccount.SiteAccount;
import zenmeto.cn.xiaohui.cloudaccount.desktop.CloundDeskFileService;
import zenmeto.cn.xiaohui.cloudaccount.desktop.Desktop;
import zenmeto.cn.xiaohui.cloudaccount.desktop.ShareDesktopService;
import zenmeto.cn.xiaohui.cloudaccount.desktop.VncDesktop;
import zenmeto.cn.xiaohui.cloudaccount.desktop.VncDesktopService;
import zenmeto.cn.xiaohui.cloudaccount.desktop.group.DesktopGroup;
import zenmeto.cn.xiaohui.cloudaccount.desktop.group.ShareDesktopGroupService;
import zenmeto.cn.xiaohui.cloudaccount.desktop.group.ShareSshDesktopService;
import zenmeto.cn.xiaohui.cloudaccount.desktop.group.SshDesktop;
import zenmeto.cn.xiaohui.common.ChooseContactActivity;
import zenmeto.cn.xiaohui.model.DeskFile;
import zenmeto.cn.xiaohui.skin.SkinService;
import zenmeto.cn.xiaohui.system.BaseTitleActivity;
import zenmeto.cn.xiaohui.utils.StringUtils;

public class ShareCloudAccountViaMobileActivity extends BaseTitleActivity {
    /**
     * Extra keys that callers use to pass the item, the share duration and the share options.
     */
    public static final String EXTRA_CLOUD_ACCOUNT = "CLOUD_ACCOUNT";
    public static final String EXTRA_SHARE_SECONDS = "SHARE_SECONDS";
    public static final String EXTRA_ALLOW_SHARE = "allowShare";
    /**
     * Request code matched in onActivityResult to recognise the contact chooser's reply.
     */
    private static final int REQUEST_CODE_CHOOSE_CONTACT = 101;
    public static final String EXTRA_REMARK = "REMARK";
    private int confirmTextRes;//共享电脑确认信息提示语.
    private int successTextRes;
    private AbstractCloudAccount cloudAccount;
    private String shareTitle;
    /**
     * Share duration in seconds; one hour by default.
     */
    private long shareSeconds;
    /**
     * Set to an empty string when the REMARK extra is absent.
     */
    private String remark;
    private boolean allowShare;
    private String permissionStr;
    private DeskFile deskFile;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(initContentView(getString(R.string.desktop_share_title), R.layout.activity_share_desktop_via_mobile));
        setViewTopRoundWhite();
        // The send button takes the skin's title bar colour.
        int color = CommonUtils.parseColor(SkinService.getSkinEntity().getTitleBarColor());
        findViewById(R.id.send_sharing).setBackgroundColor(color);
        // Must run before setTitleTxt, since it sets shareTitle and the dialog text resources.
        loadShareConfig();
        setTitleTxt(shareTitle);
        bindToolbarBack();
        bindClickListeners();
        bindSendClick();
    }

    private void bindClickListeners() {
        // Opens the contact chooser to get a phone number; its reply arrives in onActivityResult.
        findViewById(R.id.load_contacts).setOnClickListener(this::onLoadContactsClick);
    }

    private void onLoadContactsClick(View v) {
        openContactChooser();
    }

    private void openContactChooser() {
        Intent contactDiaIntent = new Intent(this, ChooseContactActivity.class);
        startActivityForResult(contactDiaIntent, REQUEST_CODE_CHOOSE_CONTACT);
    }

    /**
     * Only an OK reply to the chooser request fills the number field from CHOSEN_CONTACT. A
     * cancelled chooser leaves the typed number unchanged.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (REQUEST_CODE_CHOOSE_CONTACT == requestCode && RESULT_OK == resultCode) {
            String mobile = data.getStringExtra("CHOSEN_CONTACT");
            TextView mobileTV = findViewById(R.id.mobile);
            mobileTV.setText(mobile);
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }




    /**
     * Picks the texts by testing SiteAccount first, then a deskFile extra, then SshDesktop, then
     * VncDesktop. Anything else, including a null account, falls back to the desktop texts.
     * Example: a SiteAccount with a deskFile extra still gets the site-account texts.
     */
    private void loadShareConfig() {
        Intent intent = getIntent();
        cloudAccount = (AbstractCloudAccount) intent.getSerializableExtra(EXTRA_CLOUD_ACCOUNT);
        shareSeconds = intent.getLongExtra(EXTRA_SHARE_SECONDS, 3600L);
        allowShare = intent.getBooleanExtra(EXTRA_ALLOW_SHARE, false);
        permissionStr = intent.getStringExtra("permissonStr");
        deskFile = (DeskFile) intent.getSerializableExtra("deskFile");
        if(intent.hasExtra(EXTRA_REMARK)) {
            remark = intent.getStringExtra(EXTRA_REMARK);
        }else{
            remark="";
        }
        if (cloudAccount instanceof SiteAccount) {
            SiteAccount siteAccount = (SiteAccount) cloudAccount;
            shareTitle = getString(R.string.site_account_share_title, siteAccount.getThirdPartyName());
            confirmTextRes = R.string.site_account_share_via_mobile_confirm_txt;
            successTextRes = R.string.site_account_share_via_mobile_success_txt;
        } else if(null!=deskFile){
            shareTitle = getString(R.string.desktop_file_share_title);
            confirmTextRes = R.string.deskfile_share_via_mobile_confirm_txt;
            successTextRes = R.string.deskfile__share_via_mobile_success_txt;
        }else if(cloudAccount instanceof SshDesktop){
            shareTitle = getString(R.string.ssh_share_title);
            confirmTextRes = R.string.ssh_share_via_mobile_confirm;
            successTextRes = R.string.ssh_share_via_mobile_success;
        }else if(cloudAccount instanceof VncDesktop){
            shareTitle = getString(R.string.ssh_share_title);
            confirmTextRes = R.string.vnc_share_via_mobile_confirm;
            successTextRes = R.string.vnc_share_via_mobile_success;
        }else {
            shareTitle = getString(R.string.desktop_share_title);
            confirmTextRes = R.string.desktop_share_via_mobile_confirm_txt;
            successTextRes = R.string.desktop_share_via_mobile_success_txt;
        }
    }


    private void bindSendClick() {
        findViewById(R.id.send_sharing).setOnClickListener(this::onSendSharingClick);
    }

    /**
     * The number is validated as typed, then trimmed for both the message and the request. The
     * positive button sends the share; the negative button only dismisses the dialog.
     */
    private void onSendSharingClick(View v) {
        String mobile = ((TextView) findViewById(R.id.mobile)).getText().toString();
        if (!StringUtils.isMobile(mobile)) {
            displayToast(getString(R.string.login_error_mobile));
            return;
        }
        final String trimmedMobile = mobile.trim();
        AlertDialog dialog = new AlertDialog.Builder(this).create();
        dialog.setTitle(R.string.desktop_share_via_mobile_confirm_title);
        // confirmTextRes is formatted with the number as its argument.
        dialog.setMessage(getString(confirmTextRes, trimmedMobile));
        dialog.setButton(DialogInterface.BUTTON_POSITIVE, getString(R.string.alert_btn_yes), (DialogInterface.OnClickListener) (dialog1, which) -> sendShare(trimmedMobile, dialog1, which));
        dialog.setButton(DialogInterface.BUTTON_NEGATIVE, getString(R.string.alert_btn_no), (DialogInterface.OnClickListener) ShareCloudAccountViaMobileActivity::dismissDialog);
        dialog.show();
    }

    /**
     * Each branch starts an asynchronous request to the matching service, with success handled by
     * a dismiss-and-finish callback and failure by handleBizError. If no branch matches, the
     * dialog is dismissed and nothing is sent.
     */
    private void sendShare(String mobile, DialogInterface dialog, int which) {
        // The dispatch order here differs from loadShareConfig. A Desktop is taken only when no
        // deskFile is set. DesktopGroup and SiteAccount are checked before deskFile, and deskFile
        // before SshDesktop and VncDesktop.
        // The DesktopGroup and SiteAccount calls do not pass allowShare or permissionStr.
        if (cloudAccount instanceof Desktop && null == deskFile) {
            ShareDesktopService.getInstance().sendSharingDesktopToMobile(cloudAccount.getId(), mobile, shareSeconds, remark,allowShare,permissionStr,
                    () -> dismissAndFinishDesktop(dialog, mobile), this::handleBizError);
        } else if (cloudAccount instanceof DesktopGroup) {
            ShareDesktopGroupService.getInstance().sendSharingDesktopGroupToMobile(cloudAccount.getId(), mobile, shareSeconds, remark,
                    () -> dismissAndFinishDesktopGroup(dialog, mobile), this::handleBizError);
        } else if (cloudAccount instanceof SiteAccount) {
            ShareSiteAccountService.getInstance().sendSharingSiteAccountToMobile(cloudAccount.getId(), mobile, shareSeconds, remark,
                    () -> dismissAndFinishSiteAccount(dialog, mobile), this::handleBizError);
        }else if(null!=deskFile){
            CloundDeskFileService.getInstance().sendSharingDeskFileToMobile(deskFile.getId(), mobile, shareSeconds, remark,allowShare,permissionStr,
                    () -> dismissAndFinishDeskFile(dialog, mobile), this::handleBizError);
        }else if(cloudAccount instanceof SshDesktop){
            ShareSshDesktopService.getInstance().sendSharingDesktopToMobile(cloudAccount.getId(), mobile, shareSeconds, remark,allowShare,permissionStr,
                    () -> dismissAndFinishSsh(dialog, mobile), this::handleBizError);
        }else if(cloudAccount instanceof VncDesktop) {
            VncDesktopService.getInstance().sendSharingDesktopToMobile(cloudAccount.getId(), mobile, shareSeconds, remark,allowShare,permissionStr,
                    () -> dismissAndFinishVnc(dialog, mobile), this::handleBizError);
        }else{
            dialog.dismiss();
        }

    }

    /**
     * All six success handlers do the same thing: dismiss the confirm dialog, then show the
     * generic success toast and finish.
     */
    private void dismissAndFinishDesktop(DialogInterface dialog, String mobile) {
        dialog.dismiss();
        showShareSuccess(mobile);
    }

    private void dismissAndFinishDesktopGroup(DialogInterface dialog, String mobile) {
        dialog.dismiss();
        showShareSuccess(mobile);
    }

    private void dismissAndFinishSiteAccount(DialogInterface dialog, String mobile) {
        dialog.dismiss();
        showShareSuccess(mobile);
    }

    private void dismissAndFinishDeskFile(DialogInterface dialog, String mobile) {
        dialog.dismiss();
        showShareSuccess(mobile);
    }

    private void dismissAndFinishSsh(DialogInterface dialog, String mobile) {
        dialog.dismiss();
        showShareSuccess(mobile);
    }
    private void dismissAndFinishVnc(DialogInterface dialog, String mobile) {
        dialog.dismiss();
        showShareSuccess(mobile);
    }

    /**
     * Handler for the No button; which is not used.
     */
    private static void dismissDialog(DialogInterface dialog, int which) {
        dialog.dismiss();
    }

    /**
     * Finishes without calling setResult, so a caller that started this screen for a result gets
     * RESULT_CANCELED even after a successful share.
     */
    private void showShareSuccess(String mobile) {
        ImageTextToast.showSuccess(this,getString(R.string.share_success));
        finish();
    }
    private void onBackClick(View v) {
        finish();
    }

    /**
     * The back view's ID comes from the com.yunbiaoju.online R class. Going back sends nothing.
     */
    private void bindToolbarBack() {
        findViewById(com.yunbiaoju.online.R.id.toolbar_back).setOnClickListener(this::onBackClick);
    }

}
