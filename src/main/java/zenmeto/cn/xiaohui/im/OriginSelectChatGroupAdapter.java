/*
 * Shows chat groups as a checkable list for picking one or more groups, for example as targets of
 * a forward. Rows come from the SortedList passed to setList, and checkedList holds the picked
 * rooms. onBindViewHolderSafe draws a row, sets its enabled state from the two id lists and, in
 * forward mode, from speaking limits, and installs a click handler that edits checkedList and
 * reports its size to the listener. Section headers appear on the first room created by the
 * current user and on the first one not created by them. getItemCount reports zero until setList
 * is called, so no row is bound before then.
 */
package zenmeto.cn.xiaohui.im;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SortedList;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.blankj.utilcode.util.ToastUtils;
import com.lanvalor.xhcommonlib.NoDoubleClickListener;
import com.lanvalor.xhcommonlib.utils.CommonUtils;
import com.lanvalor.xhcommonlib.utils.Cxt;
import com.lanvalor.xhcommonlib.widget.RecyclerAdapterSafe;

import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

import zenmeto.cn.xiaohui.R;
import zenmeto.cn.xiaohui.siv.SImageView;
import zenmeto.cn.xiaohui.siv.range.WeChatLayoutManager;
import zenmeto.cn.xiaohui.user.UserService;
import zenmeto.cn.xiaohui.utils.TimeFormatUtil;
import zenmeto.com.xhdatabaselib.entity.im.ChatRoomEntity;
import zenmeto.com.xhdatabaselib.entity.im.MemberType;
import zenmeto.com.xhdatabaselib.entity.im.RoomMember;

public class OriginSelectChatGroupAdapter extends RecyclerAdapterSafe<OriginSelectChatGroupAdapter.ViewHolder>{
    /**
     * Holds the picked rooms in click order. Membership is tested with contains, so ChatRoomEntity
     * equality decides whether a row shows as checked. setCheckItemList swaps in the caller's
     * list, and later clicks then change that list.
     */
    private List<ChatRoomEntity> checkedList = new ArrayList<>();
    private SortedList<ChatRoomEntity> chatRooms;
    private CaculateTotalListener caculateTotalListener;
    /**
     * When true, binding also checks the current user's speaking limits in each room, for public
     * users only.
     */
    private boolean forward;

    public boolean isForward() {
        return forward;
    }

    public void setForward(boolean forward) {
        this.forward = forward;
    }

    public void setOnlySelectSigle(boolean onlySelectSigle) {
        this.onlySelectSigle = onlySelectSigle;
    }

    /**
     * When true, checking a row first clears every other pick, so checkedList holds one room after
     * such a click.
     */
    private boolean onlySelectSigle = false;
    /**
     * Ids of rooms whose row is disabled but keeps its checked state; each is compared with
     * getImRoomId.
     */
    private List<Integer> checkUnEnableList = null;
    /**
     * Ids of rooms whose row is forced unchecked and disabled.
     */
    private List<Integer> unCheckUnEnableList = null;

    public void setCheckUnEnableList(List<Integer> checkUnEnableList) {
        this.checkUnEnableList = checkUnEnableList;
    }

    public void setUnCheckUnEnableList(List<Integer> unCheckUnEnableList) {
        this.unCheckUnEnableList = unCheckUnEnableList;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        LayoutInflater inflater = LayoutInflater.from(viewGroup.getContext());
        View view = inflater.inflate(R.layout.item_origin_selectgroup, viewGroup, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolderSafe(@NonNull final ViewHolder holder, int i) {
        int pos = i;
        final ChatRoomEntity roomEntity = chatRooms.get(pos);
        // Both section positions are recomputed on each bind by scanning chatRooms from the start.
        // For example, with rooms [mine, mine, other] firstCreated is 0 and firstNotCreated is 2,
        // so row 0 shows the "my created" header, row 2 shows the "other created" header, and row
        // 1 shows none.
        int firstCreated = getPositionForSection(true);
        int firstNotCreated = getPositionForSection(false);
        if (firstCreated == pos) {
            holder.tvCreateByMe.setVisibility(View.VISIBLE);
            holder.tvCreateByMe.setText(R.string.user_im_group_my_created);
        } else if (firstNotCreated == pos) {
            holder.tvCreateByMe.setVisibility(View.VISIBLE);
            holder.tvCreateByMe.setText(R.string.user_im_group_other_created);
        } else {
            holder.tvCreateByMe.setVisibility(View.GONE);
        }
        holder.tvGroupName.setText(roomEntity.getNaturalName());
        String currentAtDomain = UserService.getInstance().getCurrentUser().getUserAtDomain();
        // roomId joins the room name and the MUC name with "@". It keys both the merged avatar and
        // the member lookup further down.
        String roomId = roomEntity.getImRoomName() + "@" + roomEntity.getMucName();
        // A supplier is passed instead of the avatars, so the DAO lookup runs only when SImageView
        // invokes it.
        holder.sivConversationIcon.setErrPicResID(R.drawable.default_normal_avator)
                .setLoadingResID(R.drawable.default_avatar)
                .setLayoutManager(new WeChatLayoutManager(holder.itemView.getContext()))
                .loadMergedImage(roomId, () -> getFirstNineMembersAvatars(currentAtDomain, roomId));
        String time0 = TimeFormatUtil.formatTimeHumanly(new Date(roomEntity.getRoomActiveAt()), true);
        holder.tvTime.setText(String.format(holder.itemView.getContext().getResources().getString(R.string.final_activitytime), time0));
        // The checkbox carries its room as a tag, and the click handler tests that tag against
        // checkedList.
        holder.cbIsSelected.setTag(roomEntity);
        // Enabled flags are reset to true first because a recycled holder may still be disabled
        // from an earlier row.
        holder.cbIsSelected.setEnabled(true);
        holder.itemView.setEnabled(true);
        holder.cbIsSelected.setChecked(checkedList.contains(roomEntity));
        if (CommonUtils.isListNotEmpty(checkUnEnableList)) {
            for (int setId : checkUnEnableList) {
                if (setId == roomEntity.getImRoomId()) {
                    holder.cbIsSelected.setEnabled(false);
                    holder.itemView.setEnabled(false);
                }
            }
        }
        // If an id appears in both lists, this second loop wins and the row ends up unchecked as
        // well as disabled.
        if (CommonUtils.isListNotEmpty(unCheckUnEnableList)) {
            for (int setId : unCheckUnEnableList) {
                if (setId == roomEntity.getImRoomId()) {
                    holder.cbIsSelected.setChecked(false);
                    holder.cbIsSelected.setEnabled(false);
                    holder.itemView.setEnabled(false);
                }
            }
        }
        // The click toggles from the checkbox's current state. A checked box is unchecked only
        // when its room is in checkedList, and an unchecked box is checked only when its room is
        // not.
        holder.itemView.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void noDoubleClick(View view) {
                if (holder.cbIsSelected.isChecked()) {
                    if (checkedList.contains(holder.cbIsSelected.getTag())) {
                        checkedList.remove(roomEntity);
                        holder.cbIsSelected.setChecked(false);
                    }
                } else {
                    if (!checkedList.contains(holder.cbIsSelected.getTag())) {
                        if (onlySelectSigle) {
                            // In single-select mode the rows of earlier picks are found, the list
                            // is emptied, and those rows are rebound so their boxes clear before
                            // the new room is added.
                            List<Integer> positons = findPositionsOf(checkedList);
                            checkedList.clear();
                            notifyPositionsChanged(positons);
                        }
                        checkedList.add(roomEntity);
                        holder.cbIsSelected.setChecked(true);

                    }
                }
                // The listener gets the count after every click. For example, three picks followed
                // by one uncheck report 2.
                if (caculateTotalListener != null) {
                    caculateTotalListener.caculateTotal(checkedList.size());
                }
            }
        });
       // The speaking-limit check runs only in forward mode and only when the current user's
       // isPublic is true. Otherwise the row stays selectable.
       if(!isForward()) return;
       if(!UserService.getInstance().getCurrentUser().isPublic())return;
        boolean enable = true;
        RoomMember roomMember = IMChatDataDao.getInstance().getRoomMemberForCache(roomId,UserService.getInstance().getCurrentImUserName());
        // A missing cached membership, an admin or an owner keeps the row enabled. Otherwise a
        // personal speaking limit or a room-wide one disables it.
        if (roomMember == null || roomMember.getIsAdmin()
                || roomMember.getMemberType() == MemberType.OWNERS) {
            enable = true;
        } else if ((roomMember != null && roomMember.getEnableSpeakLimit()) || roomEntity.getEnableAllSpeakLimit()) {
            enable = false;
        }
        if(!enable) {
            holder.cbIsSelected.setEnabled(false);
            // A limited row keeps its checkbox disabled and gets a new click listener, so a tap
            // shows the speak-limit toast instead of changing checkedList.
            holder.itemView.setOnClickListener(view -> showSpeakLimitToast(view));
        }
    }
    private static String[] getFirstNineMembersAvatars(String currentAtDomain, String roomId) {
        return IMChatDataDao.getInstance().getFirst9MembersAvatars(currentAtDomain, roomId);
    }
    private static void showSpeakLimitToast(View view) {
        ToastUtils.showShort(Cxt.getStr(R.string.group_control_admin_manger_speak_litmit_currentgroup));
    }
    @Override
    public int getItemCount() {
        return chatRooms == null ? 0 : chatRooms.size();
    }
    private void notifyPositionsChanged(List<Integer> positions) {
        if (CommonUtils.isListEmpty(positions)) return;
        for (Integer position : positions) {
            notifyItemChanged(position);
        }
    }
    /**
     * Matches by reference (==), not equals, so a pick counts only if it is the very instance
     * stored in chatRooms. The method returns every matching index, for example [4] when the one
     * pick sits at row 4.
     */
    private List<Integer> findPositionsOf(List<ChatRoomEntity> roomEntities) {
        List<Integer> result = new ArrayList<>();
        for (int x = 0; x < chatRooms.size(); x++) {
            for (ChatRoomEntity room : roomEntities) {
                if (chatRooms.get(x) == room) {
                    result.add(x);
                }
            }
        }
        return result;
    }
    /**
     * 根据是否是创建的我得标识判断第一条位置
     *
     * @param isCreatedByMe
     * @return -1表示id不存在或者没有
     */
    public int getPositionForSection(boolean isCreatedByMe) {
        if (chatRooms == null || chatRooms.size() == 0)
            return -1;
        // Returns the first index whose isCreatedByMe equals the flag. That index marks a section
        // start only when the SortedList keeps rooms grouped by this flag.
        for (int i = 0; i < chatRooms.size(); i++) {
            ChatRoomEntity roomEntity = chatRooms.get(i);
            boolean isToday = roomEntity.isCreatedByMe();
            if (isToday == isCreatedByMe) {
                return i;
            }
        }
        return -1;
    }
    public void setList(SortedList<ChatRoomEntity> chatRooms) {
        this.chatRooms = chatRooms;
    }
    public void setCheckItemList(List<ChatRoomEntity> chatRooms) {
        this.checkedList = chatRooms;
    }
    public List<ChatRoomEntity> getCheckList() {
        return checkedList;
    }
    /**
     * ButterKnife.bind in the constructor fills the annotated fields from the row view.
     */
    class ViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.cb_isSelected)
        CheckBox cbIsSelected;
        @BindView(R.id.siv_conversation_icon)
        SImageView sivConversationIcon;
        @BindView(R.id.tv_groupName)
        TextView tvGroupName;
        @BindView(R.id.tv_time)
        TextView tvTime;
        @BindView(R.id.tv_createByMe)
        TextView tvCreateByMe;
        public ViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
        }
    }
    /**
     * Receives the number of checked rooms after each row click.
     */
    public interface  CaculateTotalListener {
        void caculateTotal(int total);
    }
    public void setCaculateTotalListener(CaculateTotalListener caculateTotalListener) {
        this.caculateTotalListener = caculateTotalListener;
    }
}
