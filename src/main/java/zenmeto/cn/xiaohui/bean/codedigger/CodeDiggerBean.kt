/*
 * Mutable holder of project, developer, git, iteration and session fields; each nullable, starting
 * null.
 */
package zenmeto.cn.xiaohui.bean.codedigger

class CodeDiggerBean {
    var developer: String? = null
    var git: String? = null
    var iteration: String? = null
    var last_modified: Long? = null
    var project: String? = null
    var sessionid: String? = null
}
