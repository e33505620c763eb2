/*
 * Builds a query for the unacknowledged messages of one conversation, as a dialogue element
 * holding the bare id and a type chosen from the full id.
 */
package zenmeto.cn.xiaohui.im.smack.ack;

import android.text.TextUtils;

import org.jivesoftware.smack.packet.IQ;

/**
 * 查询未确认消息使用的iq节
 */
public class QueryGroupIq extends IQ {
    String groupId;
    String groupJid;

    public QueryGroupIq(String groupId) {
        super("query");
        // groupJid keeps the full input for the type test, while groupId is cut at the first '@',
        // so "g7@conference" gives id "g7" and type groupchat.
        this.groupJid = groupId;
        this.groupId = groupId;
        if (!TextUtils.isEmpty(groupId) && groupId.contains("@")) {
            this.groupId = groupId.split("@")[0];
        }
    }

    @Override
    protected IQChildElementXmlStringBuilder getIQChildElementBuilder(IQChildElementXmlStringBuilder xml) {
        xml.append(' ').append("xmlns").append("=\"").append("http://zenmeto.cn/unackMsgQuery").append("\">");
        // groupId must be non-null when the stanza is serialized, because groupJid.contains is
        // called here.
        xml.append('<').append("dialogue").append(' ').append("id").append("=\"")
                .append(groupId).append("\" ").append("type").append("=\"").append(groupJid.contains("conference") ? "groupchat" : "chat")
                .append("\"/>");
        return xml;
    }

}
