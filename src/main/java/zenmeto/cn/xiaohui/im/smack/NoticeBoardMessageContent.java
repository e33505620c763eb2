/*
 * Message content of type "chat_cof_at" that reads a notice-board id, title and comment id from
 * its data object once, at construction. The text methods build detail and notification strings in
 * the same way as other message contents, and one-to-one conversation lists show the plain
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
import zenmeto.com.xhdatabaselib.entity.im.ChatHistory;
import zenmeto.com.xhdatabaselib.entity.im.MessageType;

import org.json.JSONObject;

public class NoticeBoardMessageContent extends AbstractIMMessageContent {
    private String content;
    private MessageType messageType;

    private String noticeBoardId;
    private String noticeContent;
    private String commentId;

    public NoticeBoardMessageContent(String content, MessageType messageType, JSONObject data) {
        super(data);
        this.content = content;
        this.messageType = messageType;
        // With null data all three fields stay null; with data, optString returns an empty string
        // for a missing key, so callers may see either null or empty values.
        if (data != null) {
            noticeBoardId = data.optString("cof_id");
            noticeContent = data.optString("cof_title");
            commentId = data.optString("comment_id");
        }
    }

    public String getNoticeBoardId() {
        return noticeBoardId;
    }

    public String getNoticeContent() {
        return noticeContent;
    }

    public String getContent() {
        return content;
    }

    public String getCommentId() {
        return commentId;
    }

    @NonNull
    @Override
    public String getInfoText(String username, ChatHistory chatHistory) {
        // Tip messages show the raw body; otherwise the body gets the username and the
        // user_im_says prefix, unless the username is empty.
        if (MessageType.tip.equals(messageType)) {
            return chatHistory.getBody();
        } else {
            if (TextUtils.isEmpty(username))
                return chatHistory.getBody();
            else
                return username + XiaohuiApp.getApp().getString(R.string.user_im_says) + chatHistory.getBody();
        }
    }

    @NonNull
    @Override
    public String getNotificationContent(String sender, String conversationName, AbstractIMMessage message) {
        // Sender and conversation name are concatenated without a separator before ": " and the
        // content.
        return sender + conversationName + ": " + content;
    }

    @NonNull
    @Override
    public String getCoupleConversationText(Conversation conversation) {
        return content;
    }

    @Override
    public String getMsgType() {
        return "chat_cof_at";
    }

    @NonNull
    @Override
    public String getConsulterConversationText(Conversation conversation) {
        return null;
    }

    @NonNull
    @Override
    public String getGroupConversationText(Conversation conversation, String username) {
        return null;
    }
}
