/*
 * On any business request failure, opens the unavailable-user detail screen for the stored
 * account, without using the failure code or message.
 */
package zenmeto.cn.xiaohui.fragment

import android.content.Context
import zenmeto.cn.xiaohui.im.enterprisecontact.view.activity.UnavailableUserDetailActivity
import zenmeto.cn.xiaohui.xhnetlib.deprecated.BizFailListener

internal class EnterpriseUserFallbackListener(
    private val context: Context,
    private val account: String
) : BizFailListener {
    override fun callback(code: Int, message: String?) {
        UnavailableUserDetailActivity.goActivity(context, account)
    }
}
