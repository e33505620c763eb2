/*
 * Lists charge feedback records page by page in a RecyclerView, with a presenter doing the loading
 * in an MVP setup. initViews wires the back control and the title, configures the list and refresh
 * layout, and then has initData ask the presenter for page 1. The presenter answers through
 * showData or showDataFail. The shown records live in one list handed to the adapter, so each
 * update changes that list and then notifies the adapter. Pull-to-refresh is turned off, so
 * further pages come only from load-more.
 */
package zenmeto.cn.xiaohui.wallet

import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import com.alibaba.android.arouter.facade.annotation.Route
import com.blankj.utilcode.util.ToastUtils
import com.chad.library.adapter.base.entity.MultiItemEntity
import com.lanvalor.xhcommonlib.activity.BaseXhMvpActivity
import com.lanvalor.xhcommonlib.utils.Cxt
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener
import kotlinx.android.synthetic.main.activity_charge_feedback_list.*
import zenmeto.cn.xiaohui.R
import zenmeto.cn.xiaohui.utils.clickWithTrigger
import zenmeto.cn.xiaohui.wallet.adapter.ChargeFeedbackListAdapter
import zenmeto.cn.xiaohui.wallet.contract.NDBChargeFeedbackContract
import zenmeto.cn.xiaohui.wallet.presenter.ChargeFeedbackListPresenter

@Route(path = "/me/wallet/feedback_list")
class ChargeFeedbackListActivity : BaseXhMvpActivity<NDBChargeFeedbackContract.ChargeFeedbackListPresenter>(),
        NDBChargeFeedbackContract.ChargeFeedbackListView {

    /**
     * This backing list is shared with the adapter below. It must be declared first, because the
     * adapter is built from it when the properties are initialized.
     */
    private val items: ArrayList<MultiItemEntity> = ArrayList()
    private val adapter: ChargeFeedbackListAdapter = ChargeFeedbackListAdapter(items)

    override fun initPresenter(): NDBChargeFeedbackContract.ChargeFeedbackListPresenter {
        return ChargeFeedbackListPresenter(this)
    }

    override fun initViews() {
        llBack.clickWithTrigger {
            finish()
        }
        tvTitle.text = Cxt.getStr(R.string.ndb_charge_feedback_list_title)
        showLoadingDialog()
        initData()
    }

    override fun initData() {
        // Always starts from page 1. Later pages come from loadMoreList, which passes no page
        // number.
        presenter.refreshList(1)
    }

    private fun showLoadingDialog() {
        val manager = LinearLayoutManager(this)
        rvFeedbackList.layoutManager = manager
        refreshFeedback.setOnRefreshLoadMoreListener(object : OnRefreshLoadMoreListener {
            override fun onLoadMore(refreshLayout: RefreshLayout) {
                presenter.loadMoreList()
            }

            override fun onRefresh(refreshLayout: RefreshLayout) {
                presenter.refreshList(1)
            }

        })
        // With refresh disabled, a pull gesture does not reach the onRefresh handler above. Only
        // load-more at the end of the list calls the presenter.
        refreshFeedback.setEnableRefresh(false)
        rvFeedbackList.run {
            adapter = this@ChargeFeedbackListActivity.adapter
        }
    }

    override fun showData(list: ArrayList<MultiItemEntity>, pageIndex: Int, isHaveMoreData: Boolean) {
        refreshFeedback.finishLoadMore()
        // Page 1 replaces the contents. An empty result hides the list and shows the empty view,
        // leaving items as they were, while a non-empty result swaps in the new records. Any other
        // page is appended.
        if (pageIndex == 1) {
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
        } else {
            items.addAll(list)
            adapter.notifyDataSetChanged()
        }
        // For example, a last page with isHaveMoreData false turns load-more off, so no further
        // pages are requested.
        refreshFeedback.setEnableLoadMore(isHaveMoreData)
    }

    override fun showDataFail(msg: String) {
        // Marks the pending load-more as failed. The items stay unchanged, and the message is
        // shown as a short toast.
        refreshFeedback.finishLoadMore(false)
        ToastUtils.showShort(msg)
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_charge_feedback_list
    }
}
