package zenmeto.cn.xiaohui.videomeeting.bean

/**
 * Whether the member from is speaking now.
 */
class SomeoneSpeakingData(
    var speaking: Boolean,
    var from: String?
) {
    override fun toString(): String {
        return "[from=$from,speaking=$speaking]"
    }
}
