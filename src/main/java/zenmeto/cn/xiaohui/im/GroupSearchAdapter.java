/*
 * RecyclerView adapter over a SortedList of ChatRoom search results. Binding a row highlights the
 * keyword in the room name, loads a merged avatar from the room's first nine member avatars and
 * attaches a click handler. A click opens ChatGroupActivity directly; for room type 2 it first
 * fetches the conversation and opens ConsulterChatActivity from that callback. Until setList is
 * called the count is 0, and setSearchMode decides whether every row or at most three are shown.
 */
package zenmeto.cn.xiaohui.im;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.Spannable;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SortedList;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.lanvalor.xhcommonlib.utils.CommonUtils;
import com.lanvalor.xhcommonlib.utils.Cxt;
import com.lanvalor.xhcommonlib.widget.RecyclerAdapterSafe;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import zenmeto.cn.xiaohui.R;
import zenmeto.cn.xiaohui.model.ChatRoom;
import zenmeto.cn.xiaohui.siv.SImageView;
import zenmeto.cn.xiaohui.siv.range.WeChatLayoutManager;
import zenmeto.cn.xiaohui.skin.SkinService;
import zenmeto.cn.xiaohui.system.ChatServerService;
import zenmeto.cn.xiaohui.system.Nil;
import zenmeto.cn.xiaohui.user.UserService;

public class GroupSearchAdapter extends RecyclerAdapterSafe<GroupSearchAdapter.ViewHolder> {
    /**
     * Optional; when set, it is called after every row click.
     */
    private SearchMsgRecordDetailAdapter.ItemClickListener itemClickListener;
    private SortedList<ChatRoom> mlist;
    /**
     * Search mode: true shows every room, false caps the list at three rows.
     */
    private boolean flag;

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_groupsearch, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolderSafe(@NonNull ViewHolder holder, int position) {
        Context context = holder.itemView.getContext();
        // position indexes the SortedList directly; getItemCount never exceeds mlist.size(), so
        // bound positions stay in range.
        ChatRoom chatRoom = mlist.get(position);
        highlightKeyword(chatRoom.getNatural_name(), holder.tvChatName);
        // Read at bind time and captured by the avatar supplier below.
        String currentUserName = UserService.getInstance().getCurrentUser().getUserAtDomain();
        // Room address in the form im_room_name@muc_name; it is both the first argument to
        // loadMergedImage and the id used on click.
        String roomName = chatRoom.getIm_room_name() + "@" + chatRoom.getMuc_name();
        holder.conversationIcon.setErrPicResID(R.drawable.default_normal_avator)
                .setLoadingResID(R.drawable.default_avatar)
                .setDisplayShape(0)
                .setLayoutManager(new WeChatLayoutManager(holder.itemView.getContext()))
                .loadMergedImage(roomName, () -> getFirst9MembersAvatars2(currentUserName, roomName));
        holder.itemView.setOnClickListener(v -> onItemClick(chatRoom, context, roomName, v));
    }

    private static String[] getFirst9MembersAvatars2(String currentUserName,String roomName) {
        String[] avatars = IMChatDataDao.getInstance().getFirst9MembersAvatars(currentUserName, roomName);
        return avatars;
    }

    private void onItemClick(ChatRoom chatRoom, Context context, String roomName, View v) {
        // Every room type except 2 opens the group chat at once; type 2 first resolves the
        // conversation through a callback.
        if (chatRoom.getRoomType() != 2) {

            Intent intent = new Intent(context, ChatGroupActivity.class);
            intent.putExtra("username", roomName);
            intent.putExtra("conTitle", chatRoom.getNatural_name());

            intent.putExtra("subjectId", chatRoom.getSubject_id());
            intent.putExtra("companyId", ChatServerService.getInstance().getCurrentChatServerId());
            context.startActivity(intent);
        } else {
            Intent intent = new Intent(context, ConsulterChatActivity.class);
            // The activity is started inside the success callback; the failure callback does
            // nothing.
            ConversationService.getInstance().getConversation("", roomName,
                    conversation -> startConversation(intent, roomName, chatRoom, context, conversation),
                    Nil::doNothing);
        }
        // Called in both branches right after the open has been started or requested.
        if (itemClickListener != null) {
            itemClickListener.callBack();
        }
    }

    private static void startConversation(Intent intent, String roomName, ChatRoom chatRoom, Context context, Conversation conversation) {
        // A null conversation opens nothing; otherwise the extras match the group case, plus
        // isConsulter and the conversation's icon as roomAvatar.
        if (conversation != null) {
            intent.putExtra("username", roomName);
            intent.putExtra("conTitle", chatRoom.getNatural_name());
            intent.putExtra("subjectId", chatRoom.getSubject_id());
            intent.putExtra("companyId", ChatServerService.getInstance().getCurrentChatServerId());
            intent.putExtra("isConsulter", true);
            intent.putExtra("roomAvatar", conversation.getIconUrl());

            // The callback may run after the clicked screen is gone. A destroyed or non-Activity
            // context therefore falls back to the global context, which needs
            // FLAG_ACTIVITY_NEW_TASK to start an activity.
            if (context instanceof Activity && !((Activity) context).isDestroyed()) {
                context.startActivity(intent);
            } else {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                Cxt.get().startActivity(intent);
            }
        }
    }

    public void setItemClickListener(SearchMsgRecordDetailAdapter.ItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public void setList(SortedList<ChatRoom> mlist) {
        this.mlist = mlist;
    }

    public void setSearchMode(boolean f) {
        flag = f;
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.conversation_icon)
        SImageView conversationIcon;
        @BindView(R.id.tv_chatName)
        TextView tvChatName;

        public ViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }

    /**
     * Public and read on every bind, so a change shows only after rows are rebound.
     */
    public String keyword = "";
    /**
     * Skin title bar color, read once when the adapter is created.
     */
    private final String titleBarColor = SkinService.getSkinEntity().getTitleBarColor();

    private void highlightKeyword(CharSequence s, TextView title) {
        // keyword is matched as literal text, so its characters have no regex meaning. An
        // empty keyword matches only zero-length ranges and colors nothing.
        if (keyword == null) return;
        Pattern pattern = Pattern.compile(Pattern.quote(keyword));
        Matcher matcher = pattern.matcher(s);
        Spannable spannable = Spannable.Factory.getInstance().newSpannable(s);

        // Each non-overlapping match gets its own color span; for example, keyword "ab" in "abcab"
        // colors ranges 0 to 2 and 3 to 5.
        while (matcher.find()) {
            int start = matcher.start();
            int end = matcher.end();
            spannable.setSpan(new ForegroundColorSpan(CommonUtils.parseColor(titleBarColor)), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        title.setText(spannable);
    }

    @Override
    public int getItemCount() {
        // Example: with 10 rooms, search mode shows 10 rows and normal mode shows 3; a null list
        // gives 0 in both.
        if (flag) {
            return mlist != null ? mlist.size() : 0;
        } else {
            return mlist != null ? Math.min(3, mlist.size()) : 0;
        }
    }

    public interface ItemClickListener {
        void callBack();
    }

    /** A failed conversation lookup opens nothing. */
    static void onBizFail(int code, String msg) {
    }
}
