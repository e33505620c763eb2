/*
 * Shows the cloud accounts that a desktop or a desk file is shared with, and lets the user tick
 * some of them and cancel those shares. onCreate reads the intent extras and picks a mode: a
 * Desktop under EXTRA_DESKTOP takes priority over a DeskFile under "deskFile". It then asks the
 * matching service for the shared accounts. The list callback fills accounts and points the
 * confirm button at either closing the screen or the cancel flow. The header check box and row
 * taps change the check flags on accounts, and selectAllNext remembers what the next header click
 * should do. Confirm copies the checked ids into selectedIds, shows a confirmation dialog, then
 * calls delete on the service that isDesktop selects.
 */
package zenmeto.cn.xiaohui.cloudaccount.desktop;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.blankj.utilcode.util.ImageTextToast;
import com.lanvalor.xhcommonlib.NoDoubleClickListener;
import com.lanvalor.xhcommonlib.utils.CommonUtils;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import zenmeto.cn.xiaohui.R;
import zenmeto.cn.xiaohui.cloudaccount.ListSharedCloudAccountListener;
import zenmeto.cn.xiaohui.cloudaccount.SharedCloudAccount;
import zenmeto.cn.xiaohui.cloudaccount.SharingCloudAccountListItemAdapter;
import zenmeto.cn.xiaohui.model.DeskFile;
import zenmeto.cn.xiaohui.skin.SkinService;
import zenmeto.cn.xiaohui.system.BaseTitleActivity;

/**
 * 取消分享到云账号
 */
public class CancelSharedDesktopActivity extends BaseTitleActivity {
    /**
     * Intent extra key for a serialized Desktop. The desk-file mode reads the literal key
     * "deskFile" instead.
     */
    public static final String EXTRA_DESKTOP = "DESKTOP";
    /**
     * Ids of the accounts to unshare. confirmCancel rebuilds this list on every confirm tap and it
     * is what the delete call receives. The same list instance is also passed to the adapter.
     */
    private final List<String> selectedIds = new LinkedList<>();
    @BindView(R.id.btn_confirm)
    Button btnConfirm;
    @BindView(R.id.cb_check)
    CheckBox cbCheck;
    @BindView(R.id.ll_not_data_view)
    LinearLayout llNotDataView;
    private SharingCloudAccountListItemAdapter adapter;
    /**
     * Chooses the service, the confirmation message and the delete call. It is set in onCreate
     * before any request starts.
     */
    private boolean isDesktop = true;
    /**
     * The argument the header check box passes to selectAll on its next click: true checks all
     * rows, false unchecks them.
     */
    private boolean selectAllNext = true;
    /**
     * The rows shown by the adapter. Each carries its own check flag, which is the only record of
     * the selection until confirmCancel reads it.
     */
    private List<SharedCloudAccount> accounts = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(initContentView(getString(R.string.cloud_account_share_cancel_title), R.layout.activity_cancel_shared_cloud_account));
        setViewTopRoundWhite();
        int titleBarColor = CommonUtils.parseColor(SkinService.getSkinEntity().getTitleBarColor());
        btnConfirm.setBackgroundColor(titleBarColor);
        // A present Desktop always wins and the DeskFile is only used when it is absent. If both
        // extras are missing, no request is made and the list stays empty.
        Desktop desktop = (Desktop) getIntent().getSerializableExtra(EXTRA_DESKTOP);
        DeskFile deskFile = (DeskFile) getIntent().getSerializableExtra("deskFile");
        RecyclerView sharingAccounts = findViewById(R.id.sharing_desktops);
        sharingAccounts.setLayoutManager(new LinearLayoutManager(this));
        // The adapter must exist before loading starts, because both list callbacks call
        // adapter.setList.
        adapter = new SharingCloudAccountListItemAdapter(selectedIds);
        sharingAccounts.setAdapter(adapter);
        if(desktop==null){
            if(deskFile!=null){
                isDesktop=false;
                loadSharedFiles(deskFile);
            }
        }else {
            isDesktop=true;
            loadSharedDesktops(desktop);
        }
        // Listeners are bound after the request has started, so taps can arrive while accounts is
        // still empty.
        bindClickListeners();
    }

    private void bindClickListeners() {
        cbCheck.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void noDoubleClick(View v) {
                selectAll(selectAllNext);
            }
        });
        this.adapter.setCommentAdapterClickListener(this::onAccountClick);
    }

    private void onAccountClick(int position) {
        toggleAccountCheck(position);
    }

    /**
     * Flips the tapped row. Unchecking always clears the header box. Checking recounts every row:
     * with 3 rows of which 2 are checked, checking the third gives a count of 3, which equals the
     * size, so the header box is checked and selectAllNext becomes false.
     */
    private void toggleAccountCheck(int position) {
        // Ignores taps that arrive before any data is loaded.
        if(CommonUtils.isListEmpty(accounts)){
            return;
        }
        if (accounts.get(position).isCheck()) {
            cbCheck.setChecked(false);
            accounts.get(position).setCheck(false);
            selectAllNext = true;
        } else {
            accounts.get(position).setCheck(true);
            int temp = 0;
            for (SharedCloudAccount friendsNewsItem : accounts) {
                if (friendsNewsItem.isCheck()) {
                    temp++;
                }
            }
            if (temp == accounts.size()) {
                cbCheck.setChecked(true);
                selectAllNext = false;
            } else {
                cbCheck.setChecked(false);
                selectAllNext = true;
            }
        }
        // A redraw is required because the flags changed on the row objects themselves, not
        // through the adapter.
        this.adapter.notifyDataSetChanged();
    }

    private void loadSharedFiles(DeskFile deskFile) {
        CloundDeskFileService.getInstance()
            .listShareDeskFiles(deskFile.getId(), this::showSharedAccounts, this::handleBizError);
    }

    /**
     * Callback for the desk-file listing. An empty result shows the no-data view and makes confirm
     * simply close the screen. Otherwise the rows are shown and confirm starts confirmCancel.
     */
    private void showSharedAccounts(List<SharedCloudAccount> list) {
        if (list.isEmpty()) {
            llNotDataView.setVisibility(View.VISIBLE);
            findViewById(R.id.btn_confirm).setOnClickListener(new NoDoubleClickListener() {
                @Override
                public void noDoubleClick(View v) {
                    CancelSharedDesktopActivity.this.finish();
                }
            });
        } else {
            // Appends rather than replaces, so any rows already in accounts stay in the list.
            accounts.addAll(list);
            llNotDataView.setVisibility(View.GONE);
            findViewById(R.id.btn_confirm).setOnClickListener(this::onRightClick);
            adapter.setList(accounts);
            adapter.notifyDataSetChanged();
        }
    }
    private void onRightClick(View view) {
        confirmCancel();
    }

    /**
     * Handles the desktop listing the same way as showSharedAccounts. Its close and confirm
     * handlers belong to the anonymous listener and call finish and confirmCancel on the enclosing
     * activity.
     */
    private void loadSharedDesktops(Desktop desktop) {
        ShareDesktopService.getInstance()
            .listSharedDesktops(desktop.getId(), new ListSharedCloudAccountListener() {
                @Override
                public void callback(List<SharedCloudAccount> list) {
                    if (list.isEmpty()) {
                        llNotDataView.setVisibility(View.VISIBLE);
                        findViewById(R.id.btn_confirm).setOnClickListener(this::onCloseClick);
                    } else {
                        llNotDataView.setVisibility(View.GONE);
                        accounts.addAll(list);
                        findViewById(R.id.btn_confirm).setOnClickListener(this::onConfirmClick);
                        adapter.setList(accounts);
                        adapter.notifyDataSetChanged();
                    }
                }

                private void onCloseClick(View view) {
                    finish();
                }

                private void onConfirmClick(View view) {
                    confirmCancel();
                }
            }, this::handleBizError);
    }

    /**
     * Collects the ids of checked rows. With none checked, only a notice dialog appears and
     * nothing is deleted. Otherwise the confirmation dialog is shown, and its positive button
     * sends selectedIds.
     */
    private void confirmCancel() {
        selectedIds.clear();
        for (SharedCloudAccount account : accounts) {
            if (account.isCheck()) {
                selectedIds.add(account.getId());
            }
        }
        if (CommonUtils.isListEmpty(selectedIds)) {
            showEmptySelectionDialog();
        } else {
            showCancelConfirmDialog();
        }
    }

    /**
     * Sets every row to isSelect. The flag is flipped instead of being derived from isSelect,
     * which stays consistent because the header click always passes selectAllNext: true turns into
     * false after checking all, and back again after unchecking all.
     */
    public void selectAll(boolean isSelect) {
        for (int i = 0; i < accounts.size(); i++) {
            accounts.get(i).setCheck(isSelect);
        }
        selectAllNext = !selectAllNext;
        adapter.notifyDataSetChanged();
    }


    /**
     * The message depends on isDesktop. The negative button only dismisses the dialog and changes
     * nothing.
     */
    private void showCancelConfirmDialog() {
        AlertDialog confirmDialog = new AlertDialog.Builder(this).create();
        confirmDialog.setTitle(R.string.cloud_account_share_cancel_title);
        if(isDesktop){
            confirmDialog.setMessage(getString(R.string.desktop_share_cancel_confirm));
        }else {
            confirmDialog.setMessage(getString(R.string.deskfile_share_cancel_confirm));
        }
        confirmDialog.setButton(AlertDialog.BUTTON_POSITIVE, getString(R.string.alert_btn_yes), this::confirmDelete);
        confirmDialog.setButton(AlertDialog.BUTTON_NEGATIVE, getString(R.string.alert_btn_no), CancelSharedDesktopActivity::dismissConfirmDialog);
        confirmDialog.show();
    }

    private static void dismissConfirmDialog(DialogInterface dialog, int which) {
        dialog.dismiss();
    }


    private void showEmptySelectionDialog() {
        AlertDialog cannotCancelDialog = new AlertDialog.Builder(this).create();
        cannotCancelDialog.setTitle(R.string.alert);
        cannotCancelDialog.setMessage(getString(R.string.cloud_account_share_cancel_error_empty));
        cannotCancelDialog.setButton(AlertDialog.BUTTON_POSITIVE, getString(R.string.alert_btn_yes), CancelSharedDesktopActivity::dismissAlertDialog);
        cannotCancelDialog.show();
    }

    private static void dismissAlertDialog(DialogInterface dialog, int which) {
        dialog.dismiss();
    }

    /**
     * Sends the ids gathered by confirmCancel to the service for the current mode. Success runs
     * onCancelSuccess; errors go to handleBizError and the screen stays open.
     */
    private void confirmDelete(DialogInterface dialog, int which) {
        if(isDesktop){
            ShareDesktopService.getInstance()
                .deleteSharedDesktops(selectedIds, this::onCancelSuccess, this::handleBizError);
        }else {
            CloundDeskFileService.getInstance()
                .deleteSharedDeskFiles(selectedIds, this::onCancelSuccess, this::handleBizError);
        }
    }

    /**
     * The toast is shown with the activity as context before finish closes the screen.
     */
    private void onCancelSuccess(){
        ImageTextToast.showSuccess(CancelSharedDesktopActivity.this, getString(R.string.cancel_success));
        finish();
    }
}
