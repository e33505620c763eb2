/*
 * Declares the contract between the notice board screen and its presenter. Presenter methods start
 * requests, and View callbacks receive their results or an error message. The pos given to collect
 * and uncollect calls is handed back unchanged in the matching result callback, so the view can
 * update that item.
 */
package zenmeto.cn.xiaohui.presenter

import com.lanvalor.xhcommonlib.mvp.BasePresenter
import com.lanvalor.xhcommonlib.mvp.BaseView
import zenmeto.cn.xiaohui.cof.ben.XiaoHuiBean
import zenmeto.cn.xiaohui.cof.http.NoticePageResponse

interface NoticeBoardProtocol {
    interface View : BaseView {
        /**
         * 获取热心数据
         */
        fun getNoticeDataSuccess(data: NoticePageResponse)

        /**
         * 没有更多数据(加载页码之后返回)
         */
        fun getNoMoreDataFromCache(pageNum: Int)

        /**
         * 获取顶部数据
         */
        fun getTopBannerSuccess(topBannerBean: Map<String, String>)

        fun doLikeResult(pos: Int, praiseNum: Int)
        fun doUnLikeResult(pos: Int, praiseNum: Int)
        /**
         * NoticeBoardPresenter passes 1 after a message is deleted and 4 after a comment is
         * deleted.
         */
        fun doSomethingSuccess(type: Int)
        fun addCommentSuccess(data: String)
        /**
         * The message may be an empty string when no error text is available.
         */
        fun getDataError(message: String)
    }

    interface Presenter : BasePresenter {
        /** * 获取顶部背景数据    */
        fun getTopBanner(companyId: String)

        /** * 请求主消息列表    */
        fun getMainMessageList(params: Map<String, Any>, bean: XiaoHuiBean)

        /** * 发布消息评论    */
        fun addComment(content: String, noticeId: String, parentId: String?, parentName: String?, replyCommentId: String?, atMembersId: String, atMemberNickNameList: List<String>)

        fun deleteComment(commentId: String)

        /**
         * 删除消息
         */
        fun delMessage(noticeId: String)

        /**
         * 收藏记录
         */
        fun collectMessage(noticeId: String, pos:Int)
        /**
         * 取消收藏
         */
        fun unCollectMessage(noticeId: String, pos: Int)
    }
}
