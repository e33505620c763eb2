/*
 * Gson maps a refreshed QR response's qrid and qrcode_url keys into nullable fields.
 */
package zenmeto.com.xhbizlib.model

import com.google.gson.annotations.SerializedName

data class RefreshQrCodeResultPojo(
        @SerializedName("qrid")
        var qrId:String?=null,
        @SerializedName("qrcode_url")
        var qrCodeUrl:String?=null):BasePojo()
