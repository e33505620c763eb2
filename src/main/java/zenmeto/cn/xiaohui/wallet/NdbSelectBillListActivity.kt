/*
 * Shows a paged list of bills for the user to pick one, then returns the picked bill's order id
 * and money to the calling screen with result code 666 and closes. SelectBillListPresenter loads
 * pages: refreshList(1) for the first page and loadMoreList for later ones, and answers through
 * showData or showDataFail. showData replaces the shared items list on page 1 and appends to it on
 * later pages, then tells the adapter to redraw. Pull-to-refresh is switched off, so only the
 * initial request and load-more fetch data.
 */
package zenmeto.cn.xiaohui.wallet

import android.content.Intent
import android.view.View
import com.blankj.utilcode.util.ToastUtils
import com.chad.library.adapter.base.entity.MultiItemEntity
import com.lanvalor.xhcommonlib.activity.BaseXhMvpActivity
import com.lanvalor.xhcommonlib.utils.Cxt
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener
import androidx.recyclerview.widget.LinearLayoutManager
import kotlinx.android.synthetic.main.activity_ndb_select_bill.*
import zenmeto.cn.xiaohui.R
import zenmeto.cn.xiaohui.utils.clickWithTrigger
import zenmeto.cn.xiaohui.wallet.adapter.SelectNdbBillListAdapter
import zenmeto.cn.xiaohui.wallet.bean.NdbBillListBo
import zenmeto.cn.xiaohui.wallet.contract.NDBChargeFeedbackContract
import zenmeto.cn.xiaohui.wallet.presenter.SelectBillListPresenter

class NdbSelectBillListActivity : BaseXhMvpActivity<NDBChargeFeedbackContract.SelectBillListPresenter>(), NDBChargeFeedbackContract.NdbSelectBillListView {
    override fun initPresenter(): NDBChargeFeedbackContract.SelectBillListPresenter {
        return SelectBillListPresenter(this)
    }

    /**
     * Shared backing list. It is handed to the adapter at construction, changed by showData, and
     * indexed by position in the item click handler.
     */
    private val items = ArrayList<MultiItemEntity>()
    private val adapter = SelectNdbBillListAdapter(items)

    override fun initViews() {
        reloadPrimaryColor(resources.getColor(R.color.pay_orange))
        llBack.clickWithTrigger {
            finish()
        }
        tvTitle.text = Cxt.getStr(R.string.ndb_select_bill_title)
        setupRecyclerView()
        initData()
    }

    override fun initData() {
        // Asks for page 1; the result comes back through showData or showDataFail.
        presenter.refreshList(1)
    }

    override fun getLayoutId(): Int  = R.layout.activity_ndb_select_bill

    private fun setupRecyclerView() {
        rvFeedbackList.layoutManager = LinearLayoutManager(this)
        // With refresh disabled below, load-more is the only gesture that fetches more pages.
        refreshFeedback.setOnRefreshLoadMoreListener(object : OnRefreshLoadMoreListener {
            override fun onRefresh(refreshLayout: RefreshLayout) {
                presenter.refreshList(1)
            }

            override fun onLoadMore(refreshLayout: RefreshLayout) {
                presenter.loadMoreList()

            }
        })
        refreshFeedback.setEnableRefresh(false)
        rvFeedbackList.adapter = adapter
        adapter.setOnItemClickListener { _, _, i ->
            val item=items[i] as NdbBillListBo
            val intent= Intent()
            intent.putExtra("id",item.order_id)
            intent.putExtra("amount",item.money)
            // The caller gets result code 666, not RESULT_OK, with extras "id" (order_id) and
            // "amount" (money).
            setResult(666,intent)
            finish()
        }
    }

    /**
     * An empty page 1 shows the empty view and leaves items as they were. A non-empty page 1
     * replaces items, and any other page appends. For example, page 2 with 10 bills after 20 gives
     * 30 rows. The load-more spinner is stopped first in every case.
     */
    override fun showData(list: java.util.ArrayList<MultiItemEntity>, pageIndex: Int, isHaveMoreData: Boolean) {
        refreshFeedback.finishLoadMore()
        if(pageIndex==1) {
            if (list.isEmpty()) {
                refreshFeedback.visibility = View.GONE
                clEmpty.visibility = View.VISIBLE
            } else {
                refreshFeedback.visibility = View.VISIBLE
                clEmpty.visibility = View.GONE
                items.clear()
                items.addAll(list)
                adapter.notifyDataSetChanged()
            }
        }else{
            items.addAll(list)
            adapter.notifyDataSetChanged()
        }
        // Turning load-more off when isHaveMoreData is false stops further loadMoreList calls
        // after the last page.
        refreshFeedback.setEnableLoadMore(isHaveMoreData)
    }

    override fun showDataFail(msg: String) {
        // Stops the spinner and keeps the current list and load-more setting, so the user can try
        // loading again.
        refreshFeedback.finishLoadMore()
        ToastUtils.showShort(msg)
    }
}
