/*
 * Feeds a RecyclerView with the members of a group chat. setChatRoom turns the room's owner and
 * member lists into displayItems, an ordered mix of member beans and MemberOperation add and
 * remove tiles, and onBindViewHolderSafe renders each entry as an avatar, a shortened name and an
 * optional role badge. Taps go through handleItemClick, which opens the add flow, the delete page
 * or a profile screen; the kind of profile screen depends on whether the current user is in public
 * mode. handleFilterList rebuilds two parallel lists, member items and IM names, from the whole
 * room, and the add flow passes them on as the filter list. setChatRoom must run before any click
 * or filter call, because those read the stored chatRoom.
 */
package zenmeto.cn.xiaohui.im.groupchat.discuss;

import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.blankj.utilcode.util.ToastUtils;
import com.lanvalor.xhcommonlib.utils.Cxt;
import com.lanvalor.xhcommonlib.widget.RecyclerAdapterSafe;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import zenmeto.cn.xiaohui.R;
import zenmeto.cn.xiaohui.activity.MyPersonalCardActivity;
import zenmeto.cn.xiaohui.im.IMChatDataDao;
import zenmeto.cn.xiaohui.im.IMRemarkService;
import zenmeto.cn.xiaohui.im.SelectOriginContactPeopleActivity;
import zenmeto.cn.xiaohui.im.UpdateConversationEvent;
import zenmeto.cn.xiaohui.im.contacts.IMContactsService;
import zenmeto.cn.xiaohui.im.contacts.ImContactInfoActivity;
import zenmeto.cn.xiaohui.im.enterprisecontact.EnterpriseContactDetailActivity;
import zenmeto.cn.xiaohui.im.enterprisecontact.EnterpriseContactService;
import zenmeto.cn.xiaohui.im.enterprisecontact.bo.BranchUser;
import zenmeto.cn.xiaohui.im.enterprisecontact.bo.ContactDetailBean;
import zenmeto.cn.xiaohui.model.ChatRoom;
import zenmeto.cn.xiaohui.user.UserService;
import zenmeto.cn.xiaohui.utils.GlideApp;
import zenmeto.cn.xiaohui.utils.ListUtils;
import zenmeto.cn.xiaohui.utils.OcPinYinUtil;
import zenmeto.cn.xiaohui.utils.StringUtils;
import zenmeto.com.xhdatabaselib.entity.im.ChatRoomEntity;
import zenmeto.com.xhdatabaselib.entity.im.RoomMember;

import org.jetbrains.annotations.NotNull;

public class GroupMemberAdapter extends RecyclerAdapterSafe<GroupMemberAdapter.MyViewHolder>
        implements IGroupMemberAdapter {
    private static final int SPAN_COUNT = 3;

    /**
     * Rows in display order. Each entry is a MemberOperation, a ChatRoom.OwnersBean or a
     * ChatRoom.MembersBean, and the bind and click code both switch on that type.
     */
    private final List<Object> displayItems = new ArrayList<>();

    private final UserService userService = UserService.getInstance();

    private final GroupChatInfoActivity activity;

    /**
     * Rebuilt by handleFilterList from every owner and member plus the current user's robot. The
     * getter and the add intent hand out this same list object.
     */
    private final List<ComMemberListItem> comMemberListItems=new ArrayList<>();

    /**
     * IM names in the same order as comMemberListItems, filled in the same pass.
     */
    private final List<String> checkedImNames=new ArrayList<>();

    private ChatRoom chatRoom;
    /**
     * Only stored here and forwarded as the groupNickname extra when the add screen opens.
     */
    private String groupRickName;

    class MyViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.ivHead)
        ImageView ivHead;

        @BindView(R.id.tvNikeName)
        TextView tvNikeName;

        @BindView(R.id.headTv)
        TextView headTv;

        public MyViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }

    public GroupMemberAdapter(GroupChatInfoActivity activity) {
        this.activity = activity;
    }

    /**
     * When true, setChatRoom builds a shortened member list. Changing it has no effect until
     * setChatRoom runs again.
     */
    private boolean toggle = true;

    @Override
    public boolean isToggle() {
        return toggle;
    }

    @Override
    public void setToggle(boolean toggle) {
        this.toggle = toggle;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        // The row is inflated without being attached; the parent only supplies layout params.
        MyViewHolder itemHolder = new MyViewHolder(inflater.inflate(R.layout.item_seemoremember_list, parent, false));
        return itemHolder;
    }

    @Override
    public void onBindViewHolderSafe(MyViewHolder myViewHolder, int i) {
        Object item = displayItems.get(i);
        // Holders are recycled, so the badge and the dimming left by a previous entry are reset
        // before every bind.
        myViewHolder.headTv.setVisibility(View.GONE);
        myViewHolder.ivHead.setAlpha(1f);
        if (item instanceof MemberOperation) {
            // Operation tiles get a fixed label, "add" or "remove", and take their icon from the
            // operation's resource id.
            if (item == MemberOperation.ADD) {
                myViewHolder.tvNikeName.setText("添加");
            } else if (item == MemberOperation.MIN) {
                myViewHolder.tvNikeName.setText("移除");
            }
            MemberOperation operation = (MemberOperation) item;
            GlideApp.with(activity).load(operation.getOperationResId()).into(myViewHolder.ivHead);
        } else if (item instanceof ChatRoom.OwnersBean) {
            ChatRoom.OwnersBean ownersBean = (ChatRoom.OwnersBean) item;

            // A remark name for this IM user is used when one exists; otherwise the true name is
            // shown.
            String targetUserDisplayName = IMRemarkService.Companion.getInstance().getTargetUserDomainName(ownersBean.getIm_user_name());
            if (TextUtils.isEmpty(targetUserDisplayName))
                targetUserDisplayName = ownersBean.getTrueName();

            // Names longer than three characters keep their first three and go through the
            // ellipsis format string. For example, "Alexander" becomes "Ale" formatted by
            // R.string.ellipsis, while "Amy" is shown unchanged.
            if (StringUtils.isNotBlank(targetUserDisplayName) && targetUserDisplayName.length() > 3) {
                myViewHolder.tvNikeName.setText(activity.getString(R.string.ellipsis, targetUserDisplayName.substring(0, 3)));
            } else {
                myViewHolder.tvNikeName.setText(targetUserDisplayName);
            }
            // isUserHeadShape selects square avatars; otherwise the image is circle-cropped. The
            // default avatar covers both loading and failure.
            if (UserService.getInstance().getCurrentUser().isUserHeadShape()) {
                GlideApp.with(activity).load(ownersBean.getAvatar()).placeholder(R.drawable.default_avatar).error(R.drawable.default_avatar)
                        .into(myViewHolder.ivHead);
            } else {
                GlideApp.with(activity).load(ownersBean.getAvatar()).placeholder(R.drawable.default_avatar).error(R.drawable.default_avatar).circleCrop()
                        .into(myViewHolder.ivHead);
            }
            // The owner badge appears only for users in public mode.
            if (UserService.getInstance().getCurrentUser().isPublic()) {
                myViewHolder.headTv.setText(Cxt.getStr(R.string.groupmanager));
                myViewHolder.headTv.setVisibility(View.VISIBLE);
                myViewHolder.headTv.setBackgroundResource(R.drawable.bg_ffb400_radius_5);
            }

        } else if (item instanceof ChatRoom.MembersBean) {
            ChatRoom.MembersBean membersBean = (ChatRoom.MembersBean) item;
            String targetUserDisplayName = IMRemarkService.Companion.getInstance().getTargetUserDomainName(membersBean.getIm_user_name());
            if (TextUtils.isEmpty(targetUserDisplayName))
                targetUserDisplayName = membersBean.getTrueName();

            if (StringUtils.isNotBlank(targetUserDisplayName) && targetUserDisplayName.length() > 3) {
                myViewHolder.tvNikeName.setText(activity.getString(R.string.ellipsis, targetUserDisplayName.substring(0, 3)));
            } else {
                myViewHolder.tvNikeName.setText(targetUserDisplayName);
            }
            if (UserService.getInstance().getCurrentUser().isUserHeadShape()) {
                GlideApp.with(activity).load(membersBean.getAvatar()).placeholder(R.drawable.default_avatar)
                        .error(R.drawable.default_avatar).into(myViewHolder.ivHead);
            } else {
                GlideApp.with(activity).load(membersBean.getAvatar()).placeholder(R.drawable.default_avatar).error(R.drawable.default_avatar)
                        .circleCrop().into(myViewHolder.ivHead);
            }

            if (UserService.getInstance().getCurrentUser().isPublic()) {
                myViewHolder.ivHead.setAlpha(1f);
                // Admin takes precedence over silence: a silenced admin gets the admin badge at
                // full opacity. Only a silenced non-admin gets the silence badge and is dimmed to
                // 0.3 alpha.
                if (membersBean.isAdmin()) {
                    myViewHolder.headTv.setText(Cxt.getStr(R.string.group_control_admin_manger));
                    myViewHolder.headTv.setVisibility(View.VISIBLE);
                    myViewHolder.headTv.setBackgroundResource(R.drawable.bg_3bda72_radius_5);
                } else if (membersBean.isSilence()) {
                    myViewHolder.headTv.setText(Cxt.getStr(R.string.group_control_admin_manger_speak_adapter_tx));
                    myViewHolder.headTv.setVisibility(View.VISIBLE);
                    myViewHolder.headTv.setBackgroundResource(R.drawable.bg_ff4800_radius_5);
                    myViewHolder.ivHead.setAlpha(0.3f);
                }
            }

        }
        // The listener is set again on each bind, so a recycled row always acts on the item it
        // currently shows.
        myViewHolder.itemView.setOnClickListener(v -> handleItemClick(item ,myViewHolder , v));
    }

    private void handleItemClick(Object item, MyViewHolder myViewHolder,View v) {
        // ADD and MIN are matched first. Any other item is treated as a person and resolved to an
        // IM user name.
        if (MemberOperation.ADD.equals(item)) {
            onAppendButtonClicked();
        } else if (MemberOperation.MIN.equals(item)) {
            openDeleteMemberPage();
        } else {
            String imName = null;
            if (item instanceof ChatRoom.MembersBean) {
                ChatRoom.MembersBean membersBean = (ChatRoom.MembersBean) item;
                membersBean.getName();
                imName = membersBean.getIm_user_name();
            } else if (item instanceof ChatRoom.OwnersBean) {
                ChatRoom.OwnersBean ownersBean = (ChatRoom.OwnersBean) item;
                ownersBean.getName();
                imName = ownersBean.getIm_user_name();
            }
            if (UserService.getInstance().getCurrentUser().isPublic()) {
                // The room name and the MUC name joined by "@" form the key for both cache lookups
                // below.
                String roomId = chatRoom.getIm_room_name() + "@" + chatRoom.getMuc_name();
                ChatRoomEntity cache = IMChatDataDao.getInstance().getchatRoomEntityFromCache(roomId);
                RoomMember roomMemberCache = IMChatDataDao.getInstance().getRoomMemberForCache(roomId, userService.getCurrentUser().getImUser());
                // When the cached room has its friend limit on, anyone who is not an admin in the
                // cached member record gets a toast instead of any profile page. This includes a
                // tap on their own tile. Without a cached room, the limit is treated as off.
                if (cache != null && cache.getEnableFriendLimit() && !roomMemberCache.getIsAdmin()) {
                    ToastUtils.showShort(R.string.group_control_admin_manger_friend_litmit_tip);
                } else {
                    // Tapping your own tile opens your personal card. Any other member opens the
                    // contact info screen with showInviteIfNotFriend set.
                    if (userService.getCurrentUser().getImUser().equals(imName)) {
                        MyPersonalCardActivity.goActivity(activity);
                    } else {
                        Intent intent = new Intent(activity, ImContactInfoActivity.class);
                        intent.putExtra("account", imName);
                        intent.putExtra("showInviteIfNotFriend", true);
                        intent.putExtra("title", myViewHolder.itemView.getContext().getString(R.string.groupmember_info));
                        activity.startActivity(intent);
                    }
                }
            } else {
                // Outside public mode, the member is looked up through the enterprise contact
                // service. The answer arrives in a callback: success opens the detail page, and
                // failure shows a not-found toast.
                EnterpriseContactService.getInstance().detailUser(imName, user -> openEnterpriseDetail(user), (code, message) -> onDetailUserFailed(code, message));
            }
        }
    }

    private void openEnterpriseDetail(BranchUser user) {
        Intent openDetail = new Intent(activity, EnterpriseContactDetailActivity.class);
        // The detail screen receives a ContactDetailBean under the key "bu", with chat hidden.
        ContactDetailBean contactDetailBean = ContactDetailBean.from(user);
        openDetail.putExtra("bu", contactDetailBean);
        openDetail.putExtra("HideChat", true);
        activity.startActivity(openDetail);

        // After the page opens, the avatar from the lookup is stored for that contact. If a room
        // is set, a conversation update is also fired for the room's id.
        IMContactsService.getInstance().updateAvatar(UserService.getInstance().getCurrentUser().getUserAtDomain()
                , user.getImUserName() + "@chat.example", user.getAvatarUrl());
        if (chatRoom != null) {
            UpdateConversationEvent.updateConversation(chatRoom.getIm_room_name() + "@conference.chat.example");
        }
    }

    private void onDetailUserFailed(int code, String message) {
        activity.displayToast(R.string.user_im_chat_user_not_found);
    }

    @Override
    public int getItemCount() {
        return displayItems.size();
    }

    @Override
    public void setChatRoom(ChatRoom chatRoom) {
        // Rebuilds displayItems from scratch but does not notify the RecyclerView; the caller must
        // refresh it.
        this.chatRoom = chatRoom;
        List<ChatRoom.OwnersBean> owners = chatRoom.getOwners();
        displayItems.clear();

        boolean isRoomOwner = false;
        boolean isAdmin = false;
        String imUserName = userService.getCurrentUser().getImUser();

        ChatRoom.OwnersBean ownerFromUsers = null;
        // The first entry of owners counts as the owner. With no owners, the current user cannot
        // be owner and no owner tile is added.
        if (owners != null && owners.size() > 0) {
            ownerFromUsers = owners.get(0);
            //判断当前人是否群主
            isRoomOwner = ownerFromUsers.getIm_user_name().equals(imUserName);
        }

        List<ChatRoom.MembersBean> members = chatRoom.getMembers();
        List<ChatRoom.MembersBean> adminMembers = new ArrayList<>();
        // Admins are collected from the full member list, before any truncation.
        for (ChatRoom.MembersBean membersBean : members) {
            if (membersBean.isAdmin()) {
                adminMembers.add(membersBean);
            }
            if (membersBean.getIm_user_name().equals(imUserName) && membersBean.isAdmin()) {
                isAdmin = true;
            }
        }
        //当前用户排在最前
        if (isEnterpriseRoom(this.chatRoom) && !ListUtils.isEmpty(members))
            Collections.sort(members, (o1, o2) -> !o1.isCurrent() && o2.isCurrent() ? 1 : o1.isCurrent() && !o2.isCurrent() ? -1 : 0);
        // Collapsed mode keeps the first 7 members when the current user is owner, else 8. For
        // example, an owner looking at 12 plain members sees ADD, MIN, the owner and 7 members,
        // which is 10 tiles; a plain member sees ADD, the owner and 8 members, also 10. For
        // enterprise rooms, the in-place sort above has already moved the current user to the
        // front, so they survive the cut.
        if (toggle) {
            int retryCount = isRoomOwner ? 7 : 8;
            for (int i = 0; i < members.size(); i++) {
                if (i < retryCount) {
                    displayItems.add(members.get(i));
                } else {
                    break;
                }
            }
        } else {
            displayItems.addAll(members);
        }
        // In public mode, admins are removed from wherever they landed and reinserted at the top,
        // ordered by admin order id. An admin beyond the collapsed cut is added here as well, so
        // the list can grow past the limit.
        if (UserService.getInstance().getCurrentUser().isPublic()) {
            //管理员排序
            Collections.sort(adminMembers, (o1, o2) -> o1.getAdminOrderId() < o2.getAdminOrderId() ? -1 : 1);
            for (ChatRoom.MembersBean membersBean : adminMembers) {
                displayItems.remove(membersBean);
            }
            displayItems.addAll(0, adminMembers);
        }

        // Each insert at index 0 pushes earlier ones down. The final order is ADD, then MIN for
        // owners and admins, then the owner, then admins, then the other members.
        if (ownerFromUsers != null) {
            displayItems.add(0, ownerFromUsers);
        }
        if (isRoomOwner || isAdmin) {
            displayItems.add(0, MemberOperation.MIN);
        }
        displayItems.add(0, MemberOperation.ADD);
    }

    /**
     * True only for a non-null room whose type code is 1. It decides whether the
     * current-user-first sort runs.
     */
    private boolean isEnterpriseRoom(ChatRoom chatRoom) {
        return chatRoom != null && chatRoom.getRoomType() == 1;
    }

    /**
     * Reads the full owner and member lists of chatRoom, independent of toggle and displayItems.
     * Both target lists are cleared first, so repeated calls rebuild rather than append. chatRoom
     * and both of its lists must be non-null, since addAll rejects null.
     */
    public void handleFilterList () {
        List<Object> memberItems=new ArrayList<>();
        List<ChatRoom.OwnersBean> owners=chatRoom.getOwners();//拿到本地群主及成员数据
        List<ChatRoom.MembersBean> members=chatRoom.getMembers();//拿到本地群主及成员数据

        memberItems.addAll(owners);
        memberItems.addAll(members);

        comMemberListItems.clear();
        checkedImNames.clear();
        // Owners come first, then members. Each entry copies the avatar, IM name and true name,
        // plus a first-letter key derived from the true name. Its IM name lands in checkedImNames
        // at the same index.
        for (int i=0;i<memberItems.size();i++){
            ComMemberListItem comMemberListItem=new ComMemberListItem();
            Object memberItem = memberItems.get(i);


            String trueName;
            if(memberItem instanceof ChatRoom.OwnersBean){
                ChatRoom.OwnersBean entity= (ChatRoom.OwnersBean) memberItem ;
                trueName = entity.getTrueName();
                comMemberListItem.setHead(entity.getAvatar());
                comMemberListItem.setImNameStr(entity.getIm_user_name());
                comMemberListItem.setNickName(trueName);
                comMemberListItem.setFirstLetter(OcPinYinUtil.getOnePinyinFirstCase(trueName));
            }else if(memberItem instanceof ChatRoom.MembersBean){
                ChatRoom.MembersBean membersBean= (ChatRoom.MembersBean) memberItem ;
                trueName = membersBean.getTrueName();
                comMemberListItem.setHead(membersBean.getAvatar());
                comMemberListItem.setImNameStr(membersBean.getIm_user_name());
                comMemberListItem.setNickName(trueName);
                comMemberListItem.setFirstLetter(OcPinYinUtil.getOnePinyinFirstCase(trueName));
            }
            checkedImNames.add(comMemberListItem.getImNameStr());
            comMemberListItems.add(comMemberListItem);
        }

        //加入当前用户的机器人
        ComMemberListItem robot = new ComMemberListItem();
        // The robot entry carries only an IM name, which becomes part of checkedImNames and of the
        // filter list handed to the selection screens.
        robot.setImNameStr(UserService.getInstance().getCurrentUser().getImRobotName());
        comMemberListItems.add(robot);
        checkedImNames.add(robot.getImNameStr());

    }

    @Override
    public void appendAddButton() {
        // Appends ADD at the end, unlike setChatRoom, which puts it first.
        displayItems.add(MemberOperation.ADD);
    }

    @Override
    public void clearAllData(){
        // Clears only the displayed rows; the filter lists and chatRoom are kept.
        displayItems.clear();
    }

    @Override
    public void onAppendButtonClicked() {
        final boolean inGroupCheckEnabled=activity.inGroupCheckEnabled;
        final boolean isOwner=activity.isOwner;
        // When joining needs approval and the user is not owner, selection goes through
        // GroupChatInfoActivity's helper. Each getter passed there rebuilds the filter lists, and
        // both return the shared lists.
        if (inGroupCheckEnabled&&!isOwner){
            // 非群主，并且入群需要管理员审核，这里弹出选择人界面
            GroupChatInfoActivity.gotoParticipantSelectionActivityIfFriendRequestOpen(activity
                    ,chatRoom.getIm_room_name(),getComMemberListItems(), getCheckedImNames());
        }else {
            String im_room_name = chatRoom.getIm_room_name();
            String muc_name = chatRoom.getMuc_name();

            // Rebuilt right before use, so the filter reflects the current room.
            handleFilterList ();

            Intent intent ;
            // Public mode passes the full item list. Otherwise only the IM names go along, with
            // the invite and enterprise flags. Both lists are ArrayLists, so the Serializable cast
            // holds.
            if(UserService.getInstance().getCurrentUser().isPublic()){
                intent= new Intent(activity, SelectComChatMemberActivity.class);
                intent.putExtra("filterList", (Serializable) comMemberListItems);
            }else{
                intent= new Intent(activity, SelectOriginContactPeopleActivity.class);
                intent.putExtra("filterList", (Serializable) checkedImNames);
                intent.putExtra("isFromInViteMember", true);
                intent.putExtra("isEnterpriseMode", true);
            }
            // Room identity, subject, topic and group nickname go to either screen alike.
            intent.putExtra("im_room_name",im_room_name);
            intent.putExtra("muc_name",muc_name);
            intent.putExtra("subjectId",chatRoom.getSubject_id());

            intent.putExtra("topicName",chatRoom.getNatural_name());
            intent.putExtra("groupNickname",groupRickName);
            activity.startActivity(intent);
        }
    }

    private void openDeleteMemberPage() {
        Intent intent = new Intent(activity, GroupDeleteMemberActivity.class);
        // The delete page gets the whole room rather than the displayed, possibly shortened,
        // subset.
        intent.putExtra("chatRoom",chatRoom);
        activity.startActivity(intent);
    }

    @Override
    public List<ComMemberListItem> getComMemberListItems() {
        // 这里确保全部数据加载到即可
        handleFilterList();
        // Returns the internal list itself, refreshed on every call, so a later rebuild changes
        // what earlier callers hold.
        return comMemberListItems;
    }

    @Override
    public void setGroupRickName(String groupRickName) {
        this.groupRickName=groupRickName;
    }

    @Override
    @NotNull
    public List<String> getCheckedImNames() {
        // 这里确保全部数据加载到即可
        handleFilterList();
        // Like the item getter, this rebuilds first and returns the shared names list.
        return checkedImNames;
    }

    @NotNull
    @Override
    public RecyclerView.Adapter<?> getAdapter() {
        // Exposes this object as the RecyclerView adapter through IGroupMemberAdapter.
        return this;
    }
}
