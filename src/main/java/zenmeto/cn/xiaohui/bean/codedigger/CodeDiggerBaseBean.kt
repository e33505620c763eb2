/*
 * Generic Gson-mapped response wrapper extending BasePojo: a typed payload plus metadata fields.
 */
package zenmeto.cn.xiaohui.bean.codedigger

import com.google.gson.annotations.SerializedName

import zenmeto.com.xhbizlib.model.BasePojo

class CodeDiggerBaseBean<T> : BasePojo() {
    /**
     * Accepts the payload under either the "data" or "response" JSON key.
     */
    @SerializedName(value = "data", alternate = ["response"])
    var data: T? = null
    var developer: String? = null
    var domain: String? = null
    var placeholder: String? = null
    var support: Boolean? = false
}
