/*
 * Runs a paged notice search: searchNotice builds a parameter map from the query text and two
 * optional filters, publisher and publish month, and hands it to the presenter. The presenter's
 * callbacks, noticeSearchSuccess and noticeSearchFailed, fill the adapter and clear the loading
 * flags. The filters are kept only as the title text of the two tabs, so searchNotice reads those
 * titles back on every call to decide which keys to send. Page 1 is requested by the keyboard
 * search action, pull-to-refresh, a picked publisher or a picked month; later pages come from a
 * footer tap or from scrolling to the last item. ARouter injection in initView must run before the
 * input is filled from searchContent.
 */
package zenmeto.cn.xiaohui.noticeboard

import android.app.Activity
import android.content.Intent
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.LinearLayout
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.alibaba.android.arouter.facade.annotation.Autowired
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.bigkoo.pickerview.builder.TimePickerBuilder
import com.bigkoo.pickerview.listener.CustomListener
import com.bigkoo.pickerview.listener.OnDismissListener
import com.bigkoo.pickerview.listener.OnTimeSelectListener
import com.bigkoo.pickerview.view.TimePickerView
import com.google.android.material.tabs.TabLayout
import com.gyf.immersionbar.BarHide
import com.gyf.immersionbar.ImmersionBar
import com.lanvalor.xhcommonlib.utils.Log
import com.lanvalor.xhcommonlib.widget.SwipeRefreshView
import com.lanvalor.xhcommonlib.widget.refreshlayout.api.RefreshLayout
import com.lanvalor.xhcommonlib.widget.refreshlayout.constant.RefreshState
import com.lanvalor.xhcommonlib.widget.refreshlayout.listener.OnRefreshListener
import com.yunbiaoju.online.R

import java.util.Calendar
import java.util.Date

import zenmeto.cn.xiaohui.cof.adapter.NoticeSearchAdapter
import zenmeto.cn.xiaohui.cof.base.BaseActivity
import zenmeto.cn.xiaohui.cof.ben.MainMessageBean
import zenmeto.cn.xiaohui.cof.http.BasePageResponse
import zenmeto.cn.xiaohui.cof.model.NoticeSearchModel
import zenmeto.cn.xiaohui.cof.presenter.NoticeSearchPresenter
import zenmeto.cn.xiaohui.cof.util.ToastUtil
import zenmeto.cn.xiaohui.cof.util.XiaohuiUtil
import zenmeto.cn.xiaohui.cof.view.NoticeSearchView
import zenmeto.cn.xiaohui.im.Conversation
import zenmeto.cn.xiaohui.im.SelectOriginContactPeopleSingleActivity
import zenmeto.cn.xiaohui.noticeboard.widget.ClearTextInputEditText
import zenmeto.cn.xiaohui.utils.StringUtils
import zenmeto.cn.xiaohui.widget.DateFormatUtils

@Route(path = "/noticeboard/NoticeSearchActivity")
class NoticeSearchActivity : BaseActivity<NoticeSearchPresenter, NoticeSearchModel>(), NoticeSearchView {
    /**
     * Filled by ARouter injection from the extra of the same name, then used to seed the search
     * box in initView.
     */
    @JvmField
    @Autowired(name = "searchContent")
    var searchContent: String? = null

    val TAG: String = NoticeSearchActivity::class.java.simpleName

    private lateinit var tabLayout: TabLayout
     private lateinit var refreshView: SwipeRefreshView
    private lateinit var recyclerView: RecyclerView
     private lateinit var emptyLayout: LinearLayout
    private lateinit var backButton: View
    private lateinit var searchInput: ClearTextInputEditText
    private lateinit var resetButton: TextView

    private lateinit var adapter: NoticeSearchAdapter
    private lateinit var customPicker: TimePickerView

    /**
     * True only while the last successful page left fewer loaded rows than the server total; it
     * gates scroll-triggered paging.
     */
    private var canLoadMore = false

    /**
     * Tab positions of the publisher filter and the publish-time filter; tab insertion and every
     * title lookup use these indexes.
     */
    val firstIndex = 0
    val secondIndex = 1
    //选择发布人的请求码
    val requestSelectUserCode = 0x110
    /**
     * Publisher picked in the contact selector; its id is sent only while the first tab's title
     * differs from the default and no-limit texts.
     */
    private var selectedUser: Conversation? = null
    /**
     * Overwritten from the second tab's title on every search, so it mirrors the tab and not the
     * picker.
     */
    private var selectedTime: String? = null
    /**
     * Last date confirmed in the picker; reopening the picker starts on it instead of today.
     */
    private var currentTime: Date? = null


    override fun initPresenter() {
        // Links the presenter to the model and to this view, so results of noticeSearch come back
        // through the NoticeSearchView callbacks.
        presenter.bindModeAndView(model, this)
    }

    override fun initView() {
        ARouter.getInstance().inject(this) // the route's extras into the @Autowired fields
        tabLayout = findViewById(R.id.tlTab)
        recyclerView = findViewById(R.id.rvList)
        backButton = findViewById(com.lc.library.R.id.llBack)
        emptyLayout = findViewById(zenmeto.cn.xiaohui.R.id.list_empty_view)
        searchInput = findViewById(zenmeto.cn.xiaohui.R.id.etSearch)
        resetButton = findViewById(R.id.tvReset)

        refreshView = findViewById(zenmeto.cn.xiaohui.R.id.spvRefresh)

        adapter = NoticeSearchAdapter()
        // footView and footTextView are inherited from BaseActivity; the footer shows the load
        // state and also works as a load-more button.
        adapter.mFootView = footView
        val itemDecoration = DividerItemDecoration(this, DividerItemDecoration.VERTICAL)
        itemDecoration.setDrawable(resources.getDrawable(zenmeto.cn.xiaohui.R.drawable.shape_list_divider_1px, null))
        recyclerView.addItemDecoration(itemDecoration)
        recyclerView.adapter = adapter



        // Runs after injection so an incoming searchContent appears in the box; setting the text
        // does not start a search.
        searchInput.setText(searchContent)
    }

    override fun initListener() {
        backButton.setOnClickListener {
            onBackPressed()
        }
        searchInput.setOnEditorActionListener(object : TextView.OnEditorActionListener {
            override fun onEditorAction(v: TextView?, actionId: Int, event: KeyEvent?): Boolean {
                // A blank query only shows a toast; returning false in every case lets the IME
                // handle the action as well.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    if (StringUtils.isBlank(searchInput.text)) {
                        ToastUtil.getInstance().showToast("搜索内容不能为空")
                        return false
                    }
                    // A new query always restarts from page 1.
                    searchNotice(1)
                }
                return false
            }
        })

        searchInput.setTextClearListener { //清空搜索状态
            // Clearing the text empties the list and shows the empty view, but only when rows were
            // loaded; the filters are left unchanged.
            if (adapter.mData.size > 0) {
                adapter.mData.clear()
                adapter.notifyDataSetChanged()
                emptyLayout.visibility = View.VISIBLE
                recyclerView.visibility = View.GONE
            }
        }

        footTextView.setOnClickListener {
            // Taps are ignored while a request is in flight, so the same next page is not
            // requested twice.
            if (isLoading) return@setOnClickListener
            footTextView.text = getString(zenmeto.cn.xiaohui.R.string.srl_footer_loading_notice)
            // pageNo holds the page the server last returned, so after page 2 this asks for page
            // 3.
            searchNotice(pageNo + 1)
        }

        // Restores both tab titles to their defaults, which searchNotice treats as no filter, then
        // clears the query and the list; selectedUser and currentTime keep their values and no
        // search is made.
        resetButton.setOnClickListener {
            val firstTab = tabLayout.getTabAt(firstIndex)
            if (firstTab != null) {
                val customView = firstTab.customView
                if (customView != null) {
                    val tvTitle = customView.findViewById<TextView>(com.lc.library.R.id.tvTitle)
                    tvTitle?.text = "发布人"
               }
            }
            val secondTab = tabLayout.getTabAt(secondIndex)
            if (secondTab != null) {
                val customView = secondTab.customView
                if (customView != null) {
                    val tvTitle = customView.findViewById<TextView>(com.lc.library.R.id.tvTitle)
                    tvTitle?.text = "发布时间"
                }
            }
            searchInput.text?.clear()
            if (adapter.mData.size > 0) {
                adapter.mData.clear()
                adapter.notifyDataSetChanged()
            }
        }

        // The tabs are added before the selection listener is registered, so TabLayout's automatic
        // selection of the first tab fires no callback; a first tap on that tab therefore arrives
        // as a reselect.
        tabLayout.addTab(tabLayout.newTab().setCustomView(createTabView("发布人")), firstIndex)
        tabLayout.addTab(tabLayout.newTab().setCustomView(createTabView("发布时间")), secondIndex)

        // Selection and reselection are handled the same way, so tapping a tab always opens its
        // chooser: the contact selector for the first tab and the month picker for the second.
        tabLayout.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabReselected(tab: TabLayout.Tab) {
                tab.let {
                    if(it.position == firstIndex){
                        val intent = Intent(this@NoticeSearchActivity,SelectOriginContactPeopleSingleActivity::class.java)
                        // Asks the selector to offer a no-limit choice; onActivityResult treats an
                        // empty returned list as that choice.
                        intent.putExtra("KEY_SHOW_NO_LIMIT",true)
                        startActivityForResult(intent,requestSelectUserCode)
                    }else if(it.position == secondIndex){
                        showTimePicker()
                    }
                }
            }

            override fun onTabUnselected(tab: TabLayout.Tab) {
            }
            override fun onTabSelected(tab: TabLayout.Tab) {
                tab.let {
                    if(it.position == firstIndex){
                        val intent = Intent(this@NoticeSearchActivity,SelectOriginContactPeopleSingleActivity::class.java)
                        intent.putExtra("KEY_SHOW_NO_LIMIT",true)
                        startActivityForResult(intent,requestSelectUserCode)
                    }else if(it.position == secondIndex){
                        showTimePicker()
                    }
                }
            }
        })

        //修改分界颜色
        val tabStrip = tabLayout.getChildAt(0)
        // The tab strip is TabLayout's first child; SHOW_DIVIDER_MIDDLE draws the dividers only
        // between tabs.
        if (tabStrip is LinearLayout) {
            tabStrip.showDividers = LinearLayout.SHOW_DIVIDER_MIDDLE
        }
        if (tabStrip is LinearLayout) {
            tabStrip.dividerDrawable = ContextCompat.getDrawable(this, zenmeto.cn.xiaohui.R.drawable.layout_divider_vertical)
        }

        refreshView.setOnRefreshListener(object : OnRefreshListener {
            override fun onRefresh(refreshLayout: RefreshLayout) {
                // A refresh reloads page 1 with the current query and filters.
                searchNotice(1)
            }
        })

        recyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {

                Log.d(TAG, refreshView.state.toString()+"")
                // Paging is skipped while the refresh layout is in any state other than None, so a
                // page-1 reload and a next-page load do not overlap.
                if (refreshView.state !== RefreshState.None) {
                    super.onScrollStateChanged(recyclerView, newState)
                    return
                }
                if (!isLoading && newState == RecyclerView.SCROLL_STATE_IDLE && canLoadMore) {


                    val manager = recyclerView.layoutManager
                    if (manager is LinearLayoutManager) {
                        // The next page loads only when scrolling has stopped and the last adapter
                        // position is fully visible.
                        val checkPosition = manager.findLastCompletelyVisibleItemPosition()
                        if (checkPosition == adapter.itemCount - 1) {
                            footTextView.text = getString(zenmeto.cn.xiaohui.R.string.srl_footer_loading_notice)
                            searchNotice(pageNo + 1)
                        }
                    }
                }
                super.onScrollStateChanged(recyclerView, newState)
            }
        })
    }

    /**
     * The map is reused across searches, so a filter key must be removed explicitly when its
     * filter is off, or the previous value would be sent again.
     */
    private val searchParams = HashMap<String, String?>()

    private fun searchNotice(pageNo: Int) {
        searchParams["pageSize"] = pageSize.toString() + ""
        searchParams["pageNum"] = pageNo.toString() + ""
        searchParams["content"] = searchInput.text.toString()
        searchParams["companyId"] = XiaohuiUtil.getMInstance().xiaohui.company_id
        searchParams["userId"] = XiaohuiUtil.getMInstance().xiaohui.xiaohui
        //发布时间
        val timeTab = tabLayout.getTabAt(secondIndex)
        var tabTitleView = timeTab?.customView?.findViewById<TextView>(com.lc.library.R.id.tvTitle)
        // The tab title is the source of truth for the time filter.
        selectedTime = tabTitleView?.text.toString()
        // A default or no-limit title drops the key; a title formatted as yyyy-MM by the picker is
        // sent unchanged as createTime.
        if (selectedTime == null || "不限" == selectedTime || "发布时间" == selectedTime) {
            searchParams.remove("createTime")
        } else {
            searchParams["createTime"] = selectedTime
        }

        //发布人
        val tab = tabLayout.getTabAt(firstIndex)
        tabTitleView = tab?.customView?.findViewById<TextView>(com.lc.library.R.id.tvTitle)
        val tabTitle = tabTitleView?.text.toString()
        // creatorId is sent only when a user has been picked and the tab title shows that user,
        // not the default or no-limit text.
        if (selectedUser == null || "发布人" == tabTitle||"不限" == tabTitle) {
            searchParams.remove("creatorId")

        } else {
            // Strips the domain suffix from the target address, leaving the bare user id.
            val userId = selectedUser?.getTargetAtDomain()?.replace("@chat.example", "")
            searchParams["creatorId"] = userId

        }

        // Set before the request and cleared in both callbacks; the footer and scroll paths check
        // it before loading.
        isLoading = true
        presenter.noticeSearch(searchParams)
    }

    override fun noticeSearchSuccess(response: BasePageResponse<MainMessageBean>) {
        isLoading = false
        // The page number comes from the server reply, so the next request asks for the returned
        // page plus one.
        pageNo = response.getPageNo()
        refreshView.setRefreshing(false)
        adapter.isInit = false

        val notices = response.getData() ?: listOf()
        // An empty first page shows the empty view, while an empty later page only changes the
        // footer text; in both cases paging stops.
        if (notices.isEmpty()) {
            if (pageNo <= 1) {
                adapter.mData.clear()
                adapter.notifyDataSetChanged()
                emptyLayout.visibility = View.VISIBLE
                recyclerView.visibility = View.GONE
            } else {
                footTextView.text = getString(zenmeto.cn.xiaohui.R.string.srl_footer_nothing_notice)
            }
            canLoadMore = false
            return
        }
        emptyLayout.visibility = View.GONE
        recyclerView.visibility = View.VISIBLE
        Log.d(
           TAG , "response : " + response.getData()?.size+" + orEmpty: "+(response.getData().orEmpty().size)
        )
        adapter.keyword = searchInput.text.toString()
        // Page 1 replaces the rows and later pages are appended; with 20 rows loaded and 10 new
        // ones, only positions 20 to 29 are notified.
        if (response.getPageNo() == 1) {
            adapter.mData.clear()
            adapter.mData.addAll(notices)
            adapter.notifyDataSetChanged()
        } else {
            adapter.mData.addAll(notices)
            adapter.notifyItemRangeInserted(adapter.mData.size - notices.size, notices.size)
        }
        // Paging stays on while loaded rows are fewer than the total: 30 of 45 keeps it on, while
        // 45 of 45 turns it off and the footer shows the no-more text.
        canLoadMore = adapter.mData.size < response.getTotal()
        footTextView.text = if (adapter.mData.size < response.getTotal()) getString(zenmeto.cn.xiaohui.R.string.srl_footer_pulling_notice) else getString(
            zenmeto.cn.xiaohui.R.string.srl_footer_nothing_notice
        )
    }

    override fun noticeSearchFailed(message: String) {
        // Clears the flags so the user can retry; the loaded rows and canLoadMore stay unchanged.
        isLoading = false
        refreshView.setRefreshing(false)
        ToastUtil.getInstance().showToast(message)
    }

    override fun getLayoutId(): Int = zenmeto.cn.xiaohui.R.layout.activity_notice_search
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Any OK result starts a page-1 search, whatever its request code; only results that are
        // not OK are passed to super.
        if(resultCode == Activity.RESULT_OK){
            if(requestCode == requestSelectUserCode&& data != null){
                // The selector returns its picks under the list key and only the first one is
                // used; an empty list sets the no-limit title, which searchNotice treats as no
                // publisher filter.
                val users = data.getSerializableExtra("list") as List<Conversation>
                if(users.isNotEmpty()){
                    selectedUser = users[0]
                    val firstTab = tabLayout.getTabAt(firstIndex)
                    if (firstTab != null) {
                        val customView = firstTab.customView
                        if (customView != null) {
                            val tvTitle = customView.findViewById<TextView>(com.lc.library.R.id.tvTitle)
                            tvTitle?.text = selectedUser?.getTargetNickName()
                        }
                    }
                }else{
                       val firstTab = tabLayout.getTabAt(firstIndex)
                        if (firstTab != null) {
                            val customView = firstTab.customView
                            if (customView != null) {
                                val tvTitle = customView.findViewById<TextView>(com.lc.library.R.id.tvTitle)
                                tvTitle?.text = "不限"
                            }
                        }
                }
            }
            searchNotice(1)
        }else{
            super.onActivityResult(requestCode, resultCode, data)
        }
    }

    private fun showTimePicker(){
        // The selectable range runs from the same day five years back up to now; the wheel opens
        // at the last confirmed date, or at now if none.
        val currentDate = System.currentTimeMillis()
        val nowDate = Calendar.getInstance()
        nowDate.timeInMillis = currentDate

        val startDate = Calendar.getInstance()
        startDate[Calendar.YEAR] = nowDate[Calendar.YEAR] - 5
        startDate[Calendar.MONTH] = nowDate[Calendar.MONTH]
        startDate[Calendar.DAY_OF_MONTH] = nowDate[Calendar.DATE]
        val endDate = Calendar.getInstance()
        if(currentTime == null){
            endDate.timeInMillis = currentDate
        }else{
            endDate.timeInMillis = currentTime!!.time
        }
        // A new picker is built on every open and replaces customPicker, which the custom layout's
        // buttons then refer to.
        customPicker = TimePickerBuilder(this,object : OnTimeSelectListener {
            override fun onTimeSelect(date: Date, v: View?) {
                currentTime = date

                val timeTab = tabLayout.getTabAt(secondIndex)
                timeTab?.let {
                    val tvTitle = timeTab.customView?.findViewById<TextView>(com.lc.library.R.id.tvTitle)
                    // Only the year and month go into the title, so the createTime filter has
                    // month precision even though the wheel also shows the day.
                    tvTitle?.text = DateFormatUtils.long2Str(date.time,"yyyy-MM")
                }

                searchNotice(1)
            }
        }).setRangDate(startDate,nowDate).setDate(endDate)
            .setLayoutRes(zenmeto.cn.xiaohui.R.layout.pickerview_custom_time,object : CustomListener {
                override fun customLayout(v: View) {
                    val tv_finish = v.findViewById<TextView>(R.id.tv_finish)
                    val tv_cancel = v.findViewById<TextView>(R.id.tv_cancel)
                    val tvNoLimit = v.findViewById<TextView>(zenmeto.cn.xiaohui.R.id.tvNoLimit)
                    tv_finish.setOnClickListener {
                        // returnData calls onTimeSelect with the wheel's date, which updates the
                        // title and runs a search.
                        customPicker.returnData()
                        customPicker.dismiss()
                    }
                    tv_cancel.setOnClickListener {
                        customPicker.dismiss()
                    }
                    // No-limit resets only the title and starts no search; currentTime is kept, so
                    // the picker reopens on that date.
                    tvNoLimit.setOnClickListener {

                        val timeTab = tabLayout.getTabAt(secondIndex)
                        timeTab?.let {
                            val tvTitle = timeTab.customView?.findViewById<TextView>(com.lc.library.R.id.tvTitle)
                            tvTitle?.text = "不限"
                        }
                        customPicker.dismiss()
                    }

                }
            }).setContentTextSize(18)
            .setType(booleanArrayOf(true, true, true, false, false, false))
            .setLabel("年", "月", "日", "时", "分", "秒").setItemVisibleCount(7)
            .setTextXOffset(40, 20, 0, -20, -40, 0)
            .isCenterLabel(false).setLineSpacingMultiplier(2f)
            .build()
        // Shows the bars again on dismiss, undoing the navigation-bar hiding done just before
        // show.
        customPicker.setOnDismissListener(object : OnDismissListener {
            override fun onDismiss(o: Any?) {
                ImmersionBar.with(this@NoticeSearchActivity)
                    .hideBar(BarHide.FLAG_SHOW_BAR)
                    .init()
            }
        })
        ImmersionBar.with(this)
            .hideBar(BarHide.FLAG_HIDE_NAVIGATION_BAR) //隐藏导航栏
            .init()
        customPicker.show()
    }

    private fun createTabView(title: String) : View{
        // The title TextView inside this view is where every filter read and write happens.
        val customView = LayoutInflater.from(this).inflate(zenmeto.cn.xiaohui.R.layout.tab_notice_search,null)
        val tvTitle = customView.findViewById<TextView>(com.lc.library.R.id.tvTitle)
        tvTitle.text = title
        return customView
    }

}
