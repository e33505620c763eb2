package zenmeto.cn.xiaohui.bean.feedback

import java.io.Serializable

/**
 * 反馈类别pojo
 *
 */
class FeedbackCategoryPojo(
        val key: Int,
        val value: String)
    : Serializable
