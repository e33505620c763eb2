/*
 * Holds an optional path, null by default, and is not Serializable.
 */
package zenmeto.cn.xiaohui.videomeeting.bean.event

class ShowImageViewEvent(
    var path: String? = null
) {
    override fun toString(): String {
        return "ShowImageViewEvent:[path=$path]"
    }
}
