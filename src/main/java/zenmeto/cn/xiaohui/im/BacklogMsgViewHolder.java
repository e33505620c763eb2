/*
 * Binds a backlog chat message to one of two layouts: the receive side for left-hand messages that
 * are not in a chat with the referenced user, and the send side otherwise. setData stores the
 * message, reads extras from its IMBacklogContent and sets click and long-click handlers for the
 * visible side only. A tap on the receive card looks up the item by "id" through
 * UpcomingService.showFrom. A tap on the send card looks it up by "fromId", the current IM user
 * and the current chat server id. Both show an UpcomingPops detail popup, or a toast with the
 * error message. A long press opens a popup that offers delete when the message allows it, and a
 * confirm dialog then removes the message locally, from the list and on the server.
 */
package zenmeto.cn.xiaohui.im;

import android.app.Activity;
import android.content.DialogInterface;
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
import zenmeto.cn.xiaohui.upcoming.UpcomingBean;
import zenmeto.cn.xiaohui.upcoming.UpcomingPops;
import zenmeto.cn.xiaohui.upcoming.UpcomingService;
import zenmeto.cn.xiaohui.user.UserService;
import zenmeto.cn.xiaohui.utils.StringUtils;
import zenmeto.com.xhbizlib.ChatMsgLongClickPopUtil;
import zenmeto.com.xhbizlib.widget.MsgPopExtraFunction;

public class BacklogMsgViewHolder extends AbstractMsgViewHolder{
    ImageView targetAvatar2;
    TextView timeView2;
    ImageView receiveBacklogIcon;
    LinearLayout receiveItem;
    TextView receiveBacklogName;
    TextView receiveBacklogContent;
    ImageView userAvatar2;
    TextView nicknameView;
    LinearLayout sendItem;
    ImageView sendBacklogIcon;
    TextView sendBacklogName;
    TextView sendBacklogContent;
    ImageView sendStatusTag;
    ImageView multiChatFlagIcon;

    /**
     * Set by each setData call; the long-click popup and its delete action use it, so they act on
     * whatever message this recycled holder shows now.
     */
    private AbstractIMMessage currentMessage;
    /**
     * Taken from the adapter's chatActivity when the holder is built; showLongClickPop does
     * nothing while it is null.
     */
    private Activity activity;

    BacklogMsgViewHolder(View rootView, AbstractChatMsgAdapter adapter) {
        super(rootView, adapter);
        activity = adapter.chatActivity;
        timeView2 = (TextView)rootView.findViewById(R.id.chat_msg_time);
        nicknameView = (TextView)rootView.findViewById(R.id.user_nickname);
        targetAvatar2 =  (ImageView)rootView.findViewById(R.id.target_avatar);
        receiveBacklogIcon = (ImageView)rootView.findViewById(R.id.receive_backlog_icon);
        receiveBacklogName =  (TextView)rootView.findViewById(R.id.receive_backlog_name);
        receiveBacklogContent =  (TextView)rootView.findViewById(R.id.receive_backlog_content);
        receiveItem = (LinearLayout)rootView.findViewById(R.id.receive_item);
        sendStatusTag = (ImageView)rootView.findViewById(R.id.send_status_tag);
        sendBacklogIcon =  (ImageView)rootView.findViewById(R.id.send_backlog_icon);
        sendBacklogName =  (TextView)rootView.findViewById(R.id.send_backlog_name);
        sendBacklogContent =   (TextView)rootView.findViewById(R.id.send_backlog_content);
        userAvatar2 =  (ImageView)rootView.findViewById(R.id.user_avatar);
        sendItem =  (LinearLayout)rootView.findViewById(R.id.send_item);
        multiChatFlagIcon =  (ImageView)rootView.findViewById(R.id.multi_chat_flag_icon);
    }

    @Override
    public void setData(AbstractIMMessage abstractIMMessage) {
        super.setData(abstractIMMessage);
        this.currentMessage = abstractIMMessage;
        // The content must be an IMBacklogContent. When it is null the method returns before
        // visibility, text or listeners change, so the views keep what an earlier bind set.
        IMBacklogContent content = (IMBacklogContent)abstractIMMessage.getContent();
        if(content==null) {
            return;
        }
        updateSideVisibility(abstractIMMessage);
        // The title is unescaped from XML-attribute form before it is shown.
        String title = StringUtils.unEscapeForXmlAttr(content.getStringExtra("title"));
        String fromId = content.getStringExtra("fromId");
        String id = content.getStringExtra("id");
        String imgUrl = content.getStringExtra("imgUrl");
        // This uses the same test as updateSideVisibility, so listeners are only set on the side
        // that is visible.
        if(abstractIMMessage.isLeftMsg()&&!adapter.isChatWithRefUser(abstractIMMessage)){
            adapter.showTargetAvatar(abstractIMMessage, itemView, targetAvatar2);
            Glide.with(itemView.getContext()).load(SkinService.getSkinEntity().getHomeTheme().getHome_todo()).into(receiveBacklogIcon);
            receiveBacklogContent.setText(title);
            receiveBacklogName.setText(R.string.chat_uncoming1);
            itemView.findViewById(R.id.receive_backlog_container).setOnClickListener(view -> showUpcomingFrom(id, view));
            receiveItem.setOnLongClickListener(createLongClickListener(false));
        }else {
            Glide.with(itemView.getContext()).load(SkinService.getSkinEntity().getHomeTheme().getHome_todo()).into(sendBacklogIcon);
            sendBacklogContent.setText(title);
            sendBacklogName.setText(R.string.chat_uncoming1);
            itemView.findViewById(R.id.send_backlog_container).setOnClickListener(view -> showOneUpcoming(fromId, view));
            sendItem.setOnLongClickListener(createLongClickListener(true));
            // The multi-chat flag is only updated for the send side.
            updateMultiChatFlag(abstractIMMessage, adapter.chatActivity.chatRoom, multiChatFlagIcon);
        }
    }

    private void showUpcomingFrom(String id, View v) {
        // Taps are ignored while the adapter is in multi-select mode.
        if(adapter.isMultiSelectMode()){
            return;
        }
        UpcomingService.getInstance().showFrom(id, this::showUpcomingDetail, this::showUpcomingError);
    }

    private void showUpcomingDetail(UpcomingBean upcomingBean) {
        UpcomingPops.getInstance().showDetailPop(upcomingBean,itemView.getContext(), adapter.chatActivity.chatContentView);
    }

    private void showUpcomingError(int code, String msg) {
        adapter.chatActivity.displayToast(msg);
    }

    private void showOneUpcoming(String fromId, View view) {
        if(adapter.isMultiSelectMode()){
            return;
        }
        String imUser = UserService.getInstance().getCurrentUser().getImUser();
        long clientId = ChatServerService.getInstance().getCurrentChatServerId();
        // The numeric server id is turned into a string by joining it with an empty string.
        UpcomingService.getInstance().getOneUpcoming(clientId+"", fromId, imUser, this::showOneUpcomingDetail,
                this::showOneUpcomingError);
    }

    private void showOneUpcomingError(int code, String msg) {
        adapter.chatActivity.displayToast(msg);
    }

    private void showOneUpcomingDetail(UpcomingBean upcomingBean) {
        UpcomingPops.getInstance().showDetailPop(upcomingBean,itemView.getContext(), adapter.chatActivity.chatContentView);
    }

    View.OnLongClickListener createLongClickListener(boolean isSendItem) {
        return v -> onItemLongClick(isSendItem, v);
    }

    /**
     * Always returns true, so the long press is consumed even when it is limited or multi-select
     * is on and no popup appears.
     */
    private boolean onItemLongClick(boolean isSendItem, View v) {
        if(this.adapter.isLimitLongClick()){
            return true;
        }
        if(this.adapter.isMultiSelectMode()){
            return true;
        }
        showLongClickPop(v, isSendItem);
        return true;
    }

    private void onDeleteClick(View view, View v, AbstractIMMessage abstractIMMessage) {
        // Only a click on the deleteOneMsg view leads to the confirm dialog.
        if(v.getId()==R.id.deleteOneMsg){
            confirmDeleteMessage(view, abstractIMMessage);
        }
    }

    private void confirmDeleteMessage(View view, AbstractIMMessage abstractIMMessage) {
        DialogAlertUtil.confirm(view.getContext(),R.string.deleteonemsg_title, view.getContext().getString(R.string.dialog_isdeleteupcoming_msg), (dialog, which) -> deleteMessage(abstractIMMessage,dialog,which));
    }

    /**
     * Order: the local history row is deleted by history id and target, then the message leaves
     * the adapter list and the list refreshes, and last the server deletion is requested.
     */
    private void deleteMessage(AbstractIMMessage message, DialogInterface dialog, int which) {
        CommonMessageService.getInstance().deleteOneMsgHistory(message.getHistoryId(),message.getTargetAtDomain());
        adapter.messages.remove(message);
        adapter.notifyDataSetChanged();
        adapter.deleteMessageFromServer(message);
    }
    private void updateSideVisibility(AbstractIMMessage abstractIMMessage) {
        // Exactly one side is visible. A left-hand message not in a chat with the referenced user
        // shows the receive item and hides the send item; any other message shows the reverse.
        receiveItem.setVisibility(abstractIMMessage.isLeftMsg()&&!adapter.isChatWithRefUser(abstractIMMessage)? View.VISIBLE :View.GONE);
        sendItem.setVisibility(abstractIMMessage.isLeftMsg()&&!adapter.isChatWithRefUser(abstractIMMessage)?View.GONE:View.VISIBLE);
    }

    private void showLongClickPop(View view, boolean isSendItem) {
        if(activity==null){
            return;
        }
        ChatMsgLongClickPopUtil popUtil = new ChatMsgLongClickPopUtil(activity);
        ArrayList<MsgPopExtraFunction> list = new ArrayList<>();
        // Delete is added only when the current message allows it; otherwise the popup is shown
        // with an empty extra-function list.
        if (currentMessage.canDelete()){
            list.add(MsgPopExtraFunction.FUNCTION_DELETE);
        }
        popUtil.preInitFunction(list);
        popUtil.setMItemClickListener(item -> onPopFunctionClick(view, item));
        popUtil.show(view, isSendItem);
    }

    private void onPopFunctionClick(View view, MsgPopExtraFunction clickItem) {
        // Only FUNCTION_DELETE does anything; every other item is ignored.
        switch(clickItem){
            case FUNCTION_DELETE:
                    confirmDeleteMessage(view, currentMessage);
                    break;
            default:
                break;
        }
    }
}
