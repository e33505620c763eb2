package zenmeto.cn.xiaohui.im.smack;

/**
 * Posted on the EventBus by SmackClient whenever the XMPP connection state changes; subscribers
 * read the new state from the client.
 */
public class XmppStatusEvent {
}
