/*
 * Binds associated accounts to rows and reacts to touches on them. In plain mode, a tap on a row
 * that is not the current account hands it to AccountAssociationService to switch; success goes to
 * the switch listener and a failure text is shown as a toast. In manage mode, a row tap toggles
 * its check box, which sets the account's select flag and tells the checked listener. Moves from
 * the touch callback swap list entries, and the end of a drag tells the drag listener. The list
 * given to setList is held, not copied, so reorders and select flags land in the caller's list.
 */
package zenmeto.cn.xiaohui.im.accountassociation;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.ToastUtils;
import com.bumptech.glide.Glide;

import io.reactivex.functions.Consumer;

import java.util.Collections;
import java.util.List;
import java.util.Objects;

import zenmeto.cn.xiaohui.R;
import zenmeto.cn.xiaohui.im.accountassociation.widget.AccountItemTouchCallback;
import zenmeto.cn.xiaohui.user.User;
import zenmeto.cn.xiaohui.user.UserService;
import zenmeto.cn.xiaohui.utils.LoadingDialog;
import zenmeto.cn.xiaohui.utils.LogUtils;
import zenmeto.cn.xiaohui.utils.StringUtils;

/**
 * Rows of the associated accounts. In the plain list a tap switches to the account; in manage mode
 * (DelAccountActivity) each row has a check box and a drag handle, and rows can be reordered.
 */
public class AssociatedAccountAdapter extends RecyclerView.Adapter<AssociatedAccountAdapter.ViewHolder>
        implements AccountItemTouchCallback.OnItemMoveListener, AccountItemTouchCallback.OnDragListener {

    public interface ClickSwitchAccountListener {
        void onSwitched();
    }

    private final Activity activity;
    private final boolean manageMode;
    private List<AssociatedUserPo> list;
    private ClickSwitchAccountListener clickSwitchAccountListener;
    /**
     * Gets the new checked state each time any row's box changes.
     */
    private Consumer<Boolean> onCheckedChangedListener;
    /**
     * Gets true each time a drag ends, once the rows are in their new order.
     */
    private Consumer<Boolean> dragListener;

    public AssociatedAccountAdapter(Activity activity) {
        this(activity, false);
    }

    public AssociatedAccountAdapter(Activity activity, boolean manageMode) {
        this.activity = activity;
        this.manageMode = manageMode;
    }

    public List<AssociatedUserPo> getList() {
        return list;
    }

    @SuppressWarnings("unchecked")
    public void setList(List<? extends User> list) {
        // An unchecked cast: the elements must really be AssociatedUserPo, or onBindViewHolder
        // fails with a ClassCastException.
        this.list = (List<AssociatedUserPo>) list;
    }

    public void setClickSwitchAccountListener(ClickSwitchAccountListener listener) {
        this.clickSwitchAccountListener = listener;
    }

    public void setOnCheckedChangedListener(Consumer<Boolean> listener) {
        this.onCheckedChangedListener = listener;
    }

    public void setDragListener(Consumer<Boolean> listener) {
        this.dragListener = listener;
    }

    /** Moves the dragged row; the new order is sent when the drag ends. */
    @Override
    public void onItemMove(int from, int to) {
        // Ignores a move with an out-of-range position, such as -1 for a holder that has left the
        // adapter, and any move made while no list is set.
        if (list == null || from < 0 || to < 0 || from >= list.size() || to >= list.size()) {
            return;
        }
        // ItemTouchHelper reports each step between neighbouring rows, so swapping keeps the list
        // in the shown order. Dragging the first row down two places swaps 0 with 1, then 1 with
        // 2, and that account ends up third.
        Collections.swap(list, from, to);
        notifyItemMoved(from, to);
    }

    @Override
    public void onFinishDrag() {
        fire(dragListener, true);
    }

    /**
     * Calls the consumer if one is set. RxJava's Consumer.accept may throw; the exception is
     * logged by its message and swallowed, so a failing listener does not break touch handling.
     */
    private static void fire(Consumer<Boolean> consumer, boolean value) {
        if (consumer == null) {
            return;
        }
        try {
            consumer.accept(value);
        } catch (Exception e) {
            LogUtils.e("AssociatedAccountAdapter", e.getMessage());
        }
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_associated_account, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        AssociatedUserPo account = list.get(position);
        User current = UserService.getInstance().getCurrentUser();
        // A row is the current account when both its chat server id and its IM user match the
        // signed-in user. With no current user, no row counts as current.
        boolean isCurrent = current != null && current.getChatServerId() == account.getChatServerId()
                && Objects.equals(current.getImUser(), account.getImUser());
        // Falls back to the Xiaohui number when the real name is blank.
        holder.tvName.setText(StringUtils.isBlank(account.getTrueName()) ? account.getXiaohuiHao() : account.getTrueName());
        holder.tvCompany.setText(account.getCompanyName());
        holder.tvCurrent.setVisibility(isCurrent ? View.VISIBLE : View.GONE);
        holder.tvDefault.setVisibility(account.isTacit() ? View.VISIBLE : View.GONE);
        long unread = account.getUnReadMsgCount();
        // The badge is hidden for zero and for the current account. Counts above 99 are capped in
        // the text, so 150 shows as 99+.
        holder.tvUnread.setVisibility(unread > 0 && !isCurrent ? View.VISIBLE : View.GONE);
        holder.tvUnread.setText(unread > 99 ? "99+" : String.valueOf(unread));
        Glide.with(activity).load(account.getAvatarURL()).placeholder(R.drawable.default_avatar)
                .error(R.drawable.default_avatar).into(holder.ivAvatar);
        holder.cbSelect.setVisibility(manageMode ? View.VISIBLE : View.GONE);
        holder.iv_drag.setVisibility(manageMode ? View.VISIBLE : View.GONE);
        // Removes the recycled holder's old listener before setChecked. Otherwise, setting this
        // row's state would fire the previous row's listener and change that other account's
        // select flag.
        holder.cbSelect.setOnCheckedChangeListener(null);
        holder.cbSelect.setChecked(account.isSelect());
        holder.cbSelect.setOnCheckedChangeListener((button, checked) -> {
            account.setSelect(checked);
            fire(onCheckedChangedListener, checked);
        });
        // isCurrent is fixed at bind time, so a tap on the current account does nothing. In manage
        // mode, flipping the box runs the check listener set above.
        holder.itemView.setOnClickListener(v -> {
            if (manageMode) {
                holder.cbSelect.setChecked(!holder.cbSelect.isChecked());
            } else if (!isCurrent) {
                switchTo(account);
            }
        });
    }

    /**
     * The new LoadingDialog goes to the service with the account. The callback reports the result:
     * only success reaches the switch listener, and a blank failure message shows no toast.
     */
    private void switchTo(AssociatedUserPo account) {
        LoadingDialog loadingDialog = new LoadingDialog(activity);
        AccountAssociationService.getInstance().switchAssociatedAccountSilently(account, loadingDialog, (result, msg) -> {
            if (result) {
                if (clickSwitchAccountListener != null) {
                    clickSwitchAccountListener.onSwitched();
                }
            } else if (StringUtils.isNotBlank(msg)) {
                ToastUtils.showShort(msg);
            }
        });
    }

    @Override
    public int getItemCount() {
        // Returns 0 while no list is set, so onBindViewHolder is only reached with a list.
        return list == null ? 0 : list.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        final ImageView ivAvatar;
        final TextView tvName;
        final TextView tvCompany;
        final TextView tvCurrent;
        final TextView tvDefault;
        final TextView tvUnread;
        final CheckBox cbSelect;
        public final ImageView iv_drag;

        public ViewHolder(View itemView) {
            super(itemView);
            ivAvatar = itemView.findViewById(R.id.iv_avatar);
            tvName = itemView.findViewById(R.id.tv_name);
            tvCompany = itemView.findViewById(R.id.tv_company);
            tvCurrent = itemView.findViewById(R.id.tv_current);
            tvDefault = itemView.findViewById(R.id.tv_default);
            tvUnread = itemView.findViewById(R.id.tv_unread);
            cbSelect = itemView.findViewById(R.id.cb_select);
            iv_drag = itemView.findViewById(R.id.iv_drag);
        }
    }
}
