/*
 * Pages through the charge feedback list for one filter type and hands each page to the view as
 * adapter items. refreshList sets the filter and restarts at PAGE_START; loadMoreList asks for the
 * page after the last one the server reported. The page state in the fields is updated only from
 * server replies, and a footer item marks the end of a non-empty list.
 */
package zenmeto.cn.xiaohui.wallet.presenter

import com.chad.library.adapter.base.entity.MultiItemEntity
import io.reactivex.disposables.Disposable
import zenmeto.cn.xiaohui.wallet.bean.ChargeFeedbackListBo
import zenmeto.cn.xiaohui.wallet.bean.ListEmptyFooterBo
import zenmeto.cn.xiaohui.wallet.contract.NDBChargeFeedbackContract
import zenmeto.cn.xiaohui.wallet.repository.ChargeFeedbackRepository
import zenmeto.com.xhbizlib.model.BasePagerDataPojo
import zenmeto.com.xhbizlib.network.RxSubscriber

/**
 * Usage：充值反馈列表的 presenter
 */
class ChargeFeedbackListPresenter(view: NDBChargeFeedbackContract.ChargeFeedbackListView) : NDBChargeFeedbackContract.ChargeFeedbackListPresenter(view) {

    companion object {
        const val PAGE_START = 1
        const val PAGE_SIZE = 20
    }

    private val repository: ChargeFeedbackRepository = ChargeFeedbackRepository(view.getContext())
    /**
     * Holds the page number from the last successful reply, or PAGE_START after a refresh;
     * loadMoreList reads it to work out the next page.
     */
    private var currentPage: Int = PAGE_START
    private var pageSize = PAGE_SIZE
    private var totalPages: Int = 0
    private var totalDataCount: Int = 0
    private var hasMore: Boolean = true
    /**
     * The filter from the latest refreshList call, reused by loadMoreList so later pages keep the
     * same filter.
     */
    private var filterType: Int = 1

    override fun refreshList(type: Int) {
        filterType = type
        currentPage = PAGE_START
        loadFeedbackList(filterType, currentPage, pageSize)
    }

    override fun loadMoreList() {
        // The next page is requested without advancing currentPage. onNext then replaces currentPage
        // with the page the server returns.
        loadFeedbackList(filterType, currentPage + 1, pageSize)
    }

    private fun loadFeedbackList(type: Int, page: Int, size: Int) {
        view.showLoading("")
        // The loading indicator shown on the line above is dismissed only in onError or
        // onComplete.
        repository.getFeedbackList(type, page, size).subscribe(object : RxSubscriber<BasePagerDataPojo<ChargeFeedbackListBo>>() {

            override fun onSubscribe(d: Disposable) {
                super.onSubscribe(d)
                // Registering the disposable here lets the base presenter cancel an in-flight page
                // request.
                compositeDisposable.add(d)
            }

            override fun onError(code: Int, msg: String) {
                view.dismissLoading()
                view.showDataFail(msg)
            }

            override fun onNext(t: BasePagerDataPojo<ChargeFeedbackListBo>) {
                totalPages = t.total
                totalDataCount = t.sum
                currentPage = t.current
                val dataList = ArrayList<MultiItemEntity>(t.data)
                // For example, a reply with current 3 and total 3 gives hasMore false, so a footer
                // is appended; with current 2 of 3 no footer is added and more loading stays on.
                hasMore = currentPage < totalPages
                // An empty final page gets no footer, so an empty list shows no end marker.
                if (!hasMore && t.data.isNotEmpty()) {
                    dataList.add(ListEmptyFooterBo())
                }
                // The page number passed on comes from the server reply, not from the page that
                // was requested.
                view.showData(dataList, t.current, hasMore)
            }

            override fun onComplete() {
                super.onComplete()
                view.dismissLoading()
            }
        })
    }
}
