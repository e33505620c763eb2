/*
 * Text-like content whose message type string is chosen by the caller. The MessageType argument is
 * accepted but not stored. The info line is built from the stored chat history body, not from this
 * object's text. Group notifications switch to an "at me" resource string that includes the
 * conversation name.
 */
package zenmeto.cn.xiaohui.im;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import zenmeto.cn.xiaohui.R;
import zenmeto.cn.xiaohui.im.smack.GroupChatMessage;
import zenmeto.cn.xiaohui.system.XiaohuiApp;
import zenmeto.cn.xiaohui.utils.StringUtils;
import zenmeto.com.xhdatabaselib.entity.im.ChatHistory;
import zenmeto.com.xhdatabaselib.entity.im.MessageType;

import org.json.JSONObject;

public class IMCallingContent extends AbstractIMMessageContent {
    private String text;
    private String msgType;

    public IMCallingContent(String message, MessageType type, JSONObject jsonObject, String msgType) {
        super(jsonObject);
        this.text = message;
        this.msgType = msgType;
    }


    public String getText() {
        return text;
    }

    @Override
    public String getMsgType() {
        // A blank or null msgType defaults to "text".
        return StringUtils.isNotBlank(msgType) ? msgType : "text";
    }

    @NonNull
    @Override
    public String getConsulterConversationText(Conversation conversation) {
        String text = getText();
        if (text == null) {
            text = "";
        }
        if (conversation.isReceive()) {
            return XiaohuiApp.getApp().getString(R.string.user_im_consulter_conversation_content, text);
        } else {
            return text;
        }
    }

    @NonNull
    @Override
    public String getInfoText(String conversationName, ChatHistory chatHistory) {
        if (TextUtils.isEmpty(conversationName)) {
            // Uses the persisted body, so the info line reflects what was saved in ChatHistory
            // rather than the in-memory text.
            return chatHistory.getBody();
        } else {
            return conversationName + XiaohuiApp.getApp().getString(R.string.user_im_says) + chatHistory.getBody();
        }
    }


    @NonNull
    @Override
    public String getNotificationContent(String sender, String conversationName, AbstractIMMessage imMessage) {
        // Any group chat message gets the "someone mentioned me" notification, whatever the text
        // says. Other messages show sender, conversation name and the text.
        if (imMessage instanceof GroupChatMessage) {
            return sender + XiaohuiApp.getApp().getString(R.string.user_im_some_one_at_me_notify, conversationName);
        } else {
            return sender + conversationName + ": " + getText();
        }
    }


    @NonNull
    @Override
    public String getCoupleConversationText(Conversation conversation) {
        String text = getText();
        return text == null ? "" : text;
    }

    @NonNull
    @Override
    public String getGroupConversationText(Conversation conversation, String senderName) {
        String text = getText();
        if (text == null) {
            text = "";
        }
        // Only received group messages get the sender prefix, and only when the sender name is
        // non-empty.
        if (conversation.isReceive()) {
            if (TextUtils.isEmpty(senderName)) {
                return text;
            } else {
                return senderName + ": " + text;
            }
        } else {
            return text;
        }
    }


}
