package zenmeto.com.xhbizlib.model

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * A payment order: its id, its status and the QR code (an image URL) to pay it with.
 */
class PayPojo : BasePojo(), Serializable {
    @SerializedName(value = "order_id", alternate = ["orderId"])
    var orderId: String? = null
    @SerializedName(value = "order_status", alternate = ["orderStatus"])
    var orderStatus: Int = 0
    var qrcode: String? = null
}
