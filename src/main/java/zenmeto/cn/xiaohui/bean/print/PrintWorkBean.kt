/*
 * Describes one print job to submit, with every field mutable.
 */
package zenmeto.cn.xiaohui.bean.print

class PrintWorkBean {
    var xhNumber: String? = null
    var fileName: String? = null
    var filePath: String? = null
    var printerIdentity: String? = null
    /**
     * Page count is a non-null string defaulting to "1", unlike copiesNumber, an Int starting at
     * 0.
     */
    var paperNumber: String = "1"
    var approvalUserXhNumber: String? = null
    var copiesNumber = 0 //份数
}
