/*
 * Base login handler whose two Boolean hooks both return false, and which passes success or
 * failure on to the attached activity.
 */
package zenmeto.cn.xiaohui.scan.deallogin

import zenmeto.cn.xiaohui.scan.ScanLoginLoadingActivity
import zenmeto.cn.xiaohui.utils.StringUtils

open class CommonDealLoginResult(var attachActivity: ScanLoginLoadingActivity) : DealLoginResult {
    override fun doConnectTimeoutException(msg: String?): Boolean {
        return false
    }

    override fun doPost(): Boolean {
        return false
    }

    override fun doLoginSuccess() {
        attachActivity.loginAndFinish()
    }

    override fun doLoginFail(msg: String?) {
        // A blank message skips the toast, but the activity still gets `RESULT_FAILED` and
        // finishes.
        if (StringUtils.isNotBlank(msg)) attachActivity.displayToast(msg)
        attachActivity.setResult(ScanLoginLoadingActivity.RESULT_FAILED)
        attachActivity.finish()
    }
}
