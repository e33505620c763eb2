/*
 * Represents an embedded HTML message that carries fallback text, raw content and a display height
 * and width. It builds the preview strings shown in conversation lists, info lines and
 * notifications. Every label uses the embedment string resource except the notification, which
 * shows the message's own text.
 */
package zenmeto.cn.xiaohui.im.smack;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import zenmeto.cn.xiaohui.R;
import zenmeto.cn.xiaohui.im.AbstractIMMessage;
import zenmeto.cn.xiaohui.im.AbstractIMMessageContent;
import zenmeto.cn.xiaohui.im.Conversation;
import zenmeto.cn.xiaohui.system.XiaohuiApp;
import zenmeto.cn.xiaohui.utils.CommonUtils;
import zenmeto.com.xhdatabaselib.entity.im.ChatHistory;
import zenmeto.com.xhdatabaselib.entity.im.MessageType;

import org.json.JSONObject;

public class ImEmbedmentContent extends AbstractIMMessageContent {
    private String text;
    private final double msgHeight;
    private final double msgWidth;
    private final String content;

    /**
     * The JSON goes to the parent; text, content and both sizes are stored without validation.
     */
    public ImEmbedmentContent(String text, JSONObject jsonObject, String content, double msgHeight, double msgWidth) {
        super(jsonObject);
        this.text = text;
        this.msgHeight = msgHeight;
        this.msgWidth = msgWidth;
        this.content = content;
    }

    /**
     * Reports the normal message type for every instance, whatever the content.
     */
    public MessageType getMessageType() {
        return MessageType.normal;
    }

    public double getMsgHeight() {
        return msgHeight;
    }

    public double getMsgWidth() {
        return msgWidth;
    }

    public String getContent() {
        return content;
    }

    public String getText() {
        return text;
    }

    @Override
    @NonNull
    public String getConsulterConversationText(Conversation conversation) {
        // Received messages wrap the label in the consulter template; sent messages return it
        // unchanged.
        final String text = CommonUtils.getString(R.string.embedment_msg);
        if (conversation.isReceive()) {
            return XiaohuiApp.getApp().getString(R.string.user_im_consulter_conversation_content, text);
        } else {
            return text;
        }
    }

    @Override
    @NonNull
    public String getInfoText(String targetNickName, ChatHistory chatHistory) {
        if (TextUtils.isEmpty(targetNickName)) {
            return XiaohuiApp.getApp().getString(R.string.embedment_msg);
        }
        return targetNickName + XiaohuiApp.getApp().getString(R.string.user_im_says)
                + XiaohuiApp.getApp().getString(R.string.embedment_msg);
    }

    @Override
    @NonNull
    public String getNotificationContent(String targetNickName, String senderNickName, AbstractIMMessage iMMessage) {
        // Unlike the other previews this uses the message text itself, so a null text appears as
        // "null" through string concatenation.
        return targetNickName + senderNickName + ": " + getText();
    }

    @Override
    @NonNull
    public String getCoupleConversationText(Conversation conversation) {
        final String text = CommonUtils.getString(R.string.embedment_msg);
        // Only received messages get a name prefix, and only when the target nickname is
        // non-empty, e.g. "Ann: " plus the label; sent messages always get the bare label.
        if (conversation.isReceive()) {
            if (TextUtils.isEmpty(conversation.getTargetNickName())) {
                return text;
            } else {
                return conversation.getTargetNickName() + ": " + text;
            }
        }
        return text;
    }

    @Override
    @NonNull
    public String getGroupConversationText(Conversation conversation, String senderNickName) {
        final String text = XiaohuiApp.getApp().getString(R.string.embedment_msg);
        // Same rule as the couple preview, except the prefix comes from the sender nickname
        // argument.
        if (conversation.isReceive()) {
            if (TextUtils.isEmpty(senderNickName)) {
                return text;
            } else {
                return senderNickName + ": " + text;
            }
        }
        return text;
    }

    @Override
    public String getMsgType() {
        return "html";
    }
}
