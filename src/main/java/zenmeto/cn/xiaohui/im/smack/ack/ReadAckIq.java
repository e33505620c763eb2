/*
 * Builds the IQ that marks one conversation read up to a given message. The ChatHistory supplies
 * the bare target id, the last message time and stanza id, and the chat type. The IQ's own stanza
 * id is repeated as iq-id inside the dialogue element. Serializing also fills the targetId and
 * fromId fields as a side effect.
 */
package zenmeto.cn.xiaohui.im.smack.ack;

import android.text.TextUtils;

import zenmeto.com.xhdatabaselib.entity.im.ChatHistory;
import zenmeto.com.xhdatabaselib.entity.im.ChatType;

import org.jivesoftware.smack.packet.IQ;

/**
 * 设置已读回执时自定义iq节
 */
public class ReadAckIq extends IQ {
    public static final String NAMESPACE = "http://zenmeto.cn/setRcvReadAck";
    public static final String ELEMENT_NAME = "query";
    ChatHistory chatHistory;
    String targetId;
    String fromId;

    public ReadAckIq(ChatHistory chatHistory) {
        super(ELEMENT_NAME, NAMESPACE);
        this.chatHistory = chatHistory;
    }

    @Override
    protected IQChildElementXmlStringBuilder getIQChildElementBuilder(IQChildElementXmlStringBuilder xml) {
        // Without a history the query is written as a self-closing element with no dialogue child.
        if (chatHistory == null) {
            xml.setEmptyElement();
            return xml;
        }
        targetId = chatHistory.getTarget();
        if (!TextUtils.isEmpty(targetId) && targetId.contains("@")) {
            // Cut at the first '@': "u1@host" becomes "u1".
            targetId = targetId.substring(0, targetId.indexOf("@"));
        }
        fromId = chatHistory.getFrom();
        if (!TextUtils.isEmpty(fromId) && fromId.contains("@")) {
            fromId = fromId.substring(0, fromId.indexOf("@"));
        }
        xml.rightAngleBracket();
        xml.halfOpenElement("dialogue");
        xml.optAttribute("id", targetId);
        // getStanzaId returns this IQ's own id, so the payload carries the same id as the
        // enclosing stanza.
        xml.optAttribute("iq-id",getStanzaId());
        // createTime must be non-null; it is sent as epoch milliseconds.
        xml.optAttribute("lastMsgtime",String.valueOf(chatHistory.getCreateTime().getTime()));
        xml.optAttribute("lastMsgid", chatHistory.getStanzaId());
        xml.optAttribute("type", ChatType.group.equals(chatHistory.getChatType()) ? "groupchat" : "chat" );
        xml.closeEmptyElement();
        return xml;
    }
}
