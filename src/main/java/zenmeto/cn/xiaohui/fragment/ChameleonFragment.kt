/*
 * Shows a configurable home screen of panels: it reads a panel type from its arguments, asks the
 * presenter to load the panel list, and renders the returned view models in a two-column staggered
 * RecyclerView inside a pull-to-refresh layout. The presenter answers through the View protocol
 * methods to fill the list and configure one of two toolbars: a fixed one, or a bottom one whose
 * alpha follows scrolling. The same callbacks set backgrounds, a floating window and an optional
 * "second floor" refresh header. Item clicks from the adapter reach fastAdapterListener, which
 * routes them to screens, account switches or presenter calls, while subscribed events trigger
 * message, avatar and network-banner updates. panelListAdapter and type are lateinit, so
 * setupRecyclerView must run before any callback touches the adapter, and initData before anything
 * reads type.
 */
package zenmeto.cn.xiaohui.fragment

import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.graphics.Color
import android.graphics.Rect
import android.graphics.drawable.Drawable
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.view.Gravity
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.annotation.Keep
import androidx.appcompat.widget.PopupMenu
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import com.alibaba.android.arouter.launcher.ARouter
import com.blankj.utilcode.util.ToastUtils
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.FitCenter
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.request.target.SimpleTarget
import com.bumptech.glide.request.transition.Transition
import com.gyf.immersionbar.ImmersionBar
import com.mikepenz.fastadapter.IItem
import com.mikepenz.fastadapter.listeners.EventHook
import com.lanvalor.xhcommonlib.utils.CommonUtils
import com.lanvalor.xhcommonlib.utils.Cxt
import com.lanvalor.xhcommonlib.utils.getFullLink
import com.lanvalor.xhcommonlib.widget.refreshlayout.util.DensityUtil
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.scwang.smart.refresh.layout.api.RefreshHeader
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.constant.RefreshState
import com.scwang.smart.refresh.layout.listener.OnRefreshListener
import com.scwang.smart.refresh.layout.simple.SimpleMultiListener
import zenmeto.cn.xhpermission.view.DialogAlertUtil
import zenmeto.cn.xiaohui.R
import zenmeto.cn.xiaohui.activity.AllCatalogsChameleonActivity
import zenmeto.cn.xiaohui.activity.BaseXiaoHuiMvpFragment
import zenmeto.cn.xiaohui.activity.ChameleonWithDataStandAloneActivity
import zenmeto.cn.xiaohui.bean.event.EmailEvent
import zenmeto.cn.xiaohui.chameleon.adapter.PanelListAdapter
import zenmeto.cn.xiaohui.chameleon.adapter.PanelListAdapterHelper
import zenmeto.cn.xiaohui.chameleon.panels.ChameleonToolbar
import zenmeto.cn.xiaohui.chameleon.panels.ChameleonToolbarViewModel
import zenmeto.cn.xiaohui.chameleon.panels.H5WindowViewModel
import zenmeto.cn.xiaohui.chameleon.panels.MyCloudModuleChildViewModel
import zenmeto.cn.xiaohui.cloudaccount.event.NetWorkEvent
import zenmeto.cn.xiaohui.cof.util.ColorUtil
import zenmeto.cn.xiaohui.cof.util.StatusBarUtil
import zenmeto.cn.xiaohui.home.UpdateUserAvatarEvent
import zenmeto.cn.xiaohui.im.ChatGroupActivity
import zenmeto.cn.xiaohui.im.CoupleChatActivity
import zenmeto.cn.xiaohui.im.IMChatDataDao
import zenmeto.cn.xiaohui.im.IMMessageWrapper
import zenmeto.cn.xiaohui.im.accountassociation.AccountAssociationService
import zenmeto.cn.xiaohui.im.accountassociation.AssociateUnReadMsgChangedEvent
import zenmeto.cn.xiaohui.im.announcement.AnnouncementDialog
import zenmeto.cn.xiaohui.im.smack.MessageEventProcessor
import zenmeto.cn.xiaohui.noticeboard.NoticeBoardActivity
import zenmeto.cn.xiaohui.presenter.ChameleonGeneralProtocol
import zenmeto.cn.xiaohui.presenter.ChameleonHomePresenter
import zenmeto.cn.xiaohui.system.ChatServerService
import zenmeto.cn.xiaohui.system.XiaohuiApp
import zenmeto.cn.xiaohui.ui.XiaoHuiCommonRefreshHeader
import zenmeto.cn.xiaohui.upcoming.UpcomingBean
import zenmeto.cn.xiaohui.upcoming.UpcomingPops
import zenmeto.cn.xiaohui.upcoming.UpcomingService
import zenmeto.cn.xiaohui.upcoming.UpcomingTaskBean
import zenmeto.cn.xiaohui.upcoming.UpcomingTaskDetailActivity
import zenmeto.cn.xiaohui.upcoming.UpcomingTaskService
import zenmeto.cn.xiaohui.user.UserService
import zenmeto.cn.xiaohui.utils.ClipViewCornerUtil
import zenmeto.cn.xiaohui.utils.LogUtils
import zenmeto.cn.xiaohui.utils.StringUtils
import zenmeto.cn.xiaohui.view.ChameleonTwoLevelFacade
import zenmeto.cn.xiaohui.view.ChameleonTwoLevelHeaderViewModel
import zenmeto.cn.xiaohui.xhnetlib.deprecated.BizFailListener
import zenmeto.com.FastAdapterItemChildClickListener
import zenmeto.com.pojo.PanelPojo
import zenmeto.com.slot.CatalogChildViewModel
import zenmeto.com.slot.ChameleonFloatWindow
import zenmeto.com.slot.FlexibleCatalogChildViewModel
import zenmeto.com.slot.FloatWindowViewModel
import zenmeto.com.slot.HomeDiligenceViewModel
import zenmeto.com.slot.HomeNoticeBoardViewModel
import zenmeto.com.slot.HomeTodoAffairsViewModel
import zenmeto.com.slot.HotNewsModuleChildViewModel
import zenmeto.com.slot.MoreOptionViewModel
import zenmeto.com.xhbizlib.model.TodoAffairsItemPojo
import zenmeto.com.xhbizlib.route.RouteProxy
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import com.lanvalor.xhcommonlib.utils.dp2px
import java.io.Serializable
import java.net.URISyntaxException

/**
 * Open, so subclasses can replace setupRecyclerView and setupToolbar; everything else reaches the
 * presenter through the ChameleonGeneralProtocol contract.
 */
open class ChameleonFragment : BaseXiaoHuiMvpFragment<ChameleonGeneralProtocol.Presenter>(), ChameleonGeneralProtocol.View{
    /**
     * Set in initData from the arguments (empty string when missing) and replaced by resetType. It
     * is read on every panel-list load and every two-level header load, so reading it before
     * initData throws UninitializedPropertyAccessException.
     */
    private lateinit var type : String
    private var isStandAlone = false
    /**
     * Once the state is 2, showNetworkErrorView shows only the slim error bar and no longer the
     * full-page error panel. In state 1, resetNetworkErrorViews leaves the full panel visible.
     */
    private var networkShow = 0 //0:初始状态，1：网络错误，2：正常
    /**
     * Runs the two delayed tasks: the 2-second navigation after the second floor opens and the
     * 4-second hide of the network error panel.
     */
    private var handler : Handler = Handler()
    /**
     * Compared with == in onLoadingTwoLevelHeaderSuccess, so an equal model from a repeated load
     * does not rebuild the header.
     */
    private var lastTwoLevelHeaderModel: ChameleonTwoLevelHeaderViewModel? = null
    /**
     * Built by openTwoLevelHeader. The refresh listeners read this field when they run, not when
     * they are created, so they always act on the latest facade.
     */
    private var twoLevelHeaderFacade: ChameleonTwoLevelFacade? = null
    /**
     * Running sum of every dy reported since the scroll listener was added; its absolute value
     * drives the bottom toolbar's alpha.
     */
    private var rvScrollY : Int = 0
    /**
     * Null until initToolBar runs. True means the fixed toolbar vChameleonToolbar is shown; false
     * means the bottom toolbar, which fades in with scrolling.
     */
    protected var toolbarSticky : Boolean? = null
    private lateinit var panelListAdapter: PanelListAdapter
    /**
     * This is the adapter actually attached to the RecyclerView, so every notify call goes through
     * it. Those calls do nothing while it is still null.
     */
    private var adapterHelper: PanelListAdapterHelper? = null
    /**
     * Red, green and blue of themeColor, filled in initImmersionBar. While it is null,
     * setToolbarAlpha and getColorWithAlpha fall back to the opaque themeColor.
     */
    private var themeRgb : IntArray? = null
    /**
     * Last alpha (0 to 255) applied to the bottom toolbar; it is only read for logging.
     */
    private var toolbarAlpha = 0
    private var rootContentView: View? = null

    companion object {
        /**
         * Height in dp given to both toolbars in setupToolbar.
         */
        const val TOOLBAR_HEIGHT_DP = 95F
        /**
         * Scroll distance in dp at which the bottom toolbar becomes fully opaque.
         */
        const val TOOLBAR_FADE_DP = 64F
        const val LOG_TAG = "ChameleonFragment"
        const val PANEL_TYPE_KEY = "KEY_PANEL_TYPE"
        const val STAND_ALONE_KEY = "KEY_IS_STAND_ALONE"
        @JvmStatic
        fun newInstance(type: String, isStandAlone: Boolean): ChameleonFragment {
            val fragment = ChameleonFragment()
            val args = Bundle()
            args.putString(PANEL_TYPE_KEY, type)
            args.putBoolean(STAND_ALONE_KEY, isStandAlone)
            fragment.arguments = args
            return fragment
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_chameleon_home
    }

    override fun hideBackground() {}

    override fun reloadDataFromResume() {}

    /**
     * Returns the same listener instance that is handed to PanelListAdapter, so items built
     * elsewhere dispatch clicks through the same routing.
     */
    override fun getChameleonFastAdapter() : FastAdapterItemChildClickListener{
        return fastAdapterListener
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Pairs with the registration in initView, so every recreated view registers exactly once
        // more.
        MessageEventProcessor.getInstance().unRegisterEventReceiver(this)
    }

    /**
     * Clips the container to 12dp corners and lays the panels out in two vertical spans. It wires
     * pull-to-refresh to a panel reload and attaches the adapter helper. The item decoration keeps
     * the base offsets unchanged and only probes the view type; it logs an exception when the
     * position is not valid, for example NO_POSITION (-1) for a view whose adapter position is
     * unknown.
     */
    protected open fun setupRecyclerView(contentView : View) {
        ClipViewCornerUtil.clipViewCornerByDp(
            contentView.findViewById<View>(R.id.vContainerFragment) as CoordinatorLayout,
            12F.dp2px(context)
        )
        panelListAdapter = PanelListAdapter(fastAdapterListener)
        adapterHelper = panelListAdapter.install()
        val layoutManager = StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL)
        contentView.findViewById<RecyclerView>(R.id.rvList).layoutManager = layoutManager
        contentView.findViewById<RecyclerView>(R.id.rvList).addItemDecoration(object : RecyclerView.ItemDecoration() {
            val dp10 = 10F.dp2px(this@ChameleonFragment.context)
            val dp5 = 5F.dp2px(this@ChameleonFragment.context)
            override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
                super.getItemOffsets(outRect, view, parent, state)
                val pos = parent.getChildAdapterPosition(view)
                try {
                    parent.adapter?.getItemViewType(pos)
                } catch (e : Exception) {
                    LogUtils.v(LOG_TAG,"getItemOffset, pos: $pos, exception: ${e.localizedMessage ?: ""}")
                }
            }
        })

        // Only pull-to-refresh is used; this fragment never requests another page.
        contentView.findViewById<SmartRefreshLayout>(R.id.vRefreshLayout).setEnableLoadMore(false)
        // A pull reloads the panels for the current type and rechecks connectivity. The spinner is
        // stopped later by finishRefresh in the load callbacks, by dismissLoading or by
        // showLoading.
        contentView.findViewById<SmartRefreshLayout>(R.id.vRefreshLayout).setOnRefreshListener(object : OnRefreshListener {
            override fun onRefresh(it: RefreshLayout) {
                presenter.loadPanelList(type)
                checkNetworkAndShowBar()
            }
        })
        contentView.findViewById<RecyclerView>(R.id.rvList).adapter  = adapterHelper
        // Disabling the item animator means notifyItemChanged calls, such as the H5 height update,
        // redraw in place without the default change cross-fade.
        contentView.findViewById<RecyclerView>(R.id.rvList).itemAnimator = null
    }

    /**
     * Registers a hook whose bind methods both return null, so it attaches to no views of any
     * holder.
     */
    private fun initAdapterItemEvent(rootView: View) {
        adapterHelper?.withEventHook(object : EventHook<IItem<*, *>> {
            override fun onBind(viewHolder: RecyclerView.ViewHolder): View? = null

            override fun onBindMany(viewHolder: RecyclerView.ViewHolder): List<View>? = null
        })
    }

    //toolbar setup
    protected open fun setupToolbar(contentView: View) {
        // One listener is shared by both toolbars, because only one of them is visible at a time.
        // Back finishes the host only when the context is an Activity, and the cloud switch button
        // does nothing.
        val listener = object : ChameleonToolbar.ChameleonToolbarSpecialIconListener{
            override fun onBackButtonClicked() {
                val activity = context as? Activity
                activity?.finish()
            }

            override fun onScanButtonClicked() {
                scanQrCode()
            }

            override fun onCloudSwitchButtonClicked() {

            }

            override fun onMoreButtonClicked(view: View, moreOptions: List<MoreOptionViewModel>) {
                showMenuWithOption(view, moreOptions)
            }
        }

        // Views are looked up through requireView(), so this must run after the fragment's view
        // exists, as it does when called from initView.
        requireView().findViewById<ChameleonToolbar>(R.id.vChameleonToolbar).layoutParams.height = DensityUtil.dp2px(TOOLBAR_HEIGHT_DP)
        requireView().findViewById<ChameleonToolbar>(R.id.vBottomChameleonToolbar).layoutParams.height = DensityUtil.dp2px(TOOLBAR_HEIGHT_DP)
        requireView().findViewById<ChameleonToolbar>(R.id.vChameleonToolbar).chameleonToolbarSpecialIconListener = listener
        requireView().findViewById<ChameleonToolbar>(R.id.vBottomChameleonToolbar).chameleonToolbarSpecialIconListener = listener
    }

    /**
     * Request code 100 comes from openNoticeBoard and reloads the notice board. Request code 10001
     * reads KEY_OF_PANEL_ID, where null data or a missing extra gives -1. Any id of 0 or less is
     * passed on as -1, so 0 becomes -1 while 42 stays 42.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // Cancelled or failed results are dropped for every request code.
        if (resultCode != Activity.RESULT_OK) return

        when (requestCode) {
            100 -> {
                presenter.loadNoticeBoardData(1)
            }
            10001 -> {
                val panelId = data?.getLongExtra("KEY_OF_PANEL_ID", -1L) ?: -1L
                LogUtils.v(LOG_TAG, "自定义网格选中东西了！ panel id : $panelId")
                if (panelId <= 0L) {
                    // 重新计算常用分类后面板
                    presenter.recalculateUsedOftenCatalogs(-1L)
                } else {
                    presenter.recalculateUsedOftenCatalogs(panelId)
                }
            }
            else -> { }
        }
    }

    /** Main **/
    override fun initPresenter(): ChameleonGeneralProtocol.Presenter {
        return ChameleonHomePresenter(this)
    }

    /**
     * Order matters: setupRecyclerView creates panelListAdapter, which later callbacks need,
     * before the toolbars are set up, the primary color is applied and the IM receiver is
     * registered.
     */
    override fun initView(rootView: View) {
        setupRecyclerView(rootView)
        setupToolbar(rootView)
        reloadPrimaryColor(rootView)
        MessageEventProcessor.getInstance().registerEventReceiver(this)
    }

    override fun getThemeBackgroundView(): View {
        // Always returns the fixed toolbar, even in non-sticky mode where the bottom toolbar is
        // the visible one.
        return requireView().findViewById<ChameleonToolbar>(R.id.vChameleonToolbar)
    }

    override fun initData() {
        // Missing arguments give an empty type and non-stand-alone mode. Loading starts at once,
        // so the type must be set first.
        type = arguments?.getString(PANEL_TYPE_KEY) ?: ""
        isStandAlone = arguments?.getBoolean(STAND_ALONE_KEY) ?: false
        presenter.loadPanelList(type)
    }

    /**
     * Any success clears the full network-error panel and marks the state as normal. Non-empty
     * data replaces the whole adapter content and hands the adapter items back to the presenter,
     * which later updates them by position. Empty data only swaps to the empty view; the earlier
     * items stay in the adapter, hidden.
     */
    override fun onLoadingPanelListSucceed(data: List<PanelPojo>) {
        requireView().findViewById<LinearLayout>(R.id.llNetworkError).visibility = View.GONE
        networkShow = 2
        if (data.isNotEmpty()) {
            panelListAdapter.clear()
            panelListAdapter.add(data)
            requireView().findViewById<RecyclerView>(R.id.rvList).visibility = View.VISIBLE
            requireView().findViewById<ConstraintLayout>(R.id.clEmpty).visibility = View.GONE
            presenter.setViewModelList(panelListAdapter.adapterItems)
        } else {
            requireView().findViewById<RecyclerView>(R.id.rvList).visibility = View.GONE
            requireView().findViewById<ConstraintLayout>(R.id.clEmpty).visibility = View.VISIBLE
        }
        requireView().findViewById<SmartRefreshLayout>(R.id.vRefreshLayout)?.finishRefresh()
    }

    override fun onlyFinishRefresh() {
        // Uses view? rather than requireView(), so a late presenter call after onDestroyView is
        // ignored.
        view?.findViewById<SmartRefreshLayout>(R.id.vRefreshLayout)?.finishRefresh()
    }

    override fun onLoadingPanelListFailed(msg: String) {
        // Content from an earlier successful load stays on screen after a failed refresh; the
        // empty view appears only when nothing was ever loaded.
        if (panelListAdapter.adapterItemCount == 0) {
            requireView().findViewById<RecyclerView>(R.id.rvList).visibility = View.GONE
            requireView().findViewById<ConstraintLayout>(R.id.clEmpty).visibility = View.VISIBLE
        }
        view?.findViewById<SmartRefreshLayout>(R.id.vRefreshLayout)?.finishRefresh()
    }

    override fun showLoading(loadingMsg: String) {
        // When panels are already shown, the blocking loading UI is skipped and only the pull
        // spinner is stopped; the base loading UI appears only on an empty list.
        if (panelListAdapter.adapterItemCount > 0) {
            view?.findViewById<SmartRefreshLayout>(R.id.vRefreshLayout)?.finishRefresh()
        } else {
            super.showLoading(loadingMsg)
        }
    }

    override fun dismissLoading() {
        super.dismissLoading()
        view?.findViewById<SmartRefreshLayout>(R.id.vRefreshLayout)?.finishRefresh()
    }

    override fun notifyRecyclerViewItemChanged(position: Int) {
        adapterHelper?.notifyItemChanged(position)
    }

    override fun notifyRecyclerViewDataChanged() {
        adapterHelper?.notifyAdapterDataSetChanged()
    }

    /**
     * The payload reaches the item's partial bind, as in the H5 window height update below.
     */
    override fun notifyRecyclerViewDataChanged(position: Int, payloads: Any) {
        adapterHelper?.notifyAdapterItemChanged(position, payloads)
    }

    /**
     * themeColor changes only for a non-null, non-zero color that differs from the current one; a
     * model color of 0 keeps the previous theme. Non-sticky mode shows the bottom toolbar and
     * fades it with scrolling. Sticky mode shows the fixed toolbar fully opaque and colors the
     * status bar to match.
     */
    override fun initToolBar(isFixedOnTop: Boolean, viewModel: ChameleonToolbarViewModel) {
        if (viewModel.barBackgroundColorInt != null && viewModel.barBackgroundColorInt != 0 && themeColor != viewModel.barBackgroundColorInt) {
            LogUtils.v("[CTOOLBAR]", "有新颜色!")
            themeColor = viewModel.barBackgroundColorInt ?: 0
        } else {
            LogUtils.v("[CTOOLBAR]", "没有新颜色，不需要更新")
        }
        this.toolbarSticky = isFixedOnTop
        if (!isFixedOnTop) {
            LogUtils.v("[CTOOLBAR]", "初始化 initToolBar isFixedOnTop: $isFixedOnTop")
            requireView().findViewById<ChameleonToolbar>(R.id.vBottomChameleonToolbar).visibility = View.VISIBLE
            requireView().findViewById<ChameleonToolbar>(R.id.vChameleonToolbar).visibility = View.GONE
            requireView().findViewById<ChameleonToolbar>(R.id.vBottomChameleonToolbar).updateWithViewModel(viewModel, isStandAlone)
            requireView().findViewById<RecyclerView>(R.id.rvList).addOnScrollListener(object : RecyclerView.OnScrollListener() {
                override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                    super.onScrolled(recyclerView, dx, dy)
                    // 当滑动距离上滑过64dp时，颜色就为原来值，否则认为距离上边还有一段距离
                    rvScrollY += dy
                    // Worked example at a density of 3: threshold = 192px. A scroll total of 96
                    // gives 96*0.4/192*255 = 51, and 191 gives about 101. So below the threshold
                    // the alpha never goes past about 102, then jumps to 255 at 192px. Math.abs
                    // treats a negative total the same as a positive one.
                    val threshold = DensityUtil.dp2px(TOOLBAR_FADE_DP)
                    val alpha = if (Math.abs(rvScrollY) >= threshold) 255 else {
                        ((Math.abs(rvScrollY) * 0.4f / threshold) * 255).toInt()
                    }
                    LogUtils.v(LOG_TAG, "[toolbar color] 1. recycler view onScroll , threshold: $threshold , dy: $dy , rvScrollY: $rvScrollY , alpha: $alpha")
                    setToolbarAlpha(alpha)
                }
            })
        } else {
            requireView().findViewById<ChameleonToolbar>(R.id.vChameleonToolbar).visibility = View.VISIBLE
            requireView().findViewById<ChameleonToolbar>(R.id.vBottomChameleonToolbar).visibility = View.GONE
            requireView().findViewById<ChameleonToolbar>(R.id.vChameleonToolbar).updateWithViewModel(viewModel, isStandAlone)
            requireView().findViewById<ChameleonToolbar>(R.id.vChameleonToolbar).setBackgroundColor(themeColor)
            applyStatusBarColor(themeColor)
        }
        // Apply theme color for status&tab bar if fragment is visible to user.
        if (userVisibleHint) {
            initImmersionBar()
        }
    }

    /**
     * Colors the navigation bar with themeColor and an alpha argument of 0.5f. It also caches
     * themeRgb, so the scroll fade in setToolbarAlpha works only after this has run at least once.
     */
    override fun initImmersionBar() {
        val bar = ImmersionBar
            .with(this)
            .navigationBarColorInt(themeColor, 0.5f)
        themeRgb = ColorUtil.int2Rgb(themeColor)
        if (toolbarSticky == null) {
            LogUtils.v(LOG_TAG, "initImmersionBar : isToolbarSticky = null")
        }else if (toolbarSticky == true) {
            LogUtils.v(LOG_TAG, "initImmersionBar : isToolbarSticky = true, titleBarColor: $themeColor")
        } else if (toolbarSticky == false) {
            LogUtils.v(LOG_TAG, "initImmersionBar : isToolbarSticky = false, currentToolBarAlpha: $toolbarAlpha")
        }
        bar.init()
    }

    /**
     * Returns early for a page the user cannot see, so a background page does not recolor the
     * window's status bar. On API levels below 23 nothing is applied.
     */
    private fun applyStatusBarColor(color : Int) {
        if (!userVisibleHint) {
            LogUtils.v("[CTOOLBAR]", "[toolbar color] 用户已经看不见了")
            return
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            StatusBarUtil.setStatusBarColor(activity, color)
        }
    }

    /** Event **/
    @Keep
    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    fun onEvent(imMessageWrapper: IMMessageWrapper) {
        LogUtils.v(LOG_TAG, "[ChameleonFragment] receive local message:" + imMessageWrapper.imMessage)
        presenter.loadLatestMessage()
    }

    @Keep
    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    fun updateAssociateUnReadCount(event: AssociateUnReadMsgChangedEvent) {
        LogUtils.v(LOG_TAG, "[ChameleonFragment] receive associate unread message count changed!")
        presenter.loadLatestMessage()
    }

    /**
     * For example, alpha 128 with rgb [255, 0, 0] gives 0x80FF0000. Without cached rgb, the opaque
     * themeColor is returned and the alpha is ignored.
     */
    private fun getColorWithAlpha(alpha: Int) : Int{
        val rgb = themeRgb
        if (rgb != null) {
            return Color.argb(alpha, rgb[0], rgb[1], rgb[2])
        } else {
            return themeColor
        }
    }

    /**
     * create alpha color
     */
    private fun setToolbarAlpha(alpha: Int) {
        toolbarAlpha = alpha
        val rgb = themeRgb

        // update color
        if (rgb != null) {
            val r = rgb[0]
            val g = rgb[1]
            val b = rgb[2]
            LogUtils.v(LOG_TAG, "[toolbar color]  setToolbar background color, alpha: $toolbarAlpha , red: $r , green: $g , blue: $b")
            val finalColor = Color.argb(alpha, r, g, b)
            requireView().findViewById<ChameleonToolbar>(R.id.vBottomChameleonToolbar).setBackgroundColor(finalColor)
            applyStatusBarColor(finalColor)
        } else {
            requireView().findViewById<ChameleonToolbar>(R.id.vBottomChameleonToolbar).setBackgroundColor(themeColor)
            applyStatusBarColor(themeColor)
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN_ORDERED)
    @Keep
    fun updateUserAvatar(updateUserAvatarEvent: UpdateUserAvatarEvent) {
        LogUtils.v(LOG_TAG, "updateUserAvatar 改变了头像了, 需要及时刷新")
        presenter.updateNewAvatar()
    }

    @Subscribe(threadMode = ThreadMode.MAIN_ORDERED)
    @Keep
    fun updateNewEmailMsg(emailEvent: EmailEvent) {
        LogUtils.v(LOG_TAG, "updateNewEmailMsg")
        if (!emailEvent.isRefreshNew) {
            return
        }
        if (presenter.getEmailInfoFromCache() != null) {
            presenter.loadLatestMessage()
        }
    }

    /**
     * Every item gets id 0, so clicks are told apart by each item's own listener, which navigates
     * to that option's route. Icons load asynchronously and are set on the item whenever they
     * arrive, possibly after the menu is already showing. Icon links are resolved against the
     * current chat server's chameleonApi, or an empty base when there is no server.
     */
    protected fun showMenuWithOption(view: View, options: List<MoreOptionViewModel>) {
        activity?.let { activity ->
            val popupMenu = PopupMenu(activity, view, Gravity.CENTER, 0, R.style.ToolbarMenuOffset)
            val menu = popupMenu.menu
            enableOptionalIcons(menu)
            options.forEach { option ->
                val item = menu.add(0, 0, 0, option.title)
                val chameleonApi = ChatServerService.getInstance()?.currentChatServer?.chameleonApi ?: ""
                Glide.with(activity).load(option.icon.getFullLink(chameleonApi)).into(object : SimpleTarget<Drawable>() {
                    override fun onResourceReady(resource: Drawable, transition: Transition<in Drawable>?) {
                        item.icon = resource
                    }
                })
                item.setOnMenuItemClickListener {
                    RouteProxy.navigate(option.route, activity)
                    true
                }
            }
            popupMenu.show()
        }
    }

    /**
     * Scale type 2 uses FitCenter; 1, 3 and every other value use CenterCrop. The loaded image
     * becomes the RecyclerView's background, and a failed load changes nothing. context!! throws
     * when the fragment is detached.
     */
    override fun setBackground(backgroundImage: String, scaleType: Int) {
        val builder = Glide.with(context!!).load(backgroundImage)
        if (scaleType == Integer.parseInt("1")) {//填充
            builder.apply(RequestOptions().transform(CenterCrop()))
        } else if (scaleType == Integer.parseInt("2")) {
            builder.apply(RequestOptions().transform(FitCenter()))
        } else if (scaleType == Integer.parseInt("3")) {
            builder.apply(RequestOptions().transform(CenterCrop()))
        } else {
            builder.apply(RequestOptions().transform(CenterCrop()))
        }
        builder.into(object : SimpleTarget<Drawable>() {
            override fun onResourceReady(resource: Drawable, transition: Transition<in Drawable>?) {
                requireView().findViewById<RecyclerView>(R.id.rvList).background = resource
            }

            override fun onLoadFailed(errorDrawable: Drawable?) {
                super.onLoadFailed(errorDrawable)
            }
        })
    }

    override fun setBackgroundColor(hexColor: String) {
        // A value that cannot be parsed is only logged, leaving both backgrounds unchanged.
        try {
            val color = CommonUtils.parseColor(hexColor)
            requireView().findViewById<SmartRefreshLayout>(R.id.vRefreshLayout).setBackgroundColor(color)
            requireView().findViewById<RecyclerView>(R.id.rvList).setBackgroundColor(color)
        }catch (e: Exception) {
            LogUtils.v(LOG_TAG, "parse color error!")
        }
    }

    override fun setRecyclerViewColor(hexColor: String) {
    }

    /** Adapter **/
    private val fastAdapterListener = object : FastAdapterItemChildClickListener {
        override fun onItemChildClick(viewType: Int, position: Int, adapterItem: IItem<*, *>, triggerView: View, itemView: View, payload: Any?) {
            // A catalog item opens the full catalog list for a result, with parent panel id -1
            // when none is set. A flexible catalog item writes the overflow-display and row-number
            // flags into the payload's own properties map, then wraps it as the only child of a
            // new PanelPojo with an empty id and opens it stand-alone. Nothing is written when
            // that map is null.
            if (adapterItem is CatalogChildViewModel){
                (payload as? PanelPojo)?.let { panelPojo ->
                    val parentPanelId = adapterItem.parentPanelId ?: -1L
                    AllCatalogsChameleonActivity.goActivityForResult(panelPojo, this@ChameleonFragment, parentPanelId, adapterItem.pojo.properties)
                }
            } else if (adapterItem is FlexibleCatalogChildViewModel) {
                (payload as? PanelPojo)?.let { panelPojo ->
                    panelPojo.properties?.set("grid_module_overflow_item_display", "1")
                    panelPojo.properties?.set("grid_module_row_number", "0")
                    val newPanelPojo = PanelPojo("")
                    newPanelPojo.children = listOf(panelPojo)
                    ChameleonWithDataStandAloneActivity.goActivity(context, "全部", newPanelPojo)
                }
            }
        }

        // For notice-board and diligence items, the tapped view decides the action. info_head
        // opens the notice board for the current server; for another server it switches account
        // first and opens the board only when the result code is 0. info_title switches only for a
        // different server and otherwise returns. A missing chatServerId is compared as 0.
        override fun onItemChildClick(viewType: Int, position: Int, adapterItem: IItem<*, *>, triggerView: View, itemView: View, payload: Bundle?) {
            if (adapterItem is HomeNoticeBoardViewModel || adapterItem is HomeDiligenceViewModel) {
                when (triggerView.id) {
                    R.id.clHomeDiligenceRoot -> if (adapterItem is HomeDiligenceViewModel) {
                        openDiligence(adapterItem)
                    }
                    R.id.clRoot -> openNoticeBoard()
                    R.id.info_content -> showAnnouncementDialog(payload)
                    R.id.info_head -> {
                        val tempServerId = payload?.getLong("chatServerId") ?: 0L
                        if (ChatServerService.getInstance().currentChatServerId == tempServerId) {
                            openNoticeBoard()
                        } else {
                            switchAccountWithResult(tempServerId)
                        }
                    }
                    R.id.info_title -> {
                        val tempServerId = payload?.getLong("chatServerId") ?: 0L
                        if (ChatServerService.getInstance().currentChatServerId == tempServerId) {
                            return
                        } else {
                            switchAccount(tempServerId)
                        }
                    }
                }
            }
            // This second check also runs after the first block, except when info_title returns
            // early; notice-board and diligence items fall to else here.
            when (adapterItem) {
                is HomeTodoAffairsViewModel -> when (triggerView.id) {
                    R.id.rootView -> openTodoAffairItem(adapterItem, payload)
                    R.id.tvCompanyName -> {
                        val tempId = payload?.getLong("chatServerId") ?: 0L
                        switchAccount(tempId)
                    }
                    R.id.vIconDummy -> openUpcomingList()
                    else -> {}
                }
                is H5WindowViewModel -> {
                    //外部传入的点击事件
                    val height = payload?.getInt("height")
                    LogUtils.v("H5_WINDOW", "在外面notifyAdapterItemChanged, position: $position, height: $height")
                    adapterHelper?.notifyAdapterItemChanged(position, height)
                }
                is MyCloudModuleChildViewModel -> {
                    // The app opening is recorded before navigating to its route.
                    presenter.postMyCloudAppHistory(adapterItem.appId)
                    RouteProxy.navigate(adapterItem.route, context)
                }
                else -> {}
            }
        }
    }

    override fun initRightSlotsAndMoreOptions(rightSlots: List<MoreOptionViewModel>, moreOptions: List<MoreOptionViewModel>) {
        // Both toolbars receive the same slots, so either can be shown without being updated
        // again.
        requireView().findViewById<ChameleonToolbar>(R.id.vChameleonToolbar).updateRightSlots(rightSlots, moreOptions)
        requireView().findViewById<ChameleonToolbar>(R.id.vBottomChameleonToolbar).updateRightSlots(rightSlots, moreOptions)
    }

    override fun onLoadingFloatWindowSuccess(viewModel: FloatWindowViewModel) {
        requireView().findViewById<ChameleonFloatWindow>(R.id.vFloatWindow).visibility = View.VISIBLE
        requireView().findViewById<ChameleonFloatWindow>(R.id.vFloatWindow).updateFloatWindow(viewModel)
    }

    override fun onLoadingFloatWindowFailure(errMsg: String) {
        LogUtils.v(LOG_TAG, "获取浮窗信息失败!")
        requireView().findViewById<ChameleonFloatWindow>(R.id.vFloatWindow).visibility = View.GONE
    }

    /**
     * Both AlreadyOpen and GoingToOpen build the second-floor header, but only AlreadyOpen enables
     * the gesture that enters it. Close restores the plain refresh header.
     */
    override fun onLoadingTwoLevelHeaderSuccess(viewModel: ChameleonTwoLevelHeaderViewModel) {
        if (lastTwoLevelHeaderModel == viewModel) {
            LogUtils.v("[SECOND_FLOOR]", "两个二楼数据相等，所以不刷新!")
            return
        } else {
            lastTwoLevelHeaderModel = viewModel
        }

        when (viewModel.status) {
            ChameleonTwoLevelHeaderViewModel.TwoLevelHeaderStatus.Close -> {
                closeTwoLevelHeader()
            }
            ChameleonTwoLevelHeaderViewModel.TwoLevelHeaderStatus.AlreadyOpen -> {
                openTwoLevelHeader(viewModel)
            }
            ChameleonTwoLevelHeaderViewModel.TwoLevelHeaderStatus.GoingToOpen -> {
                openTwoLevelHeader(viewModel)
            }
        }
    }

    override fun onLoadingTwoLevelHeaderFailed(errMsg: String) {
        LogUtils.v(LOG_TAG, "获取二楼信息失败!")
    }

    override fun resetType(type: String) {
        // Only later loads use the new type; nothing is reloaded here.
        this.type = type
    }

    private fun closeTwoLevelHeader() {
        LogUtils.v("[SECOND_FLOOR]", "closeTwoLevelHeader")
        // Replaces the refresh header with the default one.
        val defaultHeader = XiaoHuiCommonRefreshHeader(context)
        this.requireView().findViewById<SmartRefreshLayout>(R.id.vRefreshLayout).setRefreshHeader(defaultHeader)
    }

    /**
     * Keeps the floor image's bottom edge on the pulled header edge: translationY = min(offset -
     * imageHeight, layoutHeight - imageHeight). With a 600px image, offset 200 gives -400. With a
     * layout 1800px tall, offset 2500 gives min(1900, 1200) = 1200, so the image stops at the
     * layout's bottom. Leaving the TwoLevel state fades the content image out over one second.
     */
    private fun openTwoLevelHeader(viewModel: ChameleonTwoLevelHeaderViewModel) {
        LogUtils.v("[SECOND_FLOOR]", "openTwoLevelHeader, viewModel: $viewModel")
        this.twoLevelHeaderFacade = ChameleonTwoLevelFacade.build(context, viewModel, this.requireView().findViewById(R.id.vRefreshLayout))
        this.requireView().findViewById<SmartRefreshLayout>(R.id.vRefreshLayout).setOnMultiListener(object : SimpleMultiListener(){
            override fun onHeaderMoving(header: RefreshHeader?, isDragging: Boolean, percent: Float, offset: Int, headerHeight: Int, maxDragHeight: Int) {
                this@ChameleonFragment.twoLevelHeaderFacade?.ivFloorImage?.let { it ->
                    val unused = offset.toFloat() - it.height
                    val refreshLayout = this@ChameleonFragment.requireView().findViewById<SmartRefreshLayout>(R.id.vRefreshLayout)
                    val capped = Math.min(unused, (refreshLayout.height - it.height).toFloat())
                    it.translationY = capped
                }
                val refreshLayout = this@ChameleonFragment.requireView().findViewById<SmartRefreshLayout>(R.id.vRefreshLayout)
                LogUtils.v("[SECOND_FLOOR]", "onHeaderMoving isDragging: $isDragging, refresh state: ${refreshLayout.state}")
            }

            override fun onStateChanged(refreshLayout: RefreshLayout, oldState: RefreshState, newState: RefreshState) {
                if (oldState == RefreshState.TwoLevel) {
                   this@ChameleonFragment.twoLevelHeaderFacade?.ivContentImage?.let {
                       it.animate().alpha(0f).setDuration(1000L)
                   }
                }
            }

            override fun onRefresh(refreshLayout: RefreshLayout) {
            }

            override fun onLoadMore(refreshLayout: RefreshLayout) {
            }
        })
        // The rates are passed to the two-level header as multiples of its height. Returning true
        // lets the second floor open; 2000ms later it closes, fades the content image and
        // navigates to the model's route, or an empty route when none is set. The delayed task
        // reads the facade when it runs.
        this.twoLevelHeaderFacade?.twoLevelHeader?.setMaxRate(4.5f)?.setFloorRate(3.2f)?.setOnTwoLevelListener { it ->
            handler.postDelayed(object : Runnable {
                override fun run() {
                    twoLevelHeaderFacade?.twoLevelHeader?.finishTwoLevel()
                    twoLevelHeaderFacade?.ivContentImage?.let {
                        it.animate().alpha(0f).setDuration(1000L)
                    }

                    val route = twoLevelHeaderFacade?.viewModel?.route ?: ""
                    RouteProxy.navigate(route, this@ChameleonFragment.context)
                }
            }, 2000L)
            true
        }
        // The gesture is enabled only for AlreadyOpen, and the header is then installed in the
        // refresh layout.
        this.twoLevelHeaderFacade?.twoLevelHeader?.apply {
            setEnableTwoLevel(viewModel.status == ChameleonTwoLevelHeaderViewModel.TwoLevelHeaderStatus.AlreadyOpen)
            requireView().findViewById<SmartRefreshLayout>(R.id.vRefreshLayout).setRefreshHeader(this)
        }
    }

    override fun onLoadingHotNewsByChannelIdSuccess(data: List<HotNewsModuleChildViewModel>) {
        LogUtils.v(LOG_TAG, "onLoadingHotNewsByChanelIdSuccess")
    }

    override fun onLoadingHotNewsByChannelIdFailed(errMsg: String) {
        LogUtils.v(LOG_TAG, "onLoadingHotNewsByChanelIdFailed: $errMsg")
    }

    /**
     * Always hides the slim error bar. The full error panel is hidden, and the state set to 2,
     * only from state 0 or 2. From state 1 the panel stays until a successful load or the 4-second
     * timer clears it.
     */
    private fun resetNetworkErrorViews() {
        requireView().findViewById<LinearLayout>(R.id.llErrorMsgBar).visibility = View.GONE
        if (networkShow != 0 && networkShow != 2) {
            return
        }
        requireView().findViewById<LinearLayout>(R.id.llNetworkError).visibility = View.GONE
        networkShow = 2
    }

    /**
     * The first error moves state 0 to 1. If content has loaded before (state 2), only the slim
     * bar appears. Otherwise the full panel appears with a retry button, whose click listener is
     * replaced on every call. Retry shows the loading text, hides the button, starts the 4-second
     * hide and triggers autoRefresh, which runs the same onRefresh as a manual pull.
     */
    private fun showNetworkErrorView() {
        if (networkShow == 0) {
            networkShow = 1
        }
        requireView().findViewById<LinearLayout>(R.id.llErrorMsgBar).visibility = View.VISIBLE
        if (networkShow != 2) {
            requireView().findViewById<SmartRefreshLayout>(R.id.vRefreshLayout).setEnableLoadMore(false)
            requireView().findViewById<LinearLayout>(R.id.llNetworkError).visibility = View.VISIBLE
            requireView().findViewById<TextView>(R.id.tvNetworkRefresh).visibility = View.VISIBLE
            requireView().findViewById<TextView>(R.id.tvNetworkError).text = getText(R.string.desktop_list_network_error)
            requireView().findViewById<ImageView>(R.id.ivNetworkError).setImageResource(R.drawable.icon_cloud_desktop_net_error)
            requireView().findViewById<TextView>(R.id.tvNetworkRefresh).setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View) {
                    requireView().findViewById<TextView>(R.id.tvNetworkError).text = getText(R.string.desktop_list_network_loading)
                    requireView().findViewById<ImageView>(R.id.ivNetworkError).setImageResource(R.drawable.icon_network_loading)
                    requireView().findViewById<TextView>(R.id.tvNetworkRefresh).visibility = View.GONE
                    scheduleNetworkErrorHide()
                    requireView().findViewById<SmartRefreshLayout>(R.id.vRefreshLayout).autoRefresh()
                }
            })
        } else {
            requireView().findViewById<LinearLayout>(R.id.llNetworkError).visibility = View.GONE
        }
    }

    /**
     * After 4000ms the panel is hidden and the state set to normal whatever the reload's outcome,
     * unless the panel is already gone. view? lets the task run harmlessly after the view is
     * destroyed.
     */
    private fun scheduleNetworkErrorHide() {
        handler.postDelayed(object : Runnable {
            override fun run() {
                if (view?.findViewById<LinearLayout>(R.id.llNetworkError)?.visibility == View.VISIBLE) {
                    view?.findViewById<LinearLayout>(R.id.llNetworkError)?.visibility = View.GONE
                    networkShow = 2
                }
            }
        }, 4 * 1000L)
    }

    @Subscribe(threadMode = ThreadMode.MAIN_ORDERED)
    @Keep
    fun updateNetWork(event: NetWorkEvent) {
        // An event type of 0 shows the error views; every other value resets them.
        if (event.type == 0) {
            showNetworkErrorView()
        } else {
            resetNetworkErrorViews()
        }
    }

    /** Account associate **/
    private fun showAnnouncementDialog(bundle: Bundle?) {
        // Missing keys become empty strings; no dialog is shown when the fragment has no activity.
        activity?.let {
            AnnouncementDialog(it, bundle?.getString("content") ?: "", bundle?.getString("companyLogo") ?: "", bundle?.getString("companyName") ?: "").show()
        }
    }

    private fun openNoticeBoard() {
        // Request code 100 makes onActivityResult reload the notice board when it returns
        // RESULT_OK.
        val intent = Intent(activity, NoticeBoardActivity::class.java)
        intent.putExtra("from_home", true)
        startActivityForResult(intent, 100)
    }

    /**
     * Picks the last diligence entry whose chatServerId matches the current server, and does
     * nothing when there is none. It appends "token=<current token>" (empty when logged out) to
     * the link. A URISyntaxException keeps the original link. The result opens in the /h5/webview
     * route with the entry's title.
     */
    private fun openDiligence(item: HomeDiligenceViewModel) {
        val latestDiligence = item.diligenceList?.filter{
            it.chatServerId == ChatServerService.getInstance().currentChatServerId
        }?.lastOrNull()
        val recentDiligence = latestDiligence ?: return
        var linkUrl = recentDiligence.linkUrl
        try {
            val token: String = UserService.getInstance().currentUserToken ?: ""
            linkUrl = StringUtils.appendUri(linkUrl, "token=$token")
        } catch (e: URISyntaxException) {
            LogUtils.v(LOG_TAG, "gotoDiligenceActivity error: " + e.localizedMessage)
        }
        val builder = ARouter.getInstance().build("/h5/webview")
            .withString("url", linkUrl)
            .withString("title", recentDiligence.functionTitle)
        builder.navigation()
    }

    private fun switchAccount(chatServerId: Long) {
        // The base class's loadingDialog is passed as the tag; the switch result is ignored.
        val tag = loadingDialog
        AccountAssociationService.getInstance().switchAssociatedAccount(chatServerId, tag, context, AccountAssociationService.SwitchAccountResultListener { _, _ -> })
    }

    private fun switchAccountWithResult(chatServerId: Long) {
        val tag = loadingDialog
        AccountAssociationService.getInstance().switchAssociatedAccount(chatServerId, tag, context, object : AccountAssociationService.SwitchAccountResultListener {
            override fun callback(resultCode: Int, msg: String?) {
                // A result code of -111 shows the service's message, and 0 opens the notice board
                // on the new account; other codes do nothing.
                if (resultCode == -111) {
                    ToastUtils.showLong(msg)
                } else if (resultCode == 0) {
                    // jump to notice board page
                    openNoticeBoard()
                }
            }
        })
    }

    private fun openTodoAffairItem(item: HomeTodoAffairsViewModel, bundle: Bundle?) {
        val todo = bundle?.getSerializable("todo") as? TodoAffairsItemPojo ?: return
        when (todo.catalog) {
            0 -> UpcomingPops.getInstance().showNullDetailPop(activity, item.icon, mRootView)
            1 -> if (todo.backlogType == 1 || todo.backlogType == 3) {
                UpcomingService.getInstance().getOneUpcoming(todo.chatserverId.toString(), todo.businessId.toString(), todo.imUserName,
                    object : UpcomingService.GetOneUpcomingListener {
                        override fun callback(bean: UpcomingBean) {
                            UpcomingPops.getInstance().showHomeDetailPop(bean, context, item.icon, mRootView)
                        }
                    }, BizFailListener { _, _ -> })
            } else {
                if (todo.current) {
                    this.openChatFromTodo(mRootView, todo)
                } else {
                    switchAccount(todo.chatserverId.toLong())
                }
            }
            else -> {
                val id = todo.businessId.toString()
                if (id.isBlank()) {
                    DialogAlertUtil.alert(context, R.string.hint_title, R.string.no_upcoming, DialogInterface.OnClickListener { dialog, _ -> dialog.dismiss() })
                } else {
                    UpcomingTaskService.getInstance().getOneUpcomingTask(todo.businessId.toString(), todo.chatserverId.toString(), todo.imUserName,
                        object : UpcomingTaskService.GetOneTaskSucListener {
                            override fun callback(bean: UpcomingTaskBean) {
                                // The fetch is asynchronous, so the fragment may already be
                                // detached when it returns; the detail screen is then skipped.
                                val ctx = context ?: return
                                val intent = Intent(ctx, UpcomingTaskDetailActivity::class.java)
                                intent.putExtra("upcomingTaskBean", bean as Serializable)
                                ctx.startActivity(intent)
                            }
                        }, BizFailListener { _, _ -> })
                }
            }
        }
    }

    private fun openUpcomingList() {
        ARouter.getInstance().build("/im/upcoming").navigation()
    }

    private fun openChatFromTodo(view: View, todo: TodoAffairsItemPojo) {
        val chatHistory = IMChatDataDao.getInstance().getUpcomingChatletHis(todo.backlogChatXmppid ?: "")
        if (null == chatHistory) {
            ToastUtils.showShort(R.string.upcoming_msgdelete)
            return
        }
        if (todo.backlogChatGroup) {
            val bundle = Intent(view.context, ChatGroupActivity::class.java)
            bundle.putExtra("username", chatHistory.target ?: "")
            bundle.putExtra("subjectId", chatHistory.subjectId ?: 0L)
            bundle.putExtra("companyId", todo.chatserverId)
            bundle.putExtra("markHistoryId", chatHistory.id ?: 0L)
            startActivity(bundle)
        } else {
            val bundle = Intent(view.context, CoupleChatActivity::class.java)
            bundle.putExtra("conTitle", chatHistory.targetNickName ?: "")
            bundle.putExtra("username", chatHistory.target ?: "")
            bundle.putExtra("companyId", todo.chatserverId)
            bundle.putExtra("markHistoryId", chatHistory.id ?: 0L)
            startActivity(bundle)
        }
    }

    private fun checkNetworkAndShowBar() {
        // Shows the slim error bar while the app reports no connection and hides it otherwise.
        if (!XiaohuiApp.getApp().isConnected) {
            showErrorMsgBar(Cxt.getStr(R.string.sys_network_not_connected2))
        } else {
            hideErrorMsgBar()
        }
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume; a repeated two-level header result is skipped by the
        // lastTwoLevelHeaderModel equality check.
        this.presenter.checkIfNeedUpdate()
        this.presenter.loadTwoLevelHeader(this.type)
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        // Repeats the onResume loads when a pager page becomes visible, since such a page can
        // become visible without being resumed again.
        if (isVisibleToUser) {
            this.presenter.loadTwoLevelHeader(this.type)
            this.presenter.checkIfNeedUpdate()
        }
    }
}
