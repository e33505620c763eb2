package zenmeto.com.xhbizlib.model

import com.google.gson.annotations.SerializedName

/**
 * 获取关联身份pid
 */
class PowerDeviceAddPojo(

    /**
     * pid
     */
    @SerializedName("powerdevice_id")
    var powerdeviceId : String) : BasePojo()
