/*
 * Shows group members in a letter-grouped list where the user either ticks rows to build a
 * multi-selection or taps one of a member's nicknames to return that single member to the hosting
 * activity at once. The SectionIndexer methods map each row to the char code of its first letter,
 * and a row shows its letter header only when it is the first row with that code. Ticked rows live
 * in selectedMembers. The row at position 0 acts as select-all: ticking it copies every row in,
 * and unticking any other row also drops row 0. After each row tap, the new selection size is
 * pushed to the consumer given to setConsumer.
 */
package zenmeto.cn.xiaohui.im.groupchat;

import android.app.Activity;
import android.content.Intent;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.UnderlineSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SectionIndexer;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.lanvalor.xhcommonlib.widget.RecyclerAdapterSafe;

import io.reactivex.functions.Consumer;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

import zenmeto.cn.xiaohui.R;
import zenmeto.cn.xiaohui.system.RoundRectangleImageUtils;

public class SelectOneMemberFromListAdapter extends RecyclerAdapterSafe<SelectOneMemberFromListAdapter.MemberViewHolder> implements SectionIndexer {
    /**
     * Receives the result and is finished when a nickname is tapped in bindNickNameView.
     */
    private final SelectMembers2NotifyActivity activity;
    /**
     * Rows in display order; null until setList, in which case getItemCount is 0 and the section
     * lookups return 0 or -1. Headers come out right only when rows that share a first letter are
     * adjacent.
     */
    private List<GroupMemberInfo> memberList;

    /**
     * The multi-selection; contains and remove go through GroupMemberInfo's equals, so that
     * decides what counts as the same member.
     */
    private final List<GroupMemberInfo> selectedMembers = new ArrayList<>();

    public SelectOneMemberFromListAdapter(SelectMembers2NotifyActivity activity) {
        this.activity = activity;
    }


    /**
     * Called with the selection size after every row tap; anything it throws is caught and
     * printed, so the tap still completes.
     */
    private Consumer<Integer> selectCountConsumer;


    public void setConsumer(Consumer<Integer> consumer) {
        this.selectCountConsumer = consumer;
    }





    @NonNull
    @Override
    public MemberViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row itself.
        View memberView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_member_to_notify_list, parent, false);
        MemberViewHolder viewHolder = new MemberViewHolder(memberView);
        return viewHolder;
    }

    @Override
    public void onBindViewHolderSafe(@NonNull MemberViewHolder holder, int position) {
        GroupMemberInfo info = memberList.get(position);
        // The select-all row has no avatar or nickname block; every other row shows them and loads
        // its avatar.
        if (info.isSelectAll()) {
            holder.userFace.setVisibility(View.GONE);
            holder.liAllNickName.setVisibility(View.GONE);
        } else {
            holder.userFace.setVisibility(View.VISIBLE);
            holder.liAllNickName.setVisibility(View.VISIBLE);
            RoundRectangleImageUtils.setRoundRectangleUserAvatar(holder.itemView.getContext(), holder.userFace, info.getHead());
        }
        // Holders are recycled, so the checkbox is reset from selectedMembers on every bind rather
        // than kept from a previous row.
        holder.cb_IsSelected.setChecked(selectedMembers.contains(info));
        // Stored so that bindNickNames can hand the member bound to this holder to the nickname
        // click handlers.
        holder.member = info;
        holder.userName.setText(info.getUserShowName());
        int section = getSectionForPosition(position); //通过position获取当前部门号section
        if (getPositionForSection(section) == position) { //判断当前部门第一个匹配的position是不是传参的position（不在当前部门我们返回position=-1）
            // Example: with first letters A, A, B, position 1 has section 65, whose first position
            // is 0, so its header is hidden; position 2 has section 66, first found at 2, so it
            // shows "B".
            holder.liLetterContent.setVisibility(View.VISIBLE);
            String firstLetter = info.getFirstLetter();
            holder.showLetter.setText(firstLetter); //显示字母
        } else { //不是说明当前部门有共同字母
            holder.liLetterContent.setVisibility(View.GONE);
        }
        // With nicknames, the tip hides and the names are shown; without them, the tip shows on
        // every row except the select-all row.
        LinkedList<String> customNickNames = info.getCustomNickNames();
        if (customNickNames != null && customNickNames.size() > 0) {
            holder.liAllNickName.setVisibility(View.VISIBLE);
            holder.tvNoNickNameTip.setVisibility(View.GONE);
            bindNickNames(holder, customNickNames);
        } else {
            holder.liAllNickName.setVisibility(View.GONE);
            if (info.isSelectAll()) {
                holder.tvNoNickNameTip.setVisibility(View.GONE);
            } else {
                holder.tvNoNickNameTip.setVisibility(View.VISIBLE);
            }
        }
        // A new listener is set on each bind and captures this position and info. The toggle
        // follows selectedMembers, not the checkbox's current state.
        holder.itemView.setOnClickListener(v -> {
            boolean cb_isChecked = !selectedMembers.contains(info);
            holder.cb_IsSelected.setChecked(cb_isChecked);
            if (cb_isChecked) {//选中
                // Ticking row 0 replaces the selection with every row, row 0 included, and
                // refreshes all rows so their boxes follow. With 5 rows, the consumer then
                // receives 5.
                if (position == 0) {
                    selectedMembers.clear();
                    selectedMembers.addAll(memberList);
                    notifyDataSetChanged();
                } else {
                    // Only this row changes, and its box was already set above, so no refresh is
                    // requested.
                    selectedMembers.add(info);
                }

            } else {
                // Unticking row 0 clears everything. Unticking another row also removes row 0, so
                // the select-all box clears on refresh. Example: all 5 selected, tap row 3, and
                // the consumer receives 3.
                if (position == 0) {
                    selectedMembers.clear();
                } else {
                    selectedMembers.remove(info);
                    selectedMembers.remove(memberList.get(0));
                }
                notifyDataSetChanged();
            }
            // RxJava's Consumer.accept declares throws Exception, which is why the call is
            // wrapped.
            try {
                if (selectCountConsumer != null) {
                    selectCountConsumer.accept(selectedMembers.size());
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        });
    }

    /**
     * Shows one to three nickname views, with a separator line between neighbours. One name hides
     * views 2 and 3 and both lines; two names hide view 3 and line2; three or more show
     * everything. The caller only reaches this with a non-empty list.
     */
    private void bindNickNames(@NonNull MemberViewHolder holder, LinkedList<String> customNickNames) {
        switch (customNickNames.size()) {
            case 1:
                holder.line1.setVisibility(View.GONE);
                holder.line2.setVisibility(View.GONE);
                holder.tvNickname2.setVisibility(View.GONE);
                holder.tvNickname3.setVisibility(View.GONE);
                break;
            case 2:
                holder.line1.setVisibility(View.VISIBLE);
                holder.line2.setVisibility(View.GONE);
                holder.tvNickname2.setVisibility(View.VISIBLE);
                holder.tvNickname3.setVisibility(View.GONE);
                break;
            default:
                holder.line1.setVisibility(View.VISIBLE);
                holder.line2.setVisibility(View.VISIBLE);
                holder.tvNickname2.setVisibility(View.VISIBLE);
                holder.tvNickname3.setVisibility(View.VISIBLE);
                break;
        }
        // Entries after the third have no view and are skipped.
        for (int i = 0; i < customNickNames.size(); i++) {
            String tempNickName = customNickNames.get(i);
            if (i == 0) {
                bindNickNameView(tempNickName, holder.tvNickname1, holder.member);
            } else if (i == 1) {
                bindNickNameView(tempNickName, holder.tvNickname2, holder.member);
            } else if (i == 2) {
                bindNickNameView(tempNickName, holder.tvNickname3, holder.member);
            }
        }

    }

    /**
     * Underlines the whole name. A tap writes the name into the member as both selected and
     * current nickname, then returns a one-element list under "member_selected" with RESULT_OK and
     * finishes the activity. Serializing that list requires GroupMemberInfo to be serializable.
     */
    private void bindNickNameView(String nickName, TextView showNickName, GroupMemberInfo member) {
        SpannableString contentUnderline = new SpannableString(nickName);
        contentUnderline.setSpan(new UnderlineSpan(), 0, contentUnderline.length(), 0);
        showNickName.setText(contentUnderline);
        showNickName.setOnClickListener(view -> {

            Intent intent = new Intent();
            member.setSelectedNickName(nickName);
            member.setNickName(nickName);
            // This local list shadows the field, so the multi-selection is left untouched by a
            // nickname tap.
            List<GroupMemberInfo> selectedMembers = new ArrayList<>();
            selectedMembers.add(member);
            intent.putExtra("member_selected", (Serializable) selectedMembers);
            activity.setResult(Activity.RESULT_OK, intent);
            activity.finish();
        });
    }

    @Override
    public Object[] getSections() {
        Set<Integer> sectionList = new HashSet<>(); //存放首字母
        if (memberList != null) { //切记空指针异常
            for (int i = 0; i < memberList.size(); i++) { //获取所有position对应的首字母，并保存到列表中
                int section = getSectionForPosition(i);
                sectionList.add(section);
            }
        }
        return sectionList.toArray();
    }

    /**
     * Returns the first index whose first letter starts with code i. Returns -1 when the list is
     * empty or no row matches; rows with a null or empty letter are skipped.
     */
    @Override
    public int getPositionForSection(int i) {
        //通过首字母的int ascii值获得该列表中拥有该首字母联系人的位置(例：A对应0，B可能对应5，C可能对应8)
        if (memberList == null || memberList.size() == 0) {
            return -1;
        }
        for (int j = 0; j < memberList.size(); j++) {
            if (TextUtils.isEmpty(memberList.get(j).getFirstLetter())) {
                continue;
            }
            // The char is compared as its numeric code, so i = 66 matches a first letter beginning
            // with 'B'.
            if (memberList.get(j).getFirstLetter().charAt(0) == i) {
                return j;
            }
        }
        return -1;
    }

    @Override
    public int getSectionForPosition(int i) {
        if (memberList != null && memberList.size() > 0) {
            return TextUtils.isEmpty(memberList.get(i).getFirstLetter()) ? '\0' : memberList.get(i).getFirstLetter().charAt(0);
        }
        return 0;
    }

    @Override
    public int getItemCount() {
        return memberList != null ? memberList.size() : 0;
    }


    /**
     * Returns the adapter's own list reference, not a copy.
     */
    public List<GroupMemberInfo> getList() {
        return memberList;
    }

    /**
     * Only stores the reference: rows are not refreshed and selectedMembers is not cleared.
     */
    public void setList(List<GroupMemberInfo> memberList) {
        this.memberList = memberList;
    }

    /**
     * Returns the live selection list, so changes made by the caller change what rows show as
     * ticked.
     */
    public List<GroupMemberInfo> getSelectInfo() {
        return selectedMembers;
    }


    /**
     * Its fields are filled by ButterKnife.bind in the constructor and cleared by the matching
     * binding's unbind.
     */
    static class MemberViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.li_letter_content)
        LinearLayout liLetterContent;

        @BindView(R.id.li_data_content)
        RelativeLayout liDataContent;

        @BindView(R.id.show_letter)
        TextView showLetter;

        @BindView(R.id.user_face)
        ImageView userFace;

        @BindView(R.id.username)
        TextView userName;

        @BindView(R.id.tv_nickname1)
        TextView tvNickname1;

        @BindView(R.id.tv_nickname2)
        TextView tvNickname2;

        @BindView(R.id.tv_nickname3)
        TextView tvNickname3;

        @BindView(R.id.line1)
        View line1;

        @BindView(R.id.line2)
        View line2;

        @BindView(R.id.li_all_nicknames)
        LinearLayout liAllNickName;

        @BindView(R.id.tv_no_nickname_tip)
        TextView tvNoNickNameTip;

        @BindView(R.id.cb_isSelected)
        CheckBox cb_IsSelected;


        /**
         * Set on every bind so the nickname handlers act on the member currently shown.
         */
        public GroupMemberInfo member;

        public MemberViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }
}
