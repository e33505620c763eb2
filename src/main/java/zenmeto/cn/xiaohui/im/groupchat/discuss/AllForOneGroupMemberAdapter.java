/*
 * Builds the avatar grid of a group chat for `GroupChatInfoActivity` from one mixed list, `items`.
 * `setChatRoom` fills that list in this order: the add/remove operation cells (only when the
 * current user is the first owner), then the first owner, then the members, capped in size when
 * `toggle` is on. `onBindViewHolderSafe` renders each entry by its runtime type and routes clicks
 * to `handleItemClick`. A click either starts the add/remove flows or opens a profile screen, and
 * which screen depends on whether the current user `isPublic`. `handleFilterList` turns the whole
 * room into the "already in room" lists handed to member-selection screens, and it reads
 * `chatRoom`, so `setChatRoom` must run before it.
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

import com.lanvalor.xhcommonlib.widget.RecyclerAdapterSafe;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import zenmeto.cn.xiaohui.R;
import zenmeto.cn.xiaohui.activity.MyPersonalCardActivity;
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
import zenmeto.cn.xiaohui.user.User;
import zenmeto.cn.xiaohui.user.UserService;
import zenmeto.cn.xiaohui.utils.GlideApp;
import zenmeto.cn.xiaohui.utils.ListUtils;
import zenmeto.cn.xiaohui.utils.OcPinYinUtil;
import zenmeto.cn.xiaohui.utils.StringUtils;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class AllForOneGroupMemberAdapter extends RecyclerAdapterSafe<AllForOneGroupMemberAdapter.MyViewHolder> implements IGroupMemberAdapter {
    /**
     * Holds `MemberOperation`, `ChatRoom.OwnersBean` and `ChatRoom.MembersBean` entries side by
     * side, and the adapter position is the index into this list.
     */
    private final List<Object> items = new ArrayList<>();
    private ChatRoom chatRoom;
    private final UserService userService = UserService.getInstance();
    /**
     * Sent as the "fromType" extra when opening a member selector.
     */
    private static final int FROM_TYPE_GROUP = 3;
    /**
     * With `toggle` on, an owner sees ADD, MIN, the owner and 7 members (10 cells), while anyone
     * else sees the owner and 8 members (9 cells).
     */
    private static final int MAX_OWNER_VIEW_COUNT = 7;
    private static final int MAX_MEMBER_VIEW_COUNT = MAX_OWNER_VIEW_COUNT + 1;
    private final GroupChatInfoActivity activity;
    /**
     * Both lists are cleared and rebuilt on every `handleFilterList` call, and callers receive
     * these same instances.
     */
    private final List<ComMemberListItem> comMemberListItems = new ArrayList<>();
    private final List<String> checkedImNames = new ArrayList<>();
    /**
     * True truncates members to the cap and false shows them all. It is only read inside
     * `setChatRoom`, so a change takes effect on the next `setChatRoom` call.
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

    public AllForOneGroupMemberAdapter(GroupChatInfoActivity activity) {
        this.activity = activity;
    }

    @Nullable
    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_seemoremember_list, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolderSafe(MyViewHolder holder, int position) {
        Object item = items.get(position);
        if (item instanceof MemberOperation) {
            // The ADD cell is labelled 添加 and the MIN cell 移除, and both take their icon from
            // `getOperationResId`.
            if (item == MemberOperation.ADD) {
                holder.tvNikeName.setText("添加");
            } else if (item == MemberOperation.MIN) {
                holder.tvNikeName.setText("移除");
            }
            MemberOperation operation = (MemberOperation) item;
            GlideApp.with(activity).load(operation.getOperationResId()).into(holder.ivHead);
        } else if (item instanceof ChatRoom.OwnersBean) {
            ChatRoom.OwnersBean ownersBean = ((ChatRoom.OwnersBean) item);
            // A remark name from `IMRemarkService` wins. An empty or null remark falls back to the
            // member's true name.
            String remarkName = IMRemarkService.Companion.getInstance().getTargetUserDomainName(ownersBean.getIm_user_name());
            if (TextUtils.isEmpty(remarkName)) {
                remarkName = ownersBean.getTrueName();
            }
            // Names longer than three characters are cut to their first three and formatted
            // through `R.string.ellipsis`; for example "Alexander" becomes "Ale" in that format.
            // Shorter, blank or null names are set as they are.
            if (StringUtils.isNotBlank(remarkName) && remarkName.length() > 3) {
                holder.tvNikeName.setText(activity.getString(R.string.ellipsis, remarkName.substring(0, 3)));
            } else {
                holder.tvNikeName.setText(remarkName);
            }

            // When `isUserHeadShape` is true the avatar loads without `circleCrop`; otherwise
            // `setRoundedImg` crops it to a circle. Both paths fall back to `default_avatar`.
            if (UserService.getInstance().getCurrentUser().isUserHeadShape()) {
                otherSettingWhithNormalPictureShow(holder, ownersBean);
            } else {
                setRoundedImg(holder, ownersBean);
            }
        } else if (item instanceof ChatRoom.MembersBean) {
            ChatRoom.MembersBean membersBean = (ChatRoom.MembersBean) item;
            String remarkName = IMRemarkService.Companion.getInstance().getTargetUserDomainName(membersBean.getIm_user_name());
            if (TextUtils.isEmpty(remarkName)) {
                remarkName = membersBean.getTrueName();
            }
            if (StringUtils.isNotBlank(remarkName) && remarkName.length() > 3) {
                holder.tvNikeName.setText(activity.getString(R.string.ellipsis, remarkName.substring(0, 3)));
            } else {
                holder.tvNikeName.setText(remarkName);
            }

            if (UserService.getInstance().getCurrentUser().isUserHeadShape()) {
                otherSettingWhithNormalPictureShow(holder, membersBean);
            } else {
                setRoundedImg(holder, membersBean);
            }
        }

        // The listener is set again on every bind and captures this position's item, so a recycled
        // holder never keeps an old member.
        holder.itemView.setOnClickListener(view -> handleItemClick(item, holder, view));
    }

    /**
     * 把头像设置为圆角
     *
     * @param holder
     * @param membersBean
     */
    private void setRoundedImg(MyViewHolder holder, ChatRoom.MembersBean membersBean) {
        GlideApp.with(activity).load(membersBean.getAvatar())
                .placeholder(R.drawable.default_avatar).error(R.drawable.default_avatar).circleCrop().into(holder.ivHead);
    }

    /**
     * 把头像设置为圆角
     *
     * @param holder
     * @param ownersBean
     */
    private void setRoundedImg(MyViewHolder holder, ChatRoom.OwnersBean ownersBean) {
        GlideApp.with(activity).load(ownersBean.getAvatar())
                .placeholder(R.drawable.default_avatar).error(R.drawable.default_avatar).circleCrop().into(holder.ivHead);
    }

    private void otherSettingWhithNormalPictureShow(MyViewHolder holder, ChatRoom.OwnersBean ownersBean) {
        GlideApp.with(activity).load(ownersBean.getAvatar())
                .placeholder(R.drawable.default_avatar).error(R.drawable.default_avatar).into(holder.ivHead);
    }

    private void otherSettingWhithNormalPictureShow(MyViewHolder holder, ChatRoom.MembersBean membersBean) {
        GlideApp.with(activity).load(membersBean.getAvatar())
                .placeholder(R.drawable.default_avatar).error(R.drawable.default_avatar).into(holder.ivHead);
    }

    /**
     * ADD and MIN start the invite and delete flows. Any other item is resolved to its IM user
     * name and opens a profile, either locally for public users or through an asynchronous
     * enterprise lookup.
     */
    private void handleItemClick(Object item, MyViewHolder holder, View view) {
        if (MemberOperation.ADD.equals(item)) {
            onAppendButtonClicked();
        } else if (MemberOperation.MIN.equals(item)) {
            openDeleteMemberActivity();
        } else {
            String imName = null;
            if (item instanceof ChatRoom.MembersBean) {
                ChatRoom.MembersBean membersBean = (ChatRoom.MembersBean) item;
                String username = membersBean.getName();
                imName = membersBean.getIm_user_name();
            } else if (item instanceof ChatRoom.OwnersBean) {
                ChatRoom.OwnersBean ownersBean = (ChatRoom.OwnersBean) item;
                String username = ownersBean.getName();
                imName = ownersBean.getIm_user_name();
            }
            if (UserService.getInstance().getCurrentUser().isPublic()) {
                // `equals` is called on the current user's IM name, so a null `imName` just takes
                // the else branch.
                if (userService.getCurrentUser().getImUser().equals(imName)) {
                    MyPersonalCardActivity.goActivity(activity);
                } else {
                    Intent intent = new Intent(activity, ImContactInfoActivity.class);
                    intent.putExtra("account", imName);
                    intent.putExtra("showInviteIfNotFriend", true);
                    intent.putExtra("title",holder.itemView.getContext().getString(R.string.groupmember_info));
                    activity.startActivity(intent);
                }

            } else {
                // The enterprise lookup answers through callbacks: success shows the detail
                // screen, and failure shows a "user not found" toast.
                EnterpriseContactService.getInstance().detailUser(imName, (BranchUser branchUser) ->
                        showEnterpriseUserDetail(branchUser), (code, message) -> onUserNotFound(code, message));
            }


        }
    }

    private void showEnterpriseUserDetail(BranchUser branchUser) {
        Intent intent = new Intent(activity, EnterpriseContactDetailActivity.class);
        ContactDetailBean bu = ContactDetailBean.from(branchUser);
        intent.putExtra("bu", bu);
        activity.startActivity(intent);

        // After opening the detail screen, stores the contact's avatar under its chat address and
        // asks the room's conversation to refresh so the new avatar appears there.
        IMContactsService.getInstance().updateAvatar(UserService.getInstance().getCurrentUser().getUserAtDomain(),
                branchUser.getImUserName() + "@chat.example", branchUser.getAvatarUrl());
        // Without a room there is no conversation address to build, so the refresh is skipped.
        if (chatRoom != null) {
            UpdateConversationEvent.updateConversation(chatRoom.getIm_room_name() + "@conference.chat.example");
        }
    }

    private void onUserNotFound(int code, String message) {
        activity.displayToast(R.string.user_im_chat_user_not_found);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void setChatRoom(ChatRoom chatRoom) {
        this.chatRoom = chatRoom;

        // Only the first owner is ever placed in `items`. Clearing first makes each call a full
        // rebuild rather than an append.
        List<ChatRoom.OwnersBean> owners = chatRoom.getOwners();
        items.clear();
        boolean checkOver = false;
        ChatRoom.OwnersBean ownersBean = null;
        if (owners != null && owners.size() > 0) {
            ownersBean = owners.get(0);
            // `checkOver` is true only when the first owner's IM name equals the current user's.
            // Only then does the grid offer the add and remove cells.
            checkOver = ownersBean.getIm_user_name().equals(userService.getCurrentUser().getImUser());
        }
        if (checkOver) {
            items.add(MemberOperation.ADD);
            items.add(MemberOperation.MIN);
        }
        if (ownersBean != null) {
            items.add(ownersBean);
        }

        List<ChatRoom.MembersBean> members = chatRoom.getMembers();
        if (isValidRoom(chatRoom) && !ListUtils.isEmpty((members))) {
            // `Collections.sort` reorders the room's own member list in place and is stable, so
            // the current user moves to the front while the others keep their order. The sort is
            // applied only to room type 1.
            Collections.sort(members, (first, second) -> compareCurrentFirst(first, second));
        }

        if (toggle) {
            // The loop stops at whichever comes first, the member count or the cap; for example, 3
            // members with `checkOver` true adds all 3, and 20 members adds 7.
            for (int i = 0; i < members.size() && (i < (checkOver ? MAX_OWNER_VIEW_COUNT : MAX_MEMBER_VIEW_COUNT)); i++) {
                items.add(members.get(i));
            }
        } else {
            items.addAll(members);
        }
    }

    // 当前用户排在前面
    private static int compareCurrentFirst(ChatRoom.MembersBean first, ChatRoom.MembersBean second) {
        // Sorts `isCurrent` members before the rest. Two members with the same flag compare as 0
        // and so stay in place.
        if (!first.isCurrent() && second.isCurrent()) {
            return 1;
        }
        if (first.isCurrent() && !second.isCurrent()) {
            return -1;
        }
        return 0;
    }

    private boolean isValidRoom(@Nullable ChatRoom chatRoom) {
        return chatRoom != null && chatRoom.getRoomType() == 1;
    }

    /**
     * Unlike the grid, this walks every owner followed by every member, with no cap. It uses the
     * true name rather than the remark name as the nickname, and takes the pinyin first letter of
     * that nickname. Duplicate IM names are kept as they come.
     */
    public void handleFilterList() {
        List<Object> allMemberList = new ArrayList<>();
        List<ChatRoom.OwnersBean> owners = chatRoom.getOwners();
        List<ChatRoom.MembersBean> members = chatRoom.getMembers();
        allMemberList.addAll(owners);
        allMemberList.addAll(members);
        comMemberListItems.clear();
        checkedImNames.clear();
        for (int i = 0; i < allMemberList.size(); i++) {
            ComMemberListItem comMemberListItem = new ComMemberListItem();
            Object object = allMemberList.get(i);
            if (object instanceof ChatRoom.OwnersBean) {
                ChatRoom.OwnersBean ownersBean = (ChatRoom.OwnersBean) object;
                String nickName = ownersBean.getTrueName();
                comMemberListItem.setHead(ownersBean.getAvatar());
                comMemberListItem.setImNameStr(ownersBean.getIm_user_name());
                comMemberListItem.setNickName(nickName);
                comMemberListItem.setFirstLetter(OcPinYinUtil.getOnePinyinFirstCase(nickName));
            } else if (object instanceof ChatRoom.MembersBean) {
                ChatRoom.MembersBean membersBean = (ChatRoom.MembersBean) object;
                String nickName = membersBean.getTrueName();
                comMemberListItem.setHead(membersBean.getAvatar());
                comMemberListItem.setImNameStr(membersBean.getIm_user_name());
                comMemberListItem.setNickName(nickName);
                comMemberListItem.setFirstLetter(OcPinYinUtil.getOnePinyinFirstCase(nickName));
            }
            checkedImNames.add(comMemberListItem.getImNameStr());
            comMemberListItems.add(comMemberListItem);
        }

        // When the room has a referenced IM user, that user and the current user's robot account
        // are added too, carrying only their IM names, so selectors also treat them as present.
        String ref_im_user_name = chatRoom.getRef_im_user_name();
        if (!TextUtils.isEmpty(ref_im_user_name)) {
            ComMemberListItem firstComMemberListItem = new ComMemberListItem();
            firstComMemberListItem.setImNameStr(ref_im_user_name);
            comMemberListItems.add(firstComMemberListItem);
            checkedImNames.add(ref_im_user_name);
            ComMemberListItem nextCoMemberListItem = new ComMemberListItem();
            nextCoMemberListItem.setImNameStr(UserService.getInstance().getCurrentUser().getImRobotName());
            comMemberListItems.add(nextCoMemberListItem);
            checkedImNames.add(nextCoMemberListItem.getImNameStr());
        }
    }

    @Override
    public void setGroupRickName(@NotNull String groupRickName) {

    }

    /**
     * Appends the ADD cell and a synthetic owner for the current user without clearing `items`
     * first, so it expects an empty list, such as one left by `clearAllData`.
     */
    @Override
    public void appendAddButton() {
        items.add(MemberOperation.ADD);
        addCurrentUserOwner();
    }

    private void addCurrentUserOwner() {
        // 添加群主操作
        ChatRoom.OwnersBean currentOwner = new ChatRoom.OwnersBean();
        User currentUser = userService.getCurrentUser();
        currentOwner.setIm_user_name(currentUser.getImUser());
        currentOwner.setAvatar(currentUser.getAvatarURL());
        currentOwner.setTrueName(currentUser.getTrueName());
        currentOwner.setName(currentUser.getImUser());
        items.add(currentOwner);
    }

    @Override
    public void clearAllData() {
        items.clear();
    }

    @Override
    public void onAppendButtonClicked() {
        // Without a room or a room IM name there is nothing to invite into. The only action then
        // is participant selection, offered when the host is an `AllForOneChatDetailActivity`.
        if (null == chatRoom || TextUtils.isEmpty(chatRoom.getIm_room_name())) {
            if (activity instanceof AllForOneChatDetailActivity) {
                ((AllForOneChatDetailActivity) activity).gotoParticipantSelectionActivity();
            }
            return;
        }
        final String im_room_name = chatRoom.getIm_room_name();
        String muc_name = chatRoom.getMuc_name();
        // Rebuilds both filter lists from the current room just before they are put in the intent.
        handleFilterList();
        Intent intent = null;
        if (UserService.getInstance().getCurrentUser().isPublic()) {
            intent = new Intent(activity, SelectComChatMemberActivity.class);
            // Public users get the full `ComMemberListItem` rows, while enterprise users get IM
            // names only. Both lists are `ArrayList` fields, which is why the `Serializable` casts
            // hold.
            intent.putExtra("filterList", (Serializable) comMemberListItems);
            intent.putExtra("isAllForOneEnv",true);
        } else {
            intent = new Intent(activity, SelectOriginContactPeopleActivity.class);
            intent.putExtra("filterList", (Serializable) checkedImNames);
            intent.putExtra("isFromInViteMember", true);
            intent.putExtra("isAllForOneEnv",true);
            intent.putExtra("isEnterpriseMode", true);
        }
        intent.putExtra("im_room_name", im_room_name);
        intent.putExtra("muc_name", muc_name);
        // These extras are common to both selectors and identify the room and topic that the
        // picked members join.
        intent.putExtra("subjectId", chatRoom.getSubject_id());
        intent.putExtra("topicName", chatRoom.getNatural_name());
        intent.putExtra("fromType", FROM_TYPE_GROUP);
        activity.startActivity(intent);
    }

    private void openDeleteMemberActivity() {
        Intent intent = new Intent(activity, GroupDeleteMemberActivity.class);
        // The whole `ChatRoom` travels as an extra, which works only because the `putExtra`
        // overload accepts it.
        intent.putExtra("chatRoom",chatRoom);
        activity.startActivity(intent);
    }

    @Override
    @NotNull
    public List<ComMemberListItem> getComMemberListItems() {
        // Both getters recompute before returning the shared field, so a list obtained earlier is
        // cleared and refilled by any later call.
        handleFilterList();
        return comMemberListItems;
    }

    @Override
    @NotNull
    public List<String> getCheckedImNames() {
        handleFilterList();
        return checkedImNames;
    }

    @Override
    @NotNull
    public RecyclerView.Adapter<?> getAdapter() {
        return this;
    }

    /**
     * `ButterKnife.bind` in the constructor fills `ivHead` and `tvNikeName` from the inflated row.
     */
    class MyViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.ivHead)
        ImageView ivHead;
        @BindView(R.id.tvNikeName)
        TextView tvNikeName;

        public MyViewHolder(View itemView) {
            super(itemView);

            ButterKnife.bind(this, itemView);
        }
    }


}
