/*
 * Carries a payment attempt result from Gson, whose SerializedName keys map snake_case JSON fields
 * onto camelCase properties.
 */
package zenmeto.cn.xiaohui.wallet.bean

import com.google.gson.annotations.SerializedName
import java.io.Serializable
import zenmeto.com.xhbizlib.model.BasePojo

/**
 * When built in Kotlin without unLockTime, it holds the string "0".
 */
data class PayResultBean(
    /**
     * 状态
     */
    var state: Int,
    /**
     * 订单id
     */
    @SerializedName("order_id")
    var orderId: String,
    var total: Int,
    /**
     * 尝试次数
     */
    @SerializedName("try_num")
    var tryNum: Int,
    /**
     * 解锁时间
     */
    @SerializedName("un_lock_time")
    var unLockTime: String = "0"
) : BasePojo(), Serializable
