/*
 * Shows one user's notices for a company as a paged list, with the user's name, icon and ids
 * supplied as ARouter extras. initViews injects those extras and attaches the adapter.
 * initListeners wires pull-to-refresh, scroll-to-end paging and item taps, then requests page 1
 * through the presenter, which answers through getNoticeListSuccess or getNoticeListFailed. The
 * request and both callbacks share the paging state: pageNo, lastPageNo and canLoadMoreData. A
 * tapped notice opens NoticeDetailActivity for a result, and the returned action updates or
 * removes that row, found by currentPosition.
 */
package zenmeto.cn.xiaohui.noticeboard

import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.android.arouter.facade.annotation.Autowired
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.bumptech.glide.Glide
import com.gyf.immersionbar.ImmersionBar
import com.lanvalor.xhcommonlib.utils.CommonUtils
import com.lanvalor.xhcommonlib.widget.SwipeRefreshView
import com.lanvalor.xhcommonlib.widget.refreshlayout.constant.RefreshState
import kotlin.jvm.JvmField
import zenmeto.cn.xiaohui.R
import zenmeto.cn.xiaohui.cof.adapter.UserPersonalNoticeListAdapter
import zenmeto.cn.xiaohui.cof.base.BaseActivity
import zenmeto.cn.xiaohui.cof.ben.MainMessageBean
import zenmeto.cn.xiaohui.cof.http.BasePageResponse
import zenmeto.cn.xiaohui.cof.model.UserPersonalNoticeListModel
import zenmeto.cn.xiaohui.cof.presenter.UserPersonalNoticeListPresenter
import zenmeto.cn.xiaohui.cof.view.UserPersonalNoticeListView
import zenmeto.cn.xiaohui.skin.SkinService
import zenmeto.cn.xiaohui.user.model.SkinEntity
import zenmeto.cn.xiaohui.utils.LoadingDialog

@Route(path = "/noticeboard/UserPersonalNoticeListActivity")
class NoticeUserPersonalListActivity : BaseActivity<UserPersonalNoticeListPresenter, UserPersonalNoticeListModel>(), UserPersonalNoticeListView {
    /**
     * The notice tapped last. onActivityResult copies the like count, comment count and like flag
     * from the detail screen into this same object, so the row can be redrawn in place.
     */
    var currentData: MainMessageBean? = null
    private lateinit var ivBg: ImageView
    private lateinit var tvTitle: TextView
    private lateinit var ivIcon: ImageView
    private lateinit var rvList: RecyclerView
    private lateinit var spvRefresh: SwipeRefreshView
    private lateinit var llBack: View

    private lateinit var loadingDialog: LoadingDialog
    private lateinit var userPersonalNoticeListAdapter: UserPersonalNoticeListAdapter
    /**
     * Set true only after a non-empty page leaves mData shorter than response.total, and it gates
     * the scroll-triggered request for the next page.
     */
    private var canLoadMoreData = false
    /**
     * Passed to startActivityForResult when the detail screen is opened, and checked again in
     * onActivityResult.
     */
    val REQ_EDIT_NOTICE_DETAIL = 0x110
    /**
     * Filled by ARouter.inject in initViews, and stays an empty string when the launch Intent
     * lacks the extra.
     */
    @Autowired(name = "userId")
    @JvmField
    var userId = ""
    @Autowired(name = "userName")
    @JvmField
    var userName = ""
    @Autowired(name = "companyId")
    @JvmField
    var companyId = ""
    @Autowired(name = "iconUrl")
    @JvmField
    var iconUrl = ""

    override fun bindPresenter() {
        presenter.bindModeAndView(model, this)
    }

    override fun initViews() {
        // Must run before any of the injected fields below are read, because the user name, the
        // title and the icon load all use them.
        ARouter.getInstance().inject(this) // the route's extras into the @Autowired fields
        ivBg = findViewById(R.id.iv_bg)
        tvTitle = findViewById(R.id.tvTitle)
        ivIcon = findViewById(R.id.ivIcon)
        spvRefresh = findViewById(R.id.spvRefresh)
        llBack = findViewById(R.id.llBack)
        rvList = findViewById(R.id.rvList)
        findViewById<TextView>(R.id.tvUserName).text = userName
        val skinEntity: SkinEntity = SkinService.getSkinEntity()
        ivBg.setBackgroundColor(CommonUtils.parseColor(skinEntity.titleBarColor))
        tvTitle.text = "${userName}的公告"
        Glide.with(ivIcon.context).load(iconUrl).into(ivIcon)
        userPersonalNoticeListAdapter = UserPersonalNoticeListAdapter()
        // The footer view is handed to the adapter before the adapter is attached to the list.
        userPersonalNoticeListAdapter.mFootView = footView
        rvList.adapter = userPersonalNoticeListAdapter
    }

    override fun initListeners() {
        llBack.setOnClickListener {
            onBackPressed()
        }
        spvRefresh.setOnRefreshListener {
            loadNoticeList(1)
        }
        rvList.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                // 下拉刷新控件的区域不进行滚动监听
                // 如果是加载中则不让进行下拉
                // 数据拉取完成，则不触发
                if (spvRefresh.state == RefreshState.None && !isLoading && newState == RecyclerView.SCROLL_STATE_IDLE
                        && canLoadMoreData && recyclerView.layoutManager is LinearLayoutManager) {
                    val layoutManager = recyclerView.layoutManager as LinearLayoutManager
                    //获取最后一个可见view的位置
                    val lastItemPosition = layoutManager.findLastCompletelyVisibleItemPosition()
                    // The last fully visible position must equal the adapter's final index,
                    // itemCount - 1, so a half-visible last row does not trigger paging.
                    if (lastItemPosition == userPersonalNoticeListAdapter.itemCount - 1) {
                        footTextView.setText(R.string.srl_footer_loading)
                        loadNoticeList(pageNo + 1)
                    }
                }
                super.onScrollStateChanged(recyclerView, newState)
            }
        })
        userPersonalNoticeListAdapter.setOpenNoticeListener(object : UserPersonalNoticeListAdapter.NoticeSelectListener {
            override fun noticeSelect(position: Int, data: MainMessageBean) {
                // Position and item are recorded before launching, so the later result is applied
                // to the tapped row.
                currentPosition = position
                currentData = data
                val intent = Intent(this@NoticeUserPersonalListActivity, NoticeDetailActivity::class.java).apply {
                    putExtra("infoType", 3)
                    putExtra("comment_id", data.id)
                }
                startActivityForResult(intent, REQ_EDIT_NOTICE_DETAIL)
            }
        })
        // The first load runs after the listeners are in place.
        loadNoticeList(1)
    }

    private fun loadNoticeList(pageNum: Int) {
        ImmersionBar.with(this)
                .statusBarDarkFont(false)
                .init()
        // lastPageNo keeps the previous page so that a failure can restore it. For example, from
        // page 2 a request for page 3 leaves lastPageNo 2 and pageNo 3, and a failure sets pageNo
        // back to 2.
        lastPageNo = pageNo
        pageNo = pageNum
        val map = HashMap<String, Any>()
        // Each request asks for a fixed 30 notices.
        map["pageSize"] = 30
        map["companyId"] = companyId
        map["pageNum"] = pageNum
        map["userId"] = userId
        presenter.getNoticeList(map)
    }

    override fun getNoticeListSuccess(response: BasePageResponse<MainMessageBean>) {
        isLoading = false
        // The page number reported by the server replaces the one that was requested.
        pageNo = response.pageNo
        spvRefresh.isRefreshing = false
        userPersonalNoticeListAdapter.isInit = true
        val data = response.data ?: emptyList()
        // An empty first page clears old rows so stale notices disappear. An empty later page only
        // switches the footer to its "nothing" text. Paging stops in both cases.
        if (data.isEmpty()) {
            if (pageNo <= 1) {
                // 清空上一次的数据
                userPersonalNoticeListAdapter.mData.clear()
                userPersonalNoticeListAdapter.notifyDataSetChanged()
            } else {
                footTextView.setText(R.string.srl_footer_nothing)
            }
            canLoadMoreData = false
            return
        }

        // Page 1 replaces the list. Later pages append and notify only the new range. For example,
        // 30 existing rows plus 30 new ones gives an insert at 30 with a count of 30.
        if (response.pageNo == 1) {
            userPersonalNoticeListAdapter.mData.clear()
            userPersonalNoticeListAdapter.mData.addAll(data)
            userPersonalNoticeListAdapter.notifyDataSetChanged()
        } else {
            userPersonalNoticeListAdapter.mData.addAll(data)
            userPersonalNoticeListAdapter.notifyItemRangeInserted((userPersonalNoticeListAdapter.mData.size - data.size), data.size)
        }
        // For example, with total 45, page 1 leaves 30 rows, so paging stays on and the footer
        // shows "pulling". Page 2 brings the list to 45, which stops paging and shows "nothing".
        canLoadMoreData = userPersonalNoticeListAdapter.mData.size < response.total
        footTextView.setText(
                if (userPersonalNoticeListAdapter.mData.size < response.total)
                    R.string.srl_footer_pulling
                else
                    R.string.srl_footer_nothing)
    }

    private var lastPageNo = 0

    /**
     * On failure the list and canLoadMoreData stay as they were, the page number is rolled back,
     * and the refresh spinner stops.
     */
    override fun getNoticeListFailed(displayMessage: String?) {
        dismissLoad()
        isLoading = false
        pageNo = lastPageNo
        spvRefresh.isRefreshing = false
    }

    override fun onDestroy() {
        super.onDestroy()
        userPersonalNoticeListAdapter.clearRequest()
    }

    private var currentPosition = -1

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only an OK result for the detail request is handled. A missing action becomes an empty
        // string, which matches neither branch.
        if (resultCode == Activity.RESULT_OK && requestCode == REQ_EDIT_NOTICE_DETAIL) {
            when (data?.getStringExtra("action") ?: "") {
                "notify" -> {
                    // 对条目侦听
                    val newMessageBean = data?.getSerializableExtra("data") as MainMessageBean
                    // 对原来的数据进行更改
                    currentData?.awesomeCount = newMessageBean.awesomeCount
                    // The comment count is taken from the size of the returned comment list, and
                    // is 0 when that list is null.
                    currentData?.commentSize = newMessageBean.comment?.size ?: 0
                    currentData?.isAwesomeFlag = newMessageBean.isAwesomeFlag

                    userPersonalNoticeListAdapter.notifyItemChanged(currentPosition)
                }
                "delete" -> {
                    // 对条目进行删除侦听
                    userPersonalNoticeListAdapter.mData.removeAt(currentPosition)
                    userPersonalNoticeListAdapter.notifyItemRemoved(currentPosition)
                }
            }
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_user_personal_notice_list
    }
}
