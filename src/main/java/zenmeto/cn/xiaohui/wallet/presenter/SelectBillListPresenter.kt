/*
 * Pages through the user's bill list for a given type and pushes each page to the view. A refresh
 * resets paging to the first page, and a load-more advances it before requesting. The subscriber
 * then writes the server's paging figures back into the shared fields. Loading is shown before
 * each request and dismissed on error or on completion.
 */
package zenmeto.cn.xiaohui.wallet.presenter

import com.chad.library.adapter.base.entity.MultiItemEntity
import io.reactivex.disposables.Disposable
import zenmeto.cn.xiaohui.wallet.bean.ListEmptyFooterBo
import zenmeto.cn.xiaohui.wallet.bean.NdbBillListBo
import zenmeto.cn.xiaohui.wallet.contract.NDBChargeFeedbackContract
import zenmeto.cn.xiaohui.wallet.repository.ChargeFeedbackRepository
import zenmeto.com.xhbizlib.model.BasePagerDataPojo
import zenmeto.com.xhbizlib.network.RxSubscriber

class SelectBillListPresenter(view: NDBChargeFeedbackContract.NdbSelectBillListView) : NDBChargeFeedbackContract.SelectBillListPresenter(view) {

    private val repository = ChargeFeedbackRepository(view.getContext())
    /**
     * One-based page number. It is advanced optimistically by loadMoreList, then overwritten with
     * the server's value on success.
     */
    private var currentPage: Int = 1
    /**
     * Derived from the latest response; the view receives it so it can stop asking for more pages.
     */
    private var hasNextPage = true
    /**
     * Bill type chosen by the last refreshList call and reused by every later loadMoreList call.
     */
    private var listType: Int = 1
    private var pageSize = 20

    /**
     * Filled from the response's total field and compared against the current page. It is treated
     * as a page count, not an item count.
     */
    private var totalPages = 0
    private var totalCount = 0

    companion object {
        const val FIRST_PAGE = 1
        const val DEFAULT_PAGE_SIZE = 20
    }

    override fun refreshList(type: Int) {
        this.listType = type
        this.currentPage = FIRST_PAGE
        this.loadBillList(this.listType, this.currentPage, this.pageSize)
    }

    override fun loadMoreList() {
        // The page is advanced before the request starts, so a failed load-more must step it back
        // in onError.
        currentPage++
        this.loadBillList(this.listType, this.currentPage, this.pageSize)
    }

    private fun loadBillList(type: Int, page: Int, size: Int) {
        view.showLoading("")
        this.repository.getNdbBillList(type, page, size).subscribe(object : RxSubscriber<BasePagerDataPojo<NdbBillListBo>>() {
            override fun onSubscribe(d: Disposable) {
                super.onSubscribe(d)
                compositeDisposable.add(d)
            }

            override fun onError(code: Int, msg: String) {
                // Steps back only a load-more page, and only if no later request has moved
                // currentPage since. For example, if page 3 fails while currentPage is still 3,
                // currentPage returns to 2. A failed first page is left as it is.
                if (page > FIRST_PAGE && currentPage == page) currentPage = page - 1
                view.dismissLoading()
                view.showDataFail(msg)
            }

            override fun onNext(data: BasePagerDataPojo<NdbBillListBo>) {
                totalPages = data.total
                totalCount = data.sum
                currentPage = data.current
                val transferList = ArrayList<MultiItemEntity>(data.data)
                // Example: current 2 and total 3 gives true, while current 3 and total 3 gives
                // false, which ends paging.
                hasNextPage = currentPage < totalPages
                // The end-of-list footer is added only after a last page that has items, so an
                // empty result shows no footer.
                if (!hasNextPage && data.data.isNotEmpty()) {
                    transferList.add(ListEmptyFooterBo())
                }
                view.showData(transferList, data.current, hasNextPage)
            }

            override fun onComplete() {
                super.onComplete()
                view.dismissLoading()
            }
        })
    }
}
