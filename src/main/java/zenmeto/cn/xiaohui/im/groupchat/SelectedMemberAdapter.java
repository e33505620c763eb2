/*
 * Lists group members with checkboxes for multi-selection, with the current user's row pre-ticked
 * and disabled. setMemberList stores the list and adds to checkedItems each cell whose IM name
 * equals the current user's IM id. Each bind reads a row's tick from checkedItems, and tapping an
 * enabled row toggles the cell there and in the checkbox. After every tap the size of checkedItems
 * goes to the CaculateTotalListener, if one is set.
 */
package zenmeto.cn.xiaohui.im.groupchat;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.lanvalor.xhcommonlib.widget.RecyclerAdapterSafe;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import zenmeto.cn.xiaohui.R;
import zenmeto.cn.xiaohui.model.GroupMemberCell;
import zenmeto.cn.xiaohui.system.RoundRectangleImageUtils;
import zenmeto.cn.xiaohui.user.UserService;

public class SelectedMemberAdapter extends RecyclerAdapterSafe<SelectedMemberAdapter.MyViewHolder> {
    private List<GroupMemberCell> memberList;
    /**
     * The ticked cells, kept across binds; contains and remove go through GroupMemberCell's
     * equals.
     */
    private final List<GroupMemberCell> checkedItems = new ArrayList<>();

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_commember_list, parent, false);
        return new MyViewHolder(v);
    }

    @Override
    public void onBindViewHolderSafe(MyViewHolder holder, int position) {
        GroupMemberCell cell = memberList.get(position);
        holder.username.setText(cell.getNickName());
        // This list never shows letter headers.
        holder.showLetter.setVisibility(View.GONE);
        // The tag holds the cell now bound, so the click handler's contains check matches the row
        // as it is currently bound.
        holder.cbIsSelected.setTag(cell);
        if(checkedItems != null) {
            holder.cbIsSelected.setChecked(checkedItems.contains(cell));
        } else {
            holder.cbIsSelected.setChecked(false);
        }

        // Objects.equals treats two nulls as equal and handles a null on either side. A disabled
        // row ignores taps, so the current user's pre-ticked entry cannot be unticked here.
        if(Objects.equals(UserService.getInstance().getCurrentUser().getImUser(),  cell.getImName())){
            holder.itemView.setEnabled(false);
            holder.cbIsSelected.setEnabled(false);
        } else {
            holder.itemView.setEnabled(true);
            holder.cbIsSelected.setEnabled(true);
        }

        RoundRectangleImageUtils.setRoundRectangleUserAvatar(holder.itemView.getContext(), holder.userFace, cell.getAvater());
        holder.itemView.setOnClickListener(v -> {
            // The branch follows the checkbox, and the list is changed only when it disagrees, so
            // a cell is never added twice. Example: an unticked row not in the list is added and
            // ticked.
            if (holder.cbIsSelected.isChecked()) {
                boolean isContain = checkedItems.contains(holder.cbIsSelected.getTag());
                if (isContain) {
                    checkedItems.remove(cell);
                    holder.cbIsSelected.setChecked(false);
                }
            } else {
                boolean isContain = checkedItems.contains(holder.cbIsSelected.getTag());
                if (!isContain) {
                    checkedItems.add(cell);
                    holder.cbIsSelected.setChecked(true);
                }
            }

            // The count is reported after every tap, even when nothing changed.
            if(listener != null) {
                listener.caculateTotal(checkedItems.size());
            }

        });
    }

    @Override
    public int getItemCount() {
        return memberList != null ? memberList.size() : 0;
    }

    /**
     * memberList must be non-null because the loop walks it directly. Matching cells are added
     * without removing anything already in checkedItems.
     */
    public void setMemberList(List<GroupMemberCell> memberList) {
        this.memberList = memberList;

        //把当前自己设置为默认选择项
        String currentImId = UserService.getInstance().getCurrentUser().getImUser();
        for(GroupMemberCell userCell : memberList) {
            if(Objects.equals(currentImId,  userCell.getImName())) {
                checkedItems.add(userCell);
            }
        }
    }

    /**
     * Returns the live list, not a copy.
     */
    public List<GroupMemberCell> getCheckItemList() {
        return checkedItems;
    }

    /**
     * An inner class, so each holder keeps a reference to its adapter.
     */
    class MyViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.show_letter)
        TextView showLetter;

        @BindView(R.id.cb_isSelected)
        CheckBox cbIsSelected;

        @BindView(R.id.user_face)
        ImageView userFace;

        @BindView(R.id.username)
        TextView username;

        public MyViewHolder(View view){
            super(view);
            ButterKnife.bind(this, view);
        }
    }

    private CaculateTotalListener listener;

    /**
     * Receives the number of ticked cells after each row tap.
     */
    public interface CaculateTotalListener {
        void caculateTotal(int count);
    }

    public void setCaculateTotalListener(CaculateTotalListener listener) {
        this.listener = listener;
    }
}
