/*
 * Hooks for posting a scan login and reporting its outcome.
 */
package zenmeto.cn.xiaohui.scan.deallogin

interface DealLoginResult {
    fun doLoginSuccess()
    fun doLoginFail(msg: String?)
    fun doPost(): Boolean
    fun doConnectTimeoutException(msg: String?): Boolean
}
