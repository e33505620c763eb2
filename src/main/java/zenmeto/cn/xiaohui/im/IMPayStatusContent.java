/*
 * Provides texts for a payment-status message from a display string and a MessageType set at
 * construction. getInfoText works from the chat history body and adds the nickname and "says"
 * resource only for a non-tip message with a non-empty nickname. The couple view returns the
 * stored text, with a null text replaced by "" in the field. The notification joins name, id and
 * text.
 */
package zenmeto.cn.xiaohui.im;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import zenmeto.cn.xiaohui.R;
import zenmeto.cn.xiaohui.system.XiaohuiApp;
import zenmeto.com.xhdatabaselib.entity.im.ChatHistory;
import zenmeto.com.xhdatabaselib.entity.im.MessageType;

import org.json.JSONObject;

public class  IMPayStatusContent extends AbstractIMMessageContent {
    private String text;
    private MessageType messageType;

    public IMPayStatusContent(String text, MessageType messageType, JSONObject object) {
        super(object);
        this.text = text;
        this.messageType = messageType;

    }

    @NonNull
    @Override
    public String getInfoText(String userNickName, ChatHistory chatHistory) {
        // equals is called on the constant, so a null messageType is handled as non-tip instead of
        // throwing.
        if (MessageType.tip.equals(messageType)){
           return  chatHistory.getBody();
        }else {
            if(TextUtils.isEmpty(userNickName)){
                return  chatHistory.getBody();
            }else{
                // Example: nickname "Li" and body "paid" give "Li", then the says resource, then
                // "paid", with no spaces added.
                return  userNickName+ XiaohuiApp.getApp().getString(R.string.user_im_says)+ chatHistory.getBody();
            }
        }
    }

    @NonNull
    @Override
    public String getNotificationContent(String userName, String melId, AbstractIMMessage otherMessage) {
        // userName and melId run together, and ": " separates them from the stored text.
        return  userName + melId + ": " + text;
    }

    @NonNull
    @Override
    public String getCoupleConversationText(Conversation conversation) {
        // Writes "" into the field on null, so the notification built later also sees "".
        if (text == null) {
            text = "";
        }
        return text;
    }

    @NonNull
    @Override
    public String getConsulterConversationText(Conversation conversation) {
        return null;
    }

    @NonNull
    @Override
    public String getGroupConversationText(Conversation conversation, String userName) {
        return null;
    }

    @Override
    public String getMsgType() {
        return "xhpay";
    }
}
