package zenmeto.cn.xiaohui.bean.feedback

import java.io.Serializable

/**
 * 反馈详情信息
 */
class FeedbackDetailInfoPojo(var name: String? = null,
                             var value: String? = null)
    : Serializable
