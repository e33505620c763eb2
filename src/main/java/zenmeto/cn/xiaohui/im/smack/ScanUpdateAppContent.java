/*
 * Holds the content of a scan-requested app update notice and supplies its display texts for
 * message lists, notifications and conversations. The message type is reported as print_notice.
 * Texts come either from the stored content string or from the chat history body.
 */
package zenmeto.cn.xiaohui.im.smack;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import zenmeto.cn.xiaohui.R;
import zenmeto.cn.xiaohui.im.AbstractIMMessage;
import zenmeto.cn.xiaohui.im.AbstractIMMessageContent;
import zenmeto.cn.xiaohui.im.Conversation;
import zenmeto.cn.xiaohui.system.XiaohuiApp;
import zenmeto.com.xhdatabaselib.entity.im.ChatHistory;
import zenmeto.com.xhdatabaselib.entity.im.MessageType;

import org.json.JSONObject;

/**
 * 扫码请求更新同步App内容
 */
public class ScanUpdateAppContent extends AbstractIMMessageContent {
    private String createTime;
    private MessageType messageType;
    private String fileName;
    private String status;
    private String content;
    /**
     * Only the content text and message type are stored. The status, create time and file name getters return null.
     */
    public ScanUpdateAppContent(String content,MessageType messageType, JSONObject extendData) {
        super(extendData);
        this.content=content;
        this.messageType=messageType;
    }

    public String getStatus() {
        return status;
    }

    public String getCreateTime() {
        return this.createTime;
    }

    public String getFileName() {
        return fileName;
    }

    @Override
    public String getMsgType() {
        return "print_notice";
    }

    @NonNull
    @Override
    public String getInfoText(String fromName, ChatHistory chatHistory) {
        // Tip messages show the body alone. Other types put the sender name and the localized says
        // string before the body, or show the body alone when there is no name.
        if(MessageType.tip.equals(messageType)){
            return chatHistory.getBody();
        }
        return TextUtils.isEmpty(fromName) ? chatHistory.getBody() : fromName + XiaohuiApp.getApp().getString(R.string.user_im_says) + chatHistory.getBody();

    }

    @NonNull
    @Override
    public String getNotificationContent(String contentPrefix, String sendName, AbstractIMMessage msg) {
        // Built from the stored content, not the history body: prefix, sender name, a colon, then
        // the content.
        return contentPrefix + sendName + ": " + content;
    }

    @NonNull
    @Override
    public String getCoupleConversationText(Conversation conversation) {
        return content;
    }

    @NonNull
    @Override
    public String getConsulterConversationText(Conversation conversation) {
        // Consulter and group conversations get null here; only couple conversations get the
        // content text.
        return null;
    }

    @NonNull
    @Override
    public String getGroupConversationText(Conversation conversation, String qName) {
        return null;
    }
}
