/*
 * Exception pairing an integer error code with an optional message.
 */
package zenmeto.cn.xiaohui.videomeeting

/**
 * A null errMessage gives the superclass an empty message instead.
 */
class XhMeetingException(val code: Int, val errMessage: String?) : Exception(errMessage ?: "") {

    companion object {
        const val ERROR_CODE_TOAST = -1
    }
}
