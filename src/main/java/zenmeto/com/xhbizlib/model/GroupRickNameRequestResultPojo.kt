/*
 * Result type whose data payload Gson fills, though it stays private.
 */
package zenmeto.com.xhbizlib.model

import com.google.gson.annotations.SerializedName

class GroupRickNameRequestResultPojo : BasePojo() {
    @SerializedName("data")
    private val data: Any? = null
}
