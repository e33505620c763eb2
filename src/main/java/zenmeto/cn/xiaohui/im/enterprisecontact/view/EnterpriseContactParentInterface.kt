/*
 * Declares two callbacks: one for a nullable BranchUser list update, and one for showing or hiding
 * a loading dialog with an enterprise flag.
 */
package zenmeto.cn.xiaohui.im.enterprisecontact.view

import zenmeto.cn.xiaohui.im.enterprisecontact.bo.BranchUser

interface EnterpriseContactParentInterface {
    fun onContactListUpdate(branchUsers: ArrayList<BranchUser>?)
    fun onLoadingDialogShow(isShow: Boolean, isEnterprise: Boolean)
}
