/*
 * Response wrapper that pairs the BasePojo fields with a Result holding a company id and its
 * component list.
 */
package zenmeto.cn.xiaohui.mvvm.bean

import zenmeto.com.xhbizlib.model.BasePojo

data class CompanyComponentBean(var result: Result) : BasePojo() {

}
