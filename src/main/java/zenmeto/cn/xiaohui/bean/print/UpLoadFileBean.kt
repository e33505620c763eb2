/*
 * Holds an uploaded file's id, creation time and path, all nullable strings.
 */
package zenmeto.cn.xiaohui.bean.print

class UpLoadFileBean {
    var id: String? = null
    var createTime: String? = null
    var filePath: String? = null
}
