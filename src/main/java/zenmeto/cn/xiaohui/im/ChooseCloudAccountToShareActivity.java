/*
 * Lets the user pick one of their cloud accounts to share in chat and hands the choice back to the
 * caller. It overrides the base chooser's load hooks so that each kind of account (site accounts,
 * desktops, desktop groups, desk files, same-screen sessions, SSH, VNC, video meetings) is fetched
 * from its own service singleton. Every fetch shows a loading dialog, and both its success and its
 * error callback dismiss it before passing the list to a base-class setter or the error to
 * handleBizError. A tapped account either returns at once or opens a follow-up share screen.
 * onActivityResult then forwards that screen's result and closes this one.
 */
package zenmeto.cn.xiaohui.im;

import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.lc.library.R;
import com.lanvalor.xhcommonlib.utils.CommonUtils;

import java.util.Iterator;
import java.util.List;

import zenmeto.cn.xiaohui.cloudaccount.AbstractChooseCloudAccountActivity;
import zenmeto.cn.xiaohui.cloudaccount.AbstractCloudAccount;
import zenmeto.cn.xiaohui.cloudaccount.CloudAccountType;
import zenmeto.cn.xiaohui.cloudaccount.OnLookService;
import zenmeto.cn.xiaohui.cloudaccount.SiteAccount;
import zenmeto.cn.xiaohui.cloudaccount.VideoMeetingService;
import zenmeto.cn.xiaohui.cloudaccount.desktop.CloundDeskFileService;
import zenmeto.cn.xiaohui.cloudaccount.desktop.Desktop;
import zenmeto.cn.xiaohui.cloudaccount.desktop.DesktopService;
import zenmeto.cn.xiaohui.cloudaccount.desktop.ShareCloudAccountActivity;
import zenmeto.cn.xiaohui.cloudaccount.desktop.SshDesktopService;
import zenmeto.cn.xiaohui.cloudaccount.desktop.VncDesktop;
import zenmeto.cn.xiaohui.cloudaccount.desktop.VncDesktopService;
import zenmeto.cn.xiaohui.cloudaccount.desktop.dynamicpassword.ShareDynamicPasswordDesktopActivity;
import zenmeto.cn.xiaohui.cloudaccount.desktop.group.DesktopGroup;
import zenmeto.cn.xiaohui.cloudaccount.desktop.group.DesktopGroupService;
import zenmeto.cn.xiaohui.cloudaccount.desktop.group.SshDesktop;
import zenmeto.cn.xiaohui.cloudaccount.siteaccount.SiteAccountService;
import zenmeto.cn.xiaohui.model.DeskFile;
import zenmeto.cn.xiaohui.model.OnLookListBean;

public class ChooseCloudAccountToShareActivity extends AbstractChooseCloudAccountActivity {

    /**
     * Request code for ImSetShareTimeActivity; onActivityResult closes this screen for any result
     * under this code, even a cancel.
     */
    protected static final int REQUEST_SET_SHARE_TIME = 1;
    /**
     * Request code for both desktop share screens and the desk-file share screen; under this code
     * only RESULT_OK closes the chooser, so backing out of the share screen returns to the list.
     */
    protected static final int REQUEST_SHARE_ACCOUNT = 2;
    /**
     * Each service comes from its getInstance() when the activity object is constructed and is
     * used only by the matching load method below.
     */
    private DesktopService desktopService = DesktopService.getInstance();
    private DesktopGroupService desktopGroupService = DesktopGroupService.getInstance();
    private SiteAccountService siteAccountService = SiteAccountService.getInstance();
    private CloundDeskFileService cloundDeskFileService = CloundDeskFileService.getInstance();
    private OnLookService onLookService = OnLookService.getInstance();
    private SshDesktopService sshDesktopService = SshDesktopService.getInstance();
    private VncDesktopService vncDesktopService = VncDesktopService.getInstance();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // tvTitle comes from the base layout; the title is a fixed literal, not a string resource.
        TextView tvTitle = findViewById(R.id.tvTitle);
        tvTitle.setText("选择要分享的云账号");
    }

    @Override
    protected void loadSiteAccounts() {
        // The dialog opened here is closed by whichever of the two callbacks the service invokes,
        // so both must keep calling dismissLoadingDialog.
        showLoadingDialog();
        siteAccountService.listWithoudShared(
                this::onSiteAccountsLoaded,
                this::onSiteAccountsError);
    }

    /**
     * The raw List from the service goes straight to the base-class setter; element types are not
     * checked here.
     */
    private void onSiteAccountsLoaded(List accounts) {
        dismissLoadingDialog();
        setSiteAccountList(accounts);
    }

    private void onSiteAccountsError(int status, String msg) {
        dismissLoadingDialog();
        // Status and message are passed unchanged to the base class's handleBizError.
        handleBizError(status, msg);
    }

    @Override
    protected void onDesktopsSet() {
        // The list is trimmed in place only when CommonUtils.isListEmpty says it has entries, so
        // an empty list is left untouched.
        if (!CommonUtils.isListEmpty(desktopList)) {
            Iterator<Desktop> iterator = desktopList.iterator();
            while (iterator.hasNext()) {
                Desktop desktop = iterator.next();
                if (desktop.getType() == 6) {
                    // Desktops whose getType() is 6 are dropped from the choosable list. Removing
                    // through the iterator, not the list, avoids ConcurrentModificationException
                    // during the loop.
                    iterator.remove();
                }
            }
        }
    }

    @Override
    protected void loadDesktops() {
        showLoadingDialog();
        desktopService.listWithoutAllowShared(
                this::onDesktopsLoaded,
                this::onDesktopsError);
    }

    private void onDesktopsLoaded(List accounts) {
        dismissLoadingDialog();
        setDesktopList(accounts);
    }

    private void onDesktopsError(int status, String msg) {
        dismissLoadingDialog();
        handleBizError(status, msg);
    }

    @Override
    protected void loadDesktopGroups() {
        showLoadingDialog();
        desktopGroupService.listWithoutShare(
                this::onDesktopGroupsLoaded,
                this::onDesktopGroupsError);
    }

    private void onDesktopGroupsLoaded(List accounts) {
        dismissLoadingDialog();
        setDesktopGroupList(accounts);
    }

    private void onDesktopGroupsError(int status, String msg) {
        dismissLoadingDialog();
        handleBizError(status, msg);
    }

    @Override
    protected void loadDeskFiles() {
        showLoadingDialog();
        cloundDeskFileService.listWithoutShare(
                this::onDeskFilesLoaded,
                this::onDeskFilesError);
    }

    private void onDeskFilesLoaded(List accounts) {
        dismissLoadingDialog();
        setDeskFileList(accounts);
    }

    private void onDeskFilesError(int status, String msg) {
        dismissLoadingDialog();
        handleBizError(status, msg);
    }

    @Override
    protected void loadSameScreen() {
        showLoadingDialog();
        // The same-screen list uses listHostedByMe rather than a "without share" listing like the
        // other categories.
        onLookService.listHostedByMe(
                this::onOnLookItemsLoaded,
                this::onOnLookItemsError);
    }

    private void onOnLookItemsLoaded(List accounts) {
        dismissLoadingDialog();
        setSameScreenList(accounts);
    }

    private void onOnLookItemsError(int status, String msg) {
        dismissLoadingDialog();
        handleBizError(status, msg);
    }

    @Override
    protected void loadSshDesktops() {
        showLoadingDialog();
        sshDesktopService.listWithoutAllowShared(
                this::onSshDesktopsLoaded,
                this::onSshDesktopsError);
    }

    private void onSshDesktopsLoaded(List accounts) {
        dismissLoadingDialog();
        setSshDesktopList(accounts);
    }

    private void onSshDesktopsError(int status, String msg) {
        dismissLoadingDialog();
        handleBizError(status, msg);
    }

    @Override
    protected void loadVncDesktops() {
        showLoadingDialog();
        // VNC desktops come from getShareList; the callbacks follow the same dismiss-then-set
        // pattern as the other categories.
        vncDesktopService.getShareList(
                this::onVncDesktopsLoaded,
                this::onVncDesktopsError);
    }

    private void onVncDesktopsLoaded(List accounts) {
        dismissLoadingDialog();
        setVncDesktopList(accounts);
    }

    private void onVncDesktopsError(int status, String msg) {
        dismissLoadingDialog();
        handleBizError(status, msg);
    }

    @Override
    protected void loadVideoMeetings() {
        // 视频会议
        showLoadingDialog();
        // The service is looked up here instead of being held in a field, and the third argument
        // is passed as null.
        VideoMeetingService.getInstance().videoMeetingList(
                this::onVideoMeetingsLoaded,
                this::onVideoMeetingsError,
                null);
    }

    private void onVideoMeetingsLoaded(List accounts) {
        dismissLoadingDialog();
        setVideoMeetingList(accounts);
    }

    private void onVideoMeetingsError(int status, String msg) {
        dismissLoadingDialog();
        handleBizError(status, msg);
    }

    @Override
    protected void onAccountClicked(AbstractCloudAccount account) {
        Intent intent = new Intent();
        // Every branch carries these three extras: the display name, the numeric code from
        // getAccountTypeValue and the account id as businessId.
        intent.putExtra(ImSetShareTimeActivity.desktopNameKey, account.getDisplayName());
        intent.putExtra("desktopType", getAccountTypeValue(account));
        intent.putExtra("businessId", account.getId());
        // The instanceof checks run top to bottom and the first match picks the target screen, so
        // Desktop and DeskFile take precedence over the later cases.
        if (account instanceof Desktop) {
            Desktop desktop = (Desktop)account;
            // type 4: dynamic password desktop
            if (desktop.getType() == 4) {
                intent.setClass(this, ShareDynamicPasswordDesktopActivity.class);
                intent.putExtra("is_share_in_chat", true);
            } else {
                intent.setClass(this, ShareCloudAccountActivity.class);
            }
            // The share screen receives the desktop itself, isSecondShare from isShared(), and
            // isFromChatChooseAccount set to true.
            intent.putExtra("DESKTOP", desktop);
            intent.putExtra("isSecondShare", desktop.isShared());
            intent.putExtra("isFromChatChooseAccount", true);
            startActivityForResult(intent, REQUEST_SHARE_ACCOUNT);
        } else if (account instanceof DeskFile) {
            intent.setClass(this, ShareCloudAccountActivity.class);

            DeskFile deskFile = (DeskFile)account;
            intent.putExtra("isSecondShare", deskFile.isShared());
            intent.putExtra("deskFile", deskFile);
            intent.putExtra("isFromChatChooseAccount", true);
            startActivityForResult(intent, REQUEST_SHARE_ACCOUNT);
        }else if(account instanceof OnLookListBean){
            // Same-screen items open no further screen: the subject is returned as topic along
            // with the common extras, and the chooser finishes at once.
            intent.putExtra("topic", ((OnLookListBean) account).getSubject());
            setResult(RESULT_OK, intent);
            finish();
        } else {
            // Default title for accounts not matched below, which includes DesktopGroup; such
            // accounts get no allow-share extras.
            String title = getString(zenmeto.cn.xiaohui.R.string.desktop_share_title);
            if (account instanceof SiteAccount) {
                // An empty string fills the site-account title's format argument.
                title = getString(zenmeto.cn.xiaohui.R.string.site_account_share_title, "");
            } else if (account instanceof SshDesktop) {
                title = getString(zenmeto.cn.xiaohui.R.string.ssh_share_title);
                // SSH and VNC accounts also ask the share-time screen to show the allow-share
                // option and pass isShared() as the forwarded flag.
                intent.putExtra(ImSetShareTimeActivity.isShowAllowShareKey, true);
                intent.putExtra(ImSetShareTimeActivity.isForwardedKey, ((SshDesktop)account).isShared());
            } else if (account instanceof VncDesktop) {
                title = getString(zenmeto.cn.xiaohui.R.string.vnc_share_title);
                intent.putExtra(ImSetShareTimeActivity.isShowAllowShareKey, true);
                intent.putExtra(ImSetShareTimeActivity.isForwardedKey, ((VncDesktop)account).isShared());
            }
            intent.putExtra(ImSetShareTimeActivity.titleKey, title);
            intent.setClass(this, ImSetShareTimeActivity.class);
            startActivityForResult(intent, REQUEST_SET_SHARE_TIME);
        }
    }

    /**
     * Maps the account's class to its CloudAccountType code for the desktopType extra, checking in
     * the order shown. Any other class yields -1.
     */
    private int getAccountTypeValue(AbstractCloudAccount account) {
        if (account instanceof Desktop) {
            return CloudAccountType.DESKTOP.value();
        } else if (account instanceof DesktopGroup) {
            return CloudAccountType.DESKTOP_GROUP.value();
        } else if (account instanceof SiteAccount) {
            return CloudAccountType.SITE_ACCOUNT.value();
        } else if (account instanceof DeskFile) {
            return CloudAccountType.DESKTOP_FILE.value();
        } else if (account instanceof OnLookListBean) {
            return CloudAccountType.DESKTOP_LIVE.value();
        } else if (account instanceof SshDesktop) {
            return CloudAccountType.SSH_DESKTOP.value();
        } else if (account instanceof VncDesktop) {
            return CloudAccountType.VNC_DESKTOP.value();
        }
        return -1;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // After the share-time screen the chooser always finishes, and it passes data back only on
        // RESULT_OK. After a share screen it finishes only on RESULT_OK.
        if (requestCode == REQUEST_SET_SHARE_TIME) {
            if (resultCode == RESULT_OK) {
                setResult(RESULT_OK, data);
            }
            finish();
        } else if (requestCode == REQUEST_SHARE_ACCOUNT) {
            if (resultCode == RESULT_OK) {
                setResult(RESULT_OK, data);
                finish();
            }
        } else {
            // Request codes not owned by this class fall through to the base activity.
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    protected boolean hasSiteAccountTab() {
        // Reporting true tells the base chooser to include the site-account tab.
        return true;
    }
}
