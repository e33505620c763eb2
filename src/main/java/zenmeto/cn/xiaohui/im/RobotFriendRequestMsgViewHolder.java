/*
 * Binds a friend-request notice message: it shows the confirm button, which opens
 * NewFriendActivity, fills the target avatar and gives the tip area a long-press menu. The last
 * bound message is kept so that the menu and its delete action act on it. Long presses are
 * consumed without a menu when the adapter limits long clicks or is in multi-select mode.
 * Otherwise a ChatMsgLongClickPopUtil popup is shown whose only possible item is delete, offered
 * just when the message can be deleted.
 */
package zenmeto.cn.xiaohui.im;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;

import zenmeto.cn.xiaohui.R;
import zenmeto.cn.xiaohui.im.contacts.newfriend.NewFriendActivity;
import zenmeto.com.xhbizlib.ChatMsgLongClickPopUtil;
import zenmeto.com.xhbizlib.widget.MsgPopExtraFunction;

public class RobotFriendRequestMsgViewHolder extends AbstractMsgViewHolder {
    private LinearLayout tipLayout;
    private TextView tipText;
    private TextView confirmButton;
    private Activity activity;
    private AbstractIMMessage message;

    RobotFriendRequestMsgViewHolder(View itemView, AbstractChatMsgAdapter adapter) {
        super(itemView, adapter);
        activity = adapter.chatActivity;
        tipLayout = itemView.findViewById(R.id.clTip);
        tipText = itemView.findViewById(R.id.tvTip);
        confirmButton = itemView.findViewById(R.id.tvConfirm);
    }

    @Override
    public void setData(AbstractIMMessage imMessage) {
        super.setData(imMessage);
        // Stored so that the long-click menu built later refers to the message currently bound to
        // this recycled holder.
        this.message = imMessage;
        // Set before the content check, so even a message with null content gets the long-press
        // menu; false is passed through as the popup's openUp argument.
        tipLayout.setOnLongClickListener(createLongClickListener(false));
        ImFriendRequestContent content = (ImFriendRequestContent) imMessage.getContent();
        if(content == null){
            return;
        }
        TextUtils.isEmpty(content.getText());
        confirmButton.setVisibility(View.VISIBLE);
        confirmButton.setOnClickListener(this::openNewFriend);
        adapter.showTargetAvatar(imMessage, itemView, targetAvatar);
    }

    private void openNewFriend(View view) {
        // The intent is built with adapter.chatActivity as its context but started through the
        // item view's context.
        Intent detailIntent = new Intent(adapter.chatActivity, NewFriendActivity.class);
        itemView.getContext().startActivity(detailIntent);
    }
    protected View.OnLongClickListener createLongClickListener(boolean isOpen){
        return v -> handleLongClick(isOpen, v);
    }

    /**
     * Returns true in every case, so the long press is always consumed, whether or not a menu
     * appears.
     */
    private boolean handleLongClick(boolean isOpen, View v) {
        if(this.adapter.isLimitLongClick()){
            return  true;
        }
        // 多选模式下不显示
        if(adapter.isMultiSelectMode()){
            return  true;
        }
        showPopMenu(v, isOpen);
        return true;
    }

    private void showPopMenu(View view,boolean openUp) {
        // With no activity there is no popup, since the popup util is built from the activity.
        if(activity == null){
            return;
        }
        ChatMsgLongClickPopUtil chatMsgLongClickPopUtil = new ChatMsgLongClickPopUtil(activity);
        ArrayList<MsgPopExtraFunction> functions = new ArrayList<>();
        // When the message cannot be deleted, the function list stays empty and the popup is still
        // shown.
        if(message.canDelete()){
            functions.add(MsgPopExtraFunction.FUNCTION_DELETE);
        }
        chatMsgLongClickPopUtil.preInitFunction(functions);
        chatMsgLongClickPopUtil.setMItemClickListener(msgPopExtraFunction -> onPopFunctionClick(view, msgPopExtraFunction));
        chatMsgLongClickPopUtil.show(view, openUp);
    }

    private void onPopFunctionClick(View view, MsgPopExtraFunction msgPopExtraFunction) {
        // Only FUNCTION_DELETE is handled; any other function does nothing here.
        switch (msgPopExtraFunction) {
            case FUNCTION_DELETE:
                adapter.deleteOneMsg(view, message);
                break;
        }
    }
}
