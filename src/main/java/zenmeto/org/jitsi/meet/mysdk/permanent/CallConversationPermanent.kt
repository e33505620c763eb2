/*
 * Exposes one mutable flag, static for Java callers through JvmStatic, starting false.
 */
package zenmeto.org.jitsi.meet.mysdk.permanent

class CallConversationPermanent {
    companion object {
        /**
         * 是否在通话中
         */
        @JvmStatic
        var isCalling: Boolean = false
    }
}
