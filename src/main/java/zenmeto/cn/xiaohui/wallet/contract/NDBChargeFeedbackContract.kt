/*
 * Declares MVP contracts that pair each view interface with an abstract presenter built on
 * BasePresenterImpl, which takes that view in its constructor. The presenters accept user requests
 * such as refresh, paging, detail loading, OCR identification and commit, and answer through the
 * view's callbacks, for example showData, showDataFail or onCommitCallback. The two list contracts
 * share the same callback shape: a list of MultiItemEntity rows, the page index and a more-data
 * flag.
 */
package zenmeto.cn.xiaohui.wallet.contract

import com.chad.library.adapter.base.entity.MultiItemEntity
import com.lanvalor.xhcommonlib.mvp.BasePresenterImpl
import com.lanvalor.xhcommonlib.mvp.BaseView

import java.util.ArrayList

import okhttp3.MultipartBody

import zenmeto.cn.xiaohui.wallet.bean.ChargeFeedbackDetailBo

interface NDBChargeFeedbackContract {
    /**
     * 选择反馈订单列表
     */
    interface NdbSelectBillListView : BaseView {
        /**
         * The rows are MultiItemEntity, so a single list can mix item types, and the page index
         * and flag come with each delivered page.
         */
        fun showData(list: ArrayList<MultiItemEntity>, pageIndex: Int, isHaveMoreData: Boolean)
        fun showDataFail(msg: String)
    }

    abstract class SelectBillListPresenter(view: NdbSelectBillListView) : BasePresenterImpl<NdbSelectBillListView>(view) {
        /**
         * 刷新页面
         */
        abstract fun refreshList(type: Int)


        /**
         * 加载更多数据
         */
        abstract fun loadMoreList()

    }

    /**
     * 领账款反馈列表
     */
    interface ChargeFeedbackListView : BaseView {
        fun showData(list: ArrayList<MultiItemEntity>, pageIndex: Int, isHaveMoreData: Boolean)
        fun showDataFail(msg: String)
    }

    abstract class ChargeFeedbackListPresenter(view: ChargeFeedbackListView) : BasePresenterImpl<ChargeFeedbackListView>(view) {
        /**
         * 刷新页面
         */
        abstract fun refreshList(type: Int)


        /**
         * 加载更多数据
         */
        abstract fun loadMoreList()

    }

    /**
     * 领账款反馈详情
     */
    interface ChargeFeedbackDetailView : BaseView {
        fun showData(detailBo: ChargeFeedbackDetailBo)
        fun showDataFail(msg: String)
        //提交反馈 成功失败处理
        fun onCommitCallback(status: Int, result: String)
    }

    abstract class ChargeFeedbackDetailPresenter(view: ChargeFeedbackDetailView) : BasePresenterImpl<ChargeFeedbackDetailView>(view) {
        /**
         * 获取反馈详情数据
         */
        abstract fun loadFeedbackDetail(orderId: Int)

        //提交反馈
        abstract fun commitFeedback(method: Int, orderNum: String, money: Long, description: String)
    }

    /**
     * 领账款反馈页面
     */
    interface ChargeFeedbackView : BaseView {
        fun showOCRLoadingDialog()
        fun hideOCRLoadingDialog()
        fun onOrderNumIdentifyCallback(orderNum: String)
    }

    abstract class ChargeFeedbackPresenter(view: ChargeFeedbackView) : BasePresenterImpl<ChargeFeedbackView>(
        view) {
        /**
         * Takes an image file path as a String; the view's OCR loading dialog callbacks and
         * onOrderNumIdentifyCallback carry the progress and the recognised order number.
         */
        abstract fun identifyOrderNumber(imageFile: String)
    }

    interface PayFeedbackView : BaseView {
        fun onCommitCallSuccess(status: Int, id: String)
        fun onCommitCallFailed(status: Int, msg: String)
    }

    /**
     * 付款反馈
     */
    abstract class PayFeedbackPresenter(view: PayFeedbackView) : BasePresenterImpl<PayFeedbackView>(view) {
        /**
         * 获取单据id
         */
        abstract fun feedBackOrder(imageFile: String)

        /**
         * Unlike ChargeFeedbackDetailPresenter.commitFeedback, this one also takes a type and a
         * list of multipart parts that are sent with the request.
         */
        abstract fun commitFeedback(method: Int, type: Int, orderNum: String, money: Long, description: String, parts: List<MultipartBody.Part>)
    }
}
