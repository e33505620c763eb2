/*
 * Holds one configuration entry as nullable id, name and value strings.
 */
package zenmeto.cn.xiaohui.bean.print

class ApprovalStatusBean {
    var id: String? = null
    var configValue: String? = null
    var configName: String? = null
}
