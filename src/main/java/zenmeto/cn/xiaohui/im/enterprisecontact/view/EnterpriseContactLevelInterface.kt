/*
 * Declares setCurrent and subLevel, two callbacks that each take a nullable BranchOrganization.
 */
package zenmeto.cn.xiaohui.im.enterprisecontact.view

import zenmeto.cn.xiaohui.im.enterprisecontact.bo.BranchOrganization

interface EnterpriseContactLevelInterface {
    fun setCurrent(current: BranchOrganization?)
    fun subLevel(bo: BranchOrganization?)
}
