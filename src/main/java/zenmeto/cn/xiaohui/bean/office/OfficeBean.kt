/*
 * Holds a nullable cipher and key pair on top of BasePojo.
 */
package zenmeto.cn.xiaohui.bean.office

import zenmeto.com.xhbizlib.model.BasePojo

class OfficeBean:BasePojo(){
     var cipher: String? = null
    var key: String? = null
}
