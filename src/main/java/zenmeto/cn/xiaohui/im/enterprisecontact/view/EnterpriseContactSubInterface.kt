/*
 * Declares a single callback that receives a Boolean isEnterprise mode flag.
 */
package zenmeto.cn.xiaohui.im.enterprisecontact.view

interface EnterpriseContactSubInterface {
    fun onModeSwitch(isEnterprise: Boolean)
}
