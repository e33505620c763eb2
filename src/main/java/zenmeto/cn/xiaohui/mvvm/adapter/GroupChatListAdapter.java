/*
 * Binds group chat rooms into listitem_chat_im_groups rows. Each row shows the room name, a merged
 * avatar built from member avatars, the last active time and a divider. The room's address is
 * built as im_room_name@muc_name and is used both as the avatar key and as the chat target.
 * Tapping a row opens ChatGroupActivity with the room address, title, subject id and current chat
 * server id.
 */
package zenmeto.cn.xiaohui.mvvm.adapter;

import android.content.Intent;
import android.view.View;

import androidx.annotation.NonNull;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseDataBindingHolder;

import java.util.Date;

import zenmeto.cn.xiaohui.R;
import zenmeto.cn.xiaohui.databinding.ListitemChatImGroupsBinding;
import zenmeto.cn.xiaohui.im.ChatGroupActivity;
import zenmeto.cn.xiaohui.im.IMChatDataDao;
import zenmeto.cn.xiaohui.mvvm.bean.chatlist.ChatRoomListItemBean;
import zenmeto.cn.xiaohui.siv.range.WeChatLayoutManager;
import zenmeto.cn.xiaohui.system.ChatServerService;
import zenmeto.cn.xiaohui.user.UserService;
import zenmeto.cn.xiaohui.utils.TimeFormatUtil;

public class GroupChatListAdapter extends BaseQuickAdapter<ChatRoomListItemBean, BaseDataBindingHolder<ListitemChatImGroupsBinding>> {

    public GroupChatListAdapter() {
        super(R.layout.listitem_chat_im_groups);
    }

    @Override
    protected void convert(@NonNull BaseDataBindingHolder<ListitemChatImGroupsBinding> holder, ChatRoomListItemBean item) {
        // Binding goes through the protected bindItem so subclasses can override or reuse it.
        bindItem(holder, item);
    }

    protected void bindItem(@NonNull BaseDataBindingHolder<ListitemChatImGroupsBinding> holder, ChatRoomListItemBean item) {
        ListitemChatImGroupsBinding binding = holder.getDataBinding();
        if(binding==null) return;
        if(binding.layoutItem.getContext()==null) return;
        binding.tvGroupName.setText(item.natural_name);
        // getCurrentUser() is dereferenced, so binding needs a logged-in user. Its user@domain
        // value scopes the member avatar lookup.
        String userAtDomain = UserService.getInstance().getCurrentUser().getUserAtDomain();
        String jabId = item.im_room_name + "@"+item.muc_name;
        binding.ivGroupAvatar
                .setErrPicResID(R.drawable.default_normal_avator)
                .setLoadingResID(R.drawable.default_avatar)
                .setLayoutManager(new WeChatLayoutManager(binding.layoutItem.getContext()))
                .loadMergedImage(jabId,()-> loadMemberAvatars(userAtDomain,jabId));
        // room_active_at is read as milliseconds and formatted after a localized prefix string.
        String last_active_time = binding.layoutItem.getContext().getString(R.string.user_im_group_last_active_time) + TimeFormatUtil.formatTimeHumanlySlash(new Date(item.room_active_at),true);

        binding.tvLastActiveTime.setText(last_active_time);

        // The divider is hidden only on the last row. For example, with 5 items the row at index 4
        // has none.
        int itemPosition = getItemPosition(item);
        if (getData().size() - 1 == itemPosition) {
            binding.viewDivider.setVisibility(View.GONE);
        } else {
            binding.viewDivider.setVisibility(View.VISIBLE);
        }
        // A new listener is set on every bind, so each tap uses this row's item and room address.
        binding.layoutItem.setOnClickListener(view-> openChatGroup(binding,jabId, item,view));
    }

    private static String[] loadMemberAvatars(String userAtDomain, String roomName) {
        return IMChatDataDao.getInstance().getFirst9MembersAvatars(userAtDomain,roomName);
    }

    private static void openChatGroup(ListitemChatImGroupsBinding binding,String jabId, ChatRoomListItemBean item,View v){
        Intent intent = new Intent(binding.layoutItem.getContext(), ChatGroupActivity.class);
        intent.putExtra("username", jabId);
        intent.putExtra("conTitle", item.natural_name);
        intent.putExtra("subjectId", item.subject_id);
        // The company id is read when the row is tapped, so it reflects the chat server active at
        // that moment, not when the row was bound.
        intent.putExtra("companyId", ChatServerService.getInstance().getCurrentChatServerId());
        binding.layoutItem.getContext().startActivity(intent);
    }
}
