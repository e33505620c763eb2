/*
 * Renders a chat card whose content carries a JSON string, showing the first "data" entry as three
 * text lines in either the received or the sent layout. setData resets the texts, parses the JSON
 * and installs a click handler. A tap wraps the raw JSON with the message id, the current IM user,
 * an ownership flag and, in group chats, a group id, and passes the result to HostModuleService.
 * createLongClickListener builds a listener that opens a popup with a delete entry when the
 * message allows it, unless the adapter is in multi-select mode.
 */
package zenmeto.cn.xiaohui.im;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.StringRes;

import java.util.ArrayList;

import zenmeto.cn.xiaohui.R;
import zenmeto.cn.xiaohui.im.smack.CoupleChatMessage;
import zenmeto.cn.xiaohui.im.smack.GroupChatMessage;
import zenmeto.cn.xiaohui.system.XiaohuiApp;
import zenmeto.cn.xiaohui.user.UserService;
import zenmeto.cn.xiaohui.utils.JSONConstructor;
import zenmeto.cn.xiaohui.xhpluginlib.impl.HostModuleService;
import zenmeto.com.xhbizlib.ChatMsgLongClickPopUtil;
import zenmeto.com.xhbizlib.widget.MsgPopExtraFunction;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PWDCloudViewHolder extends AbstractMsgViewHolder {
    private String tagName = "ShareDesktopLiveMsgViewHolder";
    private Activity activity;
    private AbstractIMMessage message;
    private AbstractChatMsgAdapter msgAdapter;

    private View receiveItem;
    private TextView receiveSubjectName;
    private TextView receiveMoneyText;
    private TextView receiveOrderIdText;
    private View sendItem;
    private TextView sendSubjectName;
    private TextView sendMoneyText;
    private TextView sendOrderIdText;
    /**
     * Resolves strings through the application context, so it does not depend on the holder's
     * activity.
     */
    public String getString(@StringRes int id, Object... formatArgs) {
        return XiaohuiApp.getApp().getString(id, formatArgs);
    }
    PWDCloudViewHolder(AbstractChatMsgAdapter msgAdapter, View convertView) {
        super(convertView, msgAdapter);
        this.msgAdapter = msgAdapter;
        // The adapter's chatActivity is kept because the long-click popup can only be built with
        // it.
        this.activity = msgAdapter.chatActivity;
        receiveItem = convertView.findViewById(R.id.receive_item);
        receiveSubjectName = convertView.findViewById(R.id.receive_subject_name);
        receiveMoneyText = convertView.findViewById(R.id.receive_money_tv);
        receiveOrderIdText = convertView.findViewById(R.id.receive_order_id_tv);
        sendItem = convertView.findViewById(R.id.send_item);
        sendSubjectName = convertView.findViewById(R.id.send_subject_name);
        sendMoneyText = convertView.findViewById(R.id.send_money_tv);
        sendOrderIdText = convertView.findViewById(R.id.send_order_id_tv);
    }

    @Override
    public void setData(AbstractIMMessage message) {
        super.setData(message);
        this.message = message;
        // A null content is treated like a missing JSON string, and a tap sends no card.
        IMPWDCloudContent messageContent = (IMPWDCloudContent) message.getContent();
        String jsonStr = messageContent == null ? null : messageContent.getStringExtra("json_str");
        updateItemVisibility(message);
        msgAdapter.showTargetAvatar(message, itemView, super.targetAvatar);

        msgAdapter.handleWithdrawClick(itemView, userAvatar, message);
        // All six texts are cleared first, so a recycled holder never shows the previous message's
        // values when parsing fails or "data" is empty.
        receiveSubjectName.setText("");
        sendSubjectName.setText("");
        receiveMoneyText.setText("");
        sendMoneyText.setText("");
        receiveOrderIdText.setText("");
        sendOrderIdText.setText("");
        try {
            // A null JSON string becomes "", which throws JSONException. The exception is caught,
            // and the text views stay empty.
            JSONObject object = new JSONObject(jsonStr == null ? "" : jsonStr);
            // Only the first element of "data" is shown, and optString yields "" for a missing
            // key. For example, {"data":[{"joint":"A","shareEndDate":"B","shareRemark":"C"}]} puts
            // A in the subject line, B in the money line and C in the order line of both layouts.
            JSONArray data = object.optJSONArray("data");
            if (data != null && data.length() > 0) {
                JSONObject o = data.getJSONObject(0);
                receiveSubjectName.setText(o.optString("joint"));
                sendSubjectName.setText(o.optString("joint"));
                receiveMoneyText.setText(o.optString("shareEndDate"));
                sendMoneyText.setText(o.optString("shareEndDate"));
                receiveOrderIdText.setText(o.optString("shareRemark"));
                sendOrderIdText.setText(o.optString("shareRemark"));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        itemView.setOnClickListener(messageContent == null ? null : view -> sendPwdCloudCard(message, jsonStr, view));
    }
    private void sendPwdCloudCard(AbstractIMMessage message, String jsonStr, View view) {
        // Uses the same rule as updateItemVisibility: a message counts as owned when it is on the
        // right or the chat is with the referenced user.
        boolean isOwner = !message.isLeftMsg() || msgAdapter.isChatWithRefUser(message);
        JSONObject other = new JSONObject();
        try {
            other.put("isOwner", isOwner);
        } catch (JSONException e) {

        }
        JSONObject object = null;
        // The card shape depends on the type of this.message, which the last setData stored. Any
        // other message type leaves object null, and nothing is sent.
        if (this.message instanceof CoupleChatMessage) {
            object = JSONConstructor.builder()
                    .put("type", "pwd_cloud")
                    .put("cardId", this.message.getMessageId())
                    .put("userId", UserService.getInstance().getCurrentUser().getImUser())
                    .put("raw", jsonStr)
                    .put("other", other)
                    .build();
        } else if (this.message instanceof GroupChatMessage) {
            // The group id is the part of the current chat target before its first "@", followed
            // by "@" and the message's company id. For example, target "room1@conf" with company
            // "c9" gives "room1@c9". A target that is empty or has no "@" gives "".
            String targetAtDomain = ChatGroupActivity.getGlobalChattingTargetAtDomain();
            String s[] = null;
            if (!TextUtils.isEmpty(targetAtDomain) && targetAtDomain.contains("@")) {
                s = targetAtDomain.split("@");
            }
            object = JSONConstructor.builder()
                    .put("type", "pwd_cloud")
                    .put("cardId", this.message.getMessageId())
                    .put("userId", UserService.getInstance().getCurrentUser().getImUser())
                    .put("groupId", s == null ? "" : s[0] + "@" +this.message.getCompanyId())
                    .put("raw", jsonStr)
                    .put("other", other)
                    .build();
        }
        if (null != object) {
            JSONObject finalObject = object;
            HostModuleService.call(1001, -1, finalObject.toString(), null, (code, data, obj) -> onHostCallback(code, data, obj));
        }
    }
    private void updateItemVisibility(AbstractIMMessage message) {
        // The two conditions are exact complements, so exactly one of the two layouts is visible.
        receiveItem.setVisibility(message.isLeftMsg() && !msgAdapter.isChatWithRefUser(message) ? View.VISIBLE : View.GONE);
        sendItem.setVisibility(!message.isLeftMsg() || msgAdapter.isChatWithRefUser(message) ? View.VISIBLE : View.GONE);
    }

    private View.OnLongClickListener createLongClickListener(boolean isLeftMsg) {
        return itemView -> onItemLongClick(isLeftMsg, itemView);
    }

    private boolean onItemLongClick(boolean isLeftMsg, View itemView) {
        // In multi-select mode the method returns false, leaving the long press unconsumed.
        // Otherwise it shows the popup and consumes the press.
        if (msgAdapter.isMultiSelectMode()) {
            return false;
        }
        showLongClickPopup(itemView, isLeftMsg);
        return true;
    }

    private void showLongClickPopup(View itemView, boolean isLeftMsg) {
        // Without an activity no popup can be built, so the long press has no visible effect.
        if (activity == null)
            return;
        ChatMsgLongClickPopUtil chatMsgLongClickPopUtil = new ChatMsgLongClickPopUtil(activity);
        ArrayList<MsgPopExtraFunction> list = new ArrayList<>();
        // Delete is the only entry offered, and only when the message allows deletion. Otherwise
        // the popup gets an empty function list.
        if (message.canDelete()) {
            list.add(MsgPopExtraFunction.FUNCTION_DELETE);
        }
        chatMsgLongClickPopUtil.preInitFunction(list);
        chatMsgLongClickPopUtil.setMItemClickListener(func -> handlePopFunction(itemView, func));
        chatMsgLongClickPopUtil.show(itemView, isLeftMsg);
    }

    private void handlePopFunction(View itemView, MsgPopExtraFunction func) {
        // FUNCTION_DELETE is the only case handled; any other function does nothing.
        switch (func) {
            case FUNCTION_DELETE:
                msgAdapter.deleteOneMsg(itemView, message);
        }
    }

    private static void onHostCallback(int code, String data, Object obj) {

    }
}
