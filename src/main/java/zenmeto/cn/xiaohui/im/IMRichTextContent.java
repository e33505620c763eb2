/*
 * Rich-text message content that turns its stored text into the strings shown in conversation
 * lists, notifications and info lines. Each getter picks a format from the message direction, from
 * whether the message is a tip, or from whether it belongs to a group chat. When no name is
 * available, it falls back to the raw text. Mention detection combines the at_all flag with the
 * at_list extra and is used only for group-chat notifications.
 */
package zenmeto.cn.xiaohui.im;

import android.text.TextUtils;

import zenmeto.cn.xiaohui.R;
import zenmeto.cn.xiaohui.im.smack.GroupChatMessage;
import zenmeto.cn.xiaohui.im.smack.XMPPMessageParser;
import zenmeto.cn.xiaohui.system.XiaohuiApp;
import zenmeto.com.xhdatabaselib.entity.im.ChatHistory;
import zenmeto.com.xhdatabaselib.entity.im.MessageType;

import org.json.JSONObject;

public class IMRichTextContent extends AbstractIMMessageContent {

    private String text;

    private MessageType messageType;

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public MessageType getMessageType() {
        return messageType;
    }

    public void setMessageType(MessageType messageType) {
        this.messageType = messageType;
    }

    public IMRichTextContent(String text, MessageType messageType, JSONObject requestExtras) {
        super(requestExtras);
        this.text = text;
        this.messageType = messageType;
    }

    /**
     * Returns true when at_all is set to true, or when XMPPMessageParser finds the current user in
     * at_list; a missing at_all counts as false.
     */
    public boolean isSomeOneAtMe() {
        Boolean atAll = getBooleanExtra("at_all");
        return (atAll != null && atAll) || XMPPMessageParser.isSomeOneAtMe(getStringExtra("at_list"));
    }

    @Override
    public String getMsgType() {
        return "richText";
    }

    @Override
    public String getConsulterConversationText(Conversation conversation) {
        String str = getText();
        // A null text becomes empty, so callers get an empty string rather than null.
        str = str == null ? "" : str;
        //如果是tip message
        if (MessageType.tip.equals(messageType)) {
            return str;
        }
        // Received messages are wrapped in the consulter template resource, while sent ones show
        // the bare text.
        if (conversation.isReceive()) {
            return XiaohuiApp.getApp().getString(R.string.user_im_consulter_conversation_content, str);
        } else {
            return str;
        }
    }

    @Override
    public String getCoupleConversationText(Conversation conversation) {
        String str = getText();
        str = str == null ? "" : str;
        // Couple conversations show the text unchanged in both directions.
        return str;
    }

    @Override
    public String getGroupConversationText(Conversation conversation, String userName) {
        String str = getText();
        str = str == null ? "" : str;
        // Only received group messages get a name prefix, e.g. userName "Tom" and text "hi" give
        // "Tom: hi"; an empty name gives the bare text.
        if (conversation.isReceive()) {
            if (TextUtils.isEmpty(userName)) {
                return str;
            } else {
                return userName + ": " + str;
            }
        } else {
            return str;
        }
    }

    @Override
    public String getNotificationContent(String userName, String senderUserName, AbstractIMMessage abstractIMMessage) {
        // userName is put in front of both possible results.
        String prefix = userName;
        if (abstractIMMessage instanceof GroupChatMessage) {
            //如果是GroupChat，尝试获取@数据
            boolean atMe = isSomeOneAtMe();
            // A group message that mentions the user replaces the body with the at-me template,
            // filled with the sender name.
            if (atMe) {
                String content = XiaohuiApp.getApp().getString(R.string.user_im_some_one_at_me_notify, senderUserName);
                return prefix + content;
            }
        }
        // Otherwise the result is prefix + sender + ": " + text, e.g. "G", "Tom", "hi" give "GTom:
        // hi"; no separator is added after the prefix.
        String content = prefix + senderUserName + ": " + getText();
        return content;
    }

    @Override
    public String getInfoText(String userName, ChatHistory message) {
        // Tip messages and messages with an empty user name return the stored body unchanged;
        // otherwise the name and the "says" resource go in front of the body.
        if (MessageType.tip.equals(messageType)) {
            return message.getBody();
        }
        if (TextUtils.isEmpty(userName)) {
            return message.getBody();
        }
        return userName + XiaohuiApp.getApp().getString(R.string.user_im_says) + message.getBody();
    }

}
