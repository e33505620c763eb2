/*
 * Carries a cloud print notice inside an IM message. The constructor passes the JSON to the base
 * class and copies five print fields out of it. The overridden text methods build the strings
 * shown in the message list, notifications and conversation rows, using either the stored chat
 * body or the raw content. The print fields have getters but no setters, so they never change
 * after construction.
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

/**
 * Show cloud print notice message
 */

public class CloudPrintNoticeContent extends AbstractIMMessageContent {
    private String content;
    private String status;
    private String createTime;
    private String updateTime;
    private String fileName;

    private MessageType messageType;
    private String printerActivityId;

    /**
     * content and messageType come from the caller, not from json. json is dereferenced right
     * away, so it must not be null. optString turns any missing key into an empty string.
     */
    public CloudPrintNoticeContent(String content, MessageType messageType, JSONObject json) {
        super(json);

        this.content = content;
        this.messageType = messageType;

        this.createTime = json.optString("createTime");
        this.status = json.optString("status");
        this.fileName = json.optString("fileName");
        this.updateTime = json.optString("updateTime");
        this.printerActivityId = json.optString("printerActivityId");
    }

    public String getPrinterActivityId() {
        return printerActivityId;
    }

    public String getStatus() {
        return status;
    }

    public String getCreateTime() {
        return createTime;
    }

    public String getUpdateTime() {
        return updateTime;
    }

    public String getFileName() {
        return fileName;
    }

    @Override
    public @NonNull
    String getInfoText(String fromUserDisplayName, ChatHistory chatHistory) {
        // A tip message shows its stored body alone, and so does a message whose sender name is
        // null or empty. Otherwise the name and the user_im_says resource text go in front. For
        // example, name "A" and body "done" give "A", then that text, then "done".
        if (MessageType.tip.equals(messageType)) {
            return chatHistory.getBody();
        } else if (TextUtils.isEmpty(fromUserDisplayName)) {
            return chatHistory.getBody();
        } else {
            return fromUserDisplayName + XiaohuiApp.getApp().getString(R.string.user_im_says) + chatHistory.getBody();
        }
    }

    @Override
    public @NonNull
    String getNotificationContent(String fromUserDisplayName, String targetDisplayName, AbstractIMMessage imMessage) {
        // The two display names are joined with no separator before the colon. The text after it
        // is the constructor's content, not the stored chat body.
        return fromUserDisplayName + targetDisplayName + ": " + content;
    }

    @Override
    public @NonNull
    String getCoupleConversationText(Conversation conversation) {
        return content;
    }

    @Override
    public @NonNull
    String getGroupConversationText(Conversation conversation, String fromUserName) {
        // Group rows always show a fixed resource string instead of the notice content.
        return CommonUtils.getString(R.string.print_mst_tip);
    }

    @Override
    public String getConsulterConversationText(Conversation conversation) {
        // Unlike the other text methods this one is not marked non-null, and it returns null.
        return null;
    }

    // 获取消息类型
    @Override
    public String getMsgType() {
        // Tag for this content kind; the other content classes return their own tags, such as
        // "code_digger" and "template".
        return "print_notice";
    }
}
