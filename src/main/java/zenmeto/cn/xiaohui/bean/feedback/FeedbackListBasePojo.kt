package zenmeto.cn.xiaohui.bean.feedback

import com.google.gson.annotations.SerializedName

import zenmeto.com.xhbizlib.model.BasePojo

/**
 * 反馈列表基础对象
 *
 */
class FeedbackListBasePojo(
        @SerializedName("current")
        val currentPage: Long,
        @SerializedName("total")
        val totalPage: Long,
        @SerializedName("sum")
        val totalRecord: Long,
        @SerializedName("data")
        val data: List<FeedbackListPojo>
) : BasePojo()
