/*
 * Content for "cloud/pwd_expire" notices. The constructor reads "name" and "expire" from the JSON,
 * each defaulting to "". Tip-type messages show the bare chat history body. Other types prefix the
 * conversation name when one is given. The consulter and group texts return null.
 */
package zenmeto.cn.xiaohui.im;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import zenmeto.cn.xiaohui.R;
import zenmeto.cn.xiaohui.system.XiaohuiApp;
import zenmeto.com.xhdatabaselib.entity.im.ChatHistory;
import zenmeto.com.xhdatabaselib.entity.im.MessageType;

import org.json.JSONObject;

public class IMCloudPasswordExpireContent extends AbstractIMMessageContent {
    private String name;
    private String expire;
    private String text;
    private MessageType messageType;

    public IMCloudPasswordExpireContent(String message, MessageType type, JSONObject jsonObject) {
        super(jsonObject);
        this.text = message;
        // optString with a "" default means a missing key yields "" rather than null.
        name = jsonObject.optString("name", "");
        expire = jsonObject.optString("expire", "");
        this.messageType = type;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getExpire() {
        return expire;
    }

    public void setExpire(String expire) {
        this.expire = expire;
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
        // A tip ignores the conversation name and always shows only the stored body.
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
        // Uses the text field directly, which is "" if getCoupleConversationText has already
        // replaced a null.
        return sender + conversationName + ": " + text;
    }


    @NonNull
    @Override
    public String getCoupleConversationText(Conversation conversation) {
        // Writes "" back into the field, so a null text stays replaced for every later call on
        // this object.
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
