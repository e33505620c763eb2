/*
 * Lets the user pick accounts an SSH desktop is shared with and withdraw those shares. onCreate
 * reads the desktop from the intent and loadSharedAccounts asks ShareSshDesktopService for the
 * shared accounts. onSharedListLoaded then fills the list and points the confirm button at
 * onMoreClick (empty list, closes) or onRightClick (confirmCancel). Row check flags and
 * selectAllPending keep the header check box in step. confirmCancel collects checked ids into
 * selectedIds, and deleteSelected sends them after the user agrees, finishing on success.
 */
package zenmeto.cn.xiaohui.cloudaccount.desktop.group;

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

public class CancelSharedSshDesktopActivity extends BaseTitleActivity {
    /**
     * Intent extra key; callers must put an SshDesktop here.
     */
    public static final String EXTRA_DESKTOP = "DESKTOP";


    @BindView(R.id.cb_check)
    CheckBox cbCheck;

    @BindView(R.id.ll_not_data_view)
    LinearLayout llNotDataView;
    //确定按钮
    @BindView(R.id.btn_confirm)
    Button btnConfirm;

    /**
     * Created in onCreate before bindClickListeners registers its row listener.
     */
    private SharingCloudAccountListItemAdapter adapter;

    /**
     * Handed to the adapter constructor and refilled in place by confirmCancel, so the reference
     * stays the same.
     */
    private final List<String> selectedIds = new LinkedList<>();
    private List<SharedCloudAccount> accounts = new ArrayList<>();
    /**
     * What the next header click applies: true checks all rows, false clears all rows.
     */
    private boolean selectAllPending = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(initContentView(getString(R.string.cloud_account_share_cancel_title), R.layout.activity_cancel_shared_cloud_account));
        setViewTopRoundWhite();
        //按钮背景色
        int color = CommonUtils.parseColor(SkinService.getSkinEntity().getTitleBarColor());
        btnConfirm.setBackgroundColor(color);
        // Used by loadSharedAccounts without a null check, so the extra has to be present.
        SshDesktop item = (SshDesktop) getIntent().getSerializableExtra(EXTRA_DESKTOP);

        RecyclerView lvCloudAccounts = findViewById(R.id.sharing_desktops);
        lvCloudAccounts.setLayoutManager(new LinearLayoutManager(this));
        adapter = new SharingCloudAccountListItemAdapter(selectedIds);
        lvCloudAccounts.setAdapter(adapter);

        loadSharedAccounts(item);

        bindClickListeners();
    }

    private void loadSharedAccounts(SshDesktop item) {
        // Success goes to onSharedListLoaded, failure to handleBizError.
        ShareSshDesktopService.getInstance().listSharedDesktops(item.getId(),
                this::onSharedListLoaded, this::handleBizError);
    }


    private void onSharedListLoaded(List<SharedCloudAccount> accounts) {
        // The no-data view is shown and confirm just closes; the hint text is left as the layout
        // sets it.
        if (accounts.isEmpty()) {
            llNotDataView.setVisibility(View.VISIBLE);
            findViewById(R.id.btn_confirm).setOnClickListener(this::onMoreClick);
        } else {
            // The rows are copied into the field list the adapter is given, so toggles and
            // confirmCancel see the same objects.
            this.accounts.addAll(accounts);
            llNotDataView.setVisibility(View.GONE);
            findViewById(R.id.btn_confirm).setOnClickListener(this::onRightClick);

            adapter.setList(this.accounts);
            adapter.notifyDataSetChanged();
        }
    }

    private void onMoreClick(View v) {
        finish();
    }

    private void onRightClick(View v) {
        confirmCancel();
    }

    private void bindClickListeners() {
        // A plain click listener, so fast repeated taps each toggle the whole list.
        cbCheck.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectAll(selectAllPending);
            }
        });

        adapter.setCommentAdapterClickListener(this::onItemClick);
    }

    private void onItemClick(int index) {
        toggleItem(index);
    }


    /**
     * Unchecking always clears the header box. Checking recounts: 2 rows with row 0 checked,
     * tapping row 1 gives 2 == 2, so the header is checked and the next header click clears all.
     */
    private void toggleItem(int position) {
        if (accounts.get(position).isCheck()) {
            //当选中后为单选，则解除selectAll
            cbCheck.setChecked(false);
            accounts.get(position).setCheck(false);
            selectAllPending = true;
        } else {
            accounts.get(position).setCheck(true);
            int checkCount = 0;
            for (SharedCloudAccount md : accounts) {
                if (md.isCheck()) {
                    checkCount++;
                }
            }
            //当全部条目被勾选时，则selectAll
            if (checkCount == accounts.size()) {
                cbCheck.setChecked(true);
                selectAllPending = false;
            } else {
                cbCheck.setChecked(false);
                selectAllPending = true;
            }
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * Applies flag to every row, then flips selectAllPending instead of deriving it from flag.
     */
    public void selectAll(boolean flag) {
        for (int i = 0; i < accounts.size(); i++) {
            accounts.get(i).setCheck(flag);
        }
        selectAllPending = !selectAllPending;
        adapter.notifyDataSetChanged();

    }

    /**
     * Ids are rebuilt from the check flags on each attempt, so an earlier attempt leaves nothing
     * behind.
     */
    private void confirmCancel() {
        selectedIds.clear();
        for (SharedCloudAccount md : accounts) {
            if (md.isCheck()) {
                selectedIds.add(md.getId());
            }
        }
        if (selectedIds.isEmpty()) {
            showEmptyError();
        } else {
            showConfirmDialog();
        }
    }

    private void showConfirmDialog() {
        AlertDialog dialog = new AlertDialog.Builder(this).create();
        dialog.setTitle(R.string.cloud_account_share_cancel_title);
        dialog.setMessage(this.getString(R.string.ssh_share_cancel_confirm));
        // Yes runs deleteSelected; No only dismisses and keeps the selection.
        dialog.setButton(DialogInterface.BUTTON_POSITIVE, this.getString(R.string.alert_btn_yes), this::deleteSelected);
        dialog.setButton(DialogInterface.BUTTON_NEGATIVE, this.getString(R.string.alert_btn_no), CancelSharedSshDesktopActivity::dismissConfirmDialog);
        dialog.show();
    }

    private void deleteSelected(DialogInterface dialogInterface, int i) {
        // Finishes on success; on failure handleBizError runs and the screen stays open.
        ShareSshDesktopService.getInstance().deleteSharedDesktops(selectedIds, this::finish, this::handleBizError);

    }

    private static void dismissConfirmDialog(DialogInterface dialogInterface, int i) {
        dialogInterface.dismiss();
    }

    /**
     * Shown when no row is checked; its button only dismisses.
     */
    private void showEmptyError() {
        AlertDialog dialog = new AlertDialog.Builder(this).create();
        dialog.setTitle(R.string.alert);
        dialog.setMessage(this.getString(R.string.cloud_account_share_cancel_error_empty));
        dialog.setButton(DialogInterface.BUTTON_POSITIVE, this.getString(R.string.alert_btn_yes), CancelSharedSshDesktopActivity::dismissErrorDialog);
        dialog.show();
    }

    private static void dismissErrorDialog(DialogInterface dialogInterface, int i) {
        dialogInterface.dismiss();
    }
}
