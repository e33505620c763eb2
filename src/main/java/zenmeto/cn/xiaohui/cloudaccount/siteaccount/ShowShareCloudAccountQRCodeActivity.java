/*
 * Shows a QR code for sharing one of several kinds of item: a desktop, desktop group, site
 * account, desk file, on-look play, SSH desktop or VNC desktop. onCreate reads every extra first,
 * then wires the back and refresh buttons, sets the title and hint for the item's kind, and
 * requests the first code. Each refresh shows a loading image, disables the refresh button, and
 * calls the matching service's refreshQRCode. The result comes back through showQRCode, which
 * renders it and makes refresh clickable again, while errors go to handleBizError. The kind is
 * chosen by the first matching check, and the title and refresh checks run in different orders.
 */
package zenmeto.cn.xiaohui.cloudaccount.siteaccount;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanvalor.xhcommonlib.utils.CommonUtils;

import zenmeto.cn.xiaohui.R;
import zenmeto.cn.xiaohui.cloudaccount.AbstractCloudAccount;
import zenmeto.cn.xiaohui.cloudaccount.OnLookService;
import zenmeto.cn.xiaohui.cloudaccount.SiteAccount;
import zenmeto.cn.xiaohui.cloudaccount.desktop.CloundDeskFileService;
import zenmeto.cn.xiaohui.cloudaccount.desktop.Desktop;
import zenmeto.cn.xiaohui.cloudaccount.desktop.ShareCloudAccountActivity;
import zenmeto.cn.xiaohui.cloudaccount.desktop.ShareDesktopService;
import zenmeto.cn.xiaohui.cloudaccount.desktop.VncDesktop;
import zenmeto.cn.xiaohui.cloudaccount.desktop.VncDesktopService;
import zenmeto.cn.xiaohui.cloudaccount.desktop.group.DesktopGroup;
import zenmeto.cn.xiaohui.cloudaccount.desktop.group.ShareDesktopGroupService;
import zenmeto.cn.xiaohui.cloudaccount.desktop.group.ShareSshDesktopService;
import zenmeto.cn.xiaohui.cloudaccount.desktop.group.SshDesktop;
import zenmeto.cn.xiaohui.model.DeskFile;
import zenmeto.cn.xiaohui.skin.SkinService;
import zenmeto.cn.xiaohui.system.BaseNeedLoginBizActivity;
import zenmeto.cn.xiaohui.utils.QRCode;
import zenmeto.cn.xiaohui.utils.StringUtils;

/**
 * 显示分享的云账号的二维码
 */

public class ShowShareCloudAccountQRCodeActivity extends BaseNeedLoginBizActivity {

    /**
     * Extra keys callers use to pass the item, duration, remark and reshare flag.
     */
    public static final String EXTRA_CLOUD_ACCOUNT = "CLOUD_ACCOUNT";

    public static final String EXTRA_SHARE_SECONDS = "SHARE_SECONDS";

    public static final String EXTRA_REMARK = "remark";

    public static final String EXTRA_ALLOW_SHARE = "allowShare";

    private AbstractCloudAccount cloudAccount;

    private DeskFile deskFile;

    private String playId;

    /**
     * Share duration in seconds; 0 when the extra is absent.
     */
    private long shareSeconds = 0L;

    private String remark;

    private boolean allowShare;

    /**
     * Read from the "permisssonStr" extra and used only for desktop QR codes.
     */
    private String permission;

    /**
     * Read from ShareCloudAccountActivity's second-verify and second-confirm extras, and passed
     * only to the desktop service.
     */
    private String shareKey, shareNote;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_show_share_qrcode);
        //解析intent参数
        readIntentExtras();
        bindBackButton();
        bindRefreshClick();
        initTitleAndHint();
        refreshQRCode();
    }

    private void initTitleAndHint() {
        TextView title = findViewById(com.yunbiaoju.online.R.id.title_txt);
        TextView hint = findViewById(R.id.share_qrcode_hint);

        LinearLayout linearLayout = findViewById(com.yunbiaoju.online.R.id.ll_bg_tab);
        linearLayout.setBackgroundColor(CommonUtils.parseColor(SkinService.getSkinEntity().getTitleBarColor()));
        // Desktops and desktop groups are checked first, so a desk file or play id only sets the
        // title when the account is neither. A SiteAccount has no branch of its own and falls to
        // the final else.
        if (cloudAccount instanceof Desktop || cloudAccount instanceof DesktopGroup) {
            title.setText(R.string.desktop_share_title);
            hint.setText(R.string.desktop_share_via_qrcode_hint);
        } else if(deskFile != null) {
            title.setText(R.string.share_deskfile_title);
            hint.setText(R.string.deskfile_share_via_qrcode_hint);
        }
        else if (StringUtils.isNotBlank(playId)){
            title.setText(R.string.onlook_share_qrcode_title);
            hint.setText(R.string.onlook_share_qrcode_hint);
        }
        else if( cloudAccount instanceof SshDesktop){
            title.setText(R.string.ssh_share_title);
            hint.setText(R.string.sshdesktop_share_qrcode_hint);
        } else if( cloudAccount instanceof VncDesktop){
            title.setText(R.string.vnc_share_title);
            hint.setText(R.string.vncdesktop_share_qrcode_hint);
        }
        else {
            // The site account title is formatted with an empty argument.
            title.setText(getString(R.string.site_account_share_title, ""));
            hint.setText(R.string.site_account_share_via_qrcode_hint);
        }
    }

    private void bindRefreshClick() {
        findViewById(R.id.qrcode_refresh).setOnClickListener(this::onRefreshClick);
    }

    private void onRefreshClick(View view) {
        refreshQRCode();
    }


    private void refreshQRCode() {
        ImageView imageView = findViewById(R.id.qrcode);
        imageView.setImageResource(R.drawable.qrcode_loading);
        // Refresh stays unclickable while a request is in flight and is re-enabled in showQRCode,
        // so taps cannot start overlapping requests.
        findViewById(R.id.qrcode_refresh).setClickable(false);
        // First match wins, so the account kind decides the service before deskFile or playId.
        // SshDesktop and VncDesktop are only reached when there is no desk file and the play id is
        // blank.
        if (cloudAccount instanceof Desktop) {
            ShareDesktopService.getInstance()
                    .refreshQRCode(cloudAccount.getId(), shareSeconds, remark, allowShare, shareKey, shareNote, permission, this::showQRCode, this::handleBizError);
        } else if (cloudAccount instanceof DesktopGroup) {
            ShareDesktopGroupService.getInstance()
                    .refreshQRCode(cloudAccount.getId(), shareSeconds, remark, this::showQRCode, this::handleBizError);
        } else if (cloudAccount instanceof SiteAccount) {
            ShareSiteAccountService.getInstance()
                    .refreshQRCode(cloudAccount.getId(), shareSeconds, remark, this::showQRCode, this::handleBizError);
        } else if (deskFile != null) {
            CloundDeskFileService.getInstance()
                    .refreshQRCode(deskFile.getId(), shareSeconds, remark, allowShare, this::showQRCode, this::handleBizError);
        }
        else if (StringUtils.isNotBlank(playId)){
            // The on-look call passes an empty string and null instead of the share duration and
            // remark. Its listener gets a uuid as well as the code.
            OnLookService.getInstance().refreshQRCode(playId, "", null, this::showOnLookQRCode, this::handleBizError);
        }
        else if(cloudAccount  instanceof SshDesktop){
            ShareSshDesktopService.getInstance()
                    .refreshQRCode(cloudAccount.getId(), shareSeconds, remark, allowShare, this::showQRCode, this::handleBizError);
        }
        else if(cloudAccount  instanceof VncDesktop){
            VncDesktopService.getInstance()
                    .refreshQRCode(cloudAccount.getId(), shareSeconds, remark, allowShare, this::showQRCode, this::handleBizError);
        }
    }

    private void showOnLookQRCode(String uuid, String qrCode) {
        // Drops the uuid and renders only the code.
        showQRCode(qrCode);
    }

    private void showQRCode(String qrcodeContent) {
        ImageView imageView = findViewById(R.id.qrcode);
        QRCode.show(qrcodeContent, imageView);
        findViewById(R.id.qrcode_refresh).setClickable(true);
    }

    private void onBackClick(View view) {
        finish();
    }

    private void bindBackButton() {
        findViewById(com.yunbiaoju.online.R.id.toolbar_back).setOnClickListener(this::onBackClick);
    }

    private void readIntentExtras() {
        Intent intent = this.getIntent();
        this.cloudAccount = (AbstractCloudAccount) intent.getSerializableExtra(EXTRA_CLOUD_ACCOUNT);
        // The remark is read as a serializable extra and cast to String.
        this.remark = (String) intent.getSerializableExtra(EXTRA_REMARK);
        // Defaults keep the screen usable when a caller leaves out the duration or the reshare
        // flag: 0 seconds and no resharing.
        this.shareSeconds = intent.getLongExtra(EXTRA_SHARE_SECONDS, 0L);
        this.allowShare = intent.getBooleanExtra(EXTRA_ALLOW_SHARE, false);
        this.permission = intent.getStringExtra("permisssonStr");
        this.deskFile = (DeskFile) intent.getSerializableExtra("deskFile");
        this.shareKey = intent.getStringExtra(ShareCloudAccountActivity.openSecondVerifyExtra);
        this.shareNote = intent.getStringExtra(ShareCloudAccountActivity.openSecondConfirmExtra);
        this.playId = intent.getStringExtra("playId");
    }
}
