/*
 * Renders a chat notice that a cloud desktop's password will expire and handles its read-state
 * text colour and long-press menu. setData binds the content, reading a per-message read flag from
 * SPUtils keyed by message id. It wires the long press to a popup whose only action, delete, goes
 * back to the adapter. The popup and delete handler use the message field stored by the latest
 * setData call, so they always act on the currently bound message.
 */
package zenmeto.cn.xiaohui.im;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.lanvalor.xhcommonlib.NoDoubleClickListener;

import java.util.ArrayList;

import zenmeto.cn.xiaohui.R;
import zenmeto.cn.xiaohui.common.SPUtils;
import zenmeto.com.xhbizlib.ChatMsgLongClickPopUtil;
import zenmeto.com.xhbizlib.widget.MsgPopExtraFunction;

public class CloudPasswordExpireMsgViewHolder extends AbstractMsgViewHolder {
    private View container;
    private TextView titleText;
    private TextView sourceTypeText;
    private String TAG = "CloudPasswordExpireMsgViewHolder";
    private zenmeto.cn.xiaohui.im.AbstractIMMessage message;
    private AbstractChatMsgAdapter msgAdapter;
    private Activity activity;

    CloudPasswordExpireMsgViewHolder(AbstractChatMsgAdapter adapter, View itemView){
        super(itemView,adapter);
        msgAdapter = adapter;
        // The adapter's chatActivity is captured once; showPopMenu does nothing when it is null.
        activity = adapter.chatActivity;
        container = itemView.findViewById(R.id.receive_desktop_container);
        titleText = itemView.findViewById(R.id.receive_money_title_tv);
        sourceTypeText = itemView.findViewById(R.id.receive_source_type);
    }

    @Override
    public void setData(AbstractIMMessage message) {
        super.setData(message);
        this.message = message;
        IMCloudPasswordExpireContent material = (IMCloudPasswordExpireContent) message.getContent();
        // Content that is missing leaves the views as they were from any earlier bind.
        if(material == null)
            return;
        boolean isLeft = message.isLeftMsg();
        // The content, read colour and long press are bound only for incoming messages outside a
        // chat with the referenced user; other messages get just the avatar click listener at the
        // end.
        if(isLeft &&  !msgAdapter.isChatWithRefUser(message)) {
            msgAdapter.showTargetAvatar(message, itemView, targetAvatar);
            // The read flag is stored under the message id, with false as the default when no
            // entry exists.
            boolean read = (boolean) SPUtils.get(sourceTypeText.getContext().getApplicationContext(),message.getMessageId(), false);
            if(read){
                sourceTypeText.setTextColor(sourceTypeText.getContext().getResources().getColor(R.color.color_9));
            }else {
                sourceTypeText.setOnClickListener(new NoDoubleClickListener() {
                    @Override
                    public void noDoubleClick(View v) {
                        // Taps in multi-select mode are ignored so selection is not disturbed;
                        // otherwise the tap only greys the text.
                        if (msgAdapter.isMultiSelectMode())
                            return;
                        sourceTypeText.setTextColor(sourceTypeText.getContext().getResources().getColor(R.color.color_9));
                    }
                });
            }
            container.setOnLongClickListener(createLongClickListener(false));
            // The title is replaced only when both name and expiry are non-empty; otherwise the
            // layout's existing text stays.
            if(!TextUtils.isEmpty(material.getName()) && !TextUtils.isEmpty(material.getExpire())){
                titleText.setText("您的云桌面\"" + material.getName() + "\"的密码将在" + material.getExpire() + "过期，请前往云桌面本地进行修改！");
            }
        }
        msgAdapter.setAvatarClickListener(itemView, userAvatar, message);
    }

    private View.OnLongClickListener createLongClickListener(boolean isRight) {
        return view -> onLongClick(isRight, view);
    }

    private boolean onLongClick(boolean isRight, View view) {
        // Returning false in multi-select mode leaves the long press unconsumed.
        if (msgAdapter.isMultiSelectMode()) {
            return false;
        }
        showPopMenu(view, isRight);
        return true;
    }

    private void showPopMenu(View view, boolean isRight) {
        if (activity == null)
            return;
        ChatMsgLongClickPopUtil popWindow = new ChatMsgLongClickPopUtil(activity);
        ArrayList<MsgPopExtraFunction> functions = new ArrayList<>();
        // The delete entry is offered only when message.canDelete() is true.
        if (message.canDelete()) {
            functions.add(MsgPopExtraFunction.FUNCTION_DELETE);
        }
        popWindow.preInitFunction(functions);
        popWindow.setMItemClickListener(msgExtra -> onPopFunctionClicked(view,msgExtra));
        popWindow.show(view, isRight);
    }


    private void onPopFunctionClicked(View view,MsgPopExtraFunction msgPopExtraFunction) {
        // Only FUNCTION_DELETE is handled; any other function does nothing here.
        switch (msgPopExtraFunction){
            case FUNCTION_DELETE:
                msgAdapter.deleteOneMsg(view,message);
                break;
        }
    }


}
