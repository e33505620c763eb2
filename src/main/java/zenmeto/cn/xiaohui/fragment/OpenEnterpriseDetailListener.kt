/*
 * Opens the enterprise contact detail screen when a branch user result arrives, converting it to a
 * ContactDetailBean passed under "bu", with chat hidden.
 */
package zenmeto.cn.xiaohui.fragment

import android.content.Context
import android.content.Intent
import java.io.Serializable
import zenmeto.cn.xiaohui.im.enterprisecontact.EnterpriseContactDetailActivity
import zenmeto.cn.xiaohui.im.enterprisecontact.EnterpriseContactService
import zenmeto.cn.xiaohui.im.enterprisecontact.bo.BranchUser
import zenmeto.cn.xiaohui.im.enterprisecontact.bo.ContactDetailBean

class OpenEnterpriseDetailListener(private val context: Context
                                   ) : EnterpriseContactService.JobUser {
    override fun callback(user: BranchUser?) {
        val intent = Intent(context, EnterpriseContactDetailActivity::class.java)
        // The possibly null user goes to ContactDetailBean.from unchanged; the cast throws if from
        // returns a non-Serializable value.
        intent.putExtra("bu", ContactDetailBean.from(user) as Serializable)
        intent.putExtra("HideChat", true)
        context.startActivity(intent)
    }

}
