/*
 * Reports fixed client settings to the server as one item element carrying constant source,
 * version, receipt-flag and client-side attributes.
 */
package zenmeto.cn.xiaohui.im.smack.ack;

import org.jivesoftware.smack.packet.IQ;

/**
 * 上报客户端设置（来源、版本、回执标记）使用的iq节
 */
public class QueryAfterUpdateIq extends IQ {
    public static final String NAMESPACE = "http://zenmeto.cn/userSetting";
    public static final String ELEMENT_NAME = "query";
    public QueryAfterUpdateIq() {
        // Built without a namespace, so the builder below writes the xmlns attribute and closes
        // the start tag by hand, using NAMESPACE.
        super(ELEMENT_NAME);
    }

    @Override
    protected IQChildElementXmlStringBuilder getIQChildElementBuilder(IQChildElementXmlStringBuilder xml) {
        xml.append(' ').append("xmlns").append("=\"").append(NAMESPACE).append("\">");
        xml.append('<').append("item").append(' ').append("source").append("=\"")
                .append("xiaohui").append("\" ").append("version").append("=\"").append("3.48.0")
                .append("\" ").append("rcvFlag").append("=\"").append("1\"").append(" clientSide").append("=\"")
                .append("android\"").append("/>");
        return xml;
    }
}
