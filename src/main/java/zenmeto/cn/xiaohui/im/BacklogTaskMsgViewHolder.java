/*
 * Binds one to-do task message in a chat list, shows it on the received side or the sent side, and
 * opens the task detail when tapped. setData picks the side, fills in the title and the skin's
 * to-do icon, and installs click and long-click listeners that capture the ids read from the
 * content's extras. Both open paths ask UpcomingTaskService for the task, then pass it to showTask
 * or pass the error text to a toast. A long press can offer delete; confirming it removes the
 * message from local history, from the adapter list and on the server.
 */
package zenmeto.cn.xiaohui.im;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import com.bumptech.glide.Glide;
import java.util.ArrayList;
import zenmeto.cn.xhpermission.view.DialogAlertUtil;
import zenmeto.cn.xiaohui.R;
import zenmeto.cn.xiaohui.im.smack.CommonMessageService;
import zenmeto.cn.xiaohui.skin.SkinService;
import zenmeto.cn.xiaohui.system.ChatServerService;
import zenmeto.cn.xiaohui.upcoming.UpcomingTaskBean;
import zenmeto.cn.xiaohui.upcoming.UpcomingTaskDetailActivity;
import zenmeto.cn.xiaohui.upcoming.UpcomingTaskService;
import zenmeto.cn.xiaohui.user.UserService;
import zenmeto.cn.xiaohui.utils.StringUtils;
import zenmeto.com.xhbizlib.ChatMsgLongClickPopUtil;
import zenmeto.com.xhbizlib.widget.MsgPopExtraFunction;

/**
 * A shared to-do task (IMUpcomingTaskContent, type "pending-task"). The receiver opens the task
 * through the share's id; the sender opens their own task by its id ("fromId").
 */
public class BacklogTaskMsgViewHolder extends AbstractMsgViewHolder {
    ImageView targetAvatar2;
    ImageView receiveTaskIcon;
    LinearLayout receiveItem;
    TextView receiveTaskName;
    TextView receiveTaskContent;
    LinearLayout sendItem;
    ImageView sendTaskIcon;
    TextView sendTaskName;
    TextView sendTaskContent;
    ImageView multiChatFlagIcon;

    /**
     * The message bound most recently. The long-click menu reads it when it is built.
     */
    private AbstractIMMessage currentMessage;
    private final Activity activity;

    BacklogTaskMsgViewHolder(View rootView, AbstractChatMsgAdapter adapter) {
        super(rootView, adapter);
        activity = adapter.chatActivity;
        targetAvatar2 = rootView.findViewById(R.id.target_avatar);
        receiveItem = rootView.findViewById(R.id.receive_item);
        receiveTaskIcon = rootView.findViewById(R.id.receive_task_icon);
        receiveTaskName = rootView.findViewById(R.id.receive_task_name);
        receiveTaskContent = rootView.findViewById(R.id.receive_task_content);
        sendItem = rootView.findViewById(R.id.send_item);
        sendTaskIcon = rootView.findViewById(R.id.send_task_icon);
        sendTaskName = rootView.findViewById(R.id.send_task_name);
        sendTaskContent = rootView.findViewById(R.id.send_task_content);
        multiChatFlagIcon = rootView.findViewById(R.id.multi_chat_flag_icon);
    }

    @Override
    public void setData(AbstractIMMessage abstractIMMessage) {
        super.setData(abstractIMMessage);
        this.currentMessage = abstractIMMessage;
        IMUpcomingTaskContent content = (IMUpcomingTaskContent) abstractIMMessage.getContent();
        // With no content nothing below runs, and the views keep what they showed before.
        if (content == null) {
            return;
        }
        // A left-hand message counts as received unless the adapter reports a chat with the ref
        // user; in that case it is drawn on the send side.
        boolean received = abstractIMMessage.isLeftMsg() && !adapter.isChatWithRefUser(abstractIMMessage);
        receiveItem.setVisibility(received ? View.VISIBLE : View.GONE);
        sendItem.setVisibility(received ? View.GONE : View.VISIBLE);
        String title = StringUtils.unEscapeForXmlAttr(content.getStringExtra("title"));
        // The received side opens the task by the share id and the sent side by the original task
        // id, so the two branches read different extras.
        String shareId = content.getStringExtra("id");
        String taskId = content.getStringExtra("fromId");
        String icon = SkinService.getSkinEntity().getHomeTheme().getHome_todo();
        if (received) {
            adapter.showTargetAvatar(abstractIMMessage, itemView, targetAvatar2);
            Glide.with(itemView.getContext()).load(icon).into(receiveTaskIcon);
            receiveTaskName.setText(R.string.user_im_media_type_backlog_task);
            receiveTaskContent.setText(title);
            receiveItem.setOnClickListener(v -> openSharedTask(shareId));
            receiveItem.setOnLongClickListener(v -> onItemLongClick(v, false));
        } else {
            Glide.with(itemView.getContext()).load(icon).into(sendTaskIcon);
            sendTaskName.setText(R.string.user_im_media_type_backlog_task);
            sendTaskContent.setText(title);
            sendItem.setOnClickListener(v -> openOwnTask(taskId));
            sendItem.setOnLongClickListener(v -> onItemLongClick(v, true));
            // Only the send side updates the multi-chat flag.
            updateMultiChatFlag(abstractIMMessage, adapter.chatActivity.chatRoom, multiChatFlagIcon);
        }
    }

    private void openSharedTask(String shareId) {
        // In multi-select mode a tap does not fetch or open the task.
        if (adapter.isMultiSelectMode()) {
            return;
        }
        UpcomingTaskService.getInstance().getForwardShowFrom(shareId, this::showTask, this::showError);
    }

    private void openOwnTask(String taskId) {
        if (adapter.isMultiSelectMode()) {
            return;
        }
        String imUser = UserService.getInstance().getCurrentUser().getImUser();
        long chatServerId = ChatServerService.getInstance().getCurrentChatServerId();
        // Looking up one's own task needs the current chat server id, passed as a string, and the
        // user's IM account as well as the task id.
        UpcomingTaskService.getInstance().getOneUpcomingTask(taskId, chatServerId + "", imUser, this::showTask, this::showError);
    }

    private void showTask(UpcomingTaskBean task) {
        Intent intent = new Intent(itemView.getContext(), UpcomingTaskDetailActivity.class);
        intent.putExtra("upcomingTaskBean", task);
        intent.putExtra("hideEdit", true);
        itemView.getContext().startActivity(intent);
    }

    /**
     * Only the message text is shown; the code is not used.
     */
    private void showError(int code, String msg) {
        adapter.chatActivity.displayToast(msg);
    }

    private boolean onItemLongClick(View v, boolean isSendItem) {
        // Returning true in every case consumes the long press, even when no menu is shown.
        if (adapter.isLimitLongClick() || adapter.isMultiSelectMode() || activity == null) {
            return true;
        }
        ChatMsgLongClickPopUtil popUtil = new ChatMsgLongClickPopUtil(activity);
        ArrayList<MsgPopExtraFunction> list = new ArrayList<>();
        // Delete is added only when the message allows it; otherwise the popup gets an empty
        // function list.
        if (currentMessage.canDelete()) {
            list.add(MsgPopExtraFunction.FUNCTION_DELETE);
        }
        popUtil.preInitFunction(list);
        popUtil.setMItemClickListener(item -> {
            if (item == MsgPopExtraFunction.FUNCTION_DELETE) {
                confirmDelete(v);
            }
        });
        popUtil.show(v, isSendItem);
        return true;
    }

    private void confirmDelete(View view) {
        // Captured when the dialog opens, so confirming deletes the message that was long-pressed
        // even if the holder is rebound in the meantime.
        AbstractIMMessage message = currentMessage;
        DialogAlertUtil.confirm(view.getContext(), R.string.deleteonemsg_title, view.getContext().getString(R.string.dialog_isdeleteupcoming_msg), (dialog, which) -> {
            // The order is: local history row, then the adapter's list with a full refresh, then
            // the server request.
            CommonMessageService.getInstance().deleteOneMsgHistory(message.getHistoryId(), message.getTargetAtDomain());
            adapter.messages.remove(message);
            adapter.notifyDataSetChanged();
            adapter.deleteMessageFromServer(message);
        });
    }
}
