/*
 * Carries a template card message. The constructor reads the card fields from the nested "data"
 * object of the JSON, and getters and setters expose them afterwards. The text methods follow the
 * same rules as the other content kinds: the stored chat body feeds the message-list text, and the
 * constructor content feeds notifications and one-to-one rows. The four public constants name
 * friend and assistant approve and notice cards, but this class never compares them with the
 * parsed type itself.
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
 * Show templatecar message
 */

public class CommonCarForFriendAndAssistantContent extends AbstractIMMessageContent {

    public static final String FRIEND_APPROVE = "friendApprove";//好友审批
    public static final String FRIEND_NOTICE = "friendNotice";
    public static final String ASSISTANT_APPROVE = "assistantApprove";
    public static final String ASSISTANT_NOTICE = "assistantNotice";//助手通知

    private String content;
    private MessageType messageType;
    private String type;
    private String templateUrl;
    private String templateTitle;
    private String templateThumbImage;
    private String templateIcon;
    private String templateSubTitle;
    private String templateStatus;
    private String templateTime;
    private String templateContent;
    private String tempStatusColor;
    /**
     * Stays false both when "data" is absent and when isArrowShow is missing from it.
     */
    private boolean isShowArrow;

    public CommonCarForFriendAndAssistantContent(String content, MessageType messageType, JSONObject json) {
        super(json);
        this.content = content;
        this.messageType = messageType;

        // optJSONObject gives null when "data" is missing or is not an object. In that case every
        // template field stays null, so the card getters can return null. This differs from the
        // empty strings that optString yields for keys missing inside data.
        JSONObject jsonTemplate = json.optJSONObject("data");
        if (jsonTemplate != null) {
            this.templateUrl = jsonTemplate.optString("template_url");
            this.templateTitle = jsonTemplate.optString("template_title");
            this.templateThumbImage = jsonTemplate.optString("template_thumb_image");
            this.templateIcon = jsonTemplate.optString("template_icon");
            // JSON keys are matched exactly, including the mixed-case template_subTitle, so a key
            // with different casing leaves this field empty.
            this.templateSubTitle = jsonTemplate.optString("template_subTitle");
            this.templateStatus = jsonTemplate.optString("template_status");
            // The card kind comes from the plain "type" key, not a template_ key, and is exposed
            // through getTemplateType and setTemplateType.
            this.type = jsonTemplate.optString("type");
            this.templateTime = jsonTemplate.optString("template_time");
            this.templateContent = jsonTemplate.optString("template_content");
            // Read from status_color, while the field and its accessors use the name
            // tempStatusColor.
            this.tempStatusColor = jsonTemplate.optString("status_color");
            this.isShowArrow = jsonTemplate.optBoolean("isArrowShow", false);
        }
    }

    @Override
    public @NonNull
    String getInfoText(String fromUserDisplayName, ChatHistory chatHistory) {
        // Tip messages, and messages whose sender name is null or empty, show the stored body
        // alone. Otherwise the name and the user_im_says text are prefixed.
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
        // The names are joined with no separator, followed by ": " and the constructor content.
        // Card fields are not used here.
        return fromUserDisplayName + targetDisplayName + ": " + content;
    }

    @Override
    public @NonNull
    String getCoupleConversationText(Conversation conversation) {
        // One-to-one rows show the raw content, not the card title.
        return content;
    }

    @Override
    public @NonNull
    String getGroupConversationText(Conversation conversation, String fromUserName) {
        // Group rows always show a fixed card tip string.
        return CommonUtils.getString(R.string.code_common_card_mst_tip);
    }

    public String getTemplateType() {
        return type;
    }

    /**
     * Setters overwrite the values read from data. The JSON is not read again after construction,
     * so changes made here persist only in these fields.
     */
    public void setTemplateType(String type) {
        this.type = type;
    }

    public String getTemplateUrl() {
        return templateUrl;
    }

    public void setTemplateUrl(String templateUrl) {
        this.templateUrl = templateUrl;
    }

    public String getTemplateTitle() {
        return templateTitle;
    }

    public void setTemplateTitle(String templateTitle) {
        this.templateTitle = templateTitle;
    }

    public String getTemplateThumbImage() {
        return templateThumbImage;
    }

    public void setTemplateThumbImage(String templateThumbImage) {
        this.templateThumbImage = templateThumbImage;
    }

    public String getTemplateIcon() {
        return templateIcon;
    }

    public void setTemplateIcon(String templateIcon) {
        this.templateIcon = templateIcon;
    }

    public String getTemplateSubTitle() {
        return templateSubTitle;
    }

    public void setTemplateSubTitle(String templateSubTitle) {
        this.templateSubTitle = templateSubTitle;
    }

    public String getTemplateStatus() {
        return templateStatus;
    }

    public void setTemplateStatus(String templateStatus) {
        this.templateStatus = templateStatus;
    }

    public String getTempStatusColor() {
        return tempStatusColor;
    }

    public void setTempStatusColor(String color) {
        tempStatusColor = color;
    }

    public boolean isShowArrow() {
        return isShowArrow;
    }

    public void setShowArrow(boolean isShowArrow) {
        this.isShowArrow = isShowArrow;
    }

    public String getTemplateTime() {
        return templateTime;
    }

    public void setTemplateTime(String templateTime) {
        this.templateTime = templateTime;
    }

    public String getTemplateContent() {
        return templateContent;
    }

    public void setTemplateContent(String templateContent) {
        this.templateContent = templateContent;
    }

    @Override
    public String getConsulterConversationText(Conversation conversation) {
        // Returns null and is not marked non-null, unlike the other text methods.
        return null;
    }

    // 获取消息类型
    @Override
    public String getMsgType() {
        // Tag for this content kind, distinct from "print_notice" and "code_digger".
        return "template";
    }
}
