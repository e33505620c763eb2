package zenmeto.cn.xiaohui.system.serverversion

/**
 * Chat-server versions that features depend on, as the thresholds ServerVersionUtils compares
 * against: the version's first two parts joined (3.27 -> 327), a third part after the point
 * (3.39.1 -> 339.1); ServerVersionUtils encodes the server's version the same way.
 */
enum class ServerVersion(private val threshold: Float) {
    V3_27(327f),
    V3_28(328f),
    V3_38(338f),
    V3_39_1(339.1f);

    fun getVersion(): Float = threshold
}
