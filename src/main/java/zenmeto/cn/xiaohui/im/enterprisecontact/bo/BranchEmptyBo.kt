/*
 * Placeholder list row that reports the empty view type, 1027.
 */
package zenmeto.cn.xiaohui.im.enterprisecontact.bo

/**
 * 空白项
 */
class BranchEmptyBo: EnterpriseBranchInterface {

    override fun getItemViewType(): Int {
        return EnterpriseBranchInterface.ITEM_TYPE_EMPTY
    }
}
