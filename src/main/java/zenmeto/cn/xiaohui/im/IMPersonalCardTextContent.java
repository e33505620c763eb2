/*
 * Represents a shared personal card. The constructor copies seven card fields out of the JSON
 * object, and setters let each one be replaced later. getOuterExtendData passes this object and a
 * message id to the PersonalCardExtendDataParser singleton to build extra data. Each preview and
 * notification shows a fixed card label rather than card details. Only the consulter view and the
 * info text vary, by receive direction and nickname.
 */
package zenmeto.cn.xiaohui.im;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import zenmeto.cn.xiaohui.R;
import zenmeto.cn.xiaohui.im.smack.PersonalCardExtendDataParser;
import zenmeto.cn.xiaohui.system.XiaohuiApp;
import zenmeto.com.xhdatabaselib.entity.im.ChatHistory;

import org.json.JSONObject;

public class IMPersonalCardTextContent extends AbstractIMMessageContent{
    private String text;
    private String chatServerId;
    private String imUserName;
    private String title;
    private String companyName;
    private String cardId;
    private String cardName;
    private String cardImageUrl;
    public String getChatServerId() {
        return chatServerId;
    }
    public void setChatServerId(String chatServerId) {
        this.chatServerId = chatServerId;
    }
    public String getImUserName() {
        return imUserName;
    }
    public void setImUserName(String imUserName) {
        this.imUserName = imUserName;
    }
    public String getTitle() {
        return title;
    }
    public void setTitle(String title) {
        this.title = title;
    }
    public String getCompanyName() {
        return companyName;
    }
    public void setCompanyName(String companyName) {
        this.companyName = companyName;
    }
    public String getCardId() {
        return cardId;
    }
    public void setCardId(String cardId) {
        this.cardId = cardId;
    }
    public String getCardName() {
        return cardName;
    }
    public void setCardName(String cardName) {
        this.cardName = cardName;
    }
    public String getCardImageUrl() {
        return cardImageUrl;
    }
    public void setCardImageUrl(String cardImageUrl) {
        this.cardImageUrl = cardImageUrl;
    }
    /**
     * optString returns "" for a missing key, so every card field is non-null after construction
     * until a setter stores null; a null object makes these calls throw.
     */
    public IMPersonalCardTextContent(String text, JSONObject object) {
        super(object);
        this.text = text;
        this.chatServerId = object.optString("chat_server_id");
        this.imUserName = object.optString("im_user_name");
        this.title = object.optString("title");
        this.companyName = object.optString("company_name");
        this.cardId = object.optString("card_id");
        this.cardName = object.optString("card_name");
        this.cardImageUrl = object.optString("card_image_url");
    }
    @NonNull
    @Override
    public String getConsulterConversationText(Conversation conversation) {
        if (conversation.isReceive()) {
            // A received card puts the bracketed label into the consulter format string; a sent
            // card shows the label alone.
            return XiaohuiApp.getApp().getString(R.string.user_im_consulter_conversation_content, "[个人名片]");
        }else{
            return "[个人名片]";
        }    }

    @NonNull
    @Override
    public String getInfoText(String userNickName, ChatHistory chatHistory) {
        String text;
        if(TextUtils.isEmpty(userNickName)){
            text = "[个人名片]";
        }else{
            // This branch appends the label without brackets, unlike the empty-nickname case,
            // after the nickname and the says resource.
            text = userNickName+ XiaohuiApp.getApp().getString(R.string.user_im_says)+ "个人名片";
        }
        return text;
    }

    @NonNull
    @Override
    public String getNotificationContent(String userName, String melId, AbstractIMMessage otherMessage) {
        // Wraps the label in angle brackets, while the conversation previews use square brackets.
        return userName + melId + ": <个人名片>";
    }
    /**
     * The whole result comes from the parser singleton, which gets this card and the message id; a
     * null messageId is passed through unchanged.
     */
    public String getOuterExtendData(Long messageId) {
        return PersonalCardExtendDataParser.getInstance().getMessageExtras(messageId, this);
    }
    @NonNull
    @Override
    public String getCoupleConversationText(Conversation conversation) {
        // Direction and nickname are ignored, so the couple and group views always show the same
        // bracketed label.
        return "[个人名片]";
    }
    @NonNull
    @Override
    public String getGroupConversationText(Conversation conversation, String userName) {
        return "[个人名片]";
    }
    @Override
    public String getMsgType() {
        return "card";

    }
}
