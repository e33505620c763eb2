/*
 * One entry of a company's component list, with every field nullable so absent JSON values can be
 * held.
 */
package zenmeto.cn.xiaohui.mvvm.bean

data class Component(
    var code: String?,
    var name: String?,
    var id: Int?,
    var product: String?,
    var deploymentMode: Int?,
    var required: Boolean?
)
