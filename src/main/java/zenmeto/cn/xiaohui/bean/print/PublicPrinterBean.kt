/*
 * Describes one printer using only nullable string fields.
 */
package zenmeto.cn.xiaohui.bean.print

class PublicPrinterBean {
    var id: String? = null
    var identity: String? = null
    var alias: String? = null
    var type: String? = null
    var name: String? = null
    var ip: String? = null
    var createBy: String? = null
    var breakdownMsg: String? = null
    var sharePerson: String? = null
    /**
     * Status is free text here, and no set of values is enforced.
     */
    var status: String? = null
}
