package zenmeto.cn.xiaohui.bean.feedback

import com.google.gson.annotations.SerializedName

import java.io.Serializable

/**
 * 反馈信息pojo
 *
 */
class FeedbackListPojo(
        @SerializedName("sn")
        val feedbackId: String,
        @SerializedName("time")
        val feedbackCreateTime: Long,
        @SerializedName("type")
        val feedbackType: Int,
        @SerializedName("status")
        val feedbackStatus: Int,
        @SerializedName("description")
        val description: String
) : Serializable
