package zenmeto.cn.xiaohui.wallet.bean

import com.google.gson.annotations.SerializedName
import zenmeto.com.xhbizlib.model.BasePojo

/**
 * @描述    钱包——是否设置过密码
 */
data class PasswordExistBean (
    @SerializedName("has_password")
    var hasPassword: Boolean

) : BasePojo()
