package zenmeto.cn.xiaohui.bean.feedback

import com.google.gson.annotations.SerializedName

import java.io.Serializable

/**
 * 反馈详情pojo
 *
 */
class FeedbackDetailPojo(
        @SerializedName("sn")
        val feedbackId: String,
        @SerializedName("time")
        val feedbackCreateTime: Long,
        @SerializedName("description")
        val description: String,
        @SerializedName("type")
        val feedbackType: Int,
        @SerializedName("category")
        val category: Int,
        @SerializedName("category_str")
        val categoryContent: String,
        @SerializedName("status")
        val feedbackStatus: Int,
        @SerializedName("brand_type")
        val brand_type: Int,
        @SerializedName("brand_name")
        val brand_name: String,
        @SerializedName("device_model")
        val device_model: String,
        @SerializedName("os_type")
        val os_type: String,
        @SerializedName("os_version")
        val os_version: String,
        @SerializedName("app_version")
        val app_version: String,
        @SerializedName("progresses")
        val progresses: List<FeedbackTimeLinePojo>,
        @SerializedName("attachments")
        val attachments: List<String>
) : Serializable
