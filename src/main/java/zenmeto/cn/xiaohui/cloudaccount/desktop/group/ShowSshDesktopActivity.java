/*
 * Shows one SSH desktop received as a serialized intent extra and drives the actions on it.
 * onResume picks one of two detail panels each time the screen returns: the full connection fields
 * when the desktop is not shared and is editable, otherwise the shared-view fields with sharer,
 * remark, second-share flag and expiry. The toolbar, the overflow popup and the login button lead
 * to requestScanLogin, processMenu or finish. Scan login and edit run as activities for a result,
 * and onActivityResult either shows the scan failure dialog or swaps in the edited desktop, which
 * the next onResume redraws. Deletion goes through a confirm dialog to SshDesktopService and
 * closes the screen on success.
 */
package zenmeto.cn.xiaohui.cloudaccount.desktop.group;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.method.ScrollingMovementMethod;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import butterknife.BindView;
import butterknife.OnClick;

import com.lanvalor.xhcommonlib.utils.CommonUtils;
import com.lanvalor.xhcommonlib.widget.refreshlayout.util.DensityUtil;

import java.util.Date;
import java.util.HashMap;

import zenmeto.cn.xiaohui.R;
import zenmeto.cn.xiaohui.cloudaccount.desktop.SshDesktopService;
import zenmeto.cn.xiaohui.cloudaccount.desktop.dialog.DesktopSshPopupWindow;
import zenmeto.cn.xiaohui.cloudaccount.desktop.dialog.VncDeleteDialog;
import zenmeto.cn.xiaohui.cloudaccount.dialog.ScanFailDialog;
import zenmeto.cn.xiaohui.scan.ScanExplicitQrCodeActivity;
import zenmeto.cn.xiaohui.skin.SkinService;
import zenmeto.cn.xiaohui.system.BaseNeedLoginBizActivity;
import zenmeto.cn.xiaohui.utils.ListUtils;
import zenmeto.cn.xiaohui.utils.TimeFormatUtil;

public class ShowSshDesktopActivity extends BaseNeedLoginBizActivity {

    /**
     * Request code for the edit screen; the scan login uses the literal 100, so the two values
     * must stay distinct for onActivityResult to tell the results apart.
     */
    private static final int EDIT_REQUEST_CODE = 1;

    /**
     * Intent extra key under which callers must pass the SshDesktop; onCreate reads it and every
     * later method dereferences desktop.
     */
    public static final String SSH_EXTRA_KEY= "ssh";
    @BindView(com.lc.library.R.id.toolbar)
    Toolbar toolbar;
    private SshDesktop desktop;

    @BindView(R.id.ssh_detail_normal)
    LinearLayout detailNormal;
    @BindView(R.id.ssh_name_value)
    TextView sshName;
    @BindView(R.id.ssh_ip_value)
    TextView sshIp;
    @BindView(R.id.ssh_port_value)
    TextView sshPort;
    @BindView(R.id.ssh_username_value)
    TextView sshUsername;
    @BindView(R.id.ssh_password_value)
    TextView sshPassword;

    @BindView(R.id.ssh_detail_shared)
    LinearLayout detailShared;
    @BindView(R.id.ssh_name_share_value)
    TextView sshNameShare;
    @BindView(R.id.ssh_from_value)
    TextView sshFrom;
    @BindView(R.id.ssh_valid_until_value)
    TextView sshValidUntil;
    @BindView(R.id.desktop_share_remark)
    TextView sshRemark;
    @BindView(R.id.tv_hint)
    TextView tvHint;
    @BindView(com.lc.library.R.id.tvConfirm)
    TextView tvConfirm;
    @BindView(R.id.li_hint)
    LinearLayout liHint;
    @BindView(R.id.iv_hint)
    ImageView ivHint;
    @BindView(R.id.li_util)
    LinearLayout liUtil;
    @BindView(R.id.tv_isSecondShare)
    TextView tvSecondShare;
    @BindView(R.id.login_btn)
    TextView btnLogin;
    @BindView(com.yunbiaoju.online.R.id.title_txt)
    TextView titleTxt;
    @BindView(com.yunbiaoju.online.R.id.ll_bg_tab)
    LinearLayout llbgTab;

    private VncDeleteDialog deleteDialog;

    private DesktopSshPopupWindow popupWindow;
    @BindView(R.id.iv_more)
    ImageView ivMore;
    /**
     * Set to true once showSharedDetail runs and never reset in this class; openShareActivity
     * forwards it as the isSecondShare extra.
     */
    private boolean  shared;
    private ScanFailDialog scanFailDialog;

    /**
     * Single click handler for the three views wired by the binding class; the login button and
     * the popup's scan entry both go through requestScanLogin.
     */
    @OnClick({com.yunbiaoju.online.R.id.toolbar_back,R.id.iv_more,R.id.login_btn})
    void initBind(View v){
        switch (v.getId()){
            case R.id.iv_more:
                showPopupMenu();
                break;
            case com.yunbiaoju.online.R.id.toolbar_back:
                this.finish();
                break;
            case R.id.login_btn:
                requestScanLogin();
                break;
            default:
                break;
        }
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_show_ssh_desktop);
        setSupportActionBar(toolbar);
        // The cast assumes the extra holds a SshDesktop.
        desktop = (SshDesktop) getIntent().getSerializableExtra(SSH_EXTRA_KEY);
        ivMore.setVisibility(View.VISIBLE);
        titleTxt.setText("\t\t"+getString(R.string.tab_name_ssh_desktop));
        // The password is filled here and again with the other fields whenever onResume redraws
        // them.
        sshPassword.setText(desktop.getPassword());
        // The title bar colour comes from the current skin entity and is applied to the tab
        // background once, at creation.
        int titleBarColorParsing = CommonUtils.parseColor(SkinService.getSkinEntity().getTitleBarColor());
        llbgTab.setBackgroundColor(titleBarColorParsing);
        TextView tv = findViewById(R.id.desktop_share_remark);
        // Lets a long share remark scroll inside its TextView instead of being cut off.
        tv.setMovementMethod(ScrollingMovementMethod.getInstance());
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The panel choice is redone on every resume, so a desktop replaced by onActivityResult is
        // shown with fresh values; for example shared=false and editable=true gives the normal
        // panel, while shared=true or editable=false gives the shared panel.
        if(!desktop.isShared()&&desktop.isEditable()) {
            showNormalDetail();
        }
        else {
            showSharedDetail();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // scan login request came back with the failure result
        if (requestCode == 100 && resultCode == 101) {
            showScanFailDialog();
            return;
        }
        // Only the edit result is handled here; other request codes fall through. The edit screen
        // is expected to return RESULT_OK with the updated desktop under the "desktop" extra.
        switch (requestCode) {
            case EDIT_REQUEST_CODE:
                if (resultCode == Activity.RESULT_OK) {
                    desktop = (SshDesktop) data.getSerializableExtra("desktop");
                }
                break;
        }
    }

    private void showPopupMenu() {
        // The popup is built once with the desktop current at that moment and reused on later
        // taps; only its listener is set again each time.
        if (popupWindow == null) {
            popupWindow = new DesktopSshPopupWindow(this,this.desktop);
        }
        popupWindow.setOnMenuListener(this::onMenuItemClick);
        // Anchored to the top-right of the window, offset 10dp from the right edge and 75dp from
        // the top, converted to pixels.
        popupWindow.showAtLocation(ivMore, Gravity.TOP | Gravity.RIGHT, DensityUtil.dp2px(10), DensityUtil.dp2px(75));
    }

    private void onMenuItemClick(int menuItem) {
        this.processMenu(menuItem);
    }

    /**
     * Maps popup menu ids to actions; unknown ids are ignored.
     */
    private void processMenu(int menuItem){
        switch (menuItem){
            case R.id.desktop_ssh_scan_login:
                requestScanLogin();
                break;
            case R.id.desktop_ssh_delete:
                showDeleteDialog();
                break;
            case R.id.desktop_ssh_edit:
                openEditActivity();
                break;
            case R.id.desktop_ssh_share:
                openShareActivity();
                break;
            case R.id.desktop_ssh_sharing_mgn:
                openCancelShareActivity();
                break;
            default:
                break;
        }
    }

    /**
     * Replaces the displayed desktop; the views pick it up on the next onResume.
     */
    public void setSsh(SshDesktop desktop) {
        this.desktop = desktop;
    }



    /**
     * Fills the full connection panel; the Integer port is turned into text by concatenation with
     * an empty string.
     */
    private void showNormalDetail() {
        detailNormal.setVisibility(View.VISIBLE);
        detailShared.setVisibility(View.GONE);
        sshName.setText(desktop.getName());
        sshIp.setText(desktop.getIp());
        sshPort.setText(desktop.getPort()+"");
        sshUsername.setText(desktop.getUsername());
        sshPassword.setText(desktop.getPassword());
    }

    private void showSharedDetail() {
        // Remembered for openShareActivity so a share started after this panel was shown is sent
        // as a second share.
        shared = true;
        detailNormal.setVisibility(View.GONE);
        detailShared.setVisibility(View.VISIBLE);
        sshNameShare.setText(desktop.getName());
        sshFrom.setText(desktop.getFromNickName());
        sshRemark.setText(desktop.getRemark());
        tvSecondShare.setText(getString(desktop.isAllowShare()?R.string.trueshare:R.string.falseShare));
        // A validUntil of 0 means no expiry: the validity row liUtil is hidden and its text
        // cleared; any other value is read as epoch milliseconds and formatted.
        Long validUntil = desktop.getValidUntil();
        if(validUntil!=0){
            Date date = new Date(validUntil);
            String time = TimeFormatUtil.formatTimeHumanly(date,false);
            sshValidUntil.setText(time);
        }
        else {
            liUtil.setVisibility(View.GONE);
            sshValidUntil.setText("");
        }
        // Setting the listeners on every call replaces the earlier ones, so repeated resumes do
        // not stack handlers.
        ivHint.setOnClickListener(this::onHintClick);
        tvConfirm.setOnClickListener(this::hideHint);
    }

    private void onHintClick(View view) {
        showSecondShareHint();
    }

    private void hideHint(View v) {
        liHint.setVisibility(View.GONE);

    }

    /**
     * Shows the second-share explanation and slides it in over one second from one screen width to
     * the left and half a screen height above its laid-out position; on a 1080x1920 screen it
     * starts at (-1080, -960) and ends at (0, 0).
     */
    private void showSecondShareHint() {
        tvHint.setText(getString(R.string.hint_secondshare));
        DisplayMetrics dm = getResources().getDisplayMetrics();
        int dmWidth = dm.widthPixels;
        int dmHeight = dm.heightPixels;
        liHint.setVisibility(View.VISIBLE);
        ObjectAnimator xAnimator =
                ObjectAnimator.ofFloat(liHint, "translationX", -dmWidth, 0);
        ObjectAnimator yAnimator =
                ObjectAnimator.ofFloat(liHint, "translationY", -0.5f * dmHeight, 0);
        AnimatorSet animatorSet = new AnimatorSet();//组合动画
        animatorSet.playTogether(xAnimator, yAnimator); //设置动画

        animatorSet.setDuration(1000); //设置动画时间
        animatorSet.start(); //启动
    }

    private void requestScanLogin() {
        // The scan screen opens only through checkMeetingAndVideoCallCameraStatusBridge, which
        // receives launchScanLogin as the callback to run.
        checkMeetingAndVideoCallCameraStatusBridge(this::launchScanLogin);
    }

    private void launchScanLogin() {
        Intent intent = new Intent(this, ScanExplicitQrCodeActivity.class);
        // The type codes and business fields are passed as given; business_id and login_user come
        // from the current desktop.
        intent.putExtra("types", ListUtils.asArrayList("10", "37"));
        HashMap<String, Object> loginBizInfo = new HashMap<>(10);
        loginBizInfo.put("business_type", "7");
        loginBizInfo.put("business_id", desktop.getId());
        loginBizInfo.put("login_user", desktop.getName());
        intent.putExtra("info", loginBizInfo);
        // Request code 100 is the one onActivityResult checks together with result 101.
        startActivityForResult(intent, 100);
    }

    private void openEditActivity() {
        Intent intent =  new Intent(this, EditSshDesktopActivity.class);
        // Sent under "desktop", the same key onActivityResult reads the edited copy back from.
        intent.putExtra("desktop", desktop);
        startActivityForResult(intent, EDIT_REQUEST_CODE);
    }

    private void openShareActivity() {
        Intent intent =  new Intent(this, ShareSshDesktopActivity.class);
        // The share and cancel-share screens use the key "DESKTOP", unlike the edit screen's
        // "desktop", and are started without expecting a result.
        intent.putExtra("DESKTOP", desktop);
        intent.putExtra("isSecondShare", shared);
        startActivity(intent);
    }

    private void openCancelShareActivity() {
        Intent intent = new Intent(this, CancelSharedSshDesktopActivity.class);
        intent.putExtra("DESKTOP", desktop);
        startActivity(intent);
    }

    private void showDeleteDialog() {
        // The dialog and its confirm text are created once and reused on later deletes.
        if (deleteDialog == null) {
            deleteDialog = new VncDeleteDialog();
            deleteDialog.setContent(getString(R.string.ssh_delete_confirm));
        }
        deleteDialog.show(getSupportFragmentManager(), "VncDeleteDialog");
        // The listener is attached after show is called; a confirm leads to confirmDelete and then
        // deleteDesktop.
        deleteDialog.setVncDeleteClickListener(this::confirmDelete);
    }

    private void confirmDelete() {
        deleteDesktop();
    }

    private void deleteDesktop() {
        // The id is sent as a string; success closes the screen and failure hands the status and
        // message to the base class handleBizError.
        SshDesktopService.getInstance().delete(desktop.getId()+"",this::onDeleteSuccess,this::onDeleteError);
    }

    private void onDeleteSuccess() {
        finish();
    }

    private void onDeleteError( int status, String errorMsg) {
        super.handleBizError(status, errorMsg);
    }

    private void showScanFailDialog() {
        // The failure dialog is created on first need and reused for later failed scans.
        if (scanFailDialog == null) {
            scanFailDialog = new ScanFailDialog();
        }
        scanFailDialog.show(getSupportFragmentManager(), "scanFailDialog");
    }
}
