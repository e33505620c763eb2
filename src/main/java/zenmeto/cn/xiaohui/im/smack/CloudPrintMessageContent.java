/*
 * Content for "print_approval_status" messages. At construction it copies create and update time,
 * status, file name and printer activity id from the extension JSON as strings. It then formats
 * the info line, notification and conversation previews. The group preview is a fixed resource
 * string, and the consultant preview is null.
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
 * 云打印消息体
 */
public class CloudPrintMessageContent extends AbstractIMMessageContent {

    private String content;

    private MessageType messageType;

    private String status;

    private String createTime;

    private String updateTime;

    private String fileName;

    private String printerActivityId;

    /**
     * extendJson must not be null, since optString is called on it directly. optString gives ""
     * for absent keys and turns numbers into text, so these fields are never null.
     */
    public CloudPrintMessageContent(String content, MessageType messageType, JSONObject extendJson) {
        super(extendJson);
        this.content = content;
        this.messageType = messageType;
        createTime = extendJson.optString("createTime");
        updateTime = extendJson.optString("updateTime");
        status = extendJson.optString("status");
        fileName = extendJson.optString("fileName");
        printerActivityId = extendJson.optString("printerActivityId");
    }

    /**
     * Returns the string copied at construction; later changes to the JSON are not reflected.
     */
    public String getPrinterActivityId()
    {
        return printerActivityId;
    }

    public String getStatus()
    {
        return status;
    }

    public String getCreateTime()
    {
        return createTime;
    }

    public String getUpdateTime()
    {
        return updateTime;
    }

    public String getFileName()
    {
        return fileName;
    }


    @Override
    public String getMsgType() {
        return "print_approval_status";
    }

    @Override
    @NonNull
    public String getInfoText(String senderNickname, ChatHistory chatHistory) {
        // Same rules as other content types: tips or an empty nickname show the body alone,
        // otherwise nickname + the "says" string + body.
        if (MessageType.tip.equals(messageType)) {
            return chatHistory.getBody();
        }

        if (TextUtils.isEmpty(senderNickname)) {
            return chatHistory.getBody();
        }
        return senderNickname + XiaohuiApp.getApp().getString(R.string.user_im_says) + chatHistory.getBody();
    }

    @Override
    @NonNull
    public String getNotificationContent(String safetyContent, String senderSafetyNickName, AbstractIMMessage message) {
        // E.g. safetyContent "[1]", nickname "B" and content "done" give "[1]B: done".
        return safetyContent + senderSafetyNickName + ": " + content;
    }

    @Override
    @NonNull
    public String getCoupleConversationText(Conversation conversation) {
        return content;
    }

    @Override
    @NonNull
    public String getGroupConversationText(Conversation conversation, String senderName) {
        // Ignores senderName and the conversation, and always shows the print tip string.
        return CommonUtils.getString(R.string.print_mst_tip);
    }

    @Override
    @NonNull
    public String getConsulterConversationText(Conversation conversation) {
        return null;
    }
}
