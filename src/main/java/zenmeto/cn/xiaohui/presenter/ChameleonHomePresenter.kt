/*
 * Builds and refreshes a configurable home screen: it loads a panel tree by type, turns it into a
 * list of panel view models, and then fills each module in that list from its own cache or network
 * source. Every load is an RxJava chain that is subscribed on the io scheduler and observed on the
 * Android main thread. Each result is written into the matching view model inside the shared
 * viewModelList, and then the view is told which row or rows changed. loadPanelList drives the
 * order: toolbar, layout style, float window and two-level header are requested from its doOnNext,
 * and loadAllModules runs after every panel emission. rawPanelData and lastPanelPojo keep the last
 * panel result so that catalogs can be rebuilt and unchanged panel lists can skip a full adapter
 * reset. Most subscriptions are added to compositeDisposable so that they share the presenter's
 * lifetime.
 */
package zenmeto.cn.xiaohui.presenter

import com.mikepenz.fastadapter.IItem
import com.lanvalor.xhcommonlib.mvp.BasePresenterImpl
import com.lanvalor.xhcommonlib.utils.GsonUtil
import com.lanvalor.xhcommonlib.utils.addTo
import com.lanvalor.xhcommonlib.utils.startWithPoundSign
import core.support.getIgnoreKeyCase
import io.reactivex.Observable
import io.reactivex.ObservableSource
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Action
import io.reactivex.functions.BiFunction
import io.reactivex.functions.Consumer
import io.reactivex.functions.Function
import io.reactivex.schedulers.Schedulers
import okhttp3.MediaType
import okhttp3.RequestBody
import zenmeto.cn.xiaohui.R
import zenmeto.cn.xiaohui.chameleon.panels.ChameleonToolbarViewModel
import zenmeto.cn.xiaohui.chameleon.panels.HomeChatViewModel
import zenmeto.cn.xiaohui.chameleon.panels.HomePersonalProfileViewModel
import zenmeto.cn.xiaohui.chameleon.panels.MyCloudModuleChildViewModel
import zenmeto.cn.xiaohui.chameleon.panels.MyCloudModuleViewModel
import zenmeto.cn.xiaohui.chameleon.panels.MyPersonalProfileViewModel
import zenmeto.cn.xiaohui.chameleon.panels.PreviousTabulationViewModel
import zenmeto.cn.xiaohui.chameleon.panels.TabulationViewModel
import zenmeto.cn.xiaohui.home.Info
import zenmeto.cn.xiaohui.im.ConversationService
import zenmeto.cn.xiaohui.im.IMChatDataDao
import zenmeto.cn.xiaohui.repository.HomePageRepository
import zenmeto.cn.xiaohui.repository.NoticeBoardRepository
import zenmeto.cn.xiaohui.repository.ResourcePanelsRepository
import zenmeto.cn.xiaohui.repository.api.HotNewsDataSourceImpl
import zenmeto.cn.xiaohui.repository.api.MyCloudApplicationDataSourceImpl
import zenmeto.cn.xiaohui.system.ChatServerService
import zenmeto.cn.xiaohui.user.TemplateService
import zenmeto.cn.xiaohui.user.UserService
import zenmeto.cn.xiaohui.utils.LogUtils
import zenmeto.cn.xiaohui.view.ChameleonTwoLevelHeaderViewModel
import zenmeto.com.ChameleonPanelTransformer
import zenmeto.com.pojo.PanelPojo
import zenmeto.com.slot.BaseHotNewsModuleViewModel
import zenmeto.com.slot.CatalogViewModel
import zenmeto.com.slot.ChameleonSpecialIconType
import zenmeto.com.slot.FloatWindowViewModel
import zenmeto.com.slot.HomeDiligenceViewModel
import zenmeto.com.slot.HomeNoticeBoardViewModel
import zenmeto.com.slot.HomeTodoAffairsViewModel
import zenmeto.com.slot.HotNewsModuleChildViewModel
import zenmeto.com.slot.MoreOptionViewModel
import zenmeto.com.xhbizlib.model.DiligenceItemPojo
import zenmeto.com.xhbizlib.model.MyCloudAppPojo
import zenmeto.com.xhbizlib.model.NoticeBoardItemPojo
import zenmeto.com.xhbizlib.model.TodoAffairsItemPojo
import zenmeto.com.xhbizlib.network.RxRetrofitEnhancer
import zenmeto.com.xhbizlib.network.RxSubscriber
import zenmeto.com.xhbizlib.route.RouteProxy
import zenmeto.com.xhbizlib.utils.SPUtils
import org.greenrobot.eventbus.EventBus
import java.net.URLEncoder
import java.util.HashMap

open class ChameleonHomePresenter(view: ChameleonGeneralProtocol.View) : BasePresenterImpl<ChameleonGeneralProtocol.View>(view), ChameleonGeneralProtocol.Presenter {


    /**
     * Stores the caller's list itself rather than a copy, so that the presenter's in-place edits
     * (clears, addAll, removeAt/add) are the same list the view renders, and the indices passed to
     * notifyRecyclerViewItemChanged match the adapter rows.
     */
    override fun setViewModelList(viewModels: MutableList<IItem<*, *>>) {
        viewModelList = viewModels
    }
    private var viewModelList: MutableList<IItem<*, *>> = mutableListOf()
    /**
     * Last panel list wrapped in a PanelPojo, kept only so that isPanelListSame can compare
     * consecutive loads; null until the first panel list arrives.
     */
    private var lastPanelPojo:PanelPojo? = null

    override fun loadDiligenceData() {
        // concat subscribes to the network source only after the cache source completes, so accept
        // can run twice: first with cached items, then with fresh ones, and each run replaces the
        // list.
        val concat = Observable.concat(
                homePageRepository.loadDiligenceDataFromCache(),
                homePageRepository.loadDiligenceDataFromNetwork()
        )
        val disposable = concat
                .subscribeOn(Schedulers.io())//请求数据的事件发生在io
                .observeOn(AndroidSchedulers.mainThread())//请求完成后在主线程更显UI
                .subscribe(object : Consumer<List<DiligenceItemPojo>> {
                    override fun accept(pojoList: List<DiligenceItemPojo>) {
                        // Every HomeDiligenceViewModel in the list is updated, not only the first,
                        // and each gets its own notify by index.
                        viewModelList.forEachIndexed { index, iItem ->
                            (iItem as? HomeDiligenceViewModel)?.let { viewModel ->
                                LogUtils.v(TAG, "loadDiligenceData onNext，更新天天向上 index: $index")
                                val template = templateService.currentTemplate


                                val showAllCompaniesItems = viewModel.isShowAllCompaniesItems
                                // A per-panel setting takes precedence, and the template flag is
                                // used only when the panel leaves it null; e.g.
                                // isShowAllCompaniesItems = false filters even when the template
                                // allows all.
                                val isEverydaypollEnable = showAllCompaniesItems ?: template.isEverydaypollEnable


                                val currentChatServerId = chatServerService.currentChatServer.chatServerId
                                // Filtered mode keeps only entries whose chatServerId equals the
                                // current chat server's id.
                                if (!isEverydaypollEnable) {
                                    // 如果不显示全部，则过滤只显示当前部分
                                    val list = pojoList.filter { it.chatServerId == currentChatServerId }.toMutableList()
                                    // Example: pojoList holds one entry and it matches the current
                                    // server, so list becomes that entry twice; with zero matches,
                                    // or with two or more source entries, nothing is appended.
                                    if (!list.isNullOrEmpty() && pojoList.size == 1) {//当只有一条数据时候,再添加最后一条数据
                                        pojoList.lastOrNull()?.let {
                                            list.add(it)
                                        }
                                    }
                                    // Cleared and refilled in place so that the view model keeps
                                    // the same list instance.
                                    viewModel.diligenceList.clear()
                                    viewModel.diligenceList.addAll(list)
                                } else {
                                    viewModel.diligenceList.clear()// TODO 清空之后 有什么问题
                                    viewModel.diligenceList.addAll(pojoList)
                                    // 否则显示所有
                                }
                                view.notifyRecyclerViewItemChanged(index)
                            }
                        }
                    }

                }, Consumer<Throwable> { LogUtils.v(TAG, "loadDiligenceData onError: ${it.message}") })

        disposable.addTo(compositeDisposable)
    }

    /**
     * Loads page 1 of the notice board with the given page size, shows cached notices first, then
     * saves the network result to cache and updates the red badge before it reaches the UI.
     */
    override fun loadNoticeBoardData(pageSizeOfCurrentDomain: Int) {
        val map = HashMap<String, Any>()
        map["pageSize"] = pageSizeOfCurrentDomain
        map["pageNum"] = 1
        // This map runs as part of the upstream chain, so it executes on the io scheduler chosen
        // by subscribeOn below and not on the main thread.
        val noticeBoardListObservable = homePageRepository.loadNoticeBoardListFromNetwork(map).map(
            object : Function<List<NoticeBoardItemPojo>, MutableList<NoticeBoardItemPojo>> {
                override fun apply(t: List<NoticeBoardItemPojo>): MutableList<NoticeBoardItemPojo> {

                    // Cache is written before the badge check, so the next cache read returns this
                    // list even if the UI update fails.
                    homePageRepository.saveNoticeCache(t)

                    // 根据公告创建时间设置公告栏红点
                    if (!t.isNullOrEmpty()) {
                        // Only notices from the current chat server take part, and each one
                        // overwrites the badge flag, so the result is decided by the last matching
                        // notice in list order; with no matching notice the flags stay as they
                        // were.
                        for (noticeBoardItemPojo in t) {
                            val currentChatServerId = noticeBoardItemPojo.chatServerId
                            if (currentChatServerId == chatServerService.currentChatServerId) {
                                //已记录的公告创建时间
                                val savedCreateTime = SPUtils.getLong(context, "NOTIFY_ITEMIES_CREATE_TIME" + chatServerService.currentChatServerId, 0L)
                                val create_time = noticeBoardItemPojo.createTime
                                // Example: saved 1000, notice createTime 1200 gives badge on;
                                // createTime 1000 gives badge off because the comparison is
                                // strictly greater.
                                if (create_time > savedCreateTime) {

                                    // The flag is only set here; the row is redrawn when accept
                                    // below calls notifyRecyclerViewItemChanged for this index.
                                    viewModelList.forEachIndexed { index, iItem ->
                                        val item = iItem as? HomeNoticeBoardViewModel
                                        item?.let { viewModel ->
                                            viewModel.isRedBadgeShown = true
                                        }

                                    }
                                } else {

                                    viewModelList.forEachIndexed { index, iItem ->
                                        val item = iItem as? HomeNoticeBoardViewModel
                                        item?.let { viewModel ->
                                            viewModel.isRedBadgeShown = false
                                        }

                                    }


                                }

                            }
                        }
                    }


                    return t.toMutableList()
                }

            })
        // Cache first, network second, so the board may be drawn twice per call, as in
        // loadDiligenceData.
        val concat = Observable.concat(
                homePageRepository.loadNoticeBoardFromCache()
                , noticeBoardListObservable
        )
        val disposable = concat
                .subscribeOn(Schedulers.io())//请求数据的事件发生在io
                .observeOn(AndroidSchedulers.mainThread())//请求完成后在主线程更显UI
                .subscribe(object : Consumer<List<NoticeBoardItemPojo>> {
                    override fun accept(pojoList: List<NoticeBoardItemPojo>) {
                        viewModelList.forEachIndexed { index, iItem ->
                            (iItem as? HomeNoticeBoardViewModel)?.let { viewModel ->
                                LogUtils.v(TAG, "loadNoticeBoardData onNext，更新公告栏 index: $index")
                                val template = templateService.currentTemplate

                                val showAllCompaniesNotices = viewModel.isShowAllCompaniesNotices
                                // As with diligence, a non-null per-panel setting overrides the
                                // template's company notice flag.
                                val isCompanyNoticePollEnable = showAllCompaniesNotices ?: template.isCompanyNoticePollEnable
                                val currentCompanyName = chatServerService.currentChatServer.companyName
                                if (isCompanyNoticePollEnable) { // 显示所有公司的公告
                                    viewModel.noticeList.clear()
                                    viewModel.noticeList.addAll(pojoList)

                                } else {// 过滤只显示本公司部分
                                    // Filtered mode matches by company name rather than by chat
                                    // server id, unlike the badge check above.
                                    val list = mutableListOf<NoticeBoardItemPojo>()
                                    pojoList.forEach {
                                        val companyName = it.companyName
                                        if (companyName == currentCompanyName) {
                                            list.add(it)
                                        }

                                    }
                                    // Same one-entry rule as in loadDiligenceData: a single
                                    // matching source notice ends up in the list twice.
                                    if (!list.isNullOrEmpty() && pojoList.size == 1) {//当只有一条数据时候,再添加最后一条数据
                                        pojoList.lastOrNull()?.let {
                                            list.add(it)
                                        }
                                    }
                                    viewModel.noticeList.clear()
                                    viewModel.noticeList.addAll(list)
                                }
                                view.notifyRecyclerViewItemChanged(index)
                            }
                        }
                    }

                }, Consumer<Throwable> { LogUtils.v(TAG, "loadNoticeBoardData onError: ${it.message}") })

        disposable.addTo(compositeDisposable)
    }

    /**
     * 加载模块数据
     * 每个模块加载数据
     */
    protected fun loadAllModules() {
        // Walks every view model once and starts the loader for its module kind; each loader then
        // searches viewModelList again and updates all rows of its kind, so two panels of the same
        // kind trigger two loads that each update both rows.
        viewModelList.forEach { iItem ->
            if (iItem is HomeChatViewModel) {
                // 保存首页聊天机器人的提示消息
                IMChatDataDao.getInstance().saveImRobotTip(
                        """<p style="font-size: 16px; color: #000000">欢迎使用小慧助手，请按照指引完成工作吧～</p><font color="#dddddd"><small>————————————————</small></font><p style="font-size: 16px; color: #000000;"><img  src="file:///android_asset/home_chat.png" height="26" width="26" align="baseline"/> 创建群聊</p>
<p style="font-size: 14px; color: #666666"><small>创建<a href="xiaohui://schemas.zenmeto.cn/im/create_group"> 群聊</a>，与小伙伴在不同的讨论组中跟进工作内容或项目。</small></p><font color="#dddddd"><small>————————————————</small></font><p style="font-size: 16px; color: #000000;"><img  src="file:///android_asset/function_video_conference.png" height="26" width="26"/> 创建视频会议</p>
<p style="font-size: 14px; color: #666666"><small>创建<a href="xiaohui://schemas.zenmeto.cn/cloud/create_meeting"> 视频会议</a> 远程面对面沟通。</small></p><font color="#dddddd"><small>————————————————</small></font><p style="font-size: 16px; color: #000000;"><img  src="file:///android_asset/function_cloud_desktop.png" height="28" width="28"/> 前往云桌面</p>
<div style="font-size: 14px; color: #666666"><small>前往<a href="xiaohui://schemas.zenmeto.cn/cloud/account?type=desktop"> 云桌面</a> 随时进入远程云桌面办公。</small></div>
<div style="font-size: 14px; color: #666666"><small>请参考<a href="xiaohui://schemas.zenmeto.cn/h5/webview?url=https://docs.example/html/help/zhiyin.html"> 云桌面登录指引 </a></small></div>""",
                        context.resources.getString(R.string.user_im_robot_title), 2
                )
                // The chat module triggers two sources: the latest IM message and, independently,
                // a network fetch of the newest email; loadLatestMessage compares the message with
                // whatever email is cached at that moment.
                loadLatestMessage()
                loadLatestEmailInfoFromNetwork()

            } else if (iItem is HomeNoticeBoardViewModel) { // 加载公告列表

                val template = templateService.currentTemplate
                val showAllCompaniesNotices = iItem.isShowAllCompaniesNotices
                val isCompanyNoticePollEnable = showAllCompaniesNotices ?: template.isCompanyNoticePollEnable
                // Default page size is 1 and is used unchanged whenever notices of all companies
                // are shown.
                var numberOfItem = 1


                // Only in filtered mode does the panel's property set the page size.
                if (!isCompanyNoticePollEnable) {
                    // 从配置面板模版中获取属性
                    val properties = iItem.pojo.properties
                    properties?.let { map ->
                        val item_shown_if_associated = map.getIgnoreKeyCase("notice_board_number_of_item_shown_if_asociated")
                        item_shown_if_associated.let {
                            // A missing or non-numeric value keeps the previous count; e.g. "5"
                            // gives 5 and "abc" leaves 1.
                            numberOfItem = it?.toIntOrNull() ?: numberOfItem
                        }
                    }

                }



                loadNoticeBoardData(numberOfItem)

            } else if (iItem is HomeDiligenceViewModel) { // 加载天天向上

                loadDiligenceData()

            } else if (iItem is HomeTodoAffairsViewModel) { // 加载待办事项

                loadTodoAffairs()

            } else if (iItem is TabulationViewModel) { // 更新与通讯录红点
                // The flags must be set before each check runs, because checkIfNeedUpdate and
                // checkIfNewFriendsRequest return early when their flag is false.
                iItem.let { tabulationViewModel ->
                    hasUpdateView = tabulationViewModel.isUpdateRelevantPanel //
                    checkIfNeedUpdate() // 查看是否需要更新
                    hasContactAddressView = tabulationViewModel.isContactListRelevantPanel
                    checkIfNewFriendsRequest()
                }

            } else if (iItem is MyCloudModuleViewModel) { // 我的云应用数据
                loadMyCloudApp()

            } else if (iItem is BaseHotNewsModuleViewModel<*, *, *>) { // 新闻模块

                iItem.let { hotNewsModuleViewModel ->
                    val channelId = hotNewsModuleViewModel.channelId
                    val numberOfNews = hotNewsModuleViewModel.numberOfNews
                    // Channel ids of zero or below are skipped, so such a module is never loaded
                    // here.
                    if (channelId > 0) {
                        this.loadHotNewsByChannelId(channelId, numberOfNews, hotNewsModuleViewModel)
                    }
                }
            } else {
                LogUtils.v(TAG, "没有相关的模块：$iItem")
            }

        }

    }


    override fun loadTodoAffairs() {
        val disposable = Observable.concat(
                homePageRepository.loadTodoAffairsFromCache(),
                homePageRepository.loadTodoAffairsFromNetwork()
        ).subscribeOn(Schedulers.io())//请求数据的事件发生在io
                .observeOn(AndroidSchedulers.mainThread())//请求完成后在主线程更新UI
                .subscribe(object : Consumer<List<TodoAffairsItemPojo>> {
                    override fun accept(todoAffairsItemPojoList: List<TodoAffairsItemPojo>) {
                        viewModelList.forEachIndexed { index, iItem ->
                            (iItem as? HomeTodoAffairsViewModel)?.let { homeTodoAffairsViewModel ->
                                LogUtils.v(TAG, "[loadTodoAffairs] onNext，更新待办事项 in presenter, index: $index")
                                homeTodoAffairsViewModel.todoList.clear()
                                homeTodoAffairsViewModel.todoList.addAll(todoAffairsItemPojoList)
                                view.notifyRecyclerViewItemChanged(index)
                            }
                        }
                    }
                }, Consumer<Throwable> { LogUtils.v(TAG, "[loadTodoAffairs] onError: ${it.message}") })

                disposable.addTo(compositeDisposable)
    }

    // 加载toolbar, 获取失败时按旧逻辑构建toolbar
    private fun handleToolbarProcedure(panelPojo: PanelPojo, type: String, showScan: Boolean) {

        // boolean2 is inverted to decide whether the toolbar uses the primary background.
        val panelPojoShowPrimaryBg = !panelPojo.boolean2

        // boolean3 is only used on the fallback path as the showScan argument to
        // buildToolbarViewModel.
        val isProdServerOfPanelPojo = panelPojo.boolean3

        val title = panelPojo.title ?: ""

        // A panel title containing "首页" is replaced by the current company name, or by an empty
        // string when the chat server instance is null; any other title is shown as is.
        val showTitle = if (title.contains("首页")) {
            ChatServerService.getInstance()?.companyName ?: ""
        } else {
            // actionbar使用的title
            panelPojo.title ?: ""
        }

        // On first load a temporary toolbar without the scan button is shown at once, so the
        // screen has a title before the remote toolbar request finishes.
        if (showScan) {
            view.initToolBar(panelPojoShowPrimaryBg, buildToolbarViewModel(showTitle, false, listOf()))
        }

        // No schedulers are set here, so this chain runs on whatever thread loadChameleonToolbar
        // emits on.
        panelRepository.loadChameleonToolbar(type)
                .map(ToolbarViewModelMapper)
                .subscribe(object : RxSubscriber<ChameleonToolbarViewModel>() {
                    // The disposable is added by hand because RxSubscriber is subscribed directly
                    // and not returned as a Disposable.
                    override fun onSubscribe(d: Disposable) {
                        super.onSubscribe(d)
                        compositeDisposable.add(d)
                    }

                    override fun onNext(viewModel: ChameleonToolbarViewModel) {
                        LogUtils.v("[CTOOLBAR]", "获取toolbar成功, 走新 逻辑 ")
                        view.initToolBar(panelPojoShowPrimaryBg, viewModel)
                    }

                    // Fallback when the toolbar request fails: a toolbar is built locally from the
                    // panel's title and flags.
                    override fun onError(code: Int, msg: String) {
                        LogUtils.v("[CTOOLBAR]", "获取toolbar失败(新APP旧服务器的情况), 走旧逻辑. msg: $msg")

                        view.initToolBar(panelPojoShowPrimaryBg, buildToolbarViewModel(showTitle, isProdServerOfPanelPojo, listOf()))

                        // boolean1 decides whether the more-options menu is fetched from the
                        // repository or the right slots are cleared.
                        if (panelPojo.boolean1) {
                            this@ChameleonHomePresenter.loadToolbarMoreOptions(type)
                        } else {
                            this@ChameleonHomePresenter.view.initRightSlotsAndMoreOptions(listOf(), listOf())
                        }

                    }
                })
    }

    /**
     * Entry point of a load: fetches the panel tree for the type, applies panel-level settings as
     * side effects, flattens its children through ChameleonPanelTransformer, and then fills every
     * module.
     */
    override fun loadPanelList(type: String) { // 主页的结构
        // An empty view model list means nothing has been rendered yet; this value is passed to
        // the repository and decides whether handleToolbarProcedure shows the temporary toolbar.
        val isFirstLoading = viewModelList.isNullOrEmpty()
        // Written in doOnNext so that the error path can still show a toolbar titled with the last
        // panel seen; stays empty if the failure comes before any panel.
        var titleText = ""
        val loadPanelListObservable = this.panelRepository
                .loadPanelListByType(type, true, isFirstLoading)
                .doOnNext {
                    // This local type shadows the parameter, so resetType and the later toolbar,
                    // float window and header requests use the type returned by the server, not
                    // the one requested.
                    val type = it.type ?: ""
                    view.resetType(type)

                    // Same "首页" title rule as in handleToolbarProcedure, repeated so that
                    // titleText is available to the error handler.
                    val title = it.title ?: ""
                    // actionbar使用的title
                    titleText = if (title.contains("首页")) {
                        ChatServerService.getInstance()?.companyName ?: ""
                    } else {
                        // actionbar使用的title
                        it.title ?: ""
                    }

                    // Each emitted panel restarts the toolbar, layout, float window and header
                    // requests, so a repository that emits more than once triggers them more than
                    // once.
                    this.handleToolbarProcedure(it, type, isFirstLoading)

                    // 根据接口, 重新设置布局
                    this.applyLayoutStyle(it)

                    // 请求悬浮窗
                    this@ChameleonHomePresenter.loadFloatWindow(type)

                    this@ChameleonHomePresenter.loadTwoLevelHeader(type)

                }
                .map { panel: PanelPojo -> panel.children.orEmpty() }
                .map(object : Function<List<PanelPojo>, List<PanelPojo>> { // 缓存rawData
                    // A null children list becomes empty before this step, so rawPanelData is
                    // never null.
                    override fun apply(it: List<PanelPojo>): List<PanelPojo> {
                        // The untransformed children are kept so that refreshClassifiedCatalog and
                        // recalculateUsedOftenCatalogs can rebuild one catalog later without a new
                        // request.
                        rawPanelData = it
                        return ChameleonPanelTransformer.transform(it)
                    }
                })

        val disposable = loadPanelListObservable
                .subscribeOn(Schedulers.io())//请求数据的事件发生在io
                .observeOn(AndroidSchedulers.mainThread())//请求完成后在主线程中处理结果
                .subscribe(object : Consumer<List<PanelPojo>> {
                    override fun accept(panelList: List<PanelPojo>) {
                        LogUtils.v(TAG, "loadPanelList , onNext , type: $type")
                        // An unchanged list only ends the pull-to-refresh; a changed or first list
                        // is handed to the view to rebuild rows.
                        if (isPanelListSame(panelList)) {
                            LogUtils.v(TAG, "数据相同无需刷新列表!")
                            view.onlyFinishRefresh()
                        } else {
                            LogUtils.v(TAG, "数据不相同，要刷新列表!")
                            view.onLoadingPanelListSucceed(panelList)
                        }
                        loadAllModules()
                        view.dismissLoading()
                        // 获取到面板信息的通知
                        EventBus.getDefault().post(panelList)
                    }
                }, object: Consumer<Throwable> {
                    // Any error in the chain, including an error thrown by the doOnNext side
                    // effects, lands here and shows a fallback toolbar with the scan button.
                    override fun accept(e: Throwable) {
                        view.initToolBar(false, buildToolbarViewModel(titleText, true, listOf()))
                        view.dismissLoading()
                        view.onLoadingPanelListFailed("获取千人千面数据不成功,请检查设置并稍候再试")
                    }
                })

                disposable.addTo(compositeDisposable)
    }

    /**
     * Builds a local toolbar: the left side gets a scan button only when showScan is true, and the
     * right side gets a "更多" button only when moreOptions is non-empty, so each side holds zero or
     * one item.
     */
    protected fun buildToolbarViewModel(title: String, showScan: Boolean, moreOptions: List<MoreOptionViewModel>): ChameleonToolbarViewModel {
        val leftIcons = listOfNotNull(if (showScan) {
            // scanbtn
            MoreOptionViewModel(
                    iconResourceId = R.drawable.scan_btn,
                    title = "扫一扫",
                    route = "",
                    optionType = ChameleonSpecialIconType.ScanButton
            )
        } else null)


        val rightIcons = listOfNotNull(
                if (moreOptions.isNotEmpty()) MoreOptionViewModel(
                        iconResourceId = R.drawable.toolbar_more,
                        title = "更多",
                        route = "",
                        optionType = ChameleonSpecialIconType.MoreButton) else null
        )


        return ChameleonToolbarViewModel(
                title = title,
                leftSlots = leftIcons.toMutableList(),
                rightSlots = rightIcons,
                moreOptions = moreOptions
        )
    }

    /**
     * Set by loadPanelList before transformation and read by the catalog refresh methods; empty
     * until the first successful load.
     */
    private var rawPanelData = listOf<PanelPojo>()
    /**
     * 判断面板数据是否与上次相同
     * @param panelPojos
     */
    private fun isPanelListSame(panelPojos: List<PanelPojo>): Boolean {
        // Wraps the new list in an unnamed PanelPojo and compares it with the previous wrapper via
        // equals, so the result depends on how PanelPojo and its children implement equality.
        val previousPanelPojo: PanelPojo? = this.lastPanelPojo
        // The first call records the list and returns false, so the first load always counts as
        // changed.
        if (previousPanelPojo == null) {
            val newPanelPojoParam = PanelPojo("")
            newPanelPojoParam.children = panelPojos
            this.lastPanelPojo = newPanelPojoParam
            return false
        }
        val newPanelPojoParam = PanelPojo("")
        newPanelPojoParam.children = panelPojos
        LogUtils.v(TAG, "toString equals = " + (this.lastPanelPojo.toString() == newPanelPojoParam.toString()))
        LogUtils.v(TAG, "equals = " + (this.lastPanelPojo == newPanelPojoParam))
        LogUtils.v(TAG, "hasCode = " + (this.lastPanelPojo.hashCode() == newPanelPojoParam.hashCode()))
        // The new wrapper replaces the old one in both cases, so each call compares against the
        // immediately preceding load.
        val isSame = this.lastPanelPojo == newPanelPojoParam
        this.lastPanelPojo = newPanelPojoParam
        return isSame
    }

    /**
     * Fetches the more-options menu for a type and installs it together with one "更多" button on
     * the right side of the toolbar.
     */
    override fun loadToolbarMoreOptions(type: String) {
        panelRepository.loadMoreOptionsByType(type)
                .map(MoreOptionMapper)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : io.reactivex.functions.Consumer<List<MoreOptionViewModel>> {
                    override fun accept(t: List<MoreOptionViewModel>) {
                        val rightOpts = listOf(
                                MoreOptionViewModel(
                                        title = "更多",
                                        iconResourceId = R.drawable.toolbar_more,
                                        optionType = ChameleonSpecialIconType.MoreButton
                                )
                        )


                        // The button is added even when the returned option list is empty.
                        view.initRightSlotsAndMoreOptions(rightOpts, t)

                    }

                }, object : io.reactivex.functions.Consumer<Throwable>{
                    override fun accept(e: Throwable) {
                        LogUtils.v(TAG, "loadToolbarMoreOptions: throw: $e")
                        // On failure both the right slots and the menu are cleared rather than
                        // left in their earlier state.
                        view.initRightSlotsAndMoreOptions(listOf(), listOf())
                    }
                })
                .addTo(compositeDisposable)
    }


    /**
     * Shows in the chat module whichever is newer: the latest IM message just loaded or the email
     * last saved in preferences.
     */
    override fun loadLatestMessage() {
        val disposable = homePageRepository.getLatestMessage()
                .subscribeOn(Schedulers.io())//请求数据的事件发生在io
                .observeOn(AndroidSchedulers.mainThread())//请求完成后在主线程更显UI
                .subscribe(object : Consumer<Info> {
                    override fun accept(infoParam: Info) {
                        viewModelList.forEachIndexed { index, iItem ->
                            (iItem as? HomeChatViewModel)?.let { viewModel ->

                                val emailInfoFromCache = getEmailInfoFromCache()
                                // With no cached email, -1 is used, so the IM message wins
                                // whenever its createAt is zero or more.
                                val interceptCreateAtFromEmailInfo = emailInfoFromCache?.createAt ?: -1L
                                LogUtils.v(TAG, "[loadLatestMessage] onNext , 更新info: $infoParam , emailInfo: $emailInfoFromCache")
                                // Ties go to the email; e.g. both at 500 means the email is shown.
                                if (interceptCreateAtFromEmailInfo >= infoParam.createAt) {
                                    viewModel.message = emailInfoFromCache
                                } else {
                                    viewModel.message = infoParam
                                }
                                view.notifyRecyclerViewItemChanged(index)
                            }
                        }
                    }
                }, Consumer<Throwable> { LogUtils.v(TAG, "[loadLatestMessage] onError: ${it.message}") })

        disposable.addTo(compositeDisposable)
    }

    /**
     * Reads the newest email stored as JSON in preferences under a key built from "newest_email",
     * the user's IM user and chat server id; any parse exception yields null.
     */
    override fun getEmailInfoFromCache(): Info? { // newest_email

        // A missing user or IM user contributes "" and a missing chat server id contributes 0 to
        // the key.
        val currentUserImUser = UserService.getInstance()?.currentUser?.imUser ?: ""
        val currentUserChatServerId = UserService.getInstance()?.currentUser?.chatServerId ?: 0L
        val fromJson = try {
            val json = SPUtils.getString(context, "newest_email" + currentUserImUser + currentUserChatServerId, "")
            GsonUtil.gsonToBean<Info>(json, Info::class.java)
        } catch (e: Exception) {
            LogUtils.v(TAG, "[updateEmailMessage] , onError")
            null
        }

        return fromJson
    }


    override fun loadLatestEmailInfoFromNetwork() {
        // Only starts the fetch; its result is picked up through the preferences cache by
        // getEmailInfoFromCache on a later loadLatestMessage.
        ConversationService.getInstance().loadNewestEmailFromNet()
    }

    /**
     * Nothing is reloaded; rows of both personal profile types are redrawn so that they read the
     * new avatar.
     */
    override fun updateNewAvatar() {
        viewModelList.forEachIndexed { index, iItem ->
            if (iItem is HomePersonalProfileViewModel) {
                view.notifyRecyclerViewItemChanged(index)
            } else if (iItem is MyPersonalProfileViewModel) {
                view.notifyRecyclerViewItemChanged(index)
            }
        }
    }

    // 需更新标识
    var hasUpdateView: Boolean = false
    // 通讯录标识
    var hasContactAddressView: Boolean = false


    /**
     * Skips the check when no tabulation panel has asked for the update badge; otherwise sets the
     * badge on every TabulationViewModel and PreviousTabulationViewModel.
     */
    override fun checkIfNeedUpdate() {
        if (!hasUpdateView) {
            LogUtils.v(TAG, "[checkIfNeedUpdate] 没有关于（需要显示红点的地方）")
            return
        }
        val disposable = createNeedUpdateObservable()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : Consumer<Boolean>{
                    override fun accept(needUpdateParam: Boolean) {
                        viewModelList.forEachIndexed { index, iItem ->
                            if (iItem is TabulationViewModel) {
                                LogUtils.v(TAG, "[checkIfNeedUpdate] onNext: $needUpdateParam")
                                iItem.setUpdateVersionBadgeVisible(needUpdateParam)
                                view.notifyRecyclerViewItemChanged(index)
                            } else if (iItem is PreviousTabulationViewModel) {
                                LogUtils.v(TAG, "[checkIfNeedUpdate] onNext: $needUpdateParam")
                                iItem.setUpdateVersionBadgeVisible(needUpdateParam)
                                view.notifyRecyclerViewItemChanged(index)
                            }
                        }
                    }
                }, Consumer<Throwable> { LogUtils.v(TAG, "[checkIfNeedUpdate] onError") })

                disposable.addTo(compositeDisposable)


    }

    /**
     * Adapts CheckIfNeedUpdateSource into an Observable that passes each value on followed by
     * completion, and passes errors on.
     */
    private fun createNeedUpdateObservable(): Observable<Boolean> {
        val observable = Observable.unsafeCreate(ObservableSource<Boolean> { observer ->
                // 检查是否有新版本
                Observable.wrap(CheckIfNeedUpdateSource)
                        .subscribe({
                            observer.onNext(it)
                            observer.onComplete()
                        }, {
                            observer.onError(it)
                        })
        })
        return observable
    }



    /**
     * Gated twice: by the contact-list panel flag and by the current user's isFriendEnable; only
     * TabulationViewModel rows get the contact badge, not PreviousTabulationViewModel rows.
     */
    override fun checkIfNewFriendsRequest() {

        if (!hasContactAddressView) {
            LogUtils.v(TAG, "[checkIfNewFriendsRequest] 没有通讯录（需要显示红点的地方）")
            return
        }

        val currentUser = UserService.getInstance().currentUser
        if (currentUser.isFriendEnable) {
            LogUtils.v(TAG, "开始检查通讯录红点....")
            val disposable = createNewFriendsRequestObservable()
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(object : Consumer<Boolean>{
                        override fun accept(hasNewFriendsRequestParam: Boolean) {
                            viewModelList.forEachIndexed { index, iItem ->
                                if (iItem is TabulationViewModel) {
                                    LogUtils.v(TAG, "[checkIfNewFriendsRequest] onNext: $hasNewFriendsRequestParam")
                                    iItem.setContactListBadgeVisible(hasNewFriendsRequestParam)
                                    view.notifyRecyclerViewItemChanged(index)
                                }
                            }
                        }
                    }, Consumer<Throwable> { LogUtils.v(TAG, "[checkIfNewFriendsRequest] onError") })

            disposable.addTo(compositeDisposable)
        } else {
            LogUtils.v(TAG, "currentUser.isFriendEnable = false , 不检查通讯录红点....")
        }


    }

    /**
     * Same adapter pattern as createNeedUpdateObservable, wrapping CheckIfNewFriendsRequestSource.
     */
    private fun createNewFriendsRequestObservable(): Observable<Boolean> {
        val observable = Observable.unsafeCreate(ObservableSource<Boolean> { observer ->
            Observable.wrap(CheckIfNewFriendsRequestSource)
                    .subscribe({
                        observer.onNext(it)
                        observer.onComplete()
                    }, {
                        observer.onError(it)
                    })
        })
        return observable
    }

    /**
     * 刷新分类面板的分类
     */
    private fun refreshClassifiedCatalog() {

        // Rebuilds the catalog panel of type "CLASSIFIED_CATELOG" from rawPanelData and replaces
        // the CatalogViewModel row in place; the last CatalogViewModel in the list is the one
        // chosen.
        var index: Int? = null
        viewModelList.forEachIndexed { i, it ->
            if (it is CatalogViewModel) {
                index = i
            }
        }

        // The first raw panel of that type is used; with none, nothing changes.
        val targetPojo = rawPanelData.find {
            it.type == "CLASSIFIED_CATELOG"
        }
        targetPojo?.let {
            val transform = ChameleonPanelTransformer.handleCatalogTransformation(true, it)
            // Only the first transformed pojo is used; an empty transform result leaves the row
            // untouched.
            transform.getOrNull(0)?.let { catalogPojo ->
                val newCatalogViewModel = CatalogViewModel(catalogPojo, view.getChameleonFastAdapter())
                // Without a CatalogViewModel in the list, the rebuilt model is discarded.
                index?.let {
                    // Remove-then-insert at the same index keeps the list size and the other rows'
                    // positions unchanged, so a single item notify is enough.
                    viewModelList.removeAt(it)
                    viewModelList.add(it, newCatalogViewModel)
                    view.notifyRecyclerViewItemChanged(it)
                }
            }
        }
    }

    /**
     * 重新计算常用分类目录catelog
     *
     * 若panelId为-1, 说明是常用分类, 需要分支逻辑刷新;
     * 其他值为常用模块的面板id
     */
    override fun recalculateUsedOftenCatalogs(panelId: Long) {
        if (panelId == -1L) { // 当-1的时候, 代表着是常用分类, 因此单独处理
            refreshClassifiedCatalog()
            return
        }
        // Picks the last CatalogViewModel whose panelId matches; index stays null when none
        // matches, and the method then changes nothing.
        var index: Int? = null
        viewModelList.forEachIndexed { i, iItem ->
            if (iItem is CatalogViewModel && iItem.panelId == panelId) {
                index = i
            }
        }


        // The raw panel must be a "GRID_MODULE" whose overflow display property is the string "3"
        // and whose pid equals panelId; a missing property is compared as "".
        val targetPojo = rawPanelData.find {
            val grid_module_overflow_item_display = it.properties?.get("grid_module_overflow_item_display") ?: ""
            it.type == "GRID_MODULE" && grid_module_overflow_item_display == "3" && it.pid == panelId
        }
        targetPojo?.let {
            val transform = ChameleonPanelTransformer.handleCatalogTransformation(true, it)
            transform.getOrNull(0)?.let { catalogPojo ->
                val newCatalogViewModel = CatalogViewModel(catalogPojo, view.getChameleonFastAdapter())
                index?.let {
                    viewModelList.removeAt(it)
                    viewModelList.add(it, newCatalogViewModel)
                    view.notifyRecyclerViewItemChanged(it)
                }
            }
        }
    }

    /**
     * Loads two lists in parallel, the user's cloud apps and the recently used ones, and writes
     * both into every MyCloudModuleViewModel at once.
     */
    override fun loadMyCloudApp() {

        // The company name, not an id, is read here and sent URL-encoded as UTF-8 to both
        // requests.
        val chatServerId = ChatServerService.getInstance().currentChatServer.companyName
        val encodeCompanyName = URLEncoder.encode(chatServerId, "utf-8")

        // The user's chatServerId is passed where the data source takes a user id.
        val userId = UserService.getInstance().currentUser.chatServerId
        val token = UserService.getInstance().currentUser.token


        // 请求我的云应用列表信息
        val myCloudAppsObservable = RxRetrofitEnhancer.Builder(context)
                .onlyReadNetwork().dontWriteCache().errorToastShown(false)
                .defineSuccessfulCode(0, 200).build()
                .loadDataWithDefinedSuccessfulCode(myCloudApplicationDataSource.loadMyApp(encodeCompanyName, userId, token))
                .onErrorResumeNext(ObservableSource<List<MyCloudAppPojo>> { observer ->
                    observer.onNext(listOf())
                    // Any failure becomes an empty list, so zip below still gets one value from
                    // each side and the module is updated even when one request fails.
                    observer.onComplete()
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())

        // 请求最近使用的云应用列表信息
        val recentAppsObservable = RxRetrofitEnhancer.Builder(context)
                .onlyReadNetwork().dontWriteCache().errorToastShown(false)
                .defineSuccessfulCode(0, 200).build()
                .loadDataWithDefinedSuccessfulCode(myCloudApplicationDataSource.loadMyRecentApp(encodeCompanyName, userId, token))
                .onErrorResumeNext(ObservableSource<List<MyCloudAppPojo>> { observer ->
                    observer.onNext(listOf())
                    observer.onComplete()
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())

        // zip pairs the first emission of each request, so the result is produced only after both
        // lists are in.
        val disposable = io.reactivex.Observable.zip<List<MyCloudAppPojo>, List<MyCloudAppPojo>, Pair<List<MyCloudModuleChildViewModel>, List<MyCloudModuleChildViewModel>>>(myCloudAppsObservable, recentAppsObservable, object : BiFunction<List<MyCloudAppPojo>, List<MyCloudAppPojo>, Pair<List<MyCloudModuleChildViewModel>, List<MyCloudModuleChildViewModel>>> {
            override fun apply(myCloudApps: List<MyCloudAppPojo>, recentApps: List<MyCloudAppPojo>): Pair<List<MyCloudModuleChildViewModel>, List<MyCloudModuleChildViewModel>> {
                val myCloudAppModels = myCloudApps.map {
                    val id = it.id
                    val name = it.name ?: ""
                    val icon = it.icon ?: ""
                    val h5Url = it.h5Url ?: ""
                    val jumpLink = if (h5Url.startsWith("http://") || (it.h5Url ?: "").startsWith("https://")) {
                        RouteProxy.convertH5LinkToRoute((it.h5Url ?: ""))
                    } else {
                        (it.h5Url ?: "")
                    }
                    MyCloudModuleChildViewModel(
                            appId = id,
                            title = name,
                            route = jumpLink,
                            icon = icon,
                            fastAdapterListener = view.getChameleonFastAdapter()
                    )
                }.toMutableList()

                // Mapping matches the one for my apps, after which only the first three recent
                // apps are kept.
                val recentAppModels = recentApps.map {
                    val id = it.id
                    val name = it.name ?: ""
                    val icon = it.icon ?: ""
                    val h5Url = it.h5Url ?: ""
                    // Same http/https route conversion as for my apps above.
                    val jumpLink = if (h5Url.startsWith("http://") || (it.h5Url ?: "").startsWith("https://")) {
                        RouteProxy.convertH5LinkToRoute((it.h5Url ?: ""))
                    } else {
                        (it.h5Url ?: "")
                    }
                    MyCloudModuleChildViewModel(
                            appId = id,
                            title = name,
                            route = jumpLink,
                            icon = icon,
                            fastAdapterListener = view.getChameleonFastAdapter()

                    )
                }.take(3).toMutableList()


                // 添加多一条“更多”信息
                recentAppModels.add(MyCloudModuleChildViewModel(
                        appId = -1,
                        title = "更多",
                        route = RouteProxy.convertH5LinkToRoute("https://apps.example/recent"),
                        drawable = R.drawable.icon_my_cloud_app_more,
                        fastAdapterListener = view.getChameleonFastAdapter()
                ))

                // Example: five recent apps give three models plus the "更多" entry, four in total;
                // zero recent apps give just the "更多" entry.
                return Pair(myCloudAppModels, recentAppModels)
            }
        })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(io.reactivex.functions.Consumer<Pair<List<MyCloudModuleChildViewModel>, List<MyCloudModuleChildViewModel>>> { pair ->
                    viewModelList.forEachIndexed { index, iItem ->
                        (iItem as? MyCloudModuleViewModel)?.let { viewModel ->
                            LogUtils.v(TAG, "[loadMyCloudApp] onNext: $iItem")
                            // 我的云应用列表信息
                            viewModel.myApps.clear()
                            viewModel.myApps.addAll(pair.first)
                            // 最近使用的云应用列表信息
                            viewModel.recentApps.clear()
                            viewModel.recentApps.addAll(pair.second)
                            // The whole adapter is refreshed rather than one row index.
                            view.notifyRecyclerViewDataChanged()
                        }
                    }
                }, Consumer<Throwable> { LogUtils.v(TAG, "[loadMyCloudApp] onError: ${it.message}") }, Action { }, Consumer<Disposable> { })
        disposable.addTo(compositeDisposable)
    }

    /**
     * Reports that the app with this id was used, as a JSON body {"appId": id}, and reloads the
     * cloud app lists once the request completes.
     */
    override fun postMyCloudAppHistory(id: Long) {
        val chatServerId = ChatServerService.getInstance().currentChatServer.companyName
        val encodeCompanyName = URLEncoder.encode(chatServerId, "utf-8")

        val userId = UserService.getInstance().currentUser.chatServerId
        val token = UserService.getInstance().currentUser.token

        val map = HashMap<String, Any>()
        map["appId"] = id

        // Body is the map serialized by GsonUtil with a JSON UTF-8 media type.
        val body = RequestBody.create(MediaType.parse("application/json;charset=UTF-8"), GsonUtil.objToJsonStr(map))
        RxRetrofitEnhancer.Builder(context)
                .onlyReadNetwork().dontWriteCache().errorToastShown(false).build()
                .loadRemoteSensingData<Void>(myCloudApplicationDataSource.postUseApp(encodeCompanyName, userId, token, body))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : RxSubscriber<Void>() {
                    // Errors are only logged, and in that case the lists are not reloaded.
                    override fun onError(code: Int, msg: String) {
                        LogUtils.v(TAG, "postUseApp error: $msg")
                    }

                    override fun onComplete() {
                        super.onComplete()
                        // Reloads both lists so that the recent apps row reflects the use just
                        // reported.
                        loadMyCloudApp()
                    }

                    override fun onNext(t: Void) {
                    }
                })
    }

    /**
     * 根据Panel属性设置背景
     * @param panel
     */
    protected open fun applyLayoutStyle(panel: PanelPojo) {
        // 获取颜色字段属性
        val hasBg = !(panel.properties?.getIgnoreKeyCase("common_layout_backgroud")).isNullOrEmpty()
        // Background and colour come from case-insensitive panel properties; an empty value counts
        // as absent.
        val hasColor = !(panel.properties?.getIgnoreKeyCase("common_layout_color")).isNullOrEmpty()

        // 背景缩放属性, 默认为1
        val backgroundScaleType = panel.properties?.getIgnoreKeyCase("common_layout_scale_type")?.toIntOrNull()
                ?: "1".toInt()

        // A background image takes precedence, and the colour property is ignored whenever an
        // image is set.
        if (hasBg) {
            // Scale type defaults to 1 when the property is missing or not an integer.
            val background = (panel.properties?.getIgnoreKeyCase("common_layout_backgroud")) ?: ""
            view.setBackground(background, backgroundScaleType)

        } else {
            // Without an image the previous background is hidden first, so a panel with neither
            // property ends up with no background.
            view.hideBackground()

            if (hasColor) {
                var color = (panel.properties?.getIgnoreKeyCase("common_layout_color")) ?: ""
                // Non-empty colours go through startWithPoundSign before being handed to the view.
                color = if (!color.isNullOrEmpty()) color.startWithPoundSign() else ""
                view.setBackgroundColor(color)
            }
        }
    }

    /**
     * Kept separate from loadFloatWindow so that it can be called directly to get the raw float
     * window panel.
     */
    fun loadFloatWindowFromRepo(type: String): Observable<PanelPojo> = panelRepository.loadFloatWindow(type)


    /**
     * Maps the float window panel through FloatWindowMapper and reports success or failure to the
     * view; no schedulers are set here.
     */
    override fun loadFloatWindow(type: String) {
        loadFloatWindowFromRepo(type)
                .map(FloatWindowMapper)
                .subscribe(object : RxSubscriber<FloatWindowViewModel>(){
                    override fun onSubscribe(d: Disposable) {
                        super.onSubscribe(d)
                        compositeDisposable.add(d)
                    }

                    override fun onError(code: Int, msg: String) {
                        view.onLoadingFloatWindowFailure(msg)
                    }

                    override fun onNext(viewModel: FloatWindowViewModel) {
                        view.onLoadingFloatWindowSuccess(viewModel)
                    }
                })
    }

    /**
     * Loads the pull-down second-level header for the type and passes the mapped view model to the
     * view.
     */
    override fun  loadTwoLevelHeader(type: String) {
        panelRepository.loadTwoLevelHeader(type)
                .map(TwoLevelHeaderMapper)
                .subscribe(object : RxSubscriber<ChameleonTwoLevelHeaderViewModel>(){
                    override fun onSubscribe(d: Disposable) {
                        super.onSubscribe(d)
                        compositeDisposable.add(d)
                    }

                    override fun onError(code: Int, msg: String) {
                        LogUtils.v("[SECOND_FLOOR]", "请求二楼失败 msg: $msg")
                        view.onLoadingFloatWindowFailure(msg)
                    }

                    override fun onNext(viewModel: ChameleonTwoLevelHeaderViewModel) {
                        LogUtils.v("[SECOND_FLOOR]", "请求二楼成功 msg: $viewModel")
                        view.onLoadingTwoLevelHeaderSuccess(viewModel)
                    }
                })
    }

    /**
     * Requests news for one channel, maps it for the host module, and updates the host row on
     * success or marks every module with this channel as failed on error.
     */
    override fun loadHotNewsByChannelId(channelId: Int, numberOfNews: Int, hostViewModel: BaseHotNewsModuleViewModel<*, *, *>) {
        val httpEnhancerBuilder = RxRetrofitEnhancer.Builder(context)
        // Network only, no cache write, and no error toast, so the failure is shown only through
        // the view callbacks below.
        val httpEnhancer = httpEnhancerBuilder.onlyReadNetwork().dontWriteCache().errorToastShown(false).build()
        val currentUser = UserService.getInstance().currentUser

        // The user's mobile number, or "" when it is null, is sent in the user argument.
        val userIM = currentUser.mobile ?: ""
        val paramsString = "fRt7uyo0oKDQU7+A8s8iGKwEtUgBmiKmNs+JDg7sPlIDqKH6dwnS/IXltto0V6hEO5T+Y2XEyEgWo3dANUPHYRyS4WbolCAZ/XxUw18m2Tr/m2jk57a+bNXNTBv2Dow3Ft3m600nwjMYacscjPiHQnkwm9dSvIbXb4xmkSYh2EBSkddsUuiur5xHFUaZTLYiUtlQZ0rZgnPhnNhCtM2aABwKCbQmSbmk9j6RO1pRNMrO3khvO1r81Y4M2HcVFbgFqptUzR7d2Raq8s0SwFzHWJZHuBHbPcTgmUDgyxyxHe52T8QVII2MlH94mCocF+cnX75fCbxLHD453GTSlQN7rA=="
        // The request always asks for 5 items from page 1; numberOfNews is applied later by
        // HotNewsByChannelMapper.
        httpEnhancer.loadData(hotNewsDataSource.loadHotNewsByChannelIdAndTransformToBaseDataPojo(paramsString, userIM, channelId, 5, 1, currentUser.companyName))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .map(HotNewsByChannelMapper(hostViewModel, numberOfNews))
                .subscribe(object : RxSubscriber<List<HotNewsModuleChildViewModel>>() {
                    // observeOn comes before map here, so the mapper and this callback both run on
                    // the main thread.
                    override fun onNext(t: List<HotNewsModuleChildViewModel>) {
                        view.onLoadingHotNewsByChannelIdSuccess(t)
                        viewModelList.forEachIndexed() { index, iItem ->
                            (iItem as? BaseHotNewsModuleViewModel<*, *, *>)?.let { viewModel ->
                                if (viewModel.channelId == channelId) {
                                    // Among modules with this channel id, only the one equal to
                                    // hostViewModel gets the items and LoadingFinished, so two
                                    // modules sharing a channel are filled by their own requests.
                                    if (hostViewModel==iItem) {
                                        (iItem as BaseHotNewsModuleViewModel<*, *, *>).viewModelStatus =
                                                BaseHotNewsModuleViewModel.ViewModelStatus.LoadingFinished
                                        iItem.newsItems = t
                                        // Passes the new items as a payload for this index instead
                                        // of refreshing the whole adapter.
                                        view.notifyRecyclerViewDataChanged(index, t)
                                    }
                                }
                            }
                        }

                    }

                    override fun onError(code: Int, msg: String) {
                        view.onLoadingHotNewsByChannelIdFailed(msg)
                        // Unlike success, every module showing this channel id is set to Error,
                        // not only the host.
                        viewModelList.forEachIndexed() { index, iItem ->
                            (iItem as? BaseHotNewsModuleViewModel<*, *, *>)?.let { viewModel ->

                                if (viewModel.channelId == channelId) {
                                    viewModel.viewModelStatus = BaseHotNewsModuleViewModel.ViewModelStatus.Error
                                    view.notifyRecyclerViewDataChanged(index, msg)
                                }
                            }
                        }
                    }
                })

    }

    override fun checkHasNewNotice(index: Int, viewModel: HomeNoticeBoardViewModel) {
    }

    companion object {

        const val TAG = "ChameleonHomePresenter"

    }

    /**
     * Presenter-wide service singletons, read when each load runs, so changes of template or chat
     * server show up on the next load.
     */
    private var templateService = TemplateService.getInstance()
    private val chatServerService = ChatServerService.getInstance()

    // 主页数据来源
    private val homePageRepository = HomePageRepository.get(context)
    /**
     * Repository for panel layout, toolbar, more options, float window and two-level header, all
     * looked up by panel type.
     */
    private val panelRepository = ResourcePanelsRepository.get(context)
    private val noticeBoardRepository = NoticeBoardRepository.get(context)
    /**
     * Data sources created per presenter for the cloud app and hot news requests.
     */
    private val myCloudApplicationDataSource = MyCloudApplicationDataSourceImpl()
    private val hotNewsDataSource = HotNewsDataSourceImpl()


}
