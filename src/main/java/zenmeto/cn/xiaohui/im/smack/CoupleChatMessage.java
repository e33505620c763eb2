/*
 * One-to-one chat message. It passes everything to the base message and also keeps the target's
 * bare address and a success callback URL. The target user name is derived from that address.
 */
package zenmeto.cn.xiaohui.im.smack;

import zenmeto.cn.xiaohui.im.AbstractIMMessage;
import zenmeto.cn.xiaohui.im.AbstractIMMessageContent;
import zenmeto.cn.xiaohui.im.IMMessageDirect;
import zenmeto.com.xhdatabaselib.entity.im.IMMessageStatus;

public class CoupleChatMessage extends AbstractIMMessage {
    private final String targetUserAtDomain;
    /**
     * Set only in the constructor and read back through getSucCallbackUrl.
     */
    private String sucCallbackUrl;

    public CoupleChatMessage(AbstractIMMessageContent iMessageContent, String messageId, String fromUserName, String fromUserAtDomain, String targetUserAtDomain, String resourcePart, long timestamp, long sequence, IMMessageStatus status, IMMessageDirect messageDirect, String threadId, String nick, String sucCallbackUrl) {
        super(iMessageContent, messageId, fromUserName, fromUserAtDomain, targetUserAtDomain, resourcePart, timestamp, sequence, status, messageDirect, threadId, nick);
        this.targetUserAtDomain = targetUserAtDomain;
        this.sucCallbackUrl = sucCallbackUrl;
    }

    @Override
    public String getTargetUserName() {
        // Takes the text before the first "@", so "bob@server" gives "bob". A null address, or one
        // with no "@", is returned unchanged.
        if (targetUserAtDomain != null && targetUserAtDomain.contains("@")) {
            return targetUserAtDomain.substring(0, targetUserAtDomain.indexOf("@"));
        } else {
            return targetUserAtDomain;
        }
    }

    public String getSucCallbackUrl() {
        return sucCallbackUrl;
    }
}
