package zenmeto.cn.xiaohui.bean.feedback

import com.google.gson.annotations.SerializedName

import java.io.Serializable

/**
 * 反馈时间线pojo
 *
 */
class FeedbackTimeLinePojo(
        @SerializedName("id")
        val id: Long,
        @SerializedName("time")
        val time: Long,
        @SerializedName("description")
        val description: String
) : Serializable
