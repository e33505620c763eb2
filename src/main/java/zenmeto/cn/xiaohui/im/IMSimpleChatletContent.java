/*
 * Chatlet bubble content, reported as "chatlet-bubble", that builds list and notification strings
 * from the text held by AbstractIMChatletContent. The conversation getters prefix received
 * messages with a name or wrap them in a template, and leave sent messages as bare text.
 * getOuterExtendData hands the request extras, chatlet id and chatlet name to
 * ChatLetExtendDataParser. Forwarding and withdrawal are refused for chatlets whose name contains
 * one fixed literal, and otherwise deferred to the parent.
 */
package zenmeto.cn.xiaohui.im;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import java.io.Serializable;
import java.util.Map;

import zenmeto.cn.xiaohui.R;
import zenmeto.cn.xiaohui.system.XiaohuiApp;
import zenmeto.com.xhdatabaselib.entity.im.ChatHistory;

import org.json.JSONObject;

public class IMSimpleChatletContent extends AbstractIMChatletContent {

    public IMSimpleChatletContent(String text, JSONObject requestExtras, Map<String, Serializable> reqExtras, String chatLetId, String chatLetTitle) {
        super(text, requestExtras, reqExtras, chatLetId, chatLetTitle);
    }

    @Override
    public String getMsgType() {
        return "chatlet-bubble";
    }

    @NonNull
    @Override
    public String getConsulterConversationText(Conversation conversation) {
        String str = getText();
        str = str == null ? "" : str;
        // Received messages are wrapped in the consulter template; sent ones return the text
        // alone.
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
        // In couple chats the peer nickname from the conversation is the prefix for received
        // messages, e.g. "Tom: hi"; an empty nickname yields the bare text.
        if (conversation.isReceive()) {
            if (TextUtils.isEmpty(conversation.getTargetNickName())) {
                return str;
            } else {
                return conversation.getTargetNickName() + ": " + str;
            }
        } else {
            return str;
        }
    }

    @NonNull
    @Override
    public String getGroupConversationText(Conversation conversation, String userName) {
        String str = getText();
        str = str == null ? "" : str;
        // Group chats use the supplied userName as the prefix, only for received messages.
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

    @NonNull
    @Override
    public String getInfoText(String userName, ChatHistory message) {
        // There is no tip branch here: the body is returned bare only when userName is empty.
        if (TextUtils.isEmpty(userName)) {
            return message.getBody();
        }
        return userName + XiaohuiApp.getApp().getString(R.string.user_im_says) + message.getBody();
    }

    @NonNull
    @Override
    public String getNotificationContent(String userName, String senderUserName, AbstractIMMessage abstractIMMessage) {
        String prefix = userName;
        // The result is prefix, sender, ": " and the text, joined directly.
        String content = prefix + senderUserName + ": " + getText();
        return content;
    }

    public String getOuterExtendData(Long senderId) {
        // Passes the stored request extras, this content, and the chatlet id and name to the
        // singleton parser; the returned string is whatever that parser builds for the given
        // sender.
        Map<String, Serializable> reqExtras = getReqExtras();
        return ChatLetExtendDataParser.getInstance().getSimpleChatLetExtras(senderId, this, reqExtras, getChatletId(), getChatletName());
    }

    @Override
    public boolean isFrowardable() {
        // A name equal to or containing 请假 blocks forwarding; a null name skips the check and
        // defers to the parent rule.
        if("请假".equals(getChatletName())||(getChatletName()!=null&&getChatletName().contains("请假")))return false;
        return super.isFrowardable();
    }

    @Override
    public boolean isWithdrawable() {
        // Applies the same name rule to withdrawal as to forwarding.
        if("请假".equals(getChatletName())||(getChatletName()!=null&&getChatletName().contains("请假")))return false;
        return super.isWithdrawable();
    }
}
