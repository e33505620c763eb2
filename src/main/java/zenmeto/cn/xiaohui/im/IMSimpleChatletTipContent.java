/*
 * Chatlet tip content, reported as "chatlet-tip", whose display strings come from the "tip"
 * request extra rather than the constructor text. Every conversation getter and the info getter
 * read that extra and turn a missing value into an empty string. The conversation getters add a
 * template or name prefix only for received messages. The notification alone uses getText()
 * instead of the tip extra.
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

public class IMSimpleChatletTipContent extends AbstractIMChatletTipContent {
    public IMSimpleChatletTipContent(String text, JSONObject requestExtras, Map<String, Serializable> reqExtras, String chatletId, String chatletName) {
        super(text, requestExtras, reqExtras, chatletId, chatletName);
    }

    @Override
    public String getMsgType() {
        return "chatlet-tip";
    }

    @NonNull
    @Override
    public String getConsulterConversationText(Conversation conversation) {
        // Reads the tip extra, not the message text; a missing value becomes empty.
        String str = getStringExtra("tip");
        str = str == null ? "" : str;
        // Received messages are wrapped in the consulter template; sent ones show the tip alone.
        if (conversation.isReceive()) {
            return XiaohuiApp.getApp().getString(R.string.user_im_consulter_conversation_content, str);
        } else {
            return str;
        }
    }

    @NonNull
    @Override
    public String getInfoText(String userName, ChatHistory message) {
        // Info text ignores both userName and the stored body and returns only the tip.
        String str = getStringExtra("tip");
        str = str == null ? "" : str;
        return str;
    }

    @NonNull
    @Override
    public String getNotificationContent(String userName, String senderUserName, AbstractIMMessage abstractIMMessage) {
        String prefix = userName;
        // Unlike the other getters, this one uses getText(), so the notification shows the
        // constructor text rather than the tip.
        String content = prefix + senderUserName + ": " + getText();
        return content;
    }

    @NonNull
    @Override
    public String getCoupleConversationText(Conversation conversation) {
        String str = getStringExtra("tip");
        str = str == null ? "" : str;
        // Received couple messages are prefixed with the peer nickname when it is non-empty.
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
        String str = getStringExtra("tip");
        str = str == null ? "" : str;
        // Received group messages are prefixed with userName when it is non-empty.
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

}
