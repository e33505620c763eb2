/*
 * Serializable holder for one image in a batch image send. It carries the chat-history record, an
 * id, the message being sent, and the listener that receives that message's send result, using
 * plain getters and setters with no checks.
 */
package zenmeto.cn.xiaohui.im;

import java.io.Serializable;

import zenmeto.cn.xiaohui.im.smack.AbstractIMMessageService;
import zenmeto.com.xhdatabaselib.entity.im.ChatHistory;

/**
 * <p>
 * 批量发送图片item
 */
public class BatchImageBean implements Serializable {
    private ChatHistory chatHistory;
    private String id;
    private AbstractIMMessage imMessage;
    /**
     * Because this class is Serializable, serializing an instance also tries to serialize this
     * listener.
     */
    private AbstractIMMessageService.MessageResultListener messageResultListener;

    public ChatHistory getChatHistory() {
        return chatHistory;
    }

    public void setChatHistory(ChatHistory chatHistory) {
        this.chatHistory = chatHistory;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public AbstractIMMessage getImMessage() {
        return imMessage;
    }

    public void setImMessage(AbstractIMMessage imMessage) {
        this.imMessage = imMessage;
    }

    public AbstractIMMessageService.MessageResultListener getMessageResultListener() {
        return messageResultListener;
    }

    public void setMessageResultListener(AbstractIMMessageService.MessageResultListener messageResultListener) {
        this.messageResultListener = messageResultListener;
    }
}
