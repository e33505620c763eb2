/*
 * Exception that carries a numeric error code, uses its description as the message and holds an
 * optional extra payload, with predefined codes for network and request failures.
 */
package zenmeto.com.xhbizlib.network

/**
 * 错误类，用于返回当前数据获取失败时的错误信息
 */
class RxThrowable(var errorCode: Int, var errorDescription: String, var extra: Any? = null) : RuntimeException(errorDescription) {
    companion object {
        /**
         * 网络不可用
         */
        const val NET_WORK_UNAVAIABLE = -0x270C

        /**
         * 网络请求错误原型
         */
        const val HTTP_ERROR = -0x270D

        /**
         * 数据请求未找到
         */
        const val DATA_NOT_FOUND = 1000

        const val REQUEST_IS_CANCELED = -0x270E

        const val ERROR_UNKOWN = -0x270F
    }
}
