/*
 * Shows one VNC desktop received as a serializable intent extra and offers its actions. Each
 * onResume redraws either the owner layout (name, IP, port) or the shared layout (sender, remark,
 * validity, reshare flag). Because of this, a desktop returned by the edit screen through
 * onActivityResult is shown on return. The toolbar buttons and the popup menu route to the same
 * helpers: edit, share, sharing management, delete through VncDesktopService, and QR scan login. A
 * scan login that returns result 101 on request 100 opens a failure dialog.
 */
package zenmeto.cn.xiaohui.cloudaccount.desktop;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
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
import zenmeto.cn.xiaohui.cloudaccount.desktop.dialog.DesktopVncPopupWindow;
import zenmeto.cn.xiaohui.cloudaccount.desktop.dialog.VncDeleteDialog;
import zenmeto.cn.xiaohui.cloudaccount.dialog.ScanFailDialog;
import zenmeto.cn.xiaohui.scan.ScanExplicitQrCodeActivity;
import zenmeto.cn.xiaohui.skin.SkinService;
import zenmeto.cn.xiaohui.system.BaseNeedLoginBizActivity;
import zenmeto.cn.xiaohui.utils.ListUtils;
import zenmeto.cn.xiaohui.utils.TimeFormatUtil;

public class ShowVncDesktopActivity extends BaseNeedLoginBizActivity {
    /**
     * Intent key for the VncDesktop to show; onCreate casts it without a check, so callers must
     * always supply it.
     */
    public static final String VNC_EXTRA = "vnc";

    /**
     * Request code for the edit screen; the scan screen uses the literal 100.
     */
    private static final int REQUEST_EDIT_VNC = 1;

    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.title_txt)
    TextView vncTitle;
    @BindView(R.id.li_userName)
    LinearLayout liUserName;
    @BindView(R.id.ssh_ip_value)
    TextView sshIP;
    @BindView(R.id.ssh_detail_normal)
    LinearLayout detailNormal;
    @BindView(R.id.ssh_detail_shared)
    LinearLayout detailShared;
    @BindView(R.id.ssh_name_value)
    TextView vncName;
    @BindView(R.id.ssh_name_share_value)
    TextView vncNameShare;
    @BindView(R.id.ssh_port_value)
    TextView vncPort;
    @BindView(R.id.ssh_password_value)
    TextView vncPassword;
    @BindView(R.id.ssh_from_value)
    TextView vncFrom;
    @BindView(R.id.ssh_valid_until_value)
    TextView vncValidUntil;
    @BindView(R.id.desktop_share_remark)
    TextView vncRemark;
    @BindView(R.id.tv_hint)
    TextView tvHint;
    @BindView(R.id.tvConfirm)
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
    TextView tvLogin;
    @BindView(R.id.ll_bg_tab)
    LinearLayout llbgTab;
    @BindView(R.id.iv_more)
    ImageView ivMore;
    @BindView(R.id.tv_pwdTitle)
    TextView tvPwdTitle;

    /**
     * Replaced by an edit result or by setVnc; the next onResume renders the replacement.
     */
    private VncDesktop vncDesktop;
    private boolean passwordVisible;
    /**
     * Becomes true the first time the shared layout is shown and is never reset in this class; it
     * is passed on to the share screen.
     */
    private boolean isSecondShare;

    /**
     * These three dialogs are created on first use and reused after that.
     */
    private VncDeleteDialog deleteDialog;
    private ScanFailDialog scanFailDialog;
    private DesktopVncPopupWindow morePopupWindow;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_show_vnc_desktop);
        int contentColor = CommonUtils.parseColor(SkinService.getSkinEntity().getTitleBarColor());
        llbgTab.setBackgroundColor(contentColor);
        vncTitle.setText(getString(R.string.tab_name_vnc_desktop));
        vncDesktop = (VncDesktop) getIntent().getSerializableExtra(VNC_EXTRA);
        setSupportActionBar(toolbar);
        passwordVisible = false;
        // The password is written only here, so a desktop replaced later keeps the first password
        // on screen.
        vncPassword.setText(vncDesktop.getPassword());
        tvPwdTitle.setText(R.string.service_pwd_title_vnc);
        liUserName.setVisibility(View.GONE);
        ivMore.setVisibility(View.VISIBLE);
        TextView tvRemark = findViewById(R.id.desktop_share_remark);
        tvRemark.setMovementMethod(ScrollingMovementMethod.getInstance());
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Only a desktop that is the user's own and editable gets the owner layout; a shared or
        // read-only one falls back to the shared layout.
        if (!vncDesktop.isShared() && vncDesktop.isEditable()) {
            showNormalDetail();
        } else {
            showSharedDetail();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request 100 is the scan login, and result 101 from it means the scan failed. The early
        // return keeps that case out of the switch below.
        if(requestCode == 100 && resultCode == 101){
            showScanFailDialog();
            return;
        }
        switch (requestCode) {
            case REQUEST_EDIT_VNC:
                // A cancelled edit keeps the current desktop. On success, the edit screen's copy
                // under the same key replaces it, and onResume redraws it.
                if (resultCode == RESULT_OK) {
                    vncDesktop = (VncDesktop) data.getSerializableExtra("desktop");
                }
                break;
        }
    }

    private void showScanFailDialog() {
        if(scanFailDialog == null){
            scanFailDialog = new ScanFailDialog();
        }
        scanFailDialog.show(getSupportFragmentManager(),"scanFailDialog");
    }

    @OnClick({R.id.iv_more, R.id.toolbar_back,R.id.login_btn})
    void initBind(View v) {
        switch (v.getId()) {
            case R.id.iv_more:
                showMorePopup();
                break;
            case R.id.toolbar_back:
                finish();
                break;
            case R.id.login_btn:
                requestScanLogin();
        }
    }

    private void showMorePopup() {
        if (morePopupWindow == null) {
            // The popup receives the desktop only when it is first built, so a desktop replaced
            // afterwards is not passed to it.
            morePopupWindow = new DesktopVncPopupWindow(this, vncDesktop);
        }
        morePopupWindow.setOnMenuListener(this::onMenuItemSelected);
        // Placed at the top-right corner of the window, 10dp in from the right edge and 75dp down.
        morePopupWindow.showAtLocation(ivMore, Gravity.TOP | Gravity.RIGHT, DensityUtil.dp2px(10f), DensityUtil.dp2px(75f));
    }

    private void onMenuItemSelected(int menuId){
        handleMenuAction(menuId);
    }

    private void handleMenuAction(int menuId) {
        // Menu ids not listed here are ignored.
        switch (menuId){
            case R.id.desktop_ssh_delete:
                confirmDelete();
                break;
            case R.id.desktop_ssh_edit:
                openEditDesktop();
                break;
            case R.id.desktop_ssh_share:
                openShareDesktop();
                break;
            case R.id.desktop_ssh_sharing_mgn:
                openSharingManagement();
                break;
            case R.id.desktop_ssh_scan_login:
                requestScanLogin();
                break;
        }
    }

    /**
     * Only stores the desktop; nothing is redrawn until the next onResume.
     */
    public void setVnc(VncDesktop vncDesktop) {
        this.vncDesktop = vncDesktop;
    }

    private void showNormalDetail() {
        detailNormal.setVisibility(View.VISIBLE);
        detailShared.setVisibility(View.GONE);
        vncName.setText(vncDesktop.getName());
        sshIP.setText(vncDesktop.getIp());
        // Concatenating with an empty string turns the numeric port into text.
        vncPort.setText("" + vncDesktop.getPort());
    }

    private void showSharedDetail() {
        isSecondShare = true;
        detailNormal.setVisibility(View.GONE);
        detailShared.setVisibility(View.VISIBLE);
        vncNameShare.setText(vncDesktop.getName());
        vncFrom.setText(vncDesktop.getFromNickName());
        vncRemark.setText(vncDesktop.getRemark());
        tvSecondShare.setText(getString(vncDesktop.isAllowShare() ? R.string.trueshare : R.string.falseShare));
        Long validTime = vncDesktop.getValidUntil();
        // A validity time of 0 hides the validity row and blanks its text; any other value is read
        // as epoch milliseconds and formatted. Nothing in this class shows the row again.
        if (validTime != 0) {
            Date validShareDesktop = new Date(validTime);
            vncValidUntil.setText(TimeFormatUtil.formatTimeHumanly(validShareDesktop, false));
        } else {
            liUtil.setVisibility(View.GONE);
            vncValidUntil.setText("");
        }
        ivHint.setOnClickListener(this::onHintIconClick);

        tvConfirm.setOnClickListener(this::onHintConfirmClick);
    }

    private void onHintIconClick(View v){
        showHintAnimation();
    }

    private void onHintConfirmClick(View v){
        liHint.setVisibility(View.GONE);
    }
    private void showHintAnimation() {
        tvHint.setText(getString(R.string.hint_secondshare));
        DisplayMetrics dm = getResources().getDisplayMetrics();
        int width = dm.widthPixels;
        int height = dm.heightPixels;
        liHint.setVisibility(View.VISIBLE);
        // Both animators run together for one second. The hint panel slides in from a full screen
        // width to the left and half a screen height above, ending at its laid-out position. On a
        // 1080 by 1920 screen it starts at translationX -1080 and translationY -960.
        ObjectAnimator toBottom = ObjectAnimator.ofFloat(liHint, "translationX", -width, 0);
        ObjectAnimator toRight = ObjectAnimator.ofFloat(liHint, "translationY", -height * .5f, 0);
        AnimatorSet set = new AnimatorSet();
        set.playTogether(toBottom, toRight);
        set.setDuration(1000);
        set.start();
    }

    private void requestScanLogin(){
        // The scanner starts from the callback handed to the camera-status check, so it opens only
        // if that check calls back.
        checkMeetingAndVideoCallCameraStatusBridge(this::launchScanLogin);
    }
    private void launchScanLogin(){
        Intent intent = new Intent(this, ScanExplicitQrCodeActivity.class);
        // The accepted code types and the business fields are fixed values passed to the scanner;
        // request code 100 ties its result to onActivityResult.
        intent.putExtra("types", ListUtils.asArrayList("10", "37"));
        HashMap info = new HashMap();
        info.put("business_type","9");
        info.put("business_id",vncDesktop.getId());
        info.put("login_user",vncDesktop.getName());
        intent.putExtra("info",info);
        startActivityForResult(intent, 100);
    }
    private void openEditDesktop(){
        Intent intent = new Intent(this, EditVncDesktopActivity.class);
        intent.putExtra("desktop", vncDesktop);
        // The edit screen gets the desktop under "desktop" and must return it under the same key
        // for onActivityResult.
        startActivityForResult(intent, REQUEST_EDIT_VNC);
    }
    private void openShareDesktop(){
        Intent intent = new Intent(this, ShareVncDesktopActivity.class);
        intent.putExtra("DESKTOP", vncDesktop);
        intent.putExtra("isSecondShare", isSecondShare);
        startActivity(intent);
    }

    private void openSharingManagement(){
        Intent intent = new Intent(this, CancelSharedVncDesktopActivity.class);
        intent.putExtra("DESKTOP", vncDesktop);
        startActivity(intent);
    }
    private void confirmDelete(){
        if(deleteDialog == null){
            deleteDialog = new VncDeleteDialog();
            // The message is set only when the dialog is first built, but the listener is
            // reattached on every show.
            deleteDialog.setContent(getString(R.string.vnc_delete_confirm));
        }
        deleteDialog.setVncDeleteClickListener(this::onDeleteConfirmed);
        deleteDialog.show(getSupportFragmentManager(),"VncDeleteDialog");
    }

    private void onDeleteConfirmed(){
        deleteDesktop();
    }

    private void deleteDesktop() {
        // The id is turned into a string for the service. Success closes this screen, and errors
        // go to the base activity's business error handling.
        VncDesktopService.getInstance().delete(vncDesktop.getId() + "", () -> onDeleteSuccess()
                , (code, msg) -> onDeleteError(code, msg));
    }

    private void onDeleteSuccess() {
        finish();
    }

    private void onDeleteError(int code, String msg) {
        super.handleBizError(code, msg);
    }


}
