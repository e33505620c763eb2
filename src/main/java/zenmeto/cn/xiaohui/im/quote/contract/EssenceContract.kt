/*
 * Defines the MVP contract for essence answers offered for quoting. The presenter loads them page
 * by page or searches them by keyword, and the model fetches one page of AnswerItem. The view
 * shows the list, a plain or search empty state, or an error text.
 */
package zenmeto.cn.xiaohui.im.quote.contract

import com.lanvalor.xhcommonlib.mvp.BasePresenter
import com.lanvalor.xhcommonlib.mvp.BaseView
import io.reactivex.Observable
import zenmeto.cn.xiaohui.im.quote.bean.QuoteChatMessage
import zenmeto.cn.xiaohui.model.AnswerItem

/**
 * 添加引用精华消息业务接口
 */
interface EssenceContract {
    interface IEssenceView: BaseView {

        /**
         * 显示精华消息数据
         */
        fun showEssenceData(data:ArrayList<QuoteChatMessage<AnswerItem>>)

        /**
         * 显示空白视图
         */
        fun showEssenceEmptyView()

        /**
         * 显示搜索空白视图
         */
        fun showSearchEmptyView()

        /**
         * 显示错误信息提示
         */
        fun showErrorMsg(message:String)
    }

    interface IEssencePresenter:BasePresenter{

        /**
         * 加载获取精华消息
         */
        fun getEssenceData(subjectId:Long,isRefresh:Boolean)

        /**
         * 搜索获取精华消息数据
         */
        fun searchEssenceData(subjectId:Long,keyWord:String)
    }

    interface IEssenceModel{

        /**
         * pageIndex and pageCount choose which page of the subject's essence answers to return and
         * how many items it holds.
         */
        fun getEssenceData(subjectId:Long,pageIndex:Int,pageCount:Int):Observable<ArrayList<AnswerItem>>
    }
}
