/*
 * Builds a query for one user's online state, writing the namespace and a dialogue element with
 * the given id unchanged, using single-quoted attributes.
 */
package zenmeto.cn.xiaohui.im.smack.ack;

import org.jivesoftware.smack.packet.IQ;

/**
 * 查询在线状态使用的iq节
 */
public class QueryUserOnlineIq extends IQ {
    String userId;

    public QueryUserOnlineIq(String userId) {
        super("query");
        this.userId = userId;
    }

    @Override
    protected IQChildElementXmlStringBuilder getIQChildElementBuilder(IQChildElementXmlStringBuilder xml) {
        xml.append(' ').append("xmlns").append("=\'").append("http://zenmeto.cn/getOnline").append("\'>");
        xml.append('<').append("dialogue").append(' ').append("id").append("=\'").append(userId).append("\'/>");
        return xml;
    }

}
