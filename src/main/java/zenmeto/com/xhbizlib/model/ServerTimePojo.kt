package zenmeto.com.xhbizlib.model

/**
 * The server's current time in milliseconds; null when the server sent none.
 */
class ServerTimePojo : BasePojo() {
    var time: Long? = null
}
