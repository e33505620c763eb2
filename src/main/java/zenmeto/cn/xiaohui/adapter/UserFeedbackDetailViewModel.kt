package zenmeto.cn.xiaohui.adapter

import java.io.Serializable
import zenmeto.cn.xiaohui.bean.feedback.FeedbackDetailInfoPojo
import zenmeto.cn.xiaohui.bean.feedback.FeedbackTimeLinePojo

/**
 * @desc: 反馈建议 - 建议详情
 */
class UserFeedbackDetailViewModel(
        var feedbackTime: String?,
        var feedbackTypeContent: String?,
        var feedbackStatus: String,
        var feedbackColor: Int,
        var feedbackContent: String,
        var feedbackImageList: List<String>,
        var feedbackProgress: List<FeedbackTimeLinePojo>,
        var feedbackDetailInfo: List<FeedbackDetailInfoPojo>)
    : Serializable
