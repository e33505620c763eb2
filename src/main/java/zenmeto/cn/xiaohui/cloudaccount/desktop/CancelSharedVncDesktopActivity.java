/*
 * Lists the cloud accounts a VNC desktop is shared with and lets the user tick accounts and cancel
 * their shares. onCreate reads the VncDesktop extra and requests its shared accounts. The callback
 * fills accounts and points the confirm button at either finish or the cancel flow. The header
 * check box and row taps change the check flags, with selectAllNext holding the next header
 * action. Confirm gathers the checked ids into selectedIds, asks for confirmation and sends them
 * to VncDesktopService for deletion, closing the screen on success.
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

import com.lanvalor.xhcommonlib.utils.CommonUtils;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import zenmeto.cn.xiaohui.R;
import zenmeto.cn.xiaohui.cloudaccount.SharedCloudAccount;
import zenmeto.cn.xiaohui.cloudaccount.SharingCloudAccountListItemAdapter;
import zenmeto.cn.xiaohui.skin.SkinService;
import zenmeto.cn.xiaohui.system.BaseTitleActivity;

public class CancelSharedVncDesktopActivity extends BaseTitleActivity {
    /**
     * Intent extra key for the serialized VncDesktop. Its id drives the listing request.
     */
    public static final String EXTRA_DESKTOP = "DESKTOP";
    /**
     * Rebuilt by confirmCancel on every confirm tap. The same instance goes to the adapter
     * constructor and to the delete call.
     */
    private final List<String> selectedIds = new LinkedList<>();
    @BindView(R.id.cb_check)
    CheckBox cbCheck;
    @BindView(R.id.ll_not_data_view)
    LinearLayout llNotDataView;
    @BindView(R.id.btn_confirm)
    Button btnConfirm;
    private SharingCloudAccountListItemAdapter adapter;
    /**
     * true means the next header click checks every row; false means it unchecks them all.
     */
    private boolean selectAllNext = true;
    private List<SharedCloudAccount> accounts = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(initContentView(getString(R.string.cloud_account_share_cancel_title), R.layout.activity_cancel_shared_cloud_account));
        setViewTopRoundWhite();
        int titleBarColor = CommonUtils.parseColor(SkinService.getSkinEntity().getTitleBarColor());
        btnConfirm.setBackgroundColor(titleBarColor);
        VncDesktop desktop = (VncDesktop) getIntent().getSerializableExtra(EXTRA_DESKTOP);
        RecyclerView sharingAccounts = findViewById(R.id.sharing_desktops);
        sharingAccounts.setLayoutManager(new LinearLayoutManager(this));
        adapter = new SharingCloudAccountListItemAdapter(selectedIds);
        sharingAccounts.setAdapter(adapter);
        loadSharedDesktops(desktop);
    }

    /**
     * Starts the listing and binds the listeners straight away, so taps can arrive before accounts
     * is filled.
     */
    private void loadSharedDesktops(VncDesktop desktop) {
        VncDesktopService.getInstance()
            .listSharedDesktops(desktop.getId(), this::showSharedAccounts, this::handleBizError);
        bindClickListeners();
    }

    /**
     * An empty result shows the no-data view and makes confirm close the screen. Otherwise the
     * rows are appended to accounts and confirm runs confirmCancel.
     */
    private void showSharedAccounts(List<SharedCloudAccount> list) {
        if (list.isEmpty()) {
            llNotDataView.setVisibility(View.VISIBLE);
            findViewById(R.id.btn_confirm).setOnClickListener(this::onMoreClick);
        } else {
            accounts.addAll(list);
            llNotDataView.setVisibility(View.GONE);
            findViewById(R.id.btn_confirm).setOnClickListener(this::onRightClick);
            adapter.setList(accounts);
            adapter.notifyDataSetChanged();
        }
    }

    private void onMoreClick(View view) {
        finish();
    }
    private void onRightClick(View view) {
        confirmCancel();
    }

    private void bindClickListeners() {
        cbCheck.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectAll(selectAllNext);
            }
        });
        this.adapter.setCommentAdapterClickListener(this::onAccountClick);
    }

    private void onAccountClick(int position) {
        toggleAccountCheck(position);
    }

    /**
     * Flips the tapped row. Unchecking always clears the header box. Checking recounts: with 2
     * rows, one already checked, checking the other gives a count of 2, which equals the size, so
     * the header box is checked and the next header click will uncheck all.
     */
    private void toggleAccountCheck(int position) {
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
        // A redraw is needed because the flags changed on the row objects, not through the
        // adapter.
        this.adapter.notifyDataSetChanged();
    }

    /**
     * Sets every row to isSelect, then flips selectAllNext. This matches the new state because the
     * header click always passes the current selectAllNext.
     */
    public void selectAll(boolean isSelect) {
        for (int i = 0; i < accounts.size(); i++) {
            accounts.get(i).setCheck(isSelect);
        }
        selectAllNext = !selectAllNext;
        adapter.notifyDataSetChanged();
    }
    /**
     * With no row checked, only a notice dialog appears. Otherwise a confirmation is required
     * before anything is deleted.
     */
    private void confirmCancel() {
        selectedIds.clear();
        for (SharedCloudAccount account : accounts) {
            if (account.isCheck()) {
                selectedIds.add(account.getId());
            }
        }
        if (selectedIds.isEmpty()) {
            showEmptySelectionDialog();
        } else {
            showCancelConfirmDialog();
        }
    }

    private void showCancelConfirmDialog() {
        AlertDialog confirmDialog = new AlertDialog.Builder(this).create();
        confirmDialog.setTitle(R.string.cloud_account_share_cancel_title);
        confirmDialog.setMessage(getString(R.string.vnc_share_cancel_confirm));
        confirmDialog.setButton(AlertDialog.BUTTON_POSITIVE, getString(R.string.alert_btn_yes), this::confirmDelete);
        confirmDialog.setButton(AlertDialog.BUTTON_NEGATIVE, getString(R.string.alert_btn_no), CancelSharedVncDesktopActivity::dismissConfirmDialog);
        confirmDialog.show();
    }

    /**
     * Deletes the shares for the ids gathered by confirmCancel. Success simply finishes the
     * activity without a message; errors go to handleBizError and the screen stays open.
     */
    private void confirmDelete(DialogInterface dialog, int which) {
        VncDesktopService.getInstance()
            .deleteSharedDesktops(selectedIds, this::finish, this::handleBizError);
    }

    private static void dismissConfirmDialog(DialogInterface dialog, int which) {
        dialog.dismiss();
    }


    private void showEmptySelectionDialog() {
        AlertDialog cannotCancelDialog = new AlertDialog.Builder(this).create();
        cannotCancelDialog.setTitle(R.string.alert);
        cannotCancelDialog.setMessage(getString(R.string.cloud_account_share_cancel_error_empty));
        cannotCancelDialog.setButton(AlertDialog.BUTTON_POSITIVE, getString(R.string.alert_btn_yes), CancelSharedVncDesktopActivity::dismissAlertDialog);
        cannotCancelDialog.show();
    }

    private static void dismissAlertDialog(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
