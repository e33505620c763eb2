/*
 * Serializable notice record read by Gson, with snake_case keys mapped to camel-case properties.
 */
package zenmeto.com.xhbizlib.model

import com.google.gson.annotations.SerializedName

import java.io.Serializable

class NoticeBoardItemPojo : Serializable {
    @SerializedName("notice_id")
    var noticeId: String? = null

    /**
     * The company_id JSON key fills a property named chatServerId.
     */
    @SerializedName("company_id")
    var chatServerId: Long = 0L

    @SerializedName("company_name")
    var companyName: String? = null

    @SerializedName("company_logo")
    var companyLogo: String? = null
    var content: String? = null

    @SerializedName("create_time")
    var createTime: Long = 0L
    var sort = 0
}
