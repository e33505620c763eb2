/*
 * Mutable carrier for the per-message values getMessageExtrasPlus reads: the time written as
 * create_time, the message type that decides whether the tip branch applies, and the target
 * address whose prefix is compared with the current user's robot name.
 */
package zenmeto.cn.xiaohui.im.smack;

import zenmeto.com.xhdatabaselib.entity.im.MessageType;

public class TextExtendVarsData {
    Long time;
    MessageType messageType;
    String targetAtDomain;
    public TextExtendVarsData(Long time, MessageType messageType, String targetAtDomain) {
        this.time = time;
        this.messageType = messageType;
        this.targetAtDomain = targetAtDomain;
    }

    public Long getTime() {
        return time;
    }

    public void setTime(Long time) {
        this.time = time;
    }

    public MessageType getMessageType() {
        return messageType;
    }

    public void setMessageType(MessageType messageType) {
        this.messageType = messageType;
    }

    public String getTargetAtDomain() {
        return targetAtDomain;
    }

    public void setTargetAtDomain(String targetAtDomain) {
        this.targetAtDomain = targetAtDomain;
    }
}
