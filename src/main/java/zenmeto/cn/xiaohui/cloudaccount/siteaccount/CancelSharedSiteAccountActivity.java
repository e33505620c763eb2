/*
 * Lists the people a site account has been shared with and lets the user pick some to revoke.
 * onCreate reads the SiteAccount from the intent extra and sets up the list with an adapter that
 * is given selectedIds. It then asks ShareSiteAccountService for the shared entries. Selection is
 * stored in each SharedCloudAccount's check flag, and the select-all checkbox and item clicks keep
 * it in step with the flag field. Confirm collects the checked ids into selectedIds, then either
 * warns that nothing is selected or asks for confirmation and sends the deletion, closing the
 * screen when it succeeds.
 */
package zenmeto.cn.xiaohui.cloudaccount.siteaccount;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.lanvalor.xhcommonlib.NoDoubleClickListener;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import zenmeto.cn.xiaohui.R;
import zenmeto.cn.xiaohui.cloudaccount.SharedCloudAccount;
import zenmeto.cn.xiaohui.cloudaccount.SharingCloudAccountListItemAdapter;
import zenmeto.cn.xiaohui.cloudaccount.SiteAccount;
import zenmeto.cn.xiaohui.system.BaseTitleActivity;

public class CancelSharedSiteAccountActivity extends BaseTitleActivity {

    public static final String EXTRA_SITE_ACCOUNT = "SITE_ACCOUNT";


    private SharingCloudAccountListItemAdapter adapter;

    /**
     * Rebuilt in confirmCancel from the checked items and sent to deleteSharedAccounts. It is
     * final so the list object given to the adapter stays the same one.
     */
    private final List<String> selectedIds = new LinkedList<>();
    /**
     * The value the select-all checkbox applies next: true means its next click checks every item,
     * false means it unchecks them all.
     */
    private boolean flag = true;

    @BindView(R.id.cb_check)
    CheckBox cbCheck;

    @BindView(R.id.ll_not_data_view)
    LinearLayout llNotDataView;

    private List<SharedCloudAccount> sharedAccounts = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(
                initContentView(getString(R.string.cloud_account_share_cancel_title), R.layout.activity_cancel_shared_cloud_account));
        setViewTopRoundWhite();


        SiteAccount siteAccount = (SiteAccount) getIntent().getSerializableExtra(EXTRA_SITE_ACCOUNT);

        RecyclerView lv = findViewById(R.id.sharing_desktops);
        lv.setLayoutManager(new LinearLayoutManager(this));
        adapter = new SharingCloudAccountListItemAdapter(selectedIds);
        lv.setAdapter(adapter);

        // Without the extra no request is made, the list stays empty and the confirm button gets
        // no listener.
        if (siteAccount != null) {
            ShareSiteAccountService.getInstance().listShared(siteAccount.getId(), this::onSharedListLoaded,
                    this::handleBizError);
        }

        bindClickListeners();

    }

    private void onSharedListLoaded(List<SharedCloudAccount> sharedSiteAccounts) {
        // On an empty result the confirm button only closes the screen, because there is nothing
        // to cancel.
        if (sharedSiteAccounts.isEmpty()) {
            llNotDataView.setVisibility(View.VISIBLE);
            ((TextView) findViewById(R.id.cloud_account_share_cancel_hint)).setText(R.string.site_account_share_cancel_empty_list);
            findViewById(R.id.btn_confirm).setOnClickListener(new NoDoubleClickListener(){
                @Override
                public void noDoubleClick(View v) {
                    finish();
                }
            });
        } else {
            // Copied into sharedAccounts, which item clicks, select-all and confirm all read by
            // position.
            sharedAccounts.addAll(sharedSiteAccounts);
            llNotDataView.setVisibility(View.GONE);
            findViewById(R.id.btn_confirm).setOnClickListener(this::onRightClick);
            adapter.setList(sharedAccounts);
            adapter.notifyDataSetChanged();
        }
    }

    private void onRightClick(View v) {
        confirmCancel();
    }

    private void bindClickListeners() {
        cbCheck.setOnClickListener(
                new View.OnClickListener() {
                    //监听全选按钮
                    @Override
                    public void onClick(View view) {
                        selectAll(flag);
                    }
                }
        );

        adapter.setCommentAdapterClickListener(this::onItemClick);
    }

    private void onItemClick(int position) {
        // Unchecking any item clears select-all and sets flag, so the next select-all click checks
        // everything. Checking an item counts the checked items: 3 of 3 ticks the box and sets
        // flag false, while 2 of 3 leaves the box clear with flag true.
        if (sharedAccounts.get(position).isCheck()) {
            cbCheck.setChecked(false);
            sharedAccounts.get(position).setCheck(false);
            flag = true;
        } else {
            sharedAccounts.get(position).setCheck(true);
            int count = 0;
            for (SharedCloudAccount item : sharedAccounts) {
                if (item.isCheck()) {
                    count++;
                }
            }

            if (count == sharedAccounts.size()) {
                cbCheck.setChecked(true);
                flag = false;
            } else {
                cbCheck.setChecked(false);
                flag = true;
            }
        }

        adapter.notifyDataSetChanged();
    }

    /**
     * 全选
     */
    public void selectAll(boolean flag) {
        for (int i = 0; i < sharedAccounts.size(); i++) {
            sharedAccounts.get(i).setCheck(flag);
        }
        // The only call shown passes this field itself, so this toggles it to the opposite of the
        // value just applied.
        this.flag = !this.flag;

        adapter.notifyDataSetChanged();
    }

    private void confirmCancel() {
        // Cleared first so ids gathered by an earlier confirm that was dismissed are not sent
        // again.
        selectedIds.clear();
        for (SharedCloudAccount item : sharedAccounts) {
            if (item.isCheck()) {
                selectedIds.add(item.getId());
            }
        }

        if (selectedIds.isEmpty()) {
            showEmptySelectionDialog();
        } else {
            showCancelConfirmDialog();
        }
    }

    private void showCancelConfirmDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(CancelSharedSiteAccountActivity.this);
        AlertDialog ad = builder.create();
        ad.setTitle(R.string.cloud_account_share_cancel_title);
        ad.setMessage(getString(R.string.site_account_share_cancel_confirm));
        ad.setButton(DialogInterface.BUTTON_POSITIVE, getString(R.string.alert_btn_yes), this::deleteSelected);
        ad.setButton(DialogInterface.BUTTON_NEGATIVE, getString(R.string.alert_btn_no),
                CancelSharedSiteAccountActivity::dismissDialog);
        ad.show();
    }

    private void deleteSelected(DialogInterface dialog, int which) {
        // Sends the ids gathered by confirmCancel. finish runs only on success, and errors go to
        // handleBizError.
        ShareSiteAccountService.getInstance().deleteSharedAccounts(selectedIds, this::finish,
                this::handleBizError);
    }

    /**
     * Both dismiss helpers only close their dialog and leave the selection as it was.
     */
    private static void dismissDialog(DialogInterface dialog, int which) {
        dialog.dismiss();
    }

    private void showEmptySelectionDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(CancelSharedSiteAccountActivity.this);
        AlertDialog ad = builder.create();
        ad.setTitle(R.string.alert);
        ad.setMessage(getString(R.string.cloud_account_share_cancel_error_empty));
        ad.setButton(DialogInterface.BUTTON_POSITIVE, getString(R.string.alert_btn_yes),
                CancelSharedSiteAccountActivity::dismissEmptyDialog);
        ad.show();
    }

    private static void dismissEmptyDialog(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
