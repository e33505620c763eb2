/*
 * Shows a flat list of members, each with a radio button, and keeps a single selection. Tapping a
 * row unchecks every checked member in the list, then checks the tapped one, and reports each
 * change through the listener. The list comes from outside and its BranchUser objects are changed
 * in place, so the checked state lives in the data, not in the row views.
 */
package zenmeto.cn.xiaohui.im;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.lanvalor.xhcommonlib.widget.RecyclerAdapterSafe;

import java.util.List;

import zenmeto.cn.xiaohui.R;
import zenmeto.cn.xiaohui.im.enterprisecontact.bo.BranchUser;
import zenmeto.cn.xiaohui.system.RoundRectangleImageUtils;

public class OriginChildMemberSingleAdapter extends RecyclerAdapterSafe<OriginChildMemberSingleAdapter.DepartmentChildMemberViewHolder> {

    /**
     * Shared static list owned by the selection activity; this adapter only holds the reference.
     */
    private final List<BranchUser> selectedUsers = SelectOriginContactPeopleSingleActivity.allUsers;
    private List<BranchUser> users;
    private CalculateTotalListener calculateTotalListener;

    @NonNull
    @Override
    public DepartmentChildMemberViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View cell = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.item_department_child_member_single, viewGroup, false);
        return new DepartmentChildMemberViewHolder(cell);
    }

    @Override
    public void onBindViewHolderSafe(@NonNull DepartmentChildMemberViewHolder holder, int i) {
        final Context context = holder.itemView.getContext();
        final BranchUser user = users.get(i);
        holder.tvMembername.setText(user.getName());
        RoundRectangleImageUtils.setRoundRectangleUserAvatar(context, holder.ivMemberface, user.getAvatarUrl());
        // Checked state is restored from the data on every bind, since holders are reused across
        // rows.
        holder.cbIsSelected.setChecked(user.isChecked());
        // The lambda captures this holder and this user, so a recycled holder gets a fresh
        // listener each time it is rebound.
        holder.itemView.setOnClickListener(view -> onUserClick(holder, user, view));
    }

    // 单选：先取消其他已选成员，再选中当前成员
    private void onUserClick(DepartmentChildMemberViewHolder holder, BranchUser user, View view) {
        for (BranchUser selectedUser : users) {
           if (selectedUser.isChecked()) {
               selectedUser.setChecked(false);
               notifyItemChanged(users.indexOf(selectedUser));
               if (calculateTotalListener != null){
                   // Reported with false, so the listener sees one deselection for each previously
                   // checked member before the final selection.
                   calculateTotalListener.calculateTotal(1,selectedUser.isChecked());
               }
           }
        }
        // The tapped row is updated directly rather than redrawn, and its data is marked checked
        // on the next line.
        holder.cbIsSelected.setChecked(true);
        user.setChecked(true);
        if (calculateTotalListener != null){
            calculateTotalListener.calculateTotal(1,user.isChecked());
        }
    }

    @Override
    public int getItemCount() {
        // Zero rows until setList has been called with a non-null list.
        return users == null? 0 : users.size();
    }

    public void setList(List<BranchUser> users){
        this.users = users;
    }

    public void setCalculateTotalListener(CalculateTotalListener calculateTotalListener) {
        this.calculateTotalListener = calculateTotalListener;
    }

    public interface CalculateTotalListener{
        void calculateTotal(int checkedNum ,boolean isChecked);
    }

    class DepartmentChildMemberViewHolder extends RecyclerView.ViewHolder{
        @BindView(R.id.cb_isSelected)
        RadioButton cbIsSelected;
        @BindView(R.id.iv_memberface)
        ImageView ivMemberface;
        @BindView(R.id.tv_membername)
        TextView tvMembername;

        public DepartmentChildMemberViewHolder(View view){
            super(view);
            ButterKnife.bind(this,view);
        }
    }
}
