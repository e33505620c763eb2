package zenmeto.cn.xiaohui.im;

import java.io.Serializable;

/**
 * Which account an embedded-app conversation belongs to; held by EmbedmentConversation and
 * ConversationSearchBean, whose callers read no member of it.
 */
public class EmbedmentOwnership implements Serializable {
}
