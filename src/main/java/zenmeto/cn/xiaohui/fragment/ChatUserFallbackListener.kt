/*
 * Opens the unavailable-user detail screen for the stored account whenever a business request
 * fails; the failure code and message are ignored.
 */
package zenmeto.cn.xiaohui.fragment

import android.content.Context
import zenmeto.cn.xiaohui.im.enterprisecontact.view.activity.UnavailableUserDetailActivity
import zenmeto.cn.xiaohui.xhnetlib.deprecated.BizFailListener

internal class ChatUserFallbackListener(
    private val context: Context,
    private val account: String
) : BizFailListener {
    override fun callback(code: Int, message: String?) {
        UnavailableUserDetailActivity.goActivity(context, account)
    }

}
