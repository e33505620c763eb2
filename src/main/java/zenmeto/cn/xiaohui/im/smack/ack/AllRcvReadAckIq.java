/*
 * Builds the IQ that marks several conversations read at once. Each ChatHistory becomes a JSON
 * object holding the bare target id, the last message time and stanza id, and a chat or groupchat
 * type. The whole array is written as the value attribute of a single empty dialogue element
 * inside the query.
 */
package zenmeto.cn.xiaohui.im.smack.ack;

import android.text.TextUtils;

import java.util.List;

import zenmeto.cn.xiaohui.utils.JSONConstructor;
import zenmeto.com.xhdatabaselib.entity.im.ChatHistory;
import zenmeto.com.xhdatabaselib.entity.im.ChatType;

import org.jivesoftware.smack.packet.IQ;
import org.json.JSONArray;

/**
 * 已读回执设置一键已读使用的iq节
 */
public class AllRcvReadAckIq extends IQ {
    public static final String NAMESPACE = "http://zenmeto.cn/setAllRcvReadAck";
    public static final String ELEMENT_NAME = "query";
    List<ChatHistory> histories;

    public AllRcvReadAckIq(List<ChatHistory> histories) {
        super(ELEMENT_NAME, NAMESPACE);
        this.histories = histories;
    }

    @Override
    protected IQChildElementXmlStringBuilder getIQChildElementBuilder(IQChildElementXmlStringBuilder xml) {
        JSONArray array = new JSONArray();
        // A null list yields an empty query with no dialogue child, while an empty list still
        // writes dialogue with value [].
        if (histories == null) {
            xml.rightAngleBracket();
            return xml;
        }
        for (ChatHistory chatHistory : histories) {
            String target = chatHistory.getTarget();
            // Keeps only the part before the first '@', so "u1@host" becomes "u1"; ids without '@'
            // pass through unchanged.
            if (!TextUtils.isEmpty(target) && target.contains("@")) {
                target = target.substring(0, target.indexOf("@"));
            }
            // createTime must be non-null, because it is sent as epoch milliseconds in string
            // form; the type is groupchat only for ChatType.group.
            array.put(JSONConstructor.builder()
                    .put("id", target)
                    .put("lastMsgtime", String.valueOf(chatHistory.getCreateTime().getTime()))
                    .put("lastMsgid", chatHistory.getStanzaId())
                    .put("type", ChatType.group.equals(chatHistory.getChatType()) ? "groupchat" : "chat")
                    .build());
        }
        xml.rightAngleBracket();
        xml.halfOpenElement("dialogue");
        xml.optAttribute("value", array.toString());
        xml.closeEmptyElement();
        return xml;
    }
}
