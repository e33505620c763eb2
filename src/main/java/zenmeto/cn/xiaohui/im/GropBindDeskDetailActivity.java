/*
 * Shows one desktop bound to a chat room and lets the user act on it: the desktop, room name and
 * comma-separated permission codes arrive as intent extras, and the permission list is drawn with
 * those codes preselected. onCreate builds the views and the six permission beans before reading
 * the extras, because the preselection matches codes against those beans. Clicks go through
 * onClicks to one of six actions: going back, a help dialog, deleting the binding through
 * GroupBindDeskService, opening the edit screen, scanning a QR code, or starting a remote desktop
 * session in a plugin. The scanner uses request code 100, and a result of 101 brings up a
 * scan-failure dialog.
 */
package zenmeto.cn.xiaohui.im;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.lanvalor.xhcommonlib.utils.CommonUtils;
import com.lanvalor.xhcommonlib.utils.Log;
import com.qihoo360.replugin.RePlugin;

import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import zenmeto.cn.xhpermission.view.DialogAlertUtil;
import zenmeto.cn.xiaohui.R;
import zenmeto.cn.xiaohui.cloudaccount.desktop.Desktop;
import zenmeto.cn.xiaohui.cloudaccount.desktop.PermissionBean;
import zenmeto.cn.xiaohui.cloudaccount.desktop.SharePermissonAdapter;
import zenmeto.cn.xiaohui.cloudaccount.dialog.ScanFailDialog;
import zenmeto.cn.xiaohui.im.groupchat.widget.GroupCreateHelpDialog;
import zenmeto.cn.xiaohui.scan.ScanExplicitQrCodeActivity;
import zenmeto.cn.xiaohui.skin.SkinService;
import zenmeto.cn.xiaohui.system.BaseNeedLoginBizActivity;
import zenmeto.cn.xiaohui.system.XiaohuiApp;
import zenmeto.cn.xiaohui.user.UserDynamicService;
import zenmeto.cn.xiaohui.user.UserService;
import zenmeto.cn.xiaohui.utils.ListUtils;
import zenmeto.cn.xiaohui.utils.StringUtils;

public class GropBindDeskDetailActivity extends BaseNeedLoginBizActivity {

    @BindView(com.yunbiaoju.online.R.id.toolbar_back)
    LinearLayout toolbarBack;
    @BindView(R.id.tv_desktopName)
    TextView tvDesktopName;
    @BindView(R.id.rl_selectdesk)
    RelativeLayout rlSelectdesk;
    @BindView(R.id.iv_permissionhint)
    ImageView ivPermissionhint;
    @BindView(R.id.rv_pemissionlist)
    RecyclerView rvPemissionlist;
    @BindView(R.id.login_btn)
    TextView loginBtn;
    @BindView(R.id.visit_btn)
    TextView visitBtn;
    @BindView(R.id.btn_delete)
    TextView btnDelete;
    @BindView(com.yunbiaoju.online.R.id.title_txt)
    TextView titleTxt;
    @BindView(com.yunbiaoju.online.R.id.ll_bg_tab)
    LinearLayout llbgTab;
    @BindView(com.yunbiaoju.online.R.id.tv_toolbar_finish)
    TextView tvEdit;
    /**
     * Room the desktop is bound to; sent to the scanner and the edit screen, and used alone as the
     * key when deleting the binding.
     */
    private String roomName;
    private int titleColor;
    /**
     * Raw comma-separated permission codes from the intent, e.g. "USB,AUDIO"; parsed for
     * preselection and passed unchanged to the edit screen.
     */
    private String privilege;
    private SharePermissonAdapter permissionAdapter;
    private List<PermissionBean> permissionBeans = new ArrayList<>();
    /**
     * Beans whose codes appear in privilege; filled once by selectPermissions and handed to the
     * adapter.
     */
    private List<PermissionBean> selectedPermissions = new ArrayList<>();
    /**
     * Read from the intent in initData; the edit, scan and visit actions all use it.
     */
    public Desktop desktop;
    private GroupCreateHelpDialog helpDialog;
    private ScanFailDialog scanFailDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_grop_bind_desk_detail);
        // initViews must come first: it fills permissionBeans and creates permissionAdapter, and
        // selectPermissions inside initData relies on both.
        initViews();
        initData();
    }

    private void initData() {
        roomName = getIntent().getStringExtra("roomName");
        desktop = (Desktop) getIntent().getSerializableExtra("dektop");
        // For a desktop of type 2 the visit button is hidden; any other type, or no desktop extra
        // at all, shows it.
        if (desktop != null && desktop.getType() == 2) {
            visitBtn.setVisibility(View.GONE);
        } else {
            visitBtn.setVisibility(View.VISIBLE);
        }
        privilege = getIntent().getStringExtra("prilege");
        tvDesktopName.setText(desktop.getName());
        selectPermissions(privilege);

    }

    /**
     * Marks each permission whose code is listed. For "USB,,AUDIO" the split gives USB, an empty
     * entry that is skipped, and AUDIO, so the beans at index 1 and 4 are selected. Unknown codes
     * match nothing, and a code listed twice adds its bean twice. A blank privilege returns before
     * the adapter is touched.
     */
    private void selectPermissions(String privilege) {
        if (StringUtils.isBlank(privilege)) {
            return;
        }
        String[] split = privilege.split(",");
        for (int j = 0; j < split.length; j++) {
            if (StringUtils.isBlank(split[j])) {
                continue;
            }
            for (int i = 0; i < permissionBeans.size(); i++) {
                if (split[j].equals(permissionBeans.get(i).getPerCode())) {
                    selectedPermissions.add(permissionBeans.get(i));
                }
            }
        }
        permissionAdapter.selectTargetList(selectedPermissions);
    }

    private void initViews() {
        titleColor = CommonUtils.parseColor(SkinService.getSkinEntity().getTitleBarColor());
        llbgTab.setBackgroundColor(titleColor);
        titleTxt.setText(getString(R.string.groupbinddesk));
        tvEdit.setText(getString(R.string.clouder_menu_edit));
        boolean allowEdit = getIntent().getBooleanExtra("allowEdit", false);
        // The adapter gets the same allowEdit flag. INVISIBLE keeps the edit label's space in the
        // toolbar, while GONE removes the delete button from the layout.
        if (allowEdit) {
            tvEdit.setVisibility(View.VISIBLE);
            btnDelete.setVisibility(View.VISIBLE);
        } else {
            tvEdit.setVisibility(View.INVISIBLE);
            btnDelete.setVisibility(View.GONE);
        }
        // permissionLabels holds labels and permissionCodes the matching codes; both arrays must
        // stay the same length and order, since index i pairs label i with code i.
        String[] permissionLabels = {
                getString(R.string.allselect),
                getString(R.string.usb_permisson),
                getString(R.string.local_filepemisson),
                getString(R.string.cut_permisson),
                getString(R.string.music_permisson),
                getString(R.string.print_permisson)
        };
        String[] permissionCodes = {
                "ALL",
                "USB",
                "LOCAL_FILE",
                "CLIPBOARD",
                "AUDIO",
                "PRINTER"
        };
        // Rows appear in array order, so the select-all entry with code ALL is row 0 and PRINTER
        // is row 5.
        for (int i = 0; i < permissionLabels.length; i++) {
            PermissionBean permissionBean = new PermissionBean();
            permissionBean.setPermisson(permissionLabels[i]);
            permissionBean.setPerCode(permissionCodes[i]);
            permissionBeans.add(permissionBean);
        }
        LinearLayoutManager manager = new LinearLayoutManager(this);
        rvPemissionlist.setLayoutManager(manager);
        permissionAdapter = new SharePermissonAdapter();
        rvPemissionlist.setAdapter(permissionAdapter);
        permissionAdapter.setEditAble(allowEdit);
        permissionAdapter.setList(permissionBeans);
    }

    @OnClick(
            {
                    com.yunbiaoju.online.R.id.toolbar_back,
                    R.id.iv_permissionhint,
                    R.id.btn_delete,
                    com.yunbiaoju.online.R.id.tv_toolbar_finish,
                    R.id.login_btn,
                    R.id.visit_btn
            }
    )
    public void onClicks(View view) {
        switch (view.getId()) {
            case com.yunbiaoju.online.R.id.toolbar_back:
                finish();
                break;
            case R.id.iv_permissionhint:
                showHelpDialog(getString(R.string.hint_permission_title)
                        , getString(R.string.hint_permission_nubind));
                break;
            case R.id.btn_delete:
                confirmDelete();
                break;
            case com.yunbiaoju.online.R.id.tv_toolbar_finish:
                // The edit label is only visible when allowEdit was set. This screen finishes
                // after starting the edit screen, so going back from there skips it.
                if (view.getVisibility() == View.VISIBLE) {
                    Intent intent = new Intent(this, GroupBindShareDeskActivity.class);
                    intent.putExtra("isEdit", true);
                    intent.putExtra("roomName", roomName);
                    intent.putExtra("desktop", desktop);
                    intent.putExtra("privilege", privilege);
                    intent.putExtra("isManager", true);
                    startActivity(intent);
                    finish();
                }
                break;
            case R.id.login_btn:
                checkCameraAndScan();
                break;
            case R.id.visit_btn:
                visitDesktop();
                break;
        }
    }

    /**
     * A single dialog instance is reused; its title and content are set again before every show.
     */
    private void showHelpDialog(String title, String content) {
        if (helpDialog == null) {
            helpDialog = new GroupCreateHelpDialog();
        }
        helpDialog.setTitle(title);
        helpDialog.setContent(content);
        helpDialog.show(getSupportFragmentManager(), "HelpDialog");
    }


    /**
     * The scanner is not opened directly: openScanActivity is handed as a callback to the
     * inherited checkMeetingAndVideoCallCameraStatusBridge and runs only if that calls it.
     */
    private void checkCameraAndScan() {
        checkMeetingAndVideoCallCameraStatusBridge(() -> openScanActivity());
    }

    /**
     * The info map carries the desktop id and name plus the room name; request code 100 is the
     * value onActivityResult checks for.
     */
    private void openScanActivity() {
        Intent scanIntent = new Intent(this, ScanExplicitQrCodeActivity.class);
        scanIntent.putExtra("types", ListUtils.asArrayList(new String[]{"3", "10", "37"}));
        Map<String, String> temp = new HashMap<>();
        temp.put("business_type", "1");
        temp.put("business_id", desktop.getId());
        temp.put("login_user", desktop.getName());
        temp.put("business_ref_id", roomName);
        scanIntent.putExtra("info", (Serializable) temp);
        startActivityForResult(scanIntent, 100);
    }

    /**
     * Offline, only a toast is shown and no session starts; online, a feedback record for this
     * desktop is sent first, then the session is launched.
     */
    private void visitDesktop() {
        UserService.getInstance().getCurrentUser();
        if (XiaohuiApp.getApp().isConnected()) {
            UserDynamicService.getInstance().feekback(desktop.getId(),
                    UserDynamicService.TYPE_ONE, UserDynamicService.TYPE_THREE);
        } else {
            displayToast(R.string.sys_network_not_connected);
            return;
        }
        launchRemoteSession();
    }

    private void launchRemoteSession() {
        String domain = TextUtils.isEmpty(desktop.getDomain()) ? urlEncode(desktop.getUserName()) :
                urlEncode(desktop.getUserName() + "@" + desktop.getDomain());
        String strInput = "freerdp://"
                + domain
                + "@"
                + desktop.getIp() + ":" + desktop.getPort() + "/connect?"
                + "p=" + urlEncode(desktop.getPassword())
                + "&clipboard=%2b&microphone=&audio-mode=0&sound=&size=fitWidth&bitmap-cache=-";
        if (!TextUtils.isEmpty(desktop.getDomain())) {
            strInput += "&sec=rdp";
        }
        // the connection URL carries the password, so only the target is logged
        Log.d("desktop", desktop.getIp() + ":" + desktop.getPort());
        Intent intent = RePlugin.createIntent("com.freerdp.freerdpcore", "com.freerdp.freerdpcore.presentation.SessionActivity");
        intent.putExtra("DESKTOP_NAME", desktop.getName());
        intent.setData(Uri.parse(strInput));
        RePlugin.startActivity(this, intent);

    }

    /**
     * Encodes as UTF-8; if that encoding were rejected, the input is returned unencoded.
     */
    private String urlEncode(String s) {
        try {
            return URLEncoder.encode(s, "utf-8");
        } catch (UnsupportedEncodingException e) {
            return s;
        }
    }

    /**
     * Nothing is deleted until the alert's callback runs onDeleteConfirmed.
     */
    private void confirmDelete() {
        DialogAlertUtil.confirm(this, R.string.hint_title, R.string.delete_groupbindesk_hintmsg,
                (d, w) -> onDeleteConfirmed(d, w));
    }

    /**
     * The dialog and button arguments are unused. Success shows a toast and closes the screen;
     * failure goes to the inherited handleBizError.
     */
    private void onDeleteConfirmed(DialogInterface dialog, int i) {
        GroupBindDeskService.getInstance().deleteGroupBindedDesk(roomName,
                () -> onDeleteSuccess(), (code, message) -> onBizError(code, message));
    }

    private void onDeleteSuccess() {
        displayToast(R.string.delete_groupbindesk_suc);
        finish();
    }

    private void onBizError(int code, String message) {
        handleBizError(code, message);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the scanner request from openScanActivity is handled, and within it only result
        // code 101; other results are ignored.
        if (requestCode == 100) {
            if (resultCode == 101) {
                showScanFailDialog();
            }
        }
    }

    private void showScanFailDialog() {
        if (scanFailDialog == null) {
            scanFailDialog = new ScanFailDialog();
        }
        scanFailDialog.show(getSupportFragmentManager(), "scanFailDialog");
    }
}
