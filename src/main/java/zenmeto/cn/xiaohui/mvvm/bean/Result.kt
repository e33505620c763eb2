/*
 * Payload of CompanyComponentBean, giving a company id and the components listed for it.
 */
package zenmeto.cn.xiaohui.mvvm.bean

data class Result(
    val companyId: Int,
    val componentList: List<Component>
)
