/*
 * Extends BasePojo with a single nullable key string.
 */
package zenmeto.cn.xiaohui.bean.register

import zenmeto.com.xhbizlib.model.BasePojo

class RegisterKeyBean : BasePojo() {

    var key: String? = null
}
