/*
 * Generic response envelope: code, message and data are each read from any of their listed JSON
 * key names, and data carries the payload of type T.
 */
package zenmeto.com.xhbizlib.model

import com.google.gson.annotations.SerializedName

import java.io.Serializable

open class BaseDataPojo<T>:Serializable {

    @SerializedName(value = "code",alternate = ["resCode","statusCode"])
    var code=0
    @SerializedName(value = "message",alternate = ["resMessage","resMsg","description"])
    var message:String?=null
    @SerializedName(value = "data",alternate = ["response"])
    var data:T?=null
}
