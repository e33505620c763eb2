/*
 * Chatlet message content of type "Chatlet_message". Display texts add "sender: " prefixes for
 * received messages. Deletion and withdrawal permissions come from an AccessDescriptor looked up
 * by chatletId, falling back to the parent class when no descriptor is found. Forwarding is
 * controlled by the "forward" entry of the "display" extra.
 */
package zenmeto.cn.xiaohui.im;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import java.io.Serializable;
import java.util.Map;

import zenmeto.cn.xiaohui.R;
import zenmeto.cn.xiaohui.im.chatlet.accessdescriptor.AccessDescriptorService;
import zenmeto.cn.xiaohui.model.AccessDescriptor;
import zenmeto.cn.xiaohui.system.XiaohuiApp;
import zenmeto.com.xhdatabaselib.entity.im.ChatHistory;

import org.json.JSONObject;

public class IMComplexChatletContent extends AbstractIMChatletContent {

    public IMComplexChatletContent(String message, JSONObject json, Map<String, Serializable> contents, String chatletId, String chatletType) {
        super(message, json, contents, chatletId, chatletType);
    }


    @Override
    public String getMsgType() {
        return "Chatlet_message";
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
            return chatHistory.getBody();
        } else {
            return conversationName + XiaohuiApp.getApp().getString(R.string.user_im_says) + chatHistory.getBody();
        }
    }


    @NonNull
    @Override
    public String getNotificationContent(String sender, String conversationName, AbstractIMMessage imMessage) {
        return sender + conversationName + ": " + getText();
    }


    @NonNull
    @Override
    public String getCoupleConversationText(Conversation conversation) {
        String text = getText();
        if (text == null) {
            text = "";
        }
        if (conversation.isReceive()) {
            // A received one-to-one message is prefixed with the target's nickname only when the
            // nickname is non-empty.
            if (TextUtils.isEmpty(conversation.getTargetNickName())) {
                return text;
            } else {
                return conversation.getTargetNickName() + ": " + text;
            }
        } else {
            return text;
        }
    }

    @NonNull
    @Override
    public String getGroupConversationText(Conversation conversation, String senderName) {
        String text = getText();
        if (text == null) {
            text = "";
        }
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


    /**
     * A descriptor found for chatletId overrides the parent's answer, and a missing one defers to
     * it. isWithdrawable follows the same rule.
     */
    @Override
    public boolean isDeletable() {
        AccessDescriptorService accessDescriptorService = AccessDescriptorService.getInstance();
        AccessDescriptor accessDescriptor = accessDescriptorService.findById(chatletId);
        if (accessDescriptor != null) {
            return accessDescriptor.isMsgDeletable();
        } else {
            return super.isDeletable();
        }

    }

    @Override
    public boolean isWithdrawable() {
        AccessDescriptorService accessDescriptorService = AccessDescriptorService.getInstance();
        AccessDescriptor accessDescriptor = accessDescriptorService.findById(chatletId);
        if (accessDescriptor != null) {
            return accessDescriptor.isMsgWithdrawable();
        } else {
            return super.isWithdrawable();
        }
    }

    @Override
    public boolean isFrowardable() {
        // Forwarding is refused only when display.forward equals "disable", ignoring case. A
        // missing entry becomes "null" through String.valueOf, which still allows forwarding.
        Map<String, Serializable> mapExtra = getMapExtra("display");
        return !"disable".equalsIgnoreCase(String.valueOf(mapExtra.get("forward")));
    }

}
