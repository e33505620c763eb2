/*
 * Content for "cloud/pwd_expire" notices, keeping only the text and the message type. The info
 * line shows the bare history body for tips, and otherwise prefixes the conversation name when one
 * is present. The consulter and group texts return null.
 */
package zenmeto.cn.xiaohui.im;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import zenmeto.cn.xiaohui.R;
import zenmeto.cn.xiaohui.system.XiaohuiApp;
import zenmeto.com.xhdatabaselib.entity.im.ChatHistory;
import zenmeto.com.xhdatabaselib.entity.im.MessageType;

import org.json.JSONObject;

public class IMCloudPwdExpireContent extends AbstractIMMessageContent {
    private String text;

    private MessageType messageType;

    public IMCloudPwdExpireContent(String message, MessageType type, JSONObject jsonObject) {
        super(jsonObject);
        this.text = message;
        this.messageType = type;
    }


    @Override
    public String getMsgType() {
        return "cloud/pwd_expire";
    }

    @NonNull
    @Override
    public String getConsulterConversationText(Conversation conversation) {
        return null;
    }

    @NonNull
    @Override
    public String getInfoText(String conversationName, ChatHistory chatHistory) {

        // Tips skip the conversation-name prefix even when a name is supplied.
        if (MessageType.tip.equals(messageType)) {
            return chatHistory.getBody();
        } else {
            if (TextUtils.isEmpty(conversationName)) {
                return chatHistory.getBody();
            } else {
                return conversationName + XiaohuiApp.getApp().getString(R.string.user_im_says) + chatHistory.getBody();
            }
        }

    }

    @NonNull
    @Override
    public String getNotificationContent(String sender, String conversationName, AbstractIMMessage imMessage) {
        // Reads the field, not a getter, so a "" stored by getCoupleConversationText shows up here
        // too.
        return sender + conversationName + ": " + text;
    }


    @NonNull
    @Override
    public String getCoupleConversationText(Conversation conversation) {
        // Replacing null with "" in the field makes the change persist on this object.
        if (text == null) {
            text = "";
        }
        return text;
    }

    @NonNull
    @Override
    public String getGroupConversationText(Conversation conversation, String senderName) {
        return null;
    }

}
