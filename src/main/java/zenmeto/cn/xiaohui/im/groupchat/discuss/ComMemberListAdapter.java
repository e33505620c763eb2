/*
 * Shows a checkable member list with alphabetic section headers. The caller supplies `memberList`,
 * and a header shows only on the first row of its section, so rows sharing a first letter must be
 * adjacent. Clicks toggle rows in and out of `checkedItems` and report the new count to
 * `CaculateTotalListener`. Rows in `checkedItemsNotOnClick`, and rows whose `isCanSelected` is
 * false, are disabled. A section index is the character code of a row's first letter.
 */
package zenmeto.cn.xiaohui.im.groupchat.discuss;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.SectionIndexer;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.lanvalor.xhcommonlib.widget.RecyclerAdapterSafe;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import zenmeto.cn.xiaohui.R;
import zenmeto.cn.xiaohui.system.RoundRectangleImageUtils;

public class ComMemberListAdapter extends RecyclerAdapterSafe<ComMemberListAdapter.MemberViewHolder> implements SectionIndexer {
    private List<ComMemberListItem> memberList;
    /**
     * This reference is replaced by the caller's own list in `setCheckItemList`, so later toggles
     * change that list too.
     */
    private List<ComMemberListItem> checkedItems = new ArrayList<>();
    private List<ComMemberListItem> checkedItemsNotOnClick = new ArrayList<>();
    private CaculateTotalListener listener;// 用来回调总数目的变化

    @Override
    public MemberViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_commember_list, parent, false);
        return new MemberViewHolder(itemView);
    }

    @Override
    public void onBindViewHolderSafe(MemberViewHolder holder, int position) {
        ComMemberListItem item = memberList.get(position);
        holder.username.setText(item.getNickName());
        // Example: first letters A, A, B give sections 65, 65, 66. Row 2 matches
        // `getPositionForSection(66)`, which is 2, and shows "B", while row 1 gets 0 back, not 1,
        // and hides its header.
        int section = getSectionForPosition(position);
        int positionForSection = getPositionForSection(section);

        if (positionForSection == position) {
            holder.showLetter.setVisibility(View.VISIBLE);
            holder.showLetter.setText(item.getFirstLetter());
        } else {
            holder.showLetter.setVisibility(View.GONE);
        }

        RoundRectangleImageUtils.setRoundRectangleUserAvatar(holder.itemView.getContext(), holder.userFace, item.getHead());

        // 只有checkedItemsNotOnClick, 里面的成员不能点击
        if (!checkedItemsNotOnClick.contains(item) && item.isCanSelected()) {// 如果这个成员可以被点击
            // A disabled item view does not fire its click listener, so disabled rows cannot be
            // toggled.
            holder.itemView.setEnabled(true);
            holder.cbIsSelected.setEnabled(true);
        } else {
            holder.itemView.setEnabled(false);
            holder.cbIsSelected.setEnabled(false);
        }

        // The tag carries the row's item for the `contains` checks in `toggleItemChecked`.
        holder.cbIsSelected.setTag(item);
        if (checkedItems != null) {
            // 如果已经在checkedItems列表中,就设置复选框为选中
            holder.cbIsSelected.setChecked(checkedItems.contains(item) && item.isCanSelected()); // 如果已经在列表中,设置复选框为选中
        } else {
            holder.cbIsSelected.setChecked(false);
        }
        holder.itemView.setOnClickListener(v -> {
            toggleItemChecked(holder, item, v);
        });
    }

    /**
     * The checkbox's current state decides the direction of the toggle, and the `contains` guards
     * keep `checkedItems` free of duplicates. The listener is told the count after every click,
     * even one that changed nothing.
     */
    private void toggleItemChecked(MemberViewHolder holder, ComMemberListItem item, View v) {
        // 如果要取消选中
        if (holder.cbIsSelected.isChecked()) {
            //当是选中时:取消选中
            if (checkedItems.contains(holder.cbIsSelected.getTag())) {
                checkedItems.remove(item);
                holder.cbIsSelected.setChecked(false);
            }
        } else {
            // 如果当前这个item还没有被选中，将其选中
            if (!checkedItems.contains(holder.cbIsSelected.getTag())) {
                checkedItems.add(item);
                holder.cbIsSelected.setChecked(true);
            }
        }
        if (listener != null) {
            listener.caculateTotal(checkedItems.size()); // 回调选择后的总数
        }
    }

    @Override
    public int getItemCount() {
        return memberList != null ? memberList.size() : 0;
    }

    @Override
    public Object[] getSections() {
        // Returns each distinct character code once as an `Integer`, in hash-set order, not in
        // list order.
        Set<Integer> sections = new HashSet<>();
        if (memberList != null) {
            for (int i = 0; i < memberList.size(); i++) {
                sections.add(getSectionForPosition(i));
            }
        }
        return sections.toArray();
    }

    @Override
    public int getPositionForSection(int sectionIndex) {
        // Returns the first row whose letter starts with this char code, or -1 for an empty list
        // or no match. An empty first letter counts as section 0.
        if (memberList == null || memberList.size() == 0) {
            return -1;
        }
        for (int i = 0; i < memberList.size(); i++) {
            if (getSectionForPosition(i) == sectionIndex) {
                return i;
            }
        }
        return -1;
    }

    @Override
    public int getSectionForPosition(int position) {
        // Rows with an empty first letter map to section 0, and so does an empty or null list.
        // `position` must be a valid index into the list.
        if (memberList != null && memberList.size() > 0) {
            int firstLetter = 0;
            if (!TextUtils.isEmpty(memberList.get(position).getFirstLetter()))
                firstLetter = memberList.get(position).getFirstLetter().charAt(0);
            return firstLetter;
        }
        return 0;
    }

    public void setMemberList(List<ComMemberListItem> memberList) {
        this.memberList = memberList;

    }

    public List<ComMemberListItem> getCheckItemList() {
        return checkedItems;
    }

    // 设置选中的成员列表
    public void setCheckItemList(List<ComMemberListItem> checkedItems) {
        // The caller's list is edited in place: disabled-row items are removed first, then every
        // item whose `isCanSelected` is false. Calling `setCheckItemListNotOnclic` before this
        // lets the first filter act.
        if (checkedItemsNotOnClick != null && checkedItemsNotOnClick.size() > 0)
            checkedItems.removeAll(checkedItemsNotOnClick);
        // 过滤掉不可加入列表中的数据
        List<ComMemberListItem> memberListItems = new ArrayList<>();
        for (ComMemberListItem item : checkedItems) {
            if (!item.isCanSelected()) {
                memberListItems.add(item);
            }
        }
        checkedItems.removeAll(memberListItems);
        this.checkedItems = checkedItems;
    }

    // 传入的不应该被点击的成员列表
    public void setCheckItemListNotOnclic(List<ComMemberListItem> checkedItemsNotOnClick) {
        // Stores the list of rows shown disabled. It is read on each bind and in
        // `setCheckItemList`.
        this.checkedItemsNotOnClick = checkedItemsNotOnClick;
    }

    public void setCaculateTotalListener(CaculateTotalListener listener) {
        this.listener = listener;
    }

    class MemberViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.show_letter)
        TextView showLetter;
        @BindView(R.id.user_face)
        ImageView userFace;
        @BindView(R.id.username)
        TextView username;
        @BindView(R.id.cb_isSelected)
        CheckBox cbIsSelected;

        public MemberViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }

    public interface CaculateTotalListener {
        // 回调对外界暴露返回选中总数
        void caculateTotal(int total);
    }
}
