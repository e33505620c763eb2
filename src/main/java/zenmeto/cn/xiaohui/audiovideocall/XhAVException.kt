/*
 * Exception carrying an integer code; a null message becomes an empty string.
 */
package zenmeto.cn.xiaohui.audiovideocall

class XhAVException (
    val code: Int,
    val errMessage: String?
) : Exception(errMessage ?: "") {

    companion object {
        /**
         * 错误码， -1，表示Toast提示。
         */
        const val ERROR_CODE_TOAST = -1
    }
}
