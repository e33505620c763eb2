/*
 * Holds a feedback draft: its text, image paths and chosen category, each optional.
 */
package zenmeto.cn.xiaohui.bean

import zenmeto.cn.xiaohui.bean.feedback.FeedbackCategoryPojo

class FeedbackAddDraftBean(
    var content: String? = "",
    var imagePaths: ArrayList<String>?=null,
    var feedbackCategoryPojo: FeedbackCategoryPojo? = null

)
