/*
 * Supplies texts for a cloud-password message whose display string and MessageType are set at
 * construction. The couple, group and consulter views return the stored text; a null text is
 * replaced with "" in the field itself, so later calls see the cleared value. getInfoText works
 * from the chat history body and names the speaker only for non-tip messages.
 */
package zenmeto.cn.xiaohui.im;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import zenmeto.cn.xiaohui.R;
import zenmeto.cn.xiaohui.system.XiaohuiApp;
import zenmeto.com.xhdatabaselib.entity.im.ChatHistory;
import zenmeto.com.xhdatabaselib.entity.im.MessageType;

import org.json.JSONObject;

public class IMPWDCloudContent extends AbstractIMMessageContent {

    /**
     * messageType is used only to decide whether getInfoText adds the speaker prefix.
     */
    private MessageType messageType;
    private String text;

    public IMPWDCloudContent(String text, MessageType messageType, JSONObject object) {
        super(object);
        this.text = text;
        this.messageType = messageType;
    }

    @Override
    @NonNull
    public String getConsulterConversationText(Conversation conversation) {
        // The first view method called on a null text writes "" back into the field, and every
        // later method reads that value.
        if (text == null) {
            text = "";
        }
        return text;
    }


    @Override
    @NonNull
    public String getInfoText(String userNickName, ChatHistory chatHistory) {
        String text;
        // Calling equals on the constant keeps a null messageType from throwing; null counts as
        // non-tip.
        if (MessageType.tip.equals(messageType)){
            text = chatHistory.getBody();
        }else {
            if(TextUtils.isEmpty(userNickName)){
                text = chatHistory.getBody();
            }else{
                // Example: nickname "Li" and body "ok" give "Li", then the says resource, then
                // "ok", with no added spaces.
                text = userNickName+ XiaohuiApp.getApp().getString(R.string.user_im_says)+ chatHistory.getBody();
            }
        }
        return text;
    }

    @Override
    @NonNull
    public String getNotificationContent(String userName, String melId, AbstractIMMessage otherMessage) {
        // userName and melId are joined with no separator before the colon.
        return userName + melId + ": " + text;
    }

    @Override
    @NonNull
    public String getCoupleConversationText(Conversation conversation) {
        if (text == null) {
            text = "";
        }
        return text;
    }

    @Override
    @NonNull
    public String getGroupConversationText(Conversation conversation, String userName) {
        if (text == null) {
            text = "";
        }
        return text;
    }

    @Override
    public String getMsgType() {
        return "pwd_cloud";
    }
}
