/*
 * Holds a sticker-shop chat message as a plain text plus creation time and renders it for
 * conversation lists, notifications and info lines. The conversation and notification texts come
 * from the text field. The info text comes instead from the body of the ChatHistory passed in.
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

import org.json.JSONObject;

public class EmojiStickerShopContent extends AbstractIMMessageContent {

    /**
     * Display text; the conversation text methods turn null into "", but getNotificationContent
     * uses it as it is.
     */
    private String text;
    //创建时间
    private String createTime;

    public EmojiStickerShopContent(String text, String createTime, JSONObject contentDataJSON) {
        super(contentDataJSON);
        this.text = text;
        this.createTime = createTime;
    }

    @NonNull
    @Override
    public String getConsulterConversationText(Conversation conversation) {
        String result = getText();
        if (result == null)
            result = "";
        // Only received messages are wrapped in the consulter template string.
        if (conversation.isReceive())
            result = XiaohuiApp.getApp().getString(R.string.user_im_consulter_conversation_content, result);
        return result;
    }

    @Override
    public String getMsgType() {
        return "sticker_shop";
    }

    @NonNull
    @Override
    public String getInfoText(String chatName, ChatHistory chatHistory) {
        // Uses the stored history body rather than this object's text; with an empty chat name the
        // body alone is returned.
        if (TextUtils.isEmpty(chatName))
            return chatHistory.getBody();
        return chatName + XiaohuiApp.getApp().getString(R.string.user_im_says) + chatHistory.getBody();
    }


    @NonNull
    @Override
    public String getNotificationContent(String chatName, String shopName, AbstractIMMessage chatMessage) {
        // Chat name, shop name and text are concatenated with no separator between the two names.
        return chatName + shopName + ": " + getText();
    }

    @Override
    public String getCoupleConversationText(Conversation conversation) {
        String result = getText();
        if (result == null)
            result = "";
        // Sent messages and received ones with no nickname return the text without a prefix.
        if (conversation.isReceive()) {
            if (TextUtils.isEmpty(conversation.getTargetNickName()))
                return result;
            return conversation.getTargetNickName() + ": " + result;
        }
        return result;
    }

    @NonNull
    @Override
    public String getGroupConversationText(Conversation conversation, String groupLocalMemberName) {
        String result = getText();
        if (result == null)
            result = "";
        if (conversation.isReceive()) {
            if (TextUtils.isEmpty(groupLocalMemberName))
                return result;
            return groupLocalMemberName + ": " + result;
        }
        return result;
    }

    public String getText() {
        return text;
    }

    public String getCreateTime() {
        return createTime;
    }
}
