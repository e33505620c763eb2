/*
 * Shows one filtered list of the user's feedback and lets each row open its detail or be deleted.
 * The type from the newInstance arguments picks the filter; reInitData builds the query, the
 * FeedbackListPresenter runs it, and the result comes back through onFeedbackDataSuccess or
 * onFeedbackDataFailed, which stop the refresh indicator and switch between the list and the empty
 * panel. Row clicks arrive through the listener returned by getAdapterListener, and a successful
 * delete triggers a fresh load.
 */
package zenmeto.cn.xiaohui.fragment

import android.os.Bundle
import android.text.TextUtils
import android.view.View

import androidx.constraintlayout.widget.ConstraintLayout

import com.alibaba.android.arouter.launcher.ARouter
import com.mikepenz.fastadapter.FastAdapter
import com.mikepenz.fastadapter.IItem
import com.mikepenz.fastadapter.adapters.ItemAdapter
import com.scwang.smart.refresh.layout.SmartRefreshLayout

import kotlin.jvm.JvmStatic

import zenmeto.cn.xiaohui.R
import zenmeto.cn.xiaohui.activity.BaseXiaoHuiMvpFragment
import zenmeto.cn.xiaohui.adapter.FeedbackItemViewModel
import zenmeto.cn.xiaohui.presenter.FeedBackListProtocol
import zenmeto.cn.xiaohui.presenter.FeedbackListPresenter
import zenmeto.cn.xiaohui.upcoming.widget.SlideRecyclerView
import zenmeto.cn.xiaohui.user.UserService
import zenmeto.com.FastAdapterItemChildClickListener

class FeedbackListSubFragment : BaseXiaoHuiMvpFragment<FeedBackListProtocol.Presenter>(), FeedBackListProtocol.View {

    /**
     * Set by the hosting pager before loading; lets a tab other than TYPE_ALL load in initData.
     */
    var isShowImmediately = false
    private var type: String? = null
    private lateinit var adapter: FastAdapter<FeedbackItemViewModel>

    companion object {
        const val TAG = "FeedbackListSubFragment"
        const val ARG_TYPE = "type"
        const val TYPE_ALL = "ALL"
        const val TYPE_QUESTION = "question"
        const val TYPE_COMPLAINT = "Complaint"

        @JvmStatic
        fun newInstance(all: String): FeedbackListSubFragment {
            val fragment = FeedbackListSubFragment()
            val bundle = Bundle()
            bundle.putString(ARG_TYPE, all)
            fragment.arguments = bundle
            return fragment
        }
    }

    override fun initPresenter(): FeedBackListProtocol.Presenter {
        return FeedbackListPresenter(this)
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_feedback_list_sub
    }

    override fun initView(rootView: View) {
        adapter = FastAdapter.with(itemAdapter)
        requireView().findViewById<SlideRecyclerView>(R.id.rvContent).adapter = adapter
        // Load-more is off because reInitData always asks for one page of up to 999 items.
        requireView().findViewById<SmartRefreshLayout>(R.id.vRefreshLayout).setEnableLoadMore(false)
        requireView().findViewById<SmartRefreshLayout>(R.id.vRefreshLayout).setOnRefreshListener {
            reInitData()
        }
    }

    override fun initData() {
        // A missing argument means TYPE_ALL. That tab, or one marked isShowImmediately, loads here;
        // the other tabs load on pull-to-refresh or a reInitData call.
        type = arguments?.getString(ARG_TYPE, TYPE_ALL)
        if (type== TYPE_ALL || isShowImmediately)
            reInitData()

    }

    override fun reloadDataFromResume() {
    }

    /**
     * Replaces the list and shows it even when result is empty; the empty panel appears only on
     * failure.
     */
    override fun onFeedbackDataSuccess(result: List<FeedbackItemViewModel>) {
        itemAdapter.clear()
        itemAdapter.add(result)
        requireView().findViewById<SmartRefreshLayout>(R.id.vRefreshLayout).finishRefresh()
        showContent()
    }

    /**
     * Reloads the whole list rather than removing the row locally.
     */
    override fun onDeleteFeedbackSuccess() {
        reInitData()
    }

    override fun onDeleteFeedbackFailed(errorMsg: String) {
        showToastMsg(errorMsg)
    }

    override fun getAdapterListener(): FastAdapterItemChildClickListener {
        return fastAdapterListener
    }

    private val itemAdapter: ItemAdapter<FeedbackItemViewModel> by lazy { ItemAdapter<FeedbackItemViewModel>() }

    private val fastAdapterListener = object : FastAdapterItemChildClickListener {

        // This overload does nothing; only the Bundle overload below reacts to clicks.
        override fun onItemChildClick(viewType: Int, position: Int, adapterItem: IItem<*, *>, triggerView: View, itemView: View, extra: Any?) {
        }

        override fun onItemChildClick(viewType: Int, position: Int, adapterItem: IItem<*, *>, triggerView: View, itemView: View, extra: Bundle?) {
            when(triggerView.id){
                R.id.clDetail->{
                    // A non-feedback item gives a null model, so the route gets a null sn.
                    val model=adapterItem as? FeedbackItemViewModel
                    ARouter.getInstance().build("/feedback/detail").withString("sn",model?.feedbackId)
                            .navigation()
                }
                R.id.flDel->{
                    val model=adapterItem as? FeedbackItemViewModel
                    val hashMapOf= hashMapOf<String, Any>().apply {
                        put("token",UserService.getInstance().getCurrentUserToken())
                        // An item without a feedback id sends an empty sn.
                        put("sn",model?.feedbackId?:"")
                    }
                    presenter.deleteFeedbackData(hashMapOf)

                }
            }
        }
    }

    fun reInitData(){
        // With no token, nothing is requested and no presenter callback follows.
        if (TextUtils.isEmpty(UserService.getInstance().currentUserToken)) {
            return
        }
        val queryParams = hashMapOf<String, Any>().apply {
            put("token", UserService.getInstance().currentUserToken)
            // Always page 1 with size 999, so the whole list is fetched in a single request.
            put("page_num", 1)
            put("page_size", 999)
        }
        // TYPE_ALL, or any other value, adds no type key; question sends type 1 and complaint
        // sends type 2.
        when (type) {
            TYPE_QUESTION -> {
                queryParams["type"] = 1
            }
            TYPE_COMPLAINT -> {
                queryParams["type"] = 2
            }
        }
        presenter.loadFeedbackListData(queryParams)
    }

    /**
     * Any failure, not only an empty result, swaps in the empty panel.
     */
    override fun onFeedbackDataFailed(errMsg: String) {
        requireView().findViewById<SmartRefreshLayout>(R.id.vRefreshLayout).finishRefresh()
        showEmpty()
    }

    private fun showContent(){
        requireView().findViewById<ConstraintLayout>(R.id.clEmpty).visibility=View.GONE
        requireView().findViewById<SlideRecyclerView>(R.id.rvContent).visibility=View.VISIBLE
    }
    private fun showEmpty(){
        requireView().findViewById<ConstraintLayout>(R.id.clEmpty).visibility=View.VISIBLE
        requireView().findViewById<SlideRecyclerView>(R.id.rvContent).visibility=View.GONE
    }

    override fun immersionBarEnabled(): Boolean {
        return false
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

}
