/*
 * Provides one shared instance, created when the class is initialised, so every getInstance call
 * returns the same service object.
 */
package zenmeto.cn.xiaohui.embed;

import java.util.List;

import zenmeto.cn.xiaohui.im.EmbedmentConversation;

public class EmbedmentConversationService {
    private static final EmbedmentConversationService instance = new EmbedmentConversationService();

    public static EmbedmentConversationService getInstance() {
        return instance;
    }

    public List<EmbedmentConversation> list() {
        return null;
    }
}
