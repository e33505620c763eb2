/*
 * Carries a code digger message. Like the print notice content, it passes the JSON to the base
 * class and pulls description, status, time and extra out of it. It then formats text for the
 * message list, notifications and conversation rows from either the stored body or the given
 * content.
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
 * Show code digger message
 */

public class CodeDiggerContent extends AbstractIMMessageContent {
    private MessageType messageType;
    private String content, description, time;
    private int status;
    private String extra;

    public CodeDiggerContent(String content, MessageType messageType, JSONObject json) {
        super(json);

        this.content = content;
        this.messageType = messageType;

        this.description = json.optString("description");
        // optInt falls back to 0 when status is missing or can't be read as a number, so a 0 looks
        // the same as an absent value. The string fields fall back to empty strings.
        this.status = json.optInt("status");
        this.time = json.optString("time");
        this.extra = json.optString("extra");
    }

    public int getStatus() {
        return status;
    }

    public String getDescription() {
        return description;
    }

    public String getTime() {
        return time;
    }

    public String getExtra() {
        return extra;
    }

    @Override
    public @NonNull
    String getInfoText(String fromUserName, ChatHistory chatHistory) {
        // Tip messages, and messages whose sender name is null or empty, show the body unchanged.
        // All others get the sender name and the user_im_says text in front.
        if (MessageType.tip.equals(messageType)) {
            return chatHistory.getBody();
        } else if (TextUtils.isEmpty(fromUserName)) {
            return chatHistory.getBody();
        } else {
            return fromUserName + XiaohuiApp.getApp().getString(R.string.user_im_says) + chatHistory.getBody();
        }
    }

    @Override
    public @NonNull
    String getNotificationContent(String fromUserDisplayName, String targetDisplayName, AbstractIMMessage imMessage) {
        // Joins both display names directly, then adds ": " and the content given to the
        // constructor.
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
        // Group conversations always show a fixed tip string, whatever the content.
        return CommonUtils.getString(R.string.code_digger_mst_tip);
    }

    @Override
    public String getConsulterConversationText(Conversation conversation) {
        return null;
    }

    // 获取消息类型
    @Override
    public String getMsgType() {
        // Tag identifying this content kind; it differs from the tags of the print notice and
        // template contents.
        return "code_digger";
    }
}
