/*
 * Mutable holder of one person's print approval record, with user, department and paper quota
 * fields.
 */
package zenmeto.cn.xiaohui.bean.print

class ApprovalBean {

    var id: String? = null
    var xhNumber: String? = null
    var userId: String? = null
    var name: String? = null
    var phone: String? = null
    var deptId: String? = null
    var deptName: String? = null
    /**
     * Limits and counts are nullable strings, so parse them before any arithmetic.
     */
    var paperLimit: String? = null
    var remainingLimit: String? = null
    var paperAvailableNum: String? = null
    var paperUsedNum: String? = null
}
