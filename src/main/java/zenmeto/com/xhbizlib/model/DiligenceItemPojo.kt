/*
 * One diligence item: id, icon and content keep their property names as JSON keys, and the rest
 * map from snake_case keys, including chatserver_id into chatServerId.
 */
package zenmeto.com.xhbizlib.model

import com.google.gson.annotations.SerializedName

import java.io.Serializable

class DiligenceItemPojo:Serializable {
    var id=0
    var icon: String? = null
    var content: String? = null
    @SerializedName("function_type")
    var functionType: Int = 0
    @SerializedName("function_title")
    var functionTitle: String? = null
    @SerializedName("link_url")
    var linkUrl: String? = null
    @SerializedName("company_name")
    var companyName: String? = null
    @SerializedName("company_logo")
    var companyLogo: String? = null
    @SerializedName("chatserver_id")
    var chatServerId: Long = 0
    @SerializedName("create_time")
    var createTime: Long = 0
}
