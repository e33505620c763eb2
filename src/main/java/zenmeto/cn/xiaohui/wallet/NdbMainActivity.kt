/*
 * Runs the wallet home screen: it shows the available balance, a count of bills still in progress,
 * title-bar shortcuts and a three-column grid of entrance tiles. The balance request runs on
 * create, on restart, on pull-to-refresh and on each PayStatusChanged event; the welfare badge
 * request runs on resume and on pull-to-refresh. Both requests run on the io scheduler, deliver on
 * the main thread and are added to compositeDisposable. The entranceList field holds the same tile
 * objects the adapter shows, so the badge callback can change a tile and refresh it by its
 * position.
 */
package zenmeto.cn.xiaohui.wallet

import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.annotation.Keep
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.gyf.immersionbar.ImmersionBar
import com.mikepenz.fastadapter.FastAdapter
import com.mikepenz.fastadapter.adapters.ItemAdapter
import com.lanvalor.xhcommonlib.widget.SwipeRefreshView
import com.lanvalor.xhcommonlib.widget.refreshlayout.api.RefreshLayout
import com.lanvalor.xhcommonlib.widget.refreshlayout.listener.OnRefreshListener
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers
import java.text.DecimalFormat
import zenmeto.cn.xhpermission.base.OnRequestListener
import zenmeto.cn.xiaohui.R
import zenmeto.cn.xiaohui.cof.util.ToastUtil
import zenmeto.cn.xiaohui.im.smack.MessageEventProcessor
import zenmeto.cn.xiaohui.repository.api.ChatServerDataSourceImpl
import zenmeto.cn.xiaohui.scan.scan.NdbScanQrCodeActivity
import zenmeto.cn.xiaohui.system.BaseNdbBizActivity
import zenmeto.cn.xiaohui.user.TemplateService
import zenmeto.cn.xiaohui.user.UserService
import zenmeto.cn.xiaohui.user.view.RecyclerSpace
import zenmeto.cn.xiaohui.wallet.adapter.NdbEntranceViewModel
import zenmeto.cn.xiaohui.wallet.bean.AccountDetailInfo
import zenmeto.cn.xiaohui.wallet.bean.PayStatusChanged
import zenmeto.cn.xiaohui.xhnetlib.deprecated.NetworkStateUtils
import zenmeto.com.SimpleFastAdapterItemChildClickListener
import zenmeto.com.xhbizlib.network.RxRetrofitEnhancer
import zenmeto.com.xhbizlib.route.RouteProxy
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * 内店宝
 */
@Route(path = "/me/wallet")
class NdbMainActivity : BaseNdbBizActivity() {

    val dataSource = ChatServerDataSourceImpl()
    /**
     * Holds the entrance tiles. It is created on first use and is wrapped by fastAdapter in
     * initViews.
     */
    private val itemAdapter: ItemAdapter<NdbEntranceViewModel> by lazy { ItemAdapter<NdbEntranceViewModel>() }
    private var fastAdapter: FastAdapter<NdbEntranceViewModel>? = null

    /**
     * Filled by initEntranceList and added to itemAdapter as a whole after a clear, so an index in
     * this list equals the tile's adapter position.
     */
    private var entranceList: List<NdbEntranceViewModel>? = null
    /**
     * Created on the first showExtraPopup call and reused after that.
     */
    private var extraPopupWindow: NdbExtraPopupWindow? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The layout must be set before initViews, because every later step looks views up by id.
        setContentView(R.layout.activity_ndb_home)
        reloadPrimaryColor(resources.getColor(R.color.pay_orange))
        ImmersionBar.with(this)
                .fitsSystemWindows(false)
                .init()
        // initViews creates fastAdapter and entranceList, and the badge callback needs both, so it
        // runs before any request is started.
        initViews()
        getAccountDetail()
        checkPasswordExist(true)
        setupSwipeRefresh()
    }

    private fun setupSwipeRefresh() {
        val swipeLayout = findViewById<SwipeRefreshView>(R.id.swipeRefreshView)
        // A pull starts both requests. Only the balance path ends the refresh animation, on every
        // outcome.
        swipeLayout.setOnRefreshListener(object : OnRefreshListener {
            override fun onRefresh(it: RefreshLayout) {
                getAccountDetail()
                loadWelfareRedDot()
            }
        })
    }

    /**
     * Public because it is also called from lifecycle callbacks and the pay event. With no user
     * token it only stops the spinner and returns, without a toast.
     */
    fun getAccountDetail() {
        // When offline, a toast is shown, the spinner is stopped and no request is made.
        if (!NetworkStateUtils.isConnected(mContext.applicationContext)) {
            ToastUtil.getInstance().showToast("当前网络不可用，请检查你的网络设置")
            findViewById<SwipeRefreshView>(R.id.swipeRefreshView)?.finishRefresh()
            return
        }
        if (TextUtils.isEmpty(UserService.getInstance().getCurrentUserToken())) {
            findViewById<SwipeRefreshView>(R.id.swipeRefreshView)?.finishRefresh()
            return
        }
        // The loading dialog is shown only after both guards pass, so the early returns above have
        // no dialog to dismiss.
        showLoadingDialog()
        val map = HashMap<String, String>()
        map["token"] = UserService.getInstance().getCurrentUserToken()
        val call = dataSource.instance.getAccountDetail(map)
        // Reads from the network only, writes no cache and lets the enhancer show its own error
        // toast. onTerminateDetach drops the callback references once the stream ends.
        compositeDisposable.add(
                RxRetrofitEnhancer.Builder.newBuilder(mContext)
                        .onlyReadNetwork()
                        .dontWriteCache()
                        .errorToastShown(true)
                        .build()
                        .loadData(call)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .onTerminateDetach()
                        .subscribe(object : Consumer<AccountDetailInfo> {
                            // Success path: it dismisses the dialog and stops the spinner before
                            // filling the views.
                            override fun accept(accountInfo: AccountDetailInfo) {
                                dismissLoadingDialog()
                                val swipeRefreshView = findViewById<SwipeRefreshView>(R.id.swipeRefreshView)
                                swipeRefreshView?.finishRefresh()
                                val df = DecimalFormat("0.00")// 保留两位小数
                                val balance = accountInfo.balance_available
                                // The amount is divided by 100 and always shown with two decimals.
                                // For example, 12345 becomes "123.45" and 5 becomes "0.05".
                                val format = df.format(accountInfo.balance_available.toDouble() / 100)
                                val tv_account_money = findViewById<TextView>(R.id.tv_account_money)
                                tv_account_money.text = format
                                val tv_activity = findViewById<TextView>(R.id.tv_activity)
                                // The line is hidden only when the paying and top-up counts add up
                                // to zero. For example, 2 paying and 1 topping up gives 3. The
                                // text is set in both cases.
                                if (accountInfo.order_paying_num + accountInfo.order_topuping_num == 0) {
                                    tv_activity.visibility = View.GONE
                                } else {
                                    tv_activity.visibility = View.VISIBLE
                                }
                                tv_activity.text = String.format("您有%s笔正在交易中账单", (accountInfo.order_paying_num + accountInfo.order_topuping_num).toString())
                            }
                        }, object : Consumer<Throwable> {
                            // Failure path: it stops the spinner, shows a generic retry toast and
                            // dismisses the dialog.
                            override fun accept(throwable: Throwable) {
                                val swipeRefreshView = findViewById<SwipeRefreshView>(R.id.swipeRefreshView)
                                swipeRefreshView?.finishRefresh()
                                ToastUtil.getInstance().showToast("服务器正在开小差，请稍后重试")
                                dismissLoadingDialog()
                            }
                        }))
    }

    private fun initViews() {
        // The header colour string carries an alpha byte in ARGB order.
        findViewById<SwipeRefreshView>(R.id.swipeRefreshView).setGreenHeader("#eeFF6800")
        findViewById<LinearLayout>(R.id.wallet_charge_btn_ll).setOnClickListener {
            WalletChargeActivity.start(mContext)
        }
        findViewById<LinearLayout>(R.id.llBack).setOnClickListener {
            finish()
        }
        val tvTitle = findViewById<TextView>(R.id.tvTitle)
        tvTitle.text = "内店宝"
        // The right-hand icons are hidden by default in the layout handling, so each is made
        // visible, given an image and a click target here.
        val ivSubAction2 = findViewById<ImageView>(R.id.ivSubAction2)
        ivSubAction2.visibility = View.VISIBLE
        findViewById<ImageView>(R.id.ivSubAction2).setImageResource(R.mipmap.ndb_rmb)
        findViewById<ImageView>(R.id.ivSubAction2).setOnClickListener {
            PayOrderIndexActivity.goActivity(mContext)
        }
        val ivSubAction = findViewById<ImageView>(R.id.ivSubAction)
        ivSubAction.visibility = View.VISIBLE
        findViewById<ImageView>(R.id.ivSubAction).setImageResource(R.mipmap.ndb_set)
        findViewById<ImageView>(R.id.ivSubAction).setOnClickListener {
            ARouter.getInstance()
                    .build("/me/wallet/pay_manage")
                    .navigation()
        }

        findViewById<TextView>(R.id.payment_code_entrance).setOnClickListener {
            PaymentCodeActivity.start(mContext)
        }
        val rvList = findViewById<RecyclerView>(R.id.rvList)
        // Tiles are laid out three per row, and RecyclerSpace(0) adds the item decoration.
        val gridLayoutManager = GridLayoutManager(mContext, 3)
        rvList.layoutManager = gridLayoutManager
        val recyclerSpace = RecyclerSpace(0)
        findViewById<RecyclerView>(R.id.rvList).addItemDecoration(recyclerSpace)
        // The adapter is attached before any item is added, so later itemAdapter changes show up
        // in the grid directly.
        fastAdapter = FastAdapter.with<NdbEntranceViewModel, ItemAdapter<NdbEntranceViewModel>>(itemAdapter)
        val rvAdapter = findViewById<RecyclerView>(R.id.rvList)
        rvAdapter.adapter = fastAdapter
        initEntranceList()
        // The clear keeps tiles from being duplicated if this block ever runs again.
        entranceList?.run {
            itemAdapter.clear()
            itemAdapter.add(this)
        }
        findViewById<TextView>(R.id.tvScan).setOnClickListener {
            // The scanner opens only after the base class's camera check calls onRequest. The
            // extra "T" is set to "ndb" for the scan screen to read.
            checkMeetingAndVideoCallCameraStatusBridge(object : OnRequestListener {
                override fun onRequest() {
                    val intent = Intent(this@NdbMainActivity, NdbScanQrCodeActivity::class.java)
                    intent.putExtra("T", "ndb")
                    startActivity(intent)

                }
            })

        }
    }

    /**
     * Each tile gets an icon resource, a title, a subtitle, a click listener and an initial badge
     * state of false. The list ends up holding three tiles in this order: welfare, 赞品, feedback,
     * which gives grid positions 0, 1 and 2.
     */
    private fun initEntranceList() {
        // Its title must stay equal to companyWelfareTitle, because setCompanyWelfareBadgeVisible
        // finds this tile by that text.
        val itemEntranceSalary = NdbEntranceViewModel(
                R.mipmap.ndb_companywelfare,
                companyWelfareTitle,
                "薪福利来袭",
                object : SimpleFastAdapterItemChildClickListener() {
                    override fun onClick(v: View?) {
                        CompanyWelfareAcvitiy.goActivity(mContext)
                    }
                },
                false
        )
        val cloudCompanyPay = NdbEntranceViewModel(
                0,
                "",
                "",
                object : SimpleFastAdapterItemChildClickListener() {
                    override fun onClick(v: View?) {
                    }
                },
                false
        )
        val itemEntranceCompanyWelfare = NdbEntranceViewModel(
                R.mipmap.ndb_zanpin,
                "赞品",
                "抢年度好货",
                object : SimpleFastAdapterItemChildClickListener() {
                    override fun onClick(v: View?) {
                        openStoreLink()
                    }
                },
                false
        )
        val itemEntranceFeedback = NdbEntranceViewModel(
                R.drawable.icon_ndb_feeback,
                getString(R.string.xhpay_feeback),
                getString(R.string.xhpay_feeback_tip),
                object : SimpleFastAdapterItemChildClickListener() {
                    override fun onClick(v: View?) {
                        navigateToFeedback()
                    }
                },
                false
        )
        val mobileFee = NdbEntranceViewModel(
                0,
                "",
                "",
                object : SimpleFastAdapterItemChildClickListener() {
                    override fun onClick(v: View?) {
                    }
                },
                false
        )
        // listOfNotNull is given only non-null values here, so it keeps all three.
        entranceList = listOfNotNull(itemEntranceSalary, itemEntranceCompanyWelfare, itemEntranceFeedback)
    }

    private fun navigateToFeedback() {
        ARouter.getInstance()
                .build("/me/wallet/tabfeedback")
                .navigation()
    }

    /**
     * The store link comes from the current template. When no store is set, a toast appears and
     * nothing opens.
     */
    private fun openStoreLink() {
        val templateStore = TemplateService.getInstance().currentTemplate.templateStore
        if (null == templateStore) {
            ToastUtil.getInstance().showToast("获取不到赞品地址")
        } else {
            // The H5 link is turned into an app route with "show_web_back=true" added as a
            // parameter.
            RouteProxy.navigate(
                    RouteProxy.convertH5LinkToRouteAddParam(templateStore.storeLink, "show_web_back=true")
            )
        }
    }

    /**
     * Runs each time the screen becomes visible, including the first time after onCreate, so the
     * badge is fetched on every return to this screen.
     */
    override fun onResume() {
        super.onResume()
        loadWelfareRedDot()
    }

    /**
     * onRestart runs only when the screen returns from being stopped, and onResume follows it, so
     * coming back refreshes both the balance and the badge.
     */
    override fun onRestart() {
        super.onRestart()
        getAccountDetail()
    }

    @Keep
    @Subscribe(threadMode = ThreadMode.MAIN_ORDERED)
    fun onPayStatusChanged(event: PayStatusChanged) {
        getAccountDetail()
    }

    /**
     * Skips the request when there is no token. Errors show no toast and hide the badge, so a
     * failed request never leaves a badge visible.
     */
    private fun loadWelfareRedDot() {
        val userToken = UserService.getInstance().currentUserToken
        if (TextUtils.isEmpty(userToken)) {
            return
        }
        val map = HashMap<String, Any>()
        map["token"] = userToken
        // welfareRedDotType is sent as the "type" field of the request.
        map["type"] = welfareRedDotType
        compositeDisposable.add(
                RxRetrofitEnhancer.Builder.newBuilder(mContext)
                        .onlyReadNetwork()
                        .dontWriteCache()
                        .errorToastShown(false)
                        .build()
                        .loadData<Boolean>(dataSource.instance.getWelfareRedDot(map))
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .onTerminateDetach()
                        .subscribe(Consumer { hasRedDot -> setCompanyWelfareBadgeVisible(hasRedDot) }, Consumer {
                            setCompanyWelfareBadgeVisible(false)
                        })
        )
    }

    private fun setCompanyWelfareBadgeVisible(visible: Boolean) {
        // The tile is found by title and its list index is used as the adapter position. For the
        // welfare tile at index 0, position 0 is redrawn. If no title matches, nothing changes.
        val welfareItem = entranceList?.find { it.entranceTitle == companyWelfareTitle }
        welfareItem?.let {
            it.isBadgeVisible = visible
            val index = entranceList?.indexOf(it)
            index?.let {
                fastAdapter?.notifyAdapterItemChanged(it)
            }
        }
    }

    /**
     * Does nothing without an anchor view. A popup that is already showing is dismissed and then
     * shown again below the anchor.
     */
    private fun showExtraPopup(view: View?) {
        if (null == view) {
            return
        }
        if (extraPopupWindow == null) {
            extraPopupWindow = NdbExtraPopupWindow(mContext)
        }
        if (extraPopupWindow!!.isShowing) {
            extraPopupWindow!!.dismiss()
        }
        // Makes sure the popup has a function list, even an empty one, before it is shown.
        if (null == extraPopupWindow!!.mFunctionList) {
            extraPopupWindow!!.mFunctionList = ArrayList()
        }
        extraPopupWindow!!.showAsDropDown(view)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Removes this activity from MessageEventProcessor's receivers once the base class has
        // finished its own teardown.
        MessageEventProcessor.getInstance().unRegisterEventReceiver(this)
    }

    companion object {
        /**
         * Used both as the welfare tile's title and as the key for finding that tile for the
         * badge.
         */
        const val companyWelfareTitle = "企业福利"
        const val welfareRedDotType = "1"
    }
}
