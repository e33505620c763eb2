/*
 * Intercepts routes whose URI starts with the address-list prefix and opens one of two contact
 * screens instead, chosen by whether the current user is public. Any other route passes through by
 * returning true. A null postcard or URI prints as "null" and so never matches.
 */
package zenmeto.cn.xiaohui.route.pretreatment

import android.app.Activity
import android.content.Context
import android.content.Intent
import com.alibaba.android.arouter.facade.Postcard
import zenmeto.cn.xiaohui.im.contacts.IMContactsActivity
import zenmeto.cn.xiaohui.im.enterprisecontact.view.activity.EnterpriseContactActivity
import zenmeto.cn.xiaohui.system.XiaohuiApp
import zenmeto.cn.xiaohui.user.UserService

class AddressListPretreatment:MyPretreatmentService {
    override fun onPretreatment(contextTemp: Context?, postcard: Postcard?): Boolean {
        val context = contextTemp ?: XiaohuiApp.getApp()
        val uriStr = postcard?.uri.toString()
        if (uriStr.startsWith("xiaohui://schemas.zenmeto.cn/im/address_list")){
            // A missing user service, user or flag counts as not public, so the enterprise contact
            // screen opens.
            val isPublicUser = UserService.getInstance()?.currentUser?.isPublic?:false
            val intent = if (isPublicUser){
                Intent(context,IMContactsActivity::class.java)
            }else{
                Intent(context,EnterpriseContactActivity::class.java)
            }
            if (context !is Activity) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }
            context.startActivity(intent)
            // Returning false consumes the route, so later handlers and the normal navigation do
            // not run.
            return false
        }
        return true
    }

}
