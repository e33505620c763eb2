/*
 * Lets a user bind a shared desktop and a set of permission codes to a group chat room, either
 * creating a new binding or updating an existing one. onCreate builds the views, then fills a
 * fixed six-row permission list. When a desktop extra is present, it also preselects the rows
 * named in the privilege string. Tapping the desk name opens a picker whose result replaces the
 * desk id. Tapping finish joins the checked codes and sends them to GroupBindDeskService, closing
 * the screen on success. The isManager extra decides whether the finish button and create area are
 * shown at all.
 */
package zenmeto.cn.xiaohui.im;

import android.content.Intent;
import android.os.Bundle;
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

import java.util.ArrayList;
import java.util.List;

import zenmeto.cn.xiaohui.R;
import zenmeto.cn.xiaohui.cloudaccount.BindGroupDeskSelectDeskActivity;
import zenmeto.cn.xiaohui.cloudaccount.desktop.AbstractDesktop;
import zenmeto.cn.xiaohui.cloudaccount.desktop.Desktop;
import zenmeto.cn.xiaohui.cloudaccount.desktop.PermissionBean;
import zenmeto.cn.xiaohui.cloudaccount.desktop.SharePermissonAdapter;
import zenmeto.cn.xiaohui.im.groupchat.widget.GroupCreateHelpDialog;
import zenmeto.cn.xiaohui.skin.SkinService;
import zenmeto.cn.xiaohui.system.BaseNeedLoginBizActivity;
import zenmeto.cn.xiaohui.utils.StringUtils;

public class GroupBindShareDeskActivity extends BaseNeedLoginBizActivity {
    @BindView(com.yunbiaoju.online.R.id.toolbar_back)
    LinearLayout toolbarBack;
    @BindView(R.id.iv_setdeskhint)
    ImageView ivSetdeskhint;
    @BindView(R.id.tv_desktopName)
    TextView tvDesktopName;
    @BindView(R.id.iv_permissionhint)
    ImageView ivPermissionhint;
    @BindView(R.id.rv_pemissionlist)
    RecyclerView rvPemissionlist;
    @BindView(com.yunbiaoju.online.R.id.tv_toolbar_finish)
    TextView tvFinish;
    @BindView(R.id.rl_pemission)
    RelativeLayout rlPermission;
    @BindView(R.id.rl_create)
    RelativeLayout rlCreate;
    @BindView(R.id.rl_null)
    RelativeLayout rlNull;
    @BindView(com.yunbiaoju.online.R.id.title_txt)
    TextView titleTxt;
    @BindView(com.yunbiaoju.online.R.id.ll_bg_tab)
    LinearLayout llbgTab;
    /**
     * Created in initView and filled in initData; getCheckedPerCodes reads the rows the user
     * checked from it.
     */
    private SharePermissonAdapter permissionAdapter;
    /**
     * The six rows built in initData, in display order; selectPermissions matches codes against
     * these same objects.
     */
    private List<PermissionBean> permissionList = new ArrayList<>();
    /**
     * Tags the desk picker launch so onActivityResult reacts only to that result.
     */
    private final int requestCode = 0x113;
    private boolean editMode;
    /**
     * Set only by the picker result; createBindedDesk refuses to send without it, even when a
     * desktop extra already supplied deskId.
     */
    private AbstractDesktop selectedDesk;
    /**
     * Id sent to the service; it comes from the desktop extra first and is overwritten by any
     * later picker result.
     */
    private String deskId;
    private String roomName;
    private Desktop desktop;
    /**
     * Comma-separated permission codes the binding already holds, used once in initData to
     * preselect rows.
     */
    private String privilege;
    /**
     * Accumulates matches from selectPermissions; rows are appended, so a code listed twice in
     * privilege adds its row twice.
     */
    private List<PermissionBean> selectedPermissions = new ArrayList<>();
    private GroupCreateHelpDialog helpDialog;

    @OnClick({R.id.iv_permissionhint, R.id.iv_setdeskhint, com.yunbiaoju.online.R.id.tv_toolbar_finish, R.id.tv_desktopName, com.yunbiaoju.online.R.id.toolbar_back})
    public void onClicks(View view) {
        switch (view.getId()) {
            case com.yunbiaoju.online.R.id.toolbar_back:
                finish();
                break;
            case R.id.iv_setdeskhint:
                showHelpDialog(getString(R.string.setgroupdesk_hint_title), getString(R.string.setgroupdesk_hint));
                break;
            case R.id.tv_desktopName:
                selectDesk();
                break;
            case R.id.iv_permissionhint:
                showHelpDialog(getString(R.string.hint_permission_title), getString(R.string.hint_permission_nubind));
                break;
            case com.yunbiaoju.online.R.id.tv_toolbar_finish:
                // The finish button is INVISIBLE for non-managers (see initView), so this check
                // keeps a non-manager from saving; the isEdit flag then chooses update over
                // create.
                if (view.getVisibility() == View.VISIBLE) {
                    if (editMode) {
                        updateBindedDesk();
                    } else {
                        createBindedDesk();
                    }
                }
                break;
        }
    }

    /**
     * One dialog instance is reused; title and content are reset before every show so each hint
     * icon displays its own text.
     */
    private void showHelpDialog(String title, String content) {
        if (helpDialog == null) {
            helpDialog = new GroupCreateHelpDialog();
        }
        helpDialog.setTitle(title);
        helpDialog.setContent(content);
        helpDialog.show(getSupportFragmentManager(), "HelpDialog");
    }

    private void updateBindedDesk() {
        String perCode = getCheckedPerCodes();
        // Room name comes before desk id here, the reverse of the order in the create call; on
        // success a toast is shown and the screen closes.
        GroupBindDeskService.getInstance().updateGroupBindedDesk(roomName, deskId, perCode,
                this::onUpdateSuccess,
                this::handleBizError);
    }

    private void onUpdateSuccess() {
        displayToast(getString(R.string.update_groupdesk_suc));
        finish();
    }

    private void createBindedDesk() {
        String perCode = getCheckedPerCodes();
        // Only the picker sets selectedDesk, so a create with no desk picked stops here with a
        // toast and nothing is sent.
        if (selectedDesk == null) {
            displayToast(getString(R.string.please_select_onedesk));
            return;
        }
        GroupBindDeskService.getInstance().createGroupBindedDesk(deskId, roomName, perCode,
                this::onCreateSuccess,
                this::handleBizError);
    }

    private void onCreateSuccess() {
        displayToast(getString(R.string.setgroupdesk_suc));
        finish();
    }

    private void selectDesk() {
        Intent intent = new Intent(this, BindGroupDeskSelectDeskActivity.class);
        // The picked desk comes back in onActivityResult under this request code.
        startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_group_bind_share_desk);
        // initView must run first, because initData hands the permission list to the adapter that
        // initView creates.
        initView();
        initData();
    }

    private void initView() {
        titleTxt.setText(getString(R.string.groupbinddesk));
        int titlebarColor = CommonUtils.parseColor(SkinService.getSkinEntity().getTitleBarColor());
        llbgTab.setBackgroundColor(titlebarColor);
        // A missing extra defaults to false, which hides finish and the create area and shows the
        // empty placeholder instead.
        boolean manager = getIntent().getBooleanExtra("isManager", false);
        if (manager) {
            rlCreate.setVisibility(View.VISIBLE);
            rlNull.setVisibility(View.GONE);
            tvFinish.setVisibility(View.VISIBLE);
        } else {
            tvFinish.setVisibility(View.INVISIBLE);
            rlCreate.setVisibility(View.GONE);
            rlNull.setVisibility(View.VISIBLE);
        }
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        rvPemissionlist.setLayoutManager(layoutManager);
        permissionAdapter = new SharePermissonAdapter();
        rvPemissionlist.setAdapter(permissionAdapter);
    }

    private void initData() {
        editMode = getIntent().getBooleanExtra("isEdit", false);
        roomName = getIntent().getStringExtra("roomName");
        desktop = (Desktop) getIntent().getSerializableExtra("desktop");
        privilege = getIntent().getStringExtra("privilege");
        // Names and codes are parallel arrays of equal length; index i pairs a label with its
        // code, e.g. row 0 is the select-all row with code ALL.
        String[] permissionName = {getString(R.string.allselect), getString(R.string.usb_permisson),
                getString(R.string.local_filepemisson), getString(R.string.cut_permisson),
                getString(R.string.music_permisson), getString(R.string.print_permisson)};
        String[] codes = {"ALL", "USB", "LOCAL_FILE", "CLIPBOARD", "AUDIO", "PRINTER"};
        for (int i = 0; i < permissionName.length; i++) {
            PermissionBean moreUserSelectBean = new PermissionBean();
            moreUserSelectBean.setPermisson(permissionName[i]);
            moreUserSelectBean.setPerCode(codes[i]);
            permissionList.add(moreUserSelectBean);
        }
        permissionAdapter.setList(permissionList);
        permissionAdapter.notifyDataSetChanged();
        // Without a desktop extra no desk name is shown and no rows are preselected until the user
        // picks a desk.
        if (desktop != null) {
            deskId = desktop.getId();
            selectPermissions(privilege);
            tvDesktopName.setText(desktop.getName());
        }
    }

    /**
     * Joins codes in the adapter's checked order with a comma after each, e.g. USB and AUDIO
     * checked gives "USB,AUDIO,"; nothing checked gives an empty string.
     */
    private String getCheckedPerCodes() {
        List<PermissionBean> checkedList = permissionAdapter.getCheckList();
        String code = "";
        for (int i = 0; i < checkedList.size(); i++) {
            code += checkedList.get(i).getPerCode() + ",";
        }
        return code;
    }

    private void selectPermissions(final String privilege) {
        // A null or blank privilege leaves every row unchecked and skips the adapter call.
        if (StringUtils.isBlank(privilege)) {
            return;
        }
        // Example: "USB,,AUDIO" splits into USB, an empty token that is skipped, and AUDIO,
        // selecting those two rows; codes not among the six are ignored.
        String[] privalgeNames = privilege.split(",");
        for (int i = 0; i < privalgeNames.length; i++) {
            if (StringUtils.isNotBlank(privalgeNames[i])) {
                for (int j = 0; j < permissionList.size(); j++) {
                    if (privalgeNames[i].equals(permissionList.get(j).getPerCode())) {
                        selectedPermissions.add(permissionList.get(j));
                    }
                }
            }
        }
        permissionAdapter.selectTargetList(selectedPermissions);
    }

    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled picker, or any result other than RESULT_OK, keeps the current desk.
        if (RESULT_OK != resultCode) {
            return;
        }
        if (requestCode == this.requestCode) {
            // The picker returns the desk under the key deskTop; if it is absent, selectedDesk
            // becomes null while the previous deskId and label stay.
            selectedDesk = (AbstractDesktop) data.getSerializableExtra("deskTop");
            if (selectedDesk != null) {
                deskId = selectedDesk.getId();
                tvDesktopName.setText(selectedDesk.getName());
            }
        }
    }
}
