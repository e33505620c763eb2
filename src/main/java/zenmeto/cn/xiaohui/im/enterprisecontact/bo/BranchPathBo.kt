/*
 * Breadcrumb list row that reports the path view type, 1026.
 */
package zenmeto.cn.xiaohui.im.enterprisecontact.bo

/**
 * 会员通讯录: 面包屑
 */
class BranchPathBo: EnterpriseBranchInterface {
    override fun getItemViewType(): Int {
        return EnterpriseBranchInterface.ITEM_TYPE_PATH
    }
}
