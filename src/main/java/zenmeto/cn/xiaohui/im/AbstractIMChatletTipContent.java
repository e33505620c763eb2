/*
 * Same shape as the normal chatlet content, holding text, chatlet id and name, and request extras
 * alongside the remote JSON. It reports itself as a tip message, so code that switches on message
 * type treats it as a tip rather than a normal message.
 */
package zenmeto.cn.xiaohui.im;

import java.io.Serializable;
import java.util.Map;

import zenmeto.com.xhdatabaselib.entity.im.MessageType;

import org.json.JSONObject;

/**
 * 小程序Tip消息，特殊消息
 */

public abstract class AbstractIMChatletTipContent extends AbstractIMMessageContent{
    private String text;
    private final String chatletId;
    private final String chatletName;
    private final Map<String, Serializable> reqExtras;

    public AbstractIMChatletTipContent(String text, JSONObject remoteContent, Map<String, Serializable> reqExtras, String chatletId, String chatletName) {
        super(remoteContent);
        this.text = text;
        this.chatletId = chatletId;
        this.chatletName = chatletName;
        this.reqExtras = reqExtras;
    }

    public String getText() {
        return text;
    }

    /**
     * This is the only behavioural difference from AbstractIMChatletContent, apart from chatletId
     * being private here.
     */
    public MessageType getMessageType() {
        return MessageType.tip;
    }

    public String getChatletId() {
        return chatletId;
    }
    public String getChatletName() {
        return chatletName;
    }

    public Map<String, Serializable> getReqExtras() {
        return reqExtras;
    }
}
