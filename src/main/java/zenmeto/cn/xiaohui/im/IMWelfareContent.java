/*
 * Holds a text and a message type and reports the message type "welfare". Only the couple
 * conversation, notification and info getters build text; the consulter and group conversation
 * getters return null. Info text follows the same tip and empty-name rules as the plain text
 * content.
 */
package zenmeto.cn.xiaohui.im;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import zenmeto.cn.xiaohui.R;
import zenmeto.cn.xiaohui.system.XiaohuiApp;
import zenmeto.com.xhdatabaselib.entity.im.ChatHistory;
import zenmeto.com.xhdatabaselib.entity.im.MessageType;

import org.json.JSONObject;

public class IMWelfareContent extends AbstractIMMessageContent {

    private String text;

    private MessageType messageType;

    public IMWelfareContent(String text, MessageType messageType, JSONObject requestExtras) {
        super(requestExtras);
        this.text = text;
        this.messageType = messageType;
    }

    @Override
    public String getMsgType() {
        return "welfare";
    }

    @NonNull
    @Override
    public String getConsulterConversationText(Conversation conversation) {
        return null;
    }

    @NonNull
    @Override
    public String getCoupleConversationText(Conversation conversation) {
        // Normalises a null text to empty in the field itself, so later notification calls also
        // see the empty string.
        text = text == null ? "" : text;
        return text;
    }

    @NonNull
    @Override
    public String getGroupConversationText(Conversation conversation, String userName) {
        return null;
    }

    @NonNull
    @Override
    public String getNotificationContent(String userName, String senderUserName, AbstractIMMessage abstractIMMessage) {
        String prefix = userName;
        // Joins prefix, sender, ": " and the text directly, whatever those values are.
        String content = prefix + senderUserName + ": " + text;
        return content;
    }

    @NonNull
    @Override
    public String getInfoText(String userName, ChatHistory message) {
        // Tip messages and an empty userName return the body bare; otherwise the name and the
        // "says" resource are prefixed.
        if (MessageType.tip.equals(messageType)) {
            return message.getBody();
        }
        if (TextUtils.isEmpty(userName)) {
            return message.getBody();
        }
        return userName + XiaohuiApp.getApp().getString(R.string.user_im_says) + message.getBody();
    }
}
