/*
 * Message content of type "network_error" that holds display text, a network read status and,
 * optionally, the id of a stored ChatHistory row. The text methods build list, detail and
 * notification strings from either the history body or the stored content. updateIntoDb writes a
 * new read status back to that stored row when an id is present.
 */
package zenmeto.cn.xiaohui.im.smack;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import zenmeto.cn.xiaohui.R;
import zenmeto.cn.xiaohui.im.AbstractIMMessage;
import zenmeto.cn.xiaohui.im.AbstractIMMessageContent;
import zenmeto.cn.xiaohui.im.Conversation;
import zenmeto.cn.xiaohui.im.IMChatDataDao;
import zenmeto.cn.xiaohui.system.XiaohuiApp;
import zenmeto.com.xhdatabaselib.entity.im.ChatHistory;
import zenmeto.com.xhdatabaselib.entity.im.MessageType;

import org.json.JSONObject;

public class NetWorkMessageContent extends AbstractIMMessageContent {
    private String content;
    private MessageType messageType;

    /**
     * Optional: null or 0 means there is no stored row linked to this content.
     */
    private Long chatHistoryId;

    private int netWorkReadStatus;

    /**
     * @param chatHistoryId 对应系统已读的chatHistoryId,该值可以已有也可以没有
     */
    public NetWorkMessageContent(String content, Long chatHistoryId,int netWorkReadStatus, MessageType messageType, JSONObject body) {
        super(body);
        this.content = content;
        this.chatHistoryId = chatHistoryId;
        this.messageType = messageType;
        this.netWorkReadStatus = netWorkReadStatus;
    }

    public String getContent() {
        return content;
    }

    public int getNetWorkReadStatus() {
        return netWorkReadStatus;
    }

    @NonNull
    @Override
    public String getInfoText(String username, ChatHistory chatHistory) {
        // Tip messages show the raw body without a speaker; other messages prefix the body with
        // the username and the user_im_says string, unless the username is empty.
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
        // Sender and conversation name are joined with no separator between them, then ": " and
        // the content.
        return sender + conversationName + ": " + content;
    }

    @NonNull
    @Override
    public String getCoupleConversationText(Conversation conversation) {
        return content;
    }

    @Override
    public String getMsgType() {
        return "network_error";
    }



    public Long getChatHistoryId() {
        return chatHistoryId;
    }

    public void setChatHistoryId(Long chatHistoryId) {
        this.chatHistoryId = chatHistoryId;
    }

    /**
     * Only the database row changes; this object's netWorkReadStatus keeps its constructor value,
     * so getNetWorkReadStatus does not reflect the update.
     */
    public void updateIntoDb(int netWorkReadStatus) {
        // Without a linked row there is nothing to update, and a row id that is no longer found is
        // also skipped silently.
        if (chatHistoryId == null || chatHistoryId.equals(0L)) {
            return;
        }
        IMChatDataDao imChatDataDao = IMChatDataDao.getInstance();
        ChatHistory chatHistory = imChatDataDao.getById(chatHistoryId);
        if (chatHistory != null) {
            chatHistory.setNetWorkReadStatus(netWorkReadStatus);
            imChatDataDao.updateChatHistory(chatHistory);
        }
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
