package zenmeto.com.xhbizlib.model

import com.google.gson.annotations.SerializedName

/**
 * 获取关联身份
 */
class PowerDevicePidPojo(

        /**
         * pid
         */
        @SerializedName("grant_powerdevice_id")
        var powerdeviceId: String) : BasePojo() {
}
