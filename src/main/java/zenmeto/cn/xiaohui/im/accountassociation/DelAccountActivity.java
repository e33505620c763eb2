/*
 * Shows the current user's associated accounts in a list where rows can be selected, reordered by
 * dragging, made the default account or deleted. onCreate builds the adapter, touch helper and
 * listeners, then update() asks AccountAssociationService for the accounts and puts them into the
 * adapter. Each row item is cast to AssociatedUserPo and holds its own selected flag.
 * getSelectedAccounts rebuilds the selection from those flags every time, so the default button,
 * the dialogs and the service calls all read the same state. Setting a default and deleting both
 * go through a confirmation dialog before the service call, and a successful call reloads the
 * list.
 */
package zenmeto.cn.xiaohui.im.accountassociation;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.blankj.utilcode.util.VibrateUtils;
import com.lanvalor.xhcommonlib.utils.CommonUtils;
import com.yunbiaoju.online.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import zenmeto.cn.xiaohui.im.AssociatedAccountRemovedEvent;
import zenmeto.cn.xiaohui.im.accountassociation.widget.AccountItemTouchCallback;
import zenmeto.cn.xiaohui.im.accountassociation.widget.DelAssociatedAccountDialog;
import zenmeto.cn.xiaohui.im.accountassociation.widget.OnRecyclerItemClickListener;
import zenmeto.cn.xiaohui.im.accountassociation.widget.SetDefaultAccountDialog;
import zenmeto.cn.xiaohui.system.BaseNeedLoginBizActivity;
import zenmeto.cn.xiaohui.system.Nil;
import zenmeto.cn.xiaohui.user.User;
import zenmeto.cn.xiaohui.user.UserService;

import org.greenrobot.eventbus.EventBus;

public class DelAccountActivity extends BaseNeedLoginBizActivity {

    @BindView(zenmeto.cn.xiaohui.R.id.associated_user_list)
    RecyclerView rvAssociatedUserList;

    @BindView(R.id.cbCheckAll)
    CheckBox cbCheckAll;

    @BindView(zenmeto.cn.xiaohui.R.id.tvDefault)
    TextView tvDefault;

    private AssociatedAccountAdapter adapter;
    /**
     * Row being dragged. It is set on long press and read by onDragFinished to reset its drag
     * icon. onDestroy clears it so the activity no longer keeps that row's view.
     */
    private AssociatedAccountAdapter.ViewHolder dragHolder;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(zenmeto.cn.xiaohui.R.layout.activity_associate_account_delete_account);
        setupRecyclerView();
        setupListeners();
        // Runs after setupRecyclerView, because onAccountsLoaded writes into the adapter created
        // there.
        this.update();
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        this.dragHolder = null;
    }

    private void setupRecyclerView() {
        adapter = new AssociatedAccountAdapter(this, true);
        rvAssociatedUserList.setAdapter(adapter);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        rvAssociatedUserList.setLayoutManager(layoutManager);
        TextView tvTitle = findViewById(com.lc.library.R.id.tvTitle);
        tvTitle.setText(getString(zenmeto.cn.xiaohui.R.string.associate_manage));
    }

    private void setupListeners() {
        // The adapter is given to the callback both as its target and as its drag listener.
        // Attaching the helper to the list lets the drag started in onLongClick move rows.
        AccountItemTouchCallback callback = new AccountItemTouchCallback(adapter);
        callback.setOnDragListener(adapter);
        ItemTouchHelper touchHelper = new ItemTouchHelper(callback);
        touchHelper.attachToRecyclerView(rvAssociatedUserList);
        rvAssociatedUserList.addOnItemTouchListener(new OnRecyclerItemClickListener(rvAssociatedUserList) {
            @Override
            public void onLongClick(RecyclerView.ViewHolder vh) {
                // No drag can start before the first load has filled the adapter.
                if (adapter.getList() == null) {
                    return;
                }
                touchHelper.startDrag(vh);
                VibrateUtils.vibrate(70L);
                // This cast assumes every holder in this list is an
                // AssociatedAccountAdapter.ViewHolder.
                DelAccountActivity.this.dragHolder = (AssociatedAccountAdapter.ViewHolder) vh;
                DelAccountActivity.this.dragHolder.iv_drag.setImageResource(zenmeto.cn.xiaohui.R.drawable.icon_drag_current);
            }
        });
        cbCheckAll.setOnCheckedChangeListener(this::onCheckAllChanged);
        // Every change to a row's check box runs updateDefaultButton again, so the button follows
        // the selection.
        adapter.setOnCheckedChangedListener(this::updateDefaultButton);
        adapter.setDragListener(this::onDragFinished);
    }

    /**
     * Sets the same flag on every row and then redraws all rows. It does nothing while the list is
     * still null.
     */
    private void setAllSelected(boolean selected) {
        if (adapter.getList() == null) {
            return;
        }
        for (int i = 0; i < adapter.getList().size(); i++) {
            ((AssociatedUserPo) adapter.getList().get(i)).setSelect(selected);
        }
        adapter.notifyDataSetChanged();
    }

    private void onCheckAllChanged(CompoundButton compoundButton, boolean isChecked) {
        setAllSelected(isChecked);
    }

    /**
     * The argument is ignored. The button is enabled only when exactly one account is selected, so
     * zero or two selected rows disable it.
     */
    private void updateDefaultButton(Boolean aBoolean) throws Exception {
        if (this.getSelectedAccounts().size() == 1) {
            tvDefault.setEnabled(true);
        } else {
            tvDefault.setEnabled(false);
        }
    }

    /**
     * Gives the last dragged row its normal icon back, then saves the new order.
     */
    private void onDragFinished(Boolean aBoolean) throws Exception {
        if (dragHolder != null && dragHolder.iv_drag != null) {
            dragHolder.iv_drag.setImageResource(zenmeto.cn.xiaohui.R.drawable.icon_drag);
        }
        sortAccounts();
    }

    public void update() {
        AccountAssociationService.getInstance().list(UserService.getInstance().getCurrentUser(),
                this::onAccountsLoaded, DelAccountBizFailListener.INSTANCE);
    }

    /** A failed list load is ignored; the rows already shown stay. */
    static void onBizFail(int errorCode, String errorMessage) {
        Nil.doNothing(errorCode, errorMessage);
    }

    /**
     * Replaces the adapter's whole list and redraws every row. The limit argument is not used.
     */
    private void onAccountsLoaded(List<User> dataList, long limit) {
        adapter.setList(dataList);
        adapter.notifyDataSetChanged();
    }

    /**
     * A list with a single row has no order to save, so nothing is sent. Otherwise the adapter's
     * list, in its order after the drag, is sent for the current user.
     */
    private void sortAccounts() {
        if (adapter.getList() != null && adapter.getList().size() == 1) {
            return;
        }
        AccountAssociationService.getInstance().sort(UserService.getInstance().getCurrentUser(),
                adapter.getList(), this::onSortSuccess, this::onSortFailed);
    }

    private void onSortSuccess() {
        displayToast(mContext.getString(zenmeto.cn.xiaohui.R.string.associate_account_sort_success));
        // Redraws the rows after the order has been saved.
        adapter.notifyDataSetChanged();
    }

    private void onSortFailed(int errorCode, String errorMessage) {
        // Redraws on failure as well, so the rows match the adapter's list after a failed save.
        adapter.notifyDataSetChanged();
        displayToast(mContext.getString(zenmeto.cn.xiaohui.R.string.net_error));
    }

    /**
     * Requires exactly one selected account, the same rule that enables tvDefault.
     */
    private void showSetDefaultDialog() {
        final List<User> accountList = this.getSelectedAccounts();
        if (accountList.size() != 1) {
            return;
        }
        SetDefaultAccountDialog dlg = new SetDefaultAccountDialog();
        dlg.onConfirmClick(this::setDefaultAccount);
        String appendDes = accountList.get(0).getCompanyName();
        String desc = getString(zenmeto.cn.xiaohui.R.string.associate_account_default_account_desc);
        desc = String.format(desc, appendDes);
        SpannableStringBuilder builder = new SpannableStringBuilder(desc);
        ForegroundColorSpan builderSpan = new ForegroundColorSpan(CommonUtils.parseColor("#4178FF"));
        // The color span starts at index 2 and covers the company name's length. For a name of 4
        // characters it colors characters 2 to 5 of the formatted text. It lines up only if the
        // string resource puts its %s at index 2.
        int colorStartIndex = 2;
        builder.setSpan(builderSpan, colorStartIndex, colorStartIndex + appendDes.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        dlg.setContent(builder);
        dlg.show(getSupportFragmentManager(), null);
    }

    /**
     * Reads the selection again when the user confirms, instead of reusing the list built when the
     * dialog opened.
     */
    private void setDefaultAccount() {
        final List<User> accountList = this.getSelectedAccounts();
        if (accountList.size() != 1) {
            return;
        }
        AccountAssociationService.getInstance().setTacit(UserService.getInstance().getCurrentUser(),
                accountList.get(0), this::onSetDefaultSuccess, this::onSetDefaultFailed);
    }

    private void onSetDefaultSuccess() {
        displayToastMsg(zenmeto.cn.xiaohui.R.drawable.icon_msg_success, mContext.getString(zenmeto.cn.xiaohui.R.string.associate_manage_set_success));
        // Reloads the list so the new default account is shown.
        this.update();
    }

    private void onSetDefaultFailed(int errorCode, String errorMessage) {
        displayToastMsg(zenmeto.cn.xiaohui.R.drawable.icon_msg_failed, mContext.getString(zenmeto.cn.xiaohui.R.string.associate_manage_set_failed));
    }


    @OnClick({com.lc.library.R.id.llBack, zenmeto.cn.xiaohui.R.id.tvDefault, R.id.tvDelete})
    void onClick(View view) {
        // Click handler bound by DelAccountActivity_ViewBinding. The branch is chosen by the
        // clicked view's id.
        switch (view.getId()) {
            case zenmeto.cn.xiaohui.R.id.tvDefault:
                showSetDefaultDialog();
                break;
            case com.lc.library.R.id.llBack:
                finish();
                break;
            case R.id.tvDelete:
                confirmDelete();
                break;
        }
    }

    /**
     * Shows a toast and stops when nothing is selected. If any selected account is the logged-in
     * account, it shows a dialog saying that account cannot be deleted, and that dialog has no
     * confirm action. Otherwise it shows a confirmation dialog whose confirm runs deleteAccounts.
     */
    private void confirmDelete() {
        final List<User> accountList = this.getSelectedAccounts();
        if (accountList.isEmpty()) {
            showToast("请选择待删除账户");
            return;
        }
        User currentUser = UserService.getInstance().getCurrentUser();
        for (int i = 0; i < accountList.size(); i++) {
            // Accounts are matched on imUser joined with chatServerId as one string. For example,
            // "u1" with id 5 gives the key "u15".
            if (Objects.equals(currentUser.getImUser() + currentUser.getChatServerId(), accountList.get(i).getImUser() + accountList.get(i).getChatServerId())) {
                DelAssociatedAccountDialog dialog = new DelAssociatedAccountDialog();
                String encompasses = getString(zenmeto.cn.xiaohui.R.string.associate_account_cannot_delete_current_account_desc);
                encompasses = String.format(encompasses, currentUser.getCompanyName());
                SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(encompasses);
                // The coloring starts at index 0 and covers the company name, so the format string
                // must begin with the name.
                spannableStringBuilder.setSpan(new ForegroundColorSpan(CommonUtils.parseColor("#4178FF")), 0, currentUser.getCompanyName().length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                dialog.setCannotDeleteMsg(spannableStringBuilder);
                dialog.show(getSupportFragmentManager(), null);
                return;
            }
        }
        final DelAssociatedAccountDialog dialog = new DelAssociatedAccountDialog();
        dialog.onConfirmClick(() -> deleteAccounts(accountList, dialog));
        dialog.show(getSupportFragmentManager(), null);
    }

    /**
     * 删除账户
     */
    private void deleteAccounts(List<User> accountList, DelAssociatedAccountDialog dialog) {
        // The service receives the selection as it is at confirm time. The success handler uses
        // accountList, which was captured when the dialog opened.
        List<User> selectedAccounts = this.getSelectedAccounts();
        AccountAssociationService.getInstance().del(UserService.getInstance().getCurrentUser(), selectedAccounts,
                () -> onDeleteSuccess(accountList, dialog), (errorCode, errorMessage) -> onDeleteFailed(dialog, errorCode, errorMessage));
    }

    /**
     * Posts one AssociatedAccountRemovedEvent per account, carrying its imUser. It then reloads
     * the list and closes the dialog. It sets RESULT_OK with action_code 22 for the caller, and
     * the activity stays open.
     */
    private void onDeleteSuccess(List<User> accountList, DelAssociatedAccountDialog dialog) {
        for (int i = 0; i < accountList.size(); i++) {
            AssociatedAccountRemovedEvent event = new AssociatedAccountRemovedEvent();
            event.setImUser(accountList.get(i).getImUser());
            EventBus.getDefault().post(event);
        }
        this.update();
        dialog.dismiss();
        displayToastMsg(zenmeto.cn.xiaohui.R.drawable.icon_msg_success, mContext.getString(zenmeto.cn.xiaohui.R.string.associate_account_del_account_success));
        Intent intent = new Intent();
        intent.putExtra("action_code", 22);
        setResult(Activity.RESULT_OK, intent);
    }

    private void onDeleteFailed(DelAssociatedAccountDialog dialog, int errorCode, String errorMessage) {
        dialog.dismiss();
        displayToastMsg(zenmeto.cn.xiaohui.R.drawable.icon_msg_failed, mContext.getString(zenmeto.cn.xiaohui.R.string.associate_account_del_account_fail));
    }

    /**
     * Returns a new list on each call. The list is empty when the adapter or its data is not set
     * yet. Every item is assumed to be an AssociatedUserPo.
     */
    private List<User> getSelectedAccounts() {
        List<User> users = new ArrayList<>();
        if (adapter == null || adapter.getList() == null) {
            return users;
        }
        for (int i = 0; i < adapter.getList().size(); i++) {
            if (((AssociatedUserPo) adapter.getList().get(i)).isSelect()) {
                users.add(adapter.getList().get(i));
            }
        }
        return users;
    }
}
