/*
 * Value holder for a quoted essence entry: id, sender avatar, nickname, date, content and URL, all
 * taken from constructor arguments. It reports message type "text" and returns empty strings from
 * every preview method. It therefore adds nothing to conversation lists, info lines or
 * notifications; callers read its getters instead.
 */
package zenmeto.cn.xiaohui.im.smack;

import androidx.annotation.NonNull;

import zenmeto.cn.xiaohui.im.AbstractIMMessage;
import zenmeto.cn.xiaohui.im.AbstractIMMessageContent;
import zenmeto.cn.xiaohui.im.Conversation;
import zenmeto.com.xhdatabaselib.entity.im.ChatHistory;

import org.json.JSONObject;

public class EssenceQuoteMsgContent extends AbstractIMMessageContent {
    private String senderAvatar;
    private String senderNickName;
    private String date;
    private String essenceId;
    private String content;
    private String essenceUrl;

    public String getEssenceId() {
        return essenceId;
    }

    public EssenceQuoteMsgContent(String essenceId, String senderAvatar, String senderNickName, String date, String content, String essenceUrl) {
        // The base class gets a fresh empty JSON object, so this content carries no JSON data;
        // every value lives in the fields below.
        super(new JSONObject());
        this.senderAvatar = senderAvatar;
        this.senderNickName = senderNickName;
        this.content = content;
        this.essenceId = essenceId;
        this.date = date;
        this.essenceUrl = essenceUrl;
    }

    public String getSenderAvatar() {
        return senderAvatar;
    }

    public String getSenderNickName() {
        return senderNickName;
    }

    public String getDate() {
        return date;
    }

    public String getContent() {
        return content;
    }

    public String getEssenceUrl() {
        return essenceUrl;
    }

    @Override
    public String getMsgType() {
        // Reported as "text" rather than a dedicated type.
        return "text";
    }

    @NonNull
    @Override
    public String getConsulterConversationText(Conversation conversation) {
        // Every preview text for this content is empty.
        return "";
    }

    @NonNull
    @Override
    public String getInfoText(String chatName, ChatHistory chatHistory) {
        return "";
    }

    @NonNull
    @Override
    public String getNotificationContent(String chatName, String appendMsg, AbstractIMMessage chatMessage) {
        return "";
    }

    @NonNull
    @Override
    public String getCoupleConversationText(Conversation conversation) {
        return "";
    }

    @NonNull
    @Override
    public String getGroupConversationText(Conversation conversation, String groupLocalMemberName) {
        return "";
    }
}
