/*
 * Account-switch result listener that shows the message in a long toast only for error code -111;
 * any other code shows nothing.
 */
package zenmeto.cn.xiaohui.fragment

import com.blankj.utilcode.util.ToastUtils
import zenmeto.cn.xiaohui.im.accountassociation.AccountAssociationService

internal object SwitchErrorToastListener : AccountAssociationService.SwitchAccountResultListener {
    override fun callback(errorCode: Int, errorMsg: String?) {
        if (errorCode == -111) {
            ToastUtils.showLong(errorMsg)
        }
    }
}
