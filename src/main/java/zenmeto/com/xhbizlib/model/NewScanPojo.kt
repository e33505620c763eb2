/*
 * Holds scan type, payload and user info as nullable strings, without Serializable.
 */
package zenmeto.com.xhbizlib.model

class NewScanPojo {
    var type: String? = null
    var payload: String? = null
    var userinfo: String? = null
}
