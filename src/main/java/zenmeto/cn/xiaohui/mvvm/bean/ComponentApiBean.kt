/*
 * Response wrapper that pairs the BasePojo fields with a plain string-to-string map as its result.
 */
package zenmeto.cn.xiaohui.mvvm.bean

import zenmeto.com.xhbizlib.model.BasePojo

data class ComponentApiBean(var result: Map<String, String>) : BasePojo() {

}
