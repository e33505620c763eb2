/*
 * Shows one paged list of feedback records for a type taken from its arguments, loading data
 * through a presenter. newInstance stores the type, initData reads it back and asks the presenter
 * for the first page, and results come back through showData or showDataFail. showData replaces
 * the items on page 1 and appends them on later pages, and isHaveMoreData decides whether
 * load-more stays enabled.
 */
package zenmeto.cn.xiaohui.wallet

import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import com.blankj.utilcode.util.ToastUtils
import com.chad.library.adapter.base.entity.MultiItemEntity
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener
import kotlinx.android.synthetic.main.fragment_ndb_feedback_list_sub.*
import zenmeto.cn.xiaohui.R
import zenmeto.cn.xiaohui.activity.BaseXiaoHuiMvpFragment
import zenmeto.cn.xiaohui.wallet.adapter.ChargeFeedbackListAdapter
import zenmeto.cn.xiaohui.wallet.contract.NDBChargeFeedbackContract
import zenmeto.cn.xiaohui.wallet.presenter.ChargeFeedbackListPresenter

class NdbFeedbackListSubFragment : BaseXiaoHuiMvpFragment<NDBChargeFeedbackContract.ChargeFeedbackListPresenter>(), NDBChargeFeedbackContract.ChargeFeedbackListView {
    companion object {
        @JvmStatic
        fun newInstance(type: Int): NdbFeedbackListSubFragment {
            val fragment = NdbFeedbackListSubFragment()
            val bundle = Bundle()
            bundle.putInt(TYPE_KEY, type)
            fragment.arguments = bundle
            return fragment
        }
        const val TYPE_KEY = "type"
        const val TYPE_CHARGE = 2
        const val TYPE_PAY = 1
    }
    override fun initPresenter(): NDBChargeFeedbackContract.ChargeFeedbackListPresenter = ChargeFeedbackListPresenter(this)


    private val items = ArrayList<MultiItemEntity>()
    private val adapter = ChargeFeedbackListAdapter(items)
    /**
     * Holds TYPE_CHARGE until initData reads the argument; onRefresh also passes this value.
     */
    var currentType = TYPE_CHARGE
    override fun initView(v: View) {
        initRecyclerView()
        setThemeColor(resources.getColor(R.color.pay_orange))
    }

    override fun initData() {
        // If the key is absent, currentType becomes TYPE_CHARGE; for example,
        // newInstance(TYPE_PAY) gives 1 here.
        arguments?.let { currentType = it.getInt(TYPE_KEY, TYPE_CHARGE) }
        presenter.refreshList(currentType)
    }

    override fun reloadDataFromResume() {

    }

    private fun initRecyclerView() {
        val layoutManager = LinearLayoutManager(activity)
        rvContent.layoutManager = layoutManager
        vRefreshLayout.setOnRefreshLoadMoreListener(object: OnRefreshLoadMoreListener{
            override fun onLoadMore(refreshLayout: RefreshLayout) {
                presenter.loadMoreList()
            }

            override fun onRefresh(refreshLayout: RefreshLayout) {
                presenter.refreshList(currentType)
            }

        })
        // Pull-to-refresh is off, so first-page loads come from initData, and only load-more
        // gestures reach the presenter from this listener.
        vRefreshLayout.setEnableRefresh(false)
        rvContent.adapter = adapter
    }



    override fun showData(list: ArrayList<MultiItemEntity>, pageIndex: Int, isHaveMoreData: Boolean) {
        // Ends the load-more animation before any branch runs, so it stops for every page,
        // including an empty one.
        vRefreshLayout.finishLoadMore()
        if (pageIndex == 1){
            // An empty first page hides the list container and shows clEmpty in its place.
            if(list.isEmpty()){
                vRefreshLayout.visibility = View.GONE
                clEmpty.visibility = View.VISIBLE
            }else{
                vRefreshLayout.visibility = View.VISIBLE
                clEmpty.visibility = View.GONE
                items.clear()
                items.addAll(list)
                adapter.notifyDataSetChanged()
            }
        }else{
            // Later pages are added after the current items; for example, a 10-row page 1 followed
            // by a 10-row page 2 gives 20 rows.
            items.addAll(list)
            adapter.notifyDataSetChanged()
        }
        // Set after every page, so a response with isHaveMoreData false turns off further
        // load-more.
        vRefreshLayout.setEnableLoadMore(isHaveMoreData)
    }

    override fun showDataFail(msg: String) {
        // A failure also ends the animation, leaves the items and the load-more setting unchanged,
        // and shows the message as a short toast.
        vRefreshLayout.finishLoadMore()
        ToastUtils.showShort(msg)
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_ndb_feedback_list_sub
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }


}
