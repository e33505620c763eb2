/*
 * Pairs an integer message type with its text and a display duration.
 */
package zenmeto.cn.xiaohui.videomeeting.bean.event

import java.io.Serializable

class MessageEvent(
    val messageType: Int,
    val messageContent: String
): Serializable {
    constructor(messageType: Int,messageContent: String, mDuration: Int): this(messageType, messageContent) {
        messageDuration = mDuration
    }

    /**
     * Starts at 3; the three-argument constructor overwrites it after the primary constructor has
     * run.
     */
    var messageDuration = 3
}
