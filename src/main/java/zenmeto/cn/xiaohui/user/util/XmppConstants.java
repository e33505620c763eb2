/*
 * Server domain and group-chat conference domain for XMPP connections.
 */
package zenmeto.cn.xiaohui.user.util;

public class XmppConstants {

    public static final String DOMAIN = "chat.example";
    public static final String CONFERENCE_DOMAIN = "conference.chat.example";
}
