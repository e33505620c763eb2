package zenmeto.cn.xiaohui.videomeeting.utils

import java.util.concurrent.atomic.AtomicLong

/**
 * Keys of the temporary chat's messages, by which the chat page finds a message to change.
 */
object MeetingTempChatKeyUtil {
    private val sequence = AtomicLong()

    /**
     * A key no other message of this process has.
     */
    @JvmStatic
    fun getChatKey(): String = "${System.currentTimeMillis()}_${sequence.incrementAndGet()}"
}
