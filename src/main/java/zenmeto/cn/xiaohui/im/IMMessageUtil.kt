/*
 * Removes repeat messages from a list by messageId, keeping the first one seen in source order.
 * When a dropped repeat has a positive historyId, that id is added to the caller's queue.
 */
package zenmeto.cn.xiaohui.im

import android.text.TextUtils
import java.util.Queue

class IMMessageUtil {

    companion object {

        @JvmStatic
        fun filterDuplicatedMsgId(
            source: List<AbstractIMMessage>,
            duplicateIds: Queue<Long>?,
        ): List<AbstractIMMessage> {
            val result = mutableListOf<AbstractIMMessage>()
            for (message in source) {
                val messageIdOfCur = message.messageId
                // containsMessageId scans the kept list linearly, and null ids match each other;
                // for example, ids A, B, A keep only the first A and B.
                if (!containsMessageId(messageIdOfCur, result)) {
                    result.add(message)
                } else if (message.historyId > 0) {
                    duplicateIds?.add(message.historyId)
                }
            }
            return result
        }

        private fun containsMessageId(
            targetMessageId: String?,
            messageIdList: List<AbstractIMMessage>,
        ): Boolean {
            for (message in messageIdList) {
                if (TextUtils.equals(message.messageId, targetMessageId)) {
                    return true
                }
            }
            return false
        }
    }


}
