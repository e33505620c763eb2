/*
 * RecyclerView adapter for a member list grouped by first letter; each row shows a letter header,
 * avatar, nickname and selection checkbox. A section is the char value of a member's first letter,
 * so a row shows the header only when it is the first row with that letter. The caller supplies
 * three lists: the members, the checked members, and the members whose rows are disabled. Tapping
 * a row adds the member to the checked list or removes it, and getCheckItemList returns that list.
 */
package zenmeto.cn.xiaohui.cloudaccount.siteaccount;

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

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import zenmeto.cn.xiaohui.R;
import zenmeto.cn.xiaohui.im.groupchat.discuss.ComMemberListItem;
import zenmeto.cn.xiaohui.system.RoundRectangleImageUtils;

public class ComSelectFriendListAdapter extends RecyclerAdapterSafe<ComSelectFriendListAdapter.MyViewHolder> implements SectionIndexer {
    private List<ComMemberListItem> memberList;
    private List<ComMemberListItem> checkItemList;
    /**
     * Must be set through setUnClickCheckBox before binding, because onBindViewHolderSafe calls
     * contains on it without a null check.
     */
    private List<ComMemberListItem> unEnableCheckBoxList;

    public void setUnClickCheckBox(List<ComMemberListItem> unCheckBoxMemberList) {
        this.unEnableCheckBoxList = unCheckBoxMemberList;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_commember_list, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolderSafe(MyViewHolder holder, int position) {
        ComMemberListItem memberListItem = memberList.get(position);
        holder.username.setText(memberListItem.getNickName());

        // For letters A, A, B the sections are 65, 65, 66 and their first positions are 0, 0, 2,
        // so headers show only on rows 0 and 2.
        int secton = getSectionForPosition(position);
        int positionForSection = getPositionForSection(secton);

        if (positionForSection == position) {
            holder.showLetter.setVisibility(View.VISIBLE);
            holder.showLetter.setText(memberListItem.getFirstLetter());
        } else {
            holder.showLetter.setVisibility(View.GONE);
        }

        RoundRectangleImageUtils.setRoundRectangleUserAvatar(holder.itemView.getContext(), holder.userFace, memberListItem.getHead());

        holder.cbIsSelected.setTag(memberListItem);

        if (checkItemList != null) {
            // A member shows as checked only if it is in the checked list and isCanSelected is
            // true.
            if (checkItemList.contains(memberListItem) && memberListItem.isCanSelected()) {
                holder.cbIsSelected.setChecked(true);
            } else {
                holder.cbIsSelected.setChecked(false);
            }
        } else {
            holder.cbIsSelected.setChecked(false);
        }

        // Disabling the item view also stops its click listener from firing, so rows in this list
        // cannot be toggled.
        boolean isUnEnableCheckBox = unEnableCheckBoxList.contains(memberListItem);
        holder.itemView.setEnabled( ! isUnEnableCheckBox);
        holder.cbIsSelected.setEnabled( ! isUnEnableCheckBox);

        holder.itemView.setOnClickListener(view-> toggleSelection(holder, memberListItem, view));
    }

    /**
     * Decides by the checkbox state, not the list. The tag set during binding is this same member,
     * so the contains checks keep a member from being added twice. checkItemList must already be
     * set.
     */
    private void toggleSelection(MyViewHolder holder, ComMemberListItem memberListItem, View view) {
        //UI更新
        if (holder.cbIsSelected.isChecked()) {
            //选中转为未选中
            if (checkItemList.contains(holder.cbIsSelected.getTag())) {
                checkItemList.remove(memberListItem);
                holder.cbIsSelected.setChecked(false);
            }
        } else {
            //未选中转为选中
            if (!checkItemList.contains(holder.cbIsSelected.getTag())) {
                checkItemList.add(memberListItem);
                holder.cbIsSelected.setChecked(true);
            }
        }
    }

    @Override
    public int getItemCount() {
        return memberList != null ? memberList.size() : 0;
    }


    @Override
    public Object[] getSections() {
        // The set drops repeated letters, so the result holds one Integer per distinct section, in
        // no fixed order.
        Set<Integer> set = new HashSet<>();
        if (memberList != null) {
            for (int i = 0; i < memberList.size(); i++) {
                set.add(getSectionForPosition(i));
            }
        }
        return set.toArray();
    }

    @Override
    public int getPositionForSection(int i) {
        // Returns -1 for an empty list or an unknown section; an empty or missing first letter
        // belongs to section 0.
        if (memberList == null || memberList.size() == 0)
            return -1;

        for (int j = 0; j < memberList.size(); j++) {
            if (getSectionForPosition(j) == i) {
                return j;
            }
        }

        return -1;
    }

    @Override
    public int getSectionForPosition(int i) {
        if (memberList == null || memberList.size() <= 0)
            return 0;

        // The section is the first char's code, so "B" gives 66, and lowercase letters form
        // sections separate from uppercase ones.
        char code = !TextUtils.isEmpty(memberList.get(i).getFirstLetter()) ? memberList.get(i).getFirstLetter().charAt(0) : 0;

        return code;
    }


    /**
     * Only the reference is stored. Callers must notify the adapter themselves after setting or
     * changing it.
     */
    public void setMemberList(List<ComMemberListItem> memberList) {
        this.memberList = memberList;
    }

    class MyViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.show_letter)
        TextView showLetter;
        @BindView(R.id.user_face)
        ImageView userFace;
        @BindView(R.id.username)
        TextView username;
        @BindView(R.id.cb_isSelected)
        CheckBox cbIsSelected;

        public MyViewHolder(View itemView) {
            super(itemView);

            ButterKnife.bind(this, itemView);
        }
    }


    public List<ComMemberListItem> getCheckItemList() {
        return checkItemList;
    }

    public void setCheckItemList(List<ComMemberListItem> checkItemList) {
        this.checkItemList = checkItemList;
    }
}
