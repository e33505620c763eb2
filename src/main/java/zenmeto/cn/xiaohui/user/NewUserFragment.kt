/*
 * Builds and drives the user profile tab: it inflates the layout, gives each settings row its skin
 * icon and one shared click listener, and opens the matching screen or H5 route when a row is
 * tapped. Each onResume refreshes the header from the locally stored current user and from a
 * network personal-card request, and refreshes the badges for app updates, unread mail and the
 * wallet. The personal-card callback caches the joined branch names in departmentNames, and
 * refreshUserInfo reads that cache, so the department line depends on which of the two ran last.
 * Rx subscriptions go into the inherited disposables, and the fragment is registered with
 * MessageEventProcessor in bindViews and unregistered in onDestroy. initEntranceItems builds a
 * parallel list of entrance view models with the same click targets.
 */
package zenmeto.cn.xiaohui.user

import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.URLUtil
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.annotation.Keep
import androidx.fragment.app.Fragment

import com.alibaba.android.arouter.launcher.ARouter
import com.gyf.immersionbar.ImmersionBar
import com.mikepenz.fastadapter.FastAdapter
import com.mikepenz.fastadapter.IItem
import com.mikepenz.fastadapter.adapters.ItemAdapter
import com.lanvalor.xhcommonlib.BaseActivity
import com.lanvalor.xhcommonlib.NoDoubleClickListener
import com.lanvalor.xhcommonlib.utils.Log

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers

import zenmeto.cn.powerbabe.mail.EmailItemReadedEvent
import zenmeto.cn.xhpermission.base.OnRequestListener
import zenmeto.cn.xiaohui.R
import zenmeto.cn.xiaohui.activity.EditPersonalCardActivity
import zenmeto.cn.xiaohui.activity.MyPersonalCardActivity
import zenmeto.cn.xiaohui.activity.UserFeedbackListActivity
import zenmeto.cn.xiaohui.adapter.UserFragmentEntranceViewModel
import zenmeto.cn.xiaohui.bean.event.EmailItemEvent
import zenmeto.cn.xiaohui.bean.event.UpdateUserInfoEvent
import zenmeto.cn.xiaohui.im.ConversationService
import zenmeto.cn.xiaohui.im.accountassociation.AssociateAccountActivity
import zenmeto.cn.xiaohui.im.bean.MailConversation
import zenmeto.cn.xiaohui.im.contacts.IMContactsActivity
import zenmeto.cn.xiaohui.im.enterprisecontact.view.activity.EnterpriseContactActivity
import zenmeto.cn.xiaohui.im.smack.MessageEventProcessor
import zenmeto.cn.xiaohui.repository.api.ChatServerDataSourceImpl
import zenmeto.cn.xiaohui.repository.api.PersonalCardDataSourceImpl
import zenmeto.cn.xiaohui.scan.ScanActivity
import zenmeto.cn.xiaohui.skin.SkinService
import zenmeto.cn.xiaohui.system.AbstractMainActivityFragment
import zenmeto.cn.xiaohui.system.ChatServerService
import zenmeto.cn.xiaohui.system.CheckForUpdateResult
import zenmeto.cn.xiaohui.system.UpdateService
import zenmeto.cn.xiaohui.system.XiaohuiApp
import zenmeto.cn.xiaohui.user.message.CommonSettingActivity
import zenmeto.cn.xiaohui.user.message.MessageService
import zenmeto.cn.xiaohui.user.model.SkinEntity
import zenmeto.cn.xiaohui.user.statistics.StatisticsActivity
import zenmeto.cn.xiaohui.utils.GlideApp
import zenmeto.cn.xiaohui.utils.LogUtils
import zenmeto.cn.xiaohui.utils.track.XHEventTracker
import zenmeto.cn.xiaohui.xhnetlib.deprecated.BizFailListener
import zenmeto.cn.xiaohui.xhnetlib.deprecated.BizIgnoreResultListener
import zenmeto.cn.xiaohui.xhnetlib.deprecated.JsonRestResponse
import zenmeto.cn.xiaohui.xhnetlib.deprecated.ReqCallback
import zenmeto.com.FastAdapterItemChildClickListener
import zenmeto.com.SimpleFastAdapterItemChildClickListener
import zenmeto.com.utils.XHMailBizUtils
import zenmeto.com.xhbizlib.model.PersonalCardPojo
import zenmeto.com.xhbizlib.network.RxRetrofitEnhancer
import zenmeto.com.xhbizlib.route.RouteProxy

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.json.JSONException

/**
 * Relies on the base fragment for disposables, initImmersionBar and
 * handleBizErrorWithoutToastCommonErr.
 */
class NewUserFragment : AbstractMainActivityFragment() {
    private var fastAdapter: FastAdapter<UserFragmentEntranceViewModel>? = null
    /**
     * Filled only by initEntranceItems, with the entrances that apply to the current user, in
     * display order.
     */
    private var entranceItems:List<UserFragmentEntranceViewModel>? = null
    private var personalCard: PersonalCardPojo? = null
    private val itemAdapter: ItemAdapter<UserFragmentEntranceViewModel> by lazy { ItemAdapter<UserFragmentEntranceViewModel>() }
    /**
     * Read once when the fragment is constructed and used by initEntranceItems, while
     * initSettingItems and initImmersionBar ask SkinService again on each call.
     */
    private val skinEntity = SkinService.getSkinEntity()
    private val userService: UserService = UserService.getInstance()
    private val messageService = MessageService()
    /**
     * Supplies the personal-card request that loadPersonalCard subscribes to.
     */
    private val personalCardDataSource = PersonalCardDataSourceImpl()
    /**
     * Comma-joined branch names from the last successful personal card, for example "A, B" for
     * branches A and B. It stays empty until a card with branches arrives, and while it is empty
     * refreshUserInfo shows only the company name.
     */
    private var departmentNames: String = ""
    /**
     * The wallet red-dot request comes from this instance, and getDataSourceNdb returns the same
     * object.
     */
    private val chatServerDataSource: ChatServerDataSourceImpl = ChatServerDataSourceImpl()
    /**
     * One instance serves every settings row set up in initSettingItems. noDoubleClick switches on
     * the id of the clicked view, so a row whose id is not listed here does nothing.
     */
    var noDoubleClickListener: NoDoubleClickListener = object : NoDoubleClickListener() {
        override fun noDoubleClick(v: View) {
            when (v.id) {
                R.id.xhWalletItem -> RouteProxy.navigate("/me/wallet")
                R.id.statisticsItem -> openStatistics()
                R.id.friendsItem -> {
                    var currentUser = userService.currentUser;
                    // The contacts row stays visible and clickable when the relation book is off
                    // (initSettingItems only greys its icon), so the flag is checked again here
                    // and the tap is ignored.
                    if (currentUser.isRelationBookEnable()) {
                        openContacts();
                    }
                }
                R.id.emailItem -> openMail()
                R.id.clearItem -> openCacheClear()
                R.id.networkStatusItem -> openNetworkStatus()
                R.id.associateAccountItem -> openAssociateAccount()
                R.id.settingItem -> openSettings()
                R.id.aboutItem -> openAbout()
                R.id.feedbackItem -> openFeedback()
                R.id.sivHelpItem -> openHelpCenter()
            }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // The view is inflated with attachToRoot false because the fragment manager adds it to the
        // container.
        var view = inflater.inflate(R.layout.fragment_user_new, container, false)
        // Listeners, row setup and the first personal-card request all happen here, before the
        // view is returned.
        bindViews(view)
        return view
    }

    override fun initImmersionBar() {
        // Lets content draw under the status bar (fitsSystemWindows false) and tints the
        // navigation bar with the skin background colour, with 0.5 as the alpha.
        ImmersionBar
                .with(this as Fragment)
                .fitsSystemWindows(false)
                .navigationBarColor(SkinService.getSkinEntity().bgColor, 0.5f)
                .init()
    }
    /**
     * Runs on every return to this tab. Everything shown in the header and badges is reloaded here
     * and not kept from the previous visit.
     */
    override fun onResume() {
        super.onResume()
        refreshUserInfo()
        checkAppUpdate()
        loadUnreadSystemMessage()
        checkMailRedDot()
        loadPersonalCard()
        // Posts to the avatar view's queue and waits 300 ms. The bar styling and wallet request
        // only run if the fragment is still visible then, so leaving quickly skips both.
        requireView().findViewById<ImageView>(R.id.ivAvatar).postDelayed(object : Runnable {
            override fun run() {
                if (isVisible) {
                    initImmersionBar()
                    refreshWalletRedDot()
                }
            }
        }, 300)
    }

    /**
     * A tab switch done with show/hide does not call onResume, so only the update badge is
     * rechecked when the fragment becomes visible again.
     */
    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        if (!hidden) {
            checkAppUpdate()
        }
    }
    /**
     * Row visibility is decided once per view creation from the current user's flags and the chat
     * server's mail API. If those change, the rows only update when the view is created again.
     */
    private fun initSettingItems(view: View) {
        val skinEntity: SkinEntity = SkinService.getSkinEntity()

        //钱包入口
        view.findViewById<SettingItemView>(R.id.xhWalletItem).setOnClickListener(noDoubleClickListener)
        view.findViewById<SettingItemView>(R.id.xhWalletItem).setImage(skinEntity.mineTheme.mine_wallet)
        //是否开启了钱包
        val instance: UserService? = UserService.getInstance()
        val currentUser = instance!!.currentUser
        // Hides the whole wallet layout, not just the row, so its container disappears too.
        if (!currentUser.isWalletEnable()) {
            view.findViewById<LinearLayout>(R.id.wallet_layout).visibility = View.GONE
        } else {
            view.findViewById<LinearLayout>(R.id.wallet_layout).visibility = View.VISIBLE
        }

        //我的统计
        view.findViewById<SettingItemViewHorizontal>(R.id.statisticsItem).setOnClickListener(noDoubleClickListener)
        view.findViewById<SettingItemViewHorizontal>(R.id.statisticsItem).setImage(skinEntity.mineTheme.mine_statistics)

        //通讯录入口
        view.findViewById<SettingItemViewHorizontal>(R.id.friendsItem).setOnClickListener(noDoubleClickListener)
        val userService: UserService? = UserService.getInstance()
        // When the relation book is off, the row is only greyed. The click handler enforces the
        // restriction.
        if (userService!!.currentUser.isRelationBookEnable()) {
            view.findViewById<SettingItemViewHorizontal>(R.id.friendsItem).setGreyImage(false)
        } else {
            view.findViewById<SettingItemViewHorizontal>(R.id.friendsItem).setGreyImage(true)
        }
        view.findViewById<SettingItemViewHorizontal>(R.id.friendsItem).setImage(skinEntity.mineTheme.mine_address)


        //邮箱入口
        view.findViewById<SettingItemViewHorizontal>(R.id.emailItem).setOnClickListener(noDoubleClickListener)
        view.findViewById<SettingItemViewHorizontal>(R.id.emailItem).setImage(skinEntity.mineTheme.mine_email)
        val chatServerService: ChatServerService? = ChatServerService.getInstance()
        val currentChatServer = chatServerService!!.currentChatServer
        val mailapi = currentChatServer.mailApi
        //邮件接口地址有效时才显示邮件入口
        if (URLUtil.isNetworkUrl(mailapi)) {
            view.findViewById<SettingItemViewHorizontal>(R.id.emailItem).visibility = View.VISIBLE
        } else {
            view.findViewById<SettingItemViewHorizontal>(R.id.emailItem).visibility = View.GONE
        }

        //缓存清理
        view.findViewById<SettingItemView>(R.id.clearItem).setOnClickListener(noDoubleClickListener)
        view.findViewById<SettingItemView>(R.id.clearItem).setImage(skinEntity.mineTheme.mine_clear_cache)
        //网络状态
        view.findViewById<SettingItemView>(R.id.networkStatusItem).setOnClickListener(noDoubleClickListener)
        view.findViewById<SettingItemView>(R.id.networkStatusItem).setImage(skinEntity.mineTheme.mine_network_status)

        //切换用户入口
        view.findViewById<SettingItemView>(R.id.associateAccountItem).setOnClickListener(noDoubleClickListener)
        view.findViewById<SettingItemView>(R.id.associateAccountItem).setImage(skinEntity.mineTheme.mine_switch_account)
        //可售版本不显示切换用户
        val currentUser1 = UserService.getInstance()!!.currentUser
        // The row and its separator line are hidden or shown together so no stray divider is left
        // behind.
        if (currentUser1.isSalableVersionEnable()) {
            view.findViewById<SettingItemView>(R.id.associateAccountItem).visibility = View.GONE
            view.findViewById<View>(R.id.associateAccountline).visibility = View.GONE
        } else {
            view.findViewById<SettingItemView>(R.id.associateAccountItem).visibility = View.VISIBLE
            view.findViewById<View>(R.id.associateAccountline).visibility = View.VISIBLE
        }

        //系统设置入口
        view.findViewById<SettingItemView>(R.id.settingItem).setOnClickListener(noDoubleClickListener)
        view.findViewById<SettingItemView>(R.id.settingItem).setImage(skinEntity.mineTheme.mine_setting)
        //关于
        view.findViewById<SettingItemView>(R.id.aboutItem).setOnClickListener(noDoubleClickListener)
        view.findViewById<SettingItemView>(R.id.aboutItem).setImage(skinEntity.mineTheme.mine_about)
        //意见反馈
        view.findViewById<SettingItemView>(R.id.feedbackItem).setOnClickListener(noDoubleClickListener)
        view.findViewById<SettingItemView>(R.id.feedbackItem).setImage(skinEntity.mineTheme.mine_feedback)
        //帮助中心
        view.findViewById<SettingItemView>(R.id.sivHelpItem).setOnClickListener(noDoubleClickListener)
        view.findViewById<SettingItemView>(R.id.sivHelpItem).setImage(skinEntity.mineTheme.mine_help)

    }

    /**
     * 意见反馈
     */
    private fun openFeedback() {
        // Reports device info before the feedback list opens.
        XHEventTracker.INSTANCE.reportDeviceInfo()

        val intent = Intent(activity, UserFeedbackListActivity::class.java)
        startActivity(intent)
    }

    /**
     * Builds the same entrances as view models. Optional ones (wallet, contacts, mail) are created
     * as null when they don't apply, and listOfNotNull drops them while keeping the order. For
     * example, with the wallet off and an empty mail API, 9 of the 11 entries remain, starting
     * with statistics. This list also has the space and scan-login entries, and has no
     * associate-account entry.
     */
    private fun initEntranceItems() {
        val userService: UserService? = UserService.getInstance()
        val currentUser = userService!!.currentUser
        val walletViewModel = if (currentUser.isWalletEnable()) {
            UserFragmentEntranceViewModel(
                    skinEntity.mineTheme.mine_wallet,
                    "内店宝",
                    object : SimpleFastAdapterItemChildClickListener() {
                        override fun onClick(v: View?) {
                            // Routes only while the host activity is alive, so a late click during
                            // teardown is dropped.
                            val activity = activity ?: return
                            if (activity.isFinishing || activity.isDestroyed) {
                                return
                            }
                            RouteProxy.navigate("/me/wallet")
                        }
                    }
            )
        } else {
            null
        }
        val statisticsViewModel = UserFragmentEntranceViewModel(
                skinEntity.mineTheme.mine_statistics,
                "我的统计",
                object : SimpleFastAdapterItemChildClickListener() {
                    override fun onClick(v: View?) {
                        openStatistics()
                    }
                }
        )
        // Uses the same relation-book flag as the settings row and the click dispatcher.
        val friendsViewModel = if (userService.getCurrentUser().isRelationBookEnable()) {
            UserFragmentEntranceViewModel(
                    skinEntity.mineTheme.mine_address,
                    "通讯录",
                    object : SimpleFastAdapterItemChildClickListener() {
                        override fun onClick(v: View?) {
                            openContacts()
                        }
                    }
            )
        } else {
            null
        }
        val spaceViewModel = UserFragmentEntranceViewModel(
                skinEntity.mineTheme.mine_space,
                "智慧空间",
                object : SimpleFastAdapterItemChildClickListener() {
                    override fun onClick(v: View?) {
                        openSpace()
                    }
                }
        )
        // Uses the same http/https check on the mail API as initSettingItems, so both lists agree
        // on whether mail appears.
        val mailViewModel: UserFragmentEntranceViewModel? =
                //邮件接口地址有效时才显示邮箱
                if (URLUtil.isNetworkUrl(ChatServerService.getInstance().currentChatServer.mailApi)) {
                    UserFragmentEntranceViewModel(
                            skinEntity.mineTheme.mine_email,
                            "邮箱",
                            object : SimpleFastAdapterItemChildClickListener() {
                                override fun onClick(v: View?) {
                                    openMail()
                                }
                            }
                    )
                } else {
                    null
                }
        val cacheClearViewModel = UserFragmentEntranceViewModel(
                skinEntity.mineTheme.mine_clear_cache,
                "缓存清理",
                object : SimpleFastAdapterItemChildClickListener() {
                    override fun onClick(v: View?) {
                        openCacheClear()
                    }
                }
        )
        val networkStatusViewModel = UserFragmentEntranceViewModel(
                skinEntity.mineTheme.mine_network_status,
                "网络状态",
                object : SimpleFastAdapterItemChildClickListener() {
                    override fun onClick(v: View?) {
                        openNetworkStatus()
                    }
                }
        )
        val settingViewModel = UserFragmentEntranceViewModel(
                skinEntity.mineTheme.mine_setting,
                "设置",
                object : SimpleFastAdapterItemChildClickListener() {
                    override fun onClick(v: View?) {
                        openSettings()
                    }
                }
        )
        // Implements the full listener interface. Only the overload with a Bundle extra opens
        // About, and the overload with an Any extra does nothing.
        val aboutViewModel = UserFragmentEntranceViewModel(
                skinEntity.mineTheme.mine_about,
                aboutLabel,
                object : FastAdapterItemChildClickListener {
                    override fun onItemChildClick(viewType: Int, position: Int, adapterItem: IItem<*, *>, triggerView: View, itemView: View, extra: Bundle?) {
                        openAbout()
                    }

                    override fun onItemChildClick(viewType: Int, position: Int, adapterItem: IItem<*, *>, triggerView: View, itemView: View, extra: Any?) {

                    }
                }
        )
        val helpCenterViewModel = UserFragmentEntranceViewModel(
                skinEntity.mineTheme.mine_help,
                "帮助中心",
                object : SimpleFastAdapterItemChildClickListener() {
                    override fun onClick(v: View?) {
                        openHelpCenter()
                    }
                }
        )
        val scanViewModel = UserFragmentEntranceViewModel(
                skinEntity.mineTheme.mine_icon_scan_login_helper,
                "扫码登录",
                object : SimpleFastAdapterItemChildClickListener() {
                    override fun onClick(v: View?) {
                        startActivity(Intent(context, ScanLoginHelperActivity::class.java))
                    }
                }
        )
        // Order here is the display order. The null entries for disabled features are removed.
        entranceItems = listOfNotNull(walletViewModel, statisticsViewModel, friendsViewModel, spaceViewModel, mailViewModel,
                cacheClearViewModel, networkStatusViewModel, settingViewModel, aboutViewModel, helpCenterViewModel, scanViewModel)
    }

    /**
     * Registers the fragment with MessageEventProcessor before anything else. The matching
     * unregister is in onDestroy, not onDestroyView.
     */
    private fun bindViews(view: View) {
        MessageEventProcessor.getInstance().registerEventReceiver(this)
        view.findViewById<ImageView>(R.id.ivAvatar).setOnClickListener { openMyPersonalCard() }
        view.findViewById<TextView>(R.id.tvName).setOnClickListener { openMyPersonalCard() }
        view.findViewById<ImageView>(R.id.ivEdit).setOnClickListener { openEditPersonalCard() }
        initSettingItems(view)
        // Starts one personal-card load at view creation. onResume starts another, and each load
        // only rewrites the department line when the branch names changed.
        loadPersonalCard()
        view.findViewById<ImageView>(R.id.ivArrow).setOnClickListener { openMyPersonalCard() }
        view.findViewById<TextView>(R.id.tvDepartment).setOnClickListener { openMyPersonalCard() }
        view.findViewById<ImageView>(R.id.ivQrCode).setOnClickListener {
            // Checks the activity before casting it. The host must be a BaseActivity, or the cast
            // throws. The scan screen opens only when the camera-status bridge calls onRequest.
            if (activity == null || activity!!.isFinishing || activity!!.isDestroyed) {
                return@setOnClickListener
            }
            (activity as BaseActivity).checkMeetingAndVideoCallCameraStatusBridge(object : OnRequestListener {
                override fun onRequest() {
                    this@NewUserFragment.startScan()
                }
            })
        }
    }

    /**
     * 根据本地邮件会话刷新邮箱入口小红点
     */
    private fun checkMailRedDot() {
        // Loads mail conversations from local storage, not the network. The badge is hidden first,
        // so a null or empty result leaves it hidden.
        val conversationService: ConversationService? = ConversationService.getInstance()
        disposables.add(
            conversationService!!.loadEmailInfoFromLocal(object : Consumer<List<MailConversation?>?> {
                @Throws(Exception::class)
                override fun accept(conversations: List<MailConversation?>?) {
                    requireView().findViewById<SettingItemViewHorizontal>(R.id.emailItem).setBadgeVisibility(View.GONE)
                    if (conversations == null || conversations.isEmpty()) {
                        return
                    }
                    // Resets the badge count to 0 before the scan. The loop then only switches
                    // visibility, so the dot shows with no count.
                    requireView().findViewById<SettingItemViewHorizontal>(R.id.emailItem).setBadge(0)
                    for (conversation in conversations) {
                        //有未读邮件时显示红点
                        if (conversation != null && conversation.isHasUnread){
                            requireView().findViewById<SettingItemViewHorizontal>(R.id.emailItem).setBadgeVisibility(View.VISIBLE)
                            break
                        }
                    }
                }
            })
        )
    }

    /**
     * 刷新钱包入口小红点
     */
    private fun refreshWalletRedDot() {
        // Without a token no request is made and the badge keeps its previous value. Otherwise the
        // request goes network-only, does not write the cache and shows no error toast.
        val params: MutableMap<String, String> = HashMap()
        val token = UserService.getInstance().currentUserToken
        if (TextUtils.isEmpty(token)) {
            return
        }
        // Reads the token again from UserService instead of reusing the checked local value.
        params["token"] = UserService.getInstance().currentUserToken
        // Sends type "1" as the request type parameter.
        params["type"] = "1"
        disposables.add(
                RxRetrofitEnhancer.Builder.newBuilder(XiaohuiApp.getApp())
                        .onlyReadNetwork() //仅从网络读取
                        .dontWriteCache() //不写入缓存
                        .errorToastShown(false)
                        .build()
                        .loadData(
                                chatServerDataSource.instance.getWelfareRedDot(params) as io.reactivex.Observable<zenmeto.com.xhbizlib.model.BaseDataPojo<Boolean?>>)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .onTerminateDetach()
                        .subscribe({ aBoolean -> requireView().findViewById<SettingItemView>(R.id.xhWalletItem).setBadge(if (aBoolean == true) 1 else 0) },
                                { e: Throwable? ->
                                    requireView().findViewById<SettingItemView>(R.id.xhWalletItem).setBadge(0)
                                })
        )
    }

    /**
     * Returns silently if the fragment is detached.
     */
    private fun startScan() {
        val activity = activity ?: return
        startActivity(Intent(activity, ScanActivity::class.java))
    }

    private fun openMyPersonalCard() {
        val activity = activity ?: return

        MyPersonalCardActivity.goActivity(activity)
    }

    private fun openEditPersonalCard() {
        val activity = activity ?: return

        // Started with request code 1000 on the activity, so any result goes to the activity's
        // onActivityResult and not to this fragment.
        EditPersonalCardActivity.goActivityForResult(activity, 1000, null)
    }

    private fun openStatistics() {
        val intent = Intent(context, StatisticsActivity::class.java)
        startActivity(intent)
    }

    /**
     * Public users get IM contacts. All other users get the enterprise contact screen.
     */
    private fun openContacts() {
        val userService: UserService? = UserService.getInstance()
        val currentUser = userService!!.currentUser
        if (currentUser.isPublic()) {
            val intent = Intent(context, IMContactsActivity::class.java)
            startActivity(intent)
        } else {
            val intent = Intent(context, EnterpriseContactActivity::class.java)
            startActivity(intent)
        }
    }

    /**
     * When the chat server has no space API, the native zone activity opens. Otherwise an H5 login
     * page under that base opens.
     */
    private fun openSpace() {
        val instance = ChatServerService.getInstance()
        val chatServer = instance!!.currentChatServer
        val url = chatServer.spaceApi
        if (TextUtils.isEmpty(url)){
            val intent = Intent(activity, ZenmetoZoneActivity::class.java)
            startActivity(intent)
        }else{
            // Adds a slash only when it is missing, so both "x" and "x/" become
            // "x/login?need_toolbar=false".
            var  url = url + (if (url.endsWith("/")) "" else "/") + "login?need_toolbar=false"
            ARouter.getInstance().build("/h5/webview")
                    .withString("url", url)
                    .withBoolean("disableMore", true)
                    .navigation()
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN_ORDERED)
    @Keep
    fun updateEmailItemReaded(updateEmailItemEvent: EmailItemReadedEvent) {
        LogUtils.v(TAG, "updateEmailItemEvent 改变了需要及时刷新")
        val conversationService: ConversationService? = ConversationService.getInstance()
        // Marks the email as read through ConversationService. The callback is empty, so the
        // result of the call is not used.
        val disposable = conversationService!!.markEmailAsReadOrNot(true, updateEmailItemEvent.emailId, object : BizIgnoreResultListener {
            override fun callback() {
            }
        })
        disposables.add(disposable)
        // Posts an EmailItemEvent with the same id at once, without waiting for the mark-as-read
        // call to finish.
        EventBus.getDefault().post(EmailItemEvent(updateEmailItemEvent.emailId))
    }

    /**
     * Any UpdateUserInfoEvent reloads the current user from the server before the header is
     * redrawn.
     */
    @Subscribe(threadMode = ThreadMode.MAIN_ORDERED)
    @Keep
    fun updateUserInfo(update : UpdateUserInfoEvent) {
        val service = UserApiService.getInstance()
        // The header is refreshed only after the user info loads. On failure nothing changes on
        // screen. Success comes on the request's thread, so the header is redrawn on the main one.
        service!!.loadUserInfo(object : BizIgnoreResultListener {
            override fun callback() {
                activity?.runOnUiThread { refreshUserInfo() }
            }
        }, object : BizFailListener {
            override fun callback(code: Int, content: String?) {

            }
        })
    }

    private fun openMail() {
        // Passes the possibly null activity straight to XHMailBizUtils.
        XHMailBizUtils.startMainMail(activity)
    }

    private fun openCacheClear() {
        val intent = Intent(activity, CacheClearTotalCountActivity::class.java)
        startActivity(intent)
    }

    private fun openNetworkStatus() {
        val intent = Intent(context, NetworkStatusActivity::class.java)
        startActivity(intent)
    }

    private fun openAssociateAccount() {
        val intent = Intent(context, AssociateAccountActivity::class.java)
        startActivity(intent)
    }

    private fun openSettings() {
        val intent = Intent(context, CommonSettingActivity::class.java)
        startActivity(intent)
    }

    private fun openAbout() {
        val intent = Intent(context, AboutActivity::class.java)
        startActivity(intent)
    }

    /**
     * Opens the help centre through the H5 webview route with a fixed page and a title from string
     * resources. Unlike openSpace, disableMore is false here.
     */
    private fun openHelpCenter() {
        ARouter.getInstance().build("/h5/webview")
                .withString("url", "https://helpcenter.example/?hide_progress_bar=true&need_toolbar=false")
                .withString("title", getResources().getString(R.string.user_help_center))
                .withBoolean("disableMore", false)
                .withBoolean("isCropCorner", false)
                .navigation()
    }

    /**
     * Returns early if the fragment has no context. A missing token is sent as an empty string.
     * The request is network-only and does not write the cache, and a failure is only logged.
     */
    private fun loadPersonalCard() {
        val context = this.context ?: return
        val params: MutableMap<String, String> = HashMap()
        params["token"] = userService.currentUserToken ?: ""
        disposables.add(RxRetrofitEnhancer.Builder(context)
                .onlyReadNetwork()
                .dontWriteCache()
                .errorToastShown(false)
                .build()
                .loadData(personalCardDataSource.loadPersonalCardDetail(params))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : Consumer<PersonalCardPojo>{
                    override fun accept(pojo: PersonalCardPojo) {
                        // The response can arrive after the view is destroyed, so it is dropped
                        // when view is null.
                        if (view == null) return
                        // Rewrites the department line only when the joined branches differ from
                        // the cache. Company C with branches A and B shows "C / A, B". Null
                        // branches join to "", which matches the initial cache, so
                        // refreshUserInfo's company-only text is left alone.
                        if(departmentNames != (pojo.branches ?: emptyList()).joinToString()){
                            departmentNames = (pojo.branches ?: emptyList()).joinToString()
                            requireView().findViewById<TextView>(R.id.tvDepartment).text = "" + pojo.company + " / " + (pojo.branches ?: emptyList()).joinToString()
                        }
                        // An empty or null introduction leaves whatever text is already shown.
                        if(!pojo.introduction.isNullOrEmpty()){
                            requireView().findViewById<TextView>(R.id.tvIntroduction).text = pojo.introduction
                        }
                    }
                }, Consumer<Throwable> { e -> LogUtils.v(TAG, "loadPersonalCard error: ${e.message}") }))
    }

    /**
     * Header values come from local state only: the stored current user and the chat server's
     * company name. The department suffix is the cache written by loadPersonalCard.
     */
    private fun refreshUserInfo() {
        val userService: UserService? = UserService.getInstance()
        val currentUser = userService!!.currentUser
        requireView().findViewById<TextView>(R.id.tvName).text = currentUser.trueName ?: ""
        // Loads the avatar with a circle crop. The default avatar shows while loading and if the
        // load fails.
        GlideApp.with(this).load(currentUser.avatarURL).circleCrop().placeholder(R.drawable.default_avatar).error(R.drawable.default_avatar).into(requireView().findViewById<ImageView>(R.id.ivAvatar))
        val instance: ChatServerService? = ChatServerService.getInstance()
        val companyName = instance!!.companyName ?: ""
        // With no cached branches, the line shows just the company. Otherwise it shows "company /
        // branches".
        if(departmentNames.isEmpty()){
            requireView().findViewById<TextView>(R.id.tvDepartment).text = companyName
        }else{
            requireView().findViewById<TextView>(R.id.tvDepartment).text = "" + companyName + " / " + departmentNames
        }
    }

    /**
     * An available update sets the About badge to 1, and no update sets it to 0. A failure is only
     * logged and leaves the badge as it was.
     */
    private fun checkAppUpdate() {
        val updateService = UpdateService.getInstance()
        updateService!!.checkForUpdate(object: UpdateService.CheckForUpdateListener {
            override fun callback(result: CheckForUpdateResult) {
                if (result.isUpdateAvailable) {
                    updateAboutBadge(true)
                } else {
                    updateAboutBadge(false)
                }
            }
        }, object: BizFailListener {
            override fun callback(code: Int, content: String?) {
                LogUtils.v(TAG, "checkAppUpdateBadge error, code: ${code}, msg: ${content}")
            }
        })
    }

    private fun updateAboutBadge(showed: Boolean) {
        // Setting the count to 0 is how the badge is cleared.
        requireView().findViewById<SettingItemView>(R.id.aboutItem).setBadge(if (showed) 1 else 0)
    }

    /**
     * Only logs total_size from the unread response. A missing or bad field is caught as
     * JSONException and logged. Failures go to the inherited handleBizErrorWithoutToastCommonErr
     * with their code and content.
     */
    private fun loadUnreadSystemMessage() {
        messageService.getUnread(object: ReqCallback {
            override fun callback(response: JsonRestResponse) {
                try {
                    LogUtils.v(TAG, "getUnreadSystemMessage onNext, total size: ${response.getInt("total_size")}")
                } catch(e: JSONException) {
                    Log.e(TAG, "json error", e)
                }
            }
        }, object: BizFailListener {
            override fun callback(code: Int, content: String?) {
                handleBizErrorWithoutToastCommonErr(code, content)
            }
        })
    }

    override fun onDestroy() {
        super.onDestroy()
        // Pairs with the registration in bindViews and runs only when the fragment itself is
        // destroyed.
        MessageEventProcessor.getInstance().unRegisterEventReceiver(this)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * Returns the same ChatServerDataSourceImpl that the wallet red-dot request uses.
     */
    fun getDataSourceNdb(): ChatServerDataSourceImpl {
        return chatServerDataSource
    }

    companion object {
        /**
         * Log tag for every LogUtils and Log call in this class.
         */
        const val TAG = "NewUserFragment"
        /**
         * Label for the About entrance in initEntranceItems.
         */
        const val aboutLabel = "关于"
    }

}
