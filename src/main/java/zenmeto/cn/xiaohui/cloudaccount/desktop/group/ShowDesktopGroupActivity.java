/*
 * Shows one desktop group passed in through the intent: its header details, the list of its
 * desktops loaded from DesktopGroupService, and a toolbar menu for edit, share, sharing
 * management, scan login and delete. onCreate binds the header from the intent's group and then
 * asks the service for the group's desktops. onDesktopsLoaded stores the desktops on the group and
 * the adapter and sets desktopsLoaded, which every menu handler checks before acting. The edit
 * screen returns an updated group through onActivityResult, which replaces desktopGroup and
 * rebinds. Scan login passes through a camera-status check, and deleting asks for confirmation and
 * finishes the activity once the service reports success.
 */
package zenmeto.cn.xiaohui.cloudaccount.desktop.group;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.lanvalor.xhcommonlib.NoDoubleClickListener;
import com.lanvalor.xhcommonlib.utils.CommonUtils;
import com.lanvalor.xhcommonlib.utils.Cxt;
import com.lanvalor.xhcommonlib.widget.popup.ExtraFunction;
import com.lanvalor.xhcommonlib.widget.popup.ExtraFunctionPopupWindow;
import com.yunbiaoju.online.R;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import kotlin.Unit;

import zenmeto.cn.xiaohui.cloudaccount.desktop.ShareDesktopGroupActivity;
import zenmeto.cn.xiaohui.cloudaccount.dialog.ScanFailDialog;
import zenmeto.cn.xiaohui.scan.ScanExplicitQrCodeActivity;
import zenmeto.cn.xiaohui.skin.SkinService;
import zenmeto.cn.xiaohui.system.BaseNeedLoginBizActivity;
import zenmeto.cn.xiaohui.utils.ListUtils;
import zenmeto.cn.xiaohui.utils.TimeFormatUtil;

public class ShowDesktopGroupActivity extends BaseNeedLoginBizActivity {
    /**
     * Extra key under which the group arrives from the caller and comes back from the edit screen.
     */
    public static final String DESKTOP_GROUP_KEY = "desktop_group";
    /**
     * Request code for the edit screen, checked in onActivityResult together with RESULT_OK.
     */
    private static final int REQUEST_EDIT_DESKTOP_GROUP = 1;
    private static final int NO_REQUEST_CODE = 0;
    /**
     * The current group; the edit result replaces it as a whole, and onDesktopsLoaded gives it its
     * desktops.
     */
    private DesktopGroup desktopGroup;
    private ExtraFunctionPopupWindow extraFunctionPopup;
    private ScanFailDialog scanFailDialog;
    /**
     * Assigned by ShowDesktopGroupActivity_ViewBinding, which fails if either view is missing from
     * the layout.
     */
    @BindView(R.id.ll_bg_tab)
    LinearLayout llbgTab;
    @BindView(R.id.title_txt)
    TextView titleTxt;
    SelectDesktopListItemAdapter desktopAdapter;
    /**
     * Set only after the service delivers the desktop list; until then every menu action shows a
     * loading toast instead of running.
     */
    private boolean desktopsLoaded = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(zenmeto.cn.xiaohui.R.layout.activity_show_desktop_group);
        Intent intent = getIntent();
        // The group extra is a precondition: bindHeader and the service call below dereference it
        // without a null check.
        desktopGroup = (DesktopGroup) intent.getSerializableExtra(DESKTOP_GROUP_KEY);
        bindHeader();
        View scanLoginView = this.findViewById(zenmeto.cn.xiaohui.R.id.login_btn);
        int titleBarColor = CommonUtils.parseColor(SkinService.getSkinEntity().getTitleBarColor());
        llbgTab.setBackgroundColor(titleBarColor);
        titleTxt.setText(getString(zenmeto.cn.xiaohui.R.string.tab_name_desktop_group));
        findViewById(R.id.toolbar_back).setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void noDoubleClick(View v) {
                finish();
            }
        });
        findViewById(zenmeto.cn.xiaohui.R.id.iv_more).setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void noDoubleClick(View v) {
                showExtraMenu(v);
            }
        });
        findViewById(zenmeto.cn.xiaohui.R.id.iv_more).setVisibility(View.VISIBLE);
        findViewById(R.id.tv_toolbar_finish).setVisibility(View.GONE);
        // Unlike the scan-login menu item, this button does not wait for desktopsLoaded;
        // startScanLogin only needs the group's id and name.
        scanLoginView.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void noDoubleClick(View v) {
                onScanLoginRequested();
            }
        });
        RecyclerView desktopList = (RecyclerView) findViewById(zenmeto.cn.xiaohui.R.id.desktop_list);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        desktopList.setLayoutManager(layoutManager);

        DividerItemDecoration itemDecoration = new DividerItemDecoration(this, layoutManager.getOrientation());
        itemDecoration.setDrawable(getResources().getDrawable(zenmeto.cn.xiaohui.R.drawable.message_list_divider));
        desktopList.addItemDecoration(itemDecoration);


        desktopAdapter = new SelectDesktopListItemAdapter();
        desktopList.setAdapter(desktopAdapter);
        desktopList.setNestedScrollingEnabled(false);

        // Results arrive through onDesktopsLoaded, and failures go to the base class's
        // handleBizError; until the success callback runs, desktopsLoaded stays false.
        DesktopGroupService.getInstance().listDesktopInGroup(desktopGroup.getId(), (list) -> {
            this.onDesktopsLoaded(list);
        },this::handleBizError);
        Toolbar toolbar = (Toolbar) this.findViewById(com.lc.library.R.id.toolbar);
        setSupportActionBar(toolbar);
    }

    private void onDesktopsLoaded(List list) {
        // The list is stored on the group as well as in the adapter, so the edit and share screens
        // receive the group together with its desktops.
        desktopGroup.setDesktops(list);
        desktopAdapter.setList(list);
        desktopAdapter.notifyDataSetChanged();
        // Set last, after the adapter holds the list, so the menu actions run only once both are
        // filled.
        desktopsLoaded = true;
    }

    private void bindHeader() {
        setTextViewText(zenmeto.cn.xiaohui.R.id.desktop_group_name, desktopGroup.getName());
        setTextViewText(zenmeto.cn.xiaohui.R.id.desktop_group_share_from, desktopGroup.getFromNickName());
        // getValidUntil must not return null, since longValue is called on it; a value of 0 shows
        // the no_caosong string instead of a date, and any other value is read as epoch
        // milliseconds and formatted by TimeFormatUtil.
        Date validUntilDate = new Date(desktopGroup.getValidUntil().longValue());
        String validUntilStr = desktopGroup.getValidUntil().longValue() == 0L ? getString(zenmeto.cn.xiaohui.R.string.no_caosong) : TimeFormatUtil.formatTimeHumanly(validUntilDate, false);
        setTextViewText(zenmeto.cn.xiaohui.R.id.desktop_group_valid_until, validUntilStr);
        // This line can only make the shared marker visible, so rebinding after an edit never
        // hides it again.
        if (!desktopGroup.isEditable()) this.findViewById(zenmeto.cn.xiaohui.R.id.desktop_group_detail_shared).setVisibility(View.VISIBLE);
    }

    private void setTextViewText(int id, String text) {
        // Throws if the id is missing from the layout, since the lookup result is used without a
        // check.
        TextView tv = (TextView) this.findViewById(id);
        tv.setText(text);
    }

    private void showExtraMenu(View view) {
        // The popup and its items are built once, on first open. A later change to isSharedBySource does
        // not add or remove the edit item.
        if (extraFunctionPopup == null) {
            extraFunctionPopup = new ExtraFunctionPopupWindow(this);
            List<ExtraFunction> extraFunctionList = new ArrayList<>();
            if (!desktopGroup.isSharedBySource()) {
                extraFunctionList.add(new ExtraFunction(zenmeto.cn.xiaohui.R.drawable.toolbar_edit, Cxt.getStr(zenmeto.cn.xiaohui.R.string.desktop_detail_option_edit), this::onEditClicked));
            }
            extraFunctionList.add(new ExtraFunction(zenmeto.cn.xiaohui.R.drawable.toolbar_share, Cxt.getStr(zenmeto.cn.xiaohui.R.string.desktop_detail_option_share), this::onShareClicked));
            extraFunctionList.add(new ExtraFunction(zenmeto.cn.xiaohui.R.drawable.toolbar_unshare, Cxt.getStr(zenmeto.cn.xiaohui.R.string.desktop_detail_option_sharing_mgn), this::onSharingMgmClicked));
            extraFunctionList.add(new ExtraFunction(zenmeto.cn.xiaohui.R.drawable.toolbar_menu_qr_scan, Cxt.getStr(zenmeto.cn.xiaohui.R.string.desktop_detail_option_scan_login), this::onScanLoginClicked));
            extraFunctionList.add(new ExtraFunction(zenmeto.cn.xiaohui.R.drawable.toolbar_del, Cxt.getStr(zenmeto.cn.xiaohui.R.string.desktop_detail_option_delete), this::onDeleteClicked));
            extraFunctionPopup.addItemsAndUpdate(extraFunctionList);
        }
        extraFunctionPopup.showAsDropDown(view);
    }

    /**
     * All five menu handlers follow one pattern: a loading toast while desktopsLoaded is false,
     * otherwise the action. They are passed to ExtraFunction as method references.
     */
    private Unit onEditClicked() {
        if (!desktopsLoaded) {
            this.displayToast(zenmeto.cn.xiaohui.R.string.desktop_group_detail_desktop_loading);
        } else {
            openEdit();
        }
        return null;
    }

    private Unit onShareClicked() {
        if (!desktopsLoaded) {
            this.displayToast(zenmeto.cn.xiaohui.R.string.desktop_group_detail_desktop_loading);
        } else {
            openShare();
        }
        return null;
    }

    private Unit onSharingMgmClicked() {
        if (!desktopsLoaded) {
            this.displayToast(zenmeto.cn.xiaohui.R.string.desktop_group_detail_desktop_loading);
        } else {
            openCancelSharing();
        }
        return null;
    }

    private Unit onScanLoginClicked() {
        if (!desktopsLoaded) {
            this.displayToast(zenmeto.cn.xiaohui.R.string.desktop_group_detail_desktop_loading);
        } else {
            onScanLoginRequested();
        }
        return null;
    }

    private Unit onDeleteClicked() {
        if (!desktopsLoaded) {
            this.displayToast(zenmeto.cn.xiaohui.R.string.desktop_group_detail_desktop_loading);
        } else {
            showDeleteConfirm();
        }
        return null;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 100 / 101: scan request returned with a scan error
        if (requestCode == 100 && resultCode == 101) {
            showScanFailDialog();
        } else if (requestCode == REQUEST_EDIT_DESKTOP_GROUP && resultCode == RESULT_OK) {
            // data must be non-null on this path. The returned group replaces the old one, and its
            // desktops go straight to the adapter, so the edit screen must send the group back
            // with its desktop list.
            desktopGroup = (DesktopGroup) data.getSerializableExtra(DESKTOP_GROUP_KEY);
            bindHeader();
            desktopAdapter.setList(desktopGroup.getDesktops());
            desktopAdapter.notifyDataSetChanged();
        }
    }

    private void openCancelSharing() {
        Intent intent = new Intent(this, CancelSharedDesktopGroupActivity.class);
        // Each target screen receives the group under its own key: DESKTOP_GROUP here, DESKTOP for
        // sharing, and DESKTOP_GROUP_KEY for editing.
        intent.putExtra("DESKTOP_GROUP", desktopGroup);
        startActivity(intent);
    }

    private void openShare() {
        Intent intent = new Intent(this, ShareDesktopGroupActivity.class);
        intent.putExtra("DESKTOP", desktopGroup);
        startActivity(intent);
    }

    private void openEdit() {
        Intent intent = new Intent(this, AddOrEditDesktopGroupActivity.class);
        intent.putExtra(ShowDesktopGroupActivity.DESKTOP_GROUP_KEY, desktopGroup);
        // Started for a result, so onActivityResult can pick up the edited group under
        // REQUEST_EDIT_DESKTOP_GROUP.
        this.startActivityForResult(intent, REQUEST_EDIT_DESKTOP_GROUP);
    }

    private void showDeleteConfirm() {
        AlertDialog dialog = new AlertDialog.Builder(this).create();
        dialog.setTitle(zenmeto.cn.xiaohui.R.string.alert);
        // The group name fills the placeholder in the confirmation message.
        dialog.setMessage(getString(zenmeto.cn.xiaohui.R.string.desktop_delete_confirm, desktopGroup.getName()));
        dialog.setButton(DialogInterface.BUTTON_POSITIVE, getString(zenmeto.cn.xiaohui.R.string.alert_btn_yes), this::onDeleteConfirmed);
        dialog.setButton(DialogInterface.BUTTON_NEGATIVE, getString(zenmeto.cn.xiaohui.R.string.alert_btn_no), ShowDesktopGroupActivity::onDeleteCancelled);
        dialog.show();
    }

    /**
     * Both service callbacks dismiss the dialog passed in. Only success finishes the activity,
     * while a failure goes to the base class's handleBizError with the service's code and message.
     */
    private void onDeleteConfirmed(DialogInterface dialogInterface, int i) {
        DesktopGroupService.getInstance().delete(desktopGroup.getId(), () -> {
            this.onDeleteSucceeded(dialogInterface);
        }, (code, message) -> {
            this.onDeleteFailed(dialogInterface, code, message);
        });
    }

    private void onDeleteSucceeded(DialogInterface dialogInterface) {
        dialogInterface.dismiss();
        this.finish();
    }

    private void onDeleteFailed(DialogInterface dialogInterface, int code, String message) {
        dialogInterface.dismiss();
        super.handleBizError(code, message);
    }

    private static void onDeleteCancelled(DialogInterface dialogInterface, int i) {
        dialogInterface.dismiss();
    }

    private void onScanLoginRequested(){
        // startScanLogin runs only if the base class's camera-status check invokes this callback.
        checkMeetingAndVideoCallCameraStatusBridge(() -> {
            this.startScanLogin();
        });
    }

    private void startScanLogin() {
        Intent intent = new Intent(this, ScanExplicitQrCodeActivity.class);
        intent.putStringArrayListExtra("types", ListUtils.asArrayList(new String[]{"3", "10", "37"}));
        HashMap<String, Object> infos = new HashMap<>();
        infos.put("business_type", "2");
        // The info map carries the group's id and name to the scan screen, alongside the fixed
        // business type and the scan types listed above.
        infos.put("business_id", desktopGroup.getId());
        infos.put("login_user", desktopGroup.getName());
        intent.putExtra("info", infos);
        // Request code 100 matches the branch in onActivityResult that shows ScanFailDialog when
        // the result code is 101.
        startActivityForResult(intent, 100);
    }

    private void showScanFailDialog() {
        // Created once and reused, so repeated scan failures show the same dialog instance under
        // the tag scanFailDialog.
        if (scanFailDialog == null) {
            scanFailDialog = new ScanFailDialog();
        }
        scanFailDialog.show(getSupportFragmentManager(), "scanFailDialog");
    }
}
