/*
 * Holds the powerdevice_id key, mapped to powerdeviceId, and the uuid key from a response.
 */
package zenmeto.com.xhbizlib.model

import com.google.gson.annotations.SerializedName

class PowerDeviceAddResultPojo(

        /**
         * pid
         */
        @SerializedName("powerdevice_id")
        var powerdeviceId: String,

        /**
         * 用户id
         */
        var uuid: String) : BasePojo() {
}
