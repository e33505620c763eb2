/*
 * Loads configurable screen data (bottom tabs, panel lists, popups, float windows, toolbars, skin
 * info, a slide menu) from a per-server endpoint and keeps parts of it in a local cache. Each
 * network loader first runs loadChameleonApi to resolve that endpoint. It then flatMaps into
 * either an RxRetrofitEnhancer request or a ChatServerRequest callback wrapped in an Observable.
 * If the endpoint cannot be resolved, no request is made and the error reaches the subscriber.
 * Bottom tabs pass through mapPanelToTabs, and defaultAppTabs fills in whenever cache or network
 * yields no tabs. Cache keys are built from the current chat server id and user id, read at call
 * time.
 */
package zenmeto.cn.xiaohui.repository

import android.content.Context
import com.lanvalor.xhcommonlib.utils.GsonUtil
import com.lanvalor.xhcommonlib.utils.calculateColor
import com.lanvalor.xhcommonlib.utils.calculateColorIntOrNull
import io.reactivex.Observable
import io.reactivex.ObservableSource
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import okhttp3.Request
import zenmeto.cn.xiaohui.R
import zenmeto.cn.xiaohui.crashreport.BuglyManager
import zenmeto.cn.xiaohui.main.CustomPanelTabViewModel
import zenmeto.cn.xiaohui.repository.api.ChameleonApiDataSourceImpl
import zenmeto.cn.xiaohui.skin.SkinService
import zenmeto.cn.xiaohui.system.ChatServerService
import zenmeto.cn.xiaohui.system.KeyValueDao
import zenmeto.cn.xiaohui.user.TemplateService
import zenmeto.cn.xiaohui.user.UserService
import zenmeto.cn.xiaohui.utils.LogUtils
import zenmeto.cn.xiaohui.xhnetlib.deprecated.BizFailListener
import zenmeto.cn.xiaohui.xhnetlib.deprecated.ChatServerRequest
import zenmeto.cn.xiaohui.xhnetlib.deprecated.ReqCallback
import zenmeto.com.pojo.CurrentStylePidsPojo
import zenmeto.com.pojo.PanelPojo
import zenmeto.com.xhbizlib.network.RxRetrofitEnhancer

/**
 * Holds no per-instance cache of its own: stored panels live in the keyValueDao store and in
 * whatever the RxRetrofitEnhancer cache calls use, and server and user state comes from the
 * service singletons.
 */
class ResourcePanelsRepository(
        val context: Context
) {

    companion object {

        @JvmStatic
        fun get(context: Context): ResourcePanelsRepository {
            // A new repository is built on every call, so two callers never share instance state;
            // anything they share goes through the DAO and the services.
            return ResourcePanelsRepository(context)
        }

        private const val TAG = "ResourcePanelsRepo"
        /**
         * This single message is the error text for every failure loadChameleonApi reports,
         * whether the address was empty, unparsable or the server-info request failed; the
         * specific cause only appears in the verbose log.
         */
        private const val domainErrorMessage = "千人千面的域名失败,请稍候再试.."
    }

    /**
     * The DAO named "panelsHistory" stores the raw app-tab JSON written by the network tab loaders
     * and is read back by the cache loaders below.
     */
    private val keyValueDao: KeyValueDao = KeyValueDao.getDao("panelsHistory")

    private val userService = UserService.getInstance()
    private val chatServerService = ChatServerService.getInstance()
    private val chameleonApiDataSource: ChameleonApiDataSourceImpl = ChameleonApiDataSourceImpl()

    /**
     * The key embeds server id and user id so each server/user pair has its own tab cache, e.g.
     * server "s1" and user "u9" give KEY_APP_TABS_s1_u9. A null user service puts the text "null"
     * in the key.
     */
    private fun appTabsCacheKey(): String {
        return "KEY_APP_TABS_${chatServerService.currentChatServerId}_${userService?.currentUserId}"
    }

    /**
     * Prefix for per-type panel cache keys; callers append "_" plus the panel type, e.g.
     * KEY_CHAMELEON_TYPE_s1_u9_HOME for type HOME.
     */
    private fun chameleonTypeCacheKey(): String {
        return "KEY_CHAMELEON_TYPE_${chatServerService.currentChatServerId}_${userService?.currentUserId}"
    }

    /**
     * Null or empty input is rejected before OkHttp is involved.
     */
    private fun isUrlValid(url: String?): Boolean {
        if (url.isNullOrEmpty()) {
            return false
        }
        return try {
            // Request.Builder.url throws when the string does not parse as an HTTP or HTTPS URL,
            // so reaching the comparison means the URL was accepted.
            Request.Builder().url(url) != null
        } catch (e: Exception) {
            LogUtils.v(TAG, "url 不合法")
            false
        }
    }

    /**
     * Emits the endpoint address once and completes, or fails with domainErrorMessage.
     * Subscription runs on the IO scheduler and results are delivered on the Android main thread.
     */
    private fun loadChameleonApi(): Observable<String> {
        // The address already stored on the current chat server is used first, so no server-info
        // request is made while it stays valid.
        val chameleonApi = ChatServerService.getInstance()?.currentChatServer?.chameleonApi ?: ""
        return if (isUrlValid(chameleonApi)) {
            LogUtils.v(TAG, "读取千人千面域名成功,从缓存读取.")
            Observable.just(chameleonApi)
        } else {
            // The server id is read when the Observable is built, not when it is subscribed.
            val serverId = ChatServerService.getInstance().currentChatServerId
            Observable.unsafeCreate<String> { observer ->
                ChatServerService.getInstance().getChatServerInfo(serverId, ChatServerService.ServerListener {
                    // An empty address from the server is treated as a failure rather than
                    // emitted, so downstream requests never get an empty base.
                    if (it.chameleonApi.isNullOrEmpty() == true) {
                        LogUtils.v(TAG, "读取千人千面域名失败，空值")
                        observer.onError(Throwable(domainErrorMessage))
                    } else if (isUrlValid(it.chameleonApi) == false) {
                        LogUtils.v(TAG, "读取千人千面域名失败，url不合法: ${it.chameleonApi}")
                        observer.onError(Throwable(domainErrorMessage))
                    } else {
                        LogUtils.v(TAG, "读取千人千面域名成功 : ${it.chameleonApi}")
                        // The fetched server info replaces the current chat server. Later calls
                        // then find a valid address at the cache-first check and skip this
                        // request.
                        ChatServerService.getInstance().updateCurrentChatServer(it)
                        observer.onNext(it.chameleonApi ?: "")
                        observer.onComplete()
                    }
                }, BizFailListener { _, errorMessage ->
                    LogUtils.v(TAG, "读取千人千面域名失败, $errorMessage")
                    observer.onError(Throwable(domainErrorMessage))
                })
            }
        }.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
    }

    /**
     * Reads under the same key string that loadPanelListByType hands to the enhancer's cache
     * calls. It completes without emitting when nothing is stored or the stored JSON fails to
     * parse, so an empty result means there is no usable cache.
     */
    fun loadPanelListByTypeFromCache(type: String): Observable<PanelPojo> {
        return Observable.create<PanelPojo> { observable ->
            val finalType = "${chameleonTypeCacheKey()}_${type}"
            val cache = keyValueDao.get(finalType) ?: ""
            if (cache.isNullOrBlank()) {
                observable.onComplete()
            } else {
                try {
                    val pojo = GsonUtil.gsonToBean(cache, PanelPojo::class.java)
                    observable.onNext(pojo)
                    observable.onComplete()
                } catch (e: Exception) {
                    observable.onComplete()
                }
            }
        }
    }

    /**
     * With both flags at their default of false, the request goes to the network only and nothing
     * is written to the cache. Each flag switches one side independently: readCache picks
     * cache-then-network, and writeCache stores the result under the per-type key.
     */
    fun loadPanelListByType(type: String, writeCache: Boolean = false, readCache: Boolean = false): Observable<PanelPojo> {
        return loadChameleonApi().flatMap { api ->
            val finalType = "${chameleonTypeCacheKey()}_${type}"
            // A missing UserService instance leads to an empty token being sent instead of a null.
            val token = UserService.getInstance()?.currentUserToken ?: ""
            RxRetrofitEnhancer.Builder(context).also {
                if (readCache) {
                    it.readCacheThenNetwork(finalType)
                } else {
                    it.onlyReadNetwork()
                }
            }.also {
                if (writeCache) {
                    it.writeCache(finalType)
                } else {
                    it.dontWriteCache()
                }
            }.errorToastShown(false)
                    .build()
                    .loadData(chameleonApiDataSource.loadPanelList(type, token))
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
        }
    }

    /**
     * Like loadPanelListByType, but always network-only and uncached, with true passed as the
     * extra third argument to loadPanelList.
     */
    fun loadMoreOptionsByType(type: String): Observable<PanelPojo> {
        return loadChameleonApi().flatMap { api ->
            val token = UserService.getInstance()?.currentUserToken ?: ""
            RxRetrofitEnhancer.Builder(context)
                    .onlyReadNetwork()
                    .dontWriteCache()
                    .errorToastShown(false)
                    .build()
                    .loadData(chameleonApiDataSource.loadPanelList(type, token, true))
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
        }
    }

    /**
     * Emits exactly one tab list and completes. An exception thrown while parsing or mapping
     * inside create is delivered to the subscriber as onError.
     */
    fun loadAppTabsFromCacheByRx(): Observable<List<CustomPanelTabViewModel>> {
        return Observable.create<List<CustomPanelTabViewModel>> { observable ->
            val finalType = appTabsCacheKey()
            val cache = keyValueDao.get(finalType) ?: ""
            val childRep = GsonUtil.gsonToBean(cache, PanelPojo::class.java)
            // A blank cache falls back to the built-in tabs, not an empty list, so the tab bar
            // always has entries.
            if (cache.isNullOrBlank()) {
                val tabs = defaultAppTabs()
                observable.onNext(tabs)
                observable.onComplete()
            } else {
                val tabs = mapPanelToTabs(childRep)
                // Cached JSON that maps to zero tabs also falls back to the defaults.
                if (tabs.isNullOrEmpty()) {
                    val defaultTabs = defaultAppTabs()
                    observable.onNext(defaultTabs)
                } else {
                    observable.onNext(tabs)
                }
                observable.onComplete()
            }
        }
    }

    /**
     * A blocking counterpart of loadAppTabsFromCacheByRx with the same fallback rules. It runs on
     * the caller's thread, and a parse exception propagates to the caller. The switch-account
     * loader uses it from inside its request callbacks.
     */
    fun loadAppTabsFromCache(): List<CustomPanelTabViewModel> {
        val finalType = appTabsCacheKey()
        val cache = keyValueDao.get(finalType) ?: ""
        val childRep = GsonUtil.gsonToBean(cache, PanelPojo::class.java)
        if (cache.isNullOrBlank()) {
            val tabs = defaultAppTabs()
            return tabs
        } else {
            val tabs = mapPanelToTabs(childRep)
            if (tabs.isNullOrEmpty()) {
                val defaultTabs = defaultAppTabs()
                return defaultTabs
            } else {
                return tabs
            }
        }
    }

    /**
     * Turns a panel into one tab per child. The panel-level background, color and layout flags are
     * copied into every tab, so all tabs carry identical values for those fields.
     */
    private fun mapPanelToTabs(pojo: PanelPojo): List<CustomPanelTabViewModel> {
        val background_url: String? = pojo.properties?.get("common_module_background_url")
        // A missing property and a value that calculateColorIntOrNull cannot parse both give a
        // null color.
        val background_color: Int? = pojo.properties?.get("common_module_background_color").let {
            it?.calculateColorIntOrNull() ?: run { null }
        }
        // Missing means enabled, but only the exact string "1" counts as true. For example, "0",
        // "true" or "yes" all give false.
        val show_bottom_layout: Boolean = (pojo.properties?.get("show_bottom_layout") ?: "1") == "1"
        // Same rule as show_bottom_layout: absent gives true, and any value other than "1" gives
        // false.
        val has_slide_menu: Boolean = (pojo.properties?.get("has_slide_menu") ?: "1") == "1"
        LogUtils.v("[mapPanelToTabs]", "mapPanelToTabs: $pojo")
        val mockPojo: List<CustomPanelTabViewModel> =
                (pojo.children ?: emptyList()).map {
                    // Only only_text and only_image are kept as given. Any other style, including
                    // a missing one, becomes both_image_text.
                    val tabType: String = when (it.properties?.get("style") ?: "") {
                        "only_text" -> "only_text"
                        "only_image" -> "only_image"
                        else -> "both_image_text"
                    }
                    val tabPid: String? = it.properties?.get("pop_up_code")
                    // Each text color is computed by calculateColor from the child's property
                    // string, which is an empty string when missing, together with a color
                    // resource: colorText for selected and colorTextUnActive for normal.
                    val selectColor: Int =
                            (it.properties?.get("text_color_selected") ?: "").calculateColor(R.color.colorText)
                    val normalColor: Int =
                            (it.properties?.get("text_color_normal") ?: "").calculateColor(R.color
                                    .colorTextUnActive)
                    // Null child fields become empty strings, false or 0, so the view model never
                    // receives nulls for these arguments.
                    val title = it.title ?: ""
                    val route = it.route ?: ""
                    val image1 = it.image1 ?: ""
                    val image2 = it.image2 ?: ""
                    val type = it.type ?: ""
                    val boolean1 = it.boolean1 ?: false
                    val text1 = it.text1 ?: ""
                    val imageLoop1 = it.imageLoop1 ?: 0
                    val imageLoop2 = it.imageLoop2 ?: 0

                    // The constructor arguments are positional, so image2 and imageLoop2 are
                    // passed before image1 and imageLoop1. Reordering them changes which image
                    // lands in which constructor slot.
                    CustomPanelTabViewModel(
                            title,
                            route,
                            image2,
                            image1,
                            type,
                            tabType,
                            boolean1,
                            text1,
                            imageLoop2,
                            imageLoop1,
                            selectColor,
                            normalColor,
                            tabPid,
                            background_url,
                            background_color,
                            show_bottom_layout,
                            has_slide_menu)
                }

        return mockPojo
    }

    /**
     * Emits a single Pair and completes. The Boolean is true only when a non-empty, changed tab
     * list was received and saved, and the list is empty whenever it is false. Request and parse
     * failures are reported but never surface as errors; only a failure to resolve the endpoint
     * does. No observeOn is applied to this inner source, so items arrive on the thread the
     * request library calls back on.
     */
    fun loadAppTabsFromNetwork(compareCache: Boolean): Observable<Pair<Boolean, List<CustomPanelTabViewModel>>> {
        return loadChameleonApi().flatMap { api ->
            Observable.unsafeCreate(ObservableSource<Pair<Boolean, List<CustomPanelTabViewModel>>> { ob ->
                ChatServerRequest.build(api)
                        .url("/style")
                        .param("token", userService.currentUserToken)
                        .param("type", "APP_TABS")
                        .successOnMainThread(false)
                        .success(ReqCallback {
                            try {
                                LogUtils.v(TAG, "[loadAppTabsFromNetwork] onNext")
                                // The tab panel is read from the response's "data" object. A
                                // missing key throws and is handled by the catch below.
                                val resultJsonObject = it.getJSONObject("data")
                                val childRep: PanelPojo =
                                        GsonUtil.gsonToBean(resultJsonObject.toString(), PanelPojo::class.java)
                                val tabs: List<CustomPanelTabViewModel> = mapPanelToTabs(childRep)
                                @Suppress("LiftReturnOrAssignment")
                                if (compareCache) {
                                    // The comparison reads the old cache before the save further
                                    // down overwrites it. Saving first would make every response
                                    // match itself and never report an update.
                                    val url = appTabsCacheKey()
                                    // true when the cached tabs and properties equal the new ones
                                    val hasCache: Boolean = keyValueDao.get(url)?.let { cache ->
                                        if (cache.isBlank()) {
                                            return@let false
                                        }
                                        try {
                                            val cacheRsp = GsonUtil.gsonToBean(cache, PanelPojo::class.java)
                                            return@let cacheRsp?.let { cachePojo ->
                                                val cacheTabs = mapPanelToTabs(cachePojo) == tabs
                                                val propertiesChanges = cachePojo.properties == childRep.properties
                                                cacheTabs && propertiesChanges
                                            } ?: false
                                        } catch (e: Exception) {
                                            return@let false
                                        }
                                    } ?: false
                                    // A response whose mapped tabs and panel properties both equal
                                    // the cached ones ends here with (false, empty), and the cache
                                    // is left as it was.
                                    if (hasCache) {
                                        LogUtils.v(TAG, "[loadAppTabsFromNetwork] 与缓存相同的情况，return")
                                        ob.onNext(Pair(false, emptyList()))
                                        ob.onComplete()
                                        return@ReqCallback
                                    }
                                }

                                // An empty tab list is neither saved nor emitted, so an empty
                                // server response cannot wipe tabs cached earlier.
                                if (tabs.isNullOrEmpty()) {
                                    LogUtils.v(TAG, "[loadAppTabsFromNetwork] 没有tabs的情况，return")
                                    ob.onNext(Pair(false, emptyList()))
                                    ob.onComplete()
                                } else {
                                    LogUtils.v(TAG, "[loadAppTabsFromNetwork] 有真正的新tabs的情况, tabs: $tabs")
                                    // The raw "data" JSON is stored, not the mapped tabs, so later
                                    // cache reads map it again through mapPanelToTabs.
                                    keyValueDao.save(appTabsCacheKey(), resultJsonObject.toString())
                                    ob.onNext(Pair(true, tabs))
                                    ob.onComplete()
                                }
                            } catch (e: Exception) {
                                LogUtils.v(TAG, "[loadAppTabsFromNetwork] onError loadBottomTabStyle 解析错误")
                                BuglyManager.getInstance().postCatchedException(Throwable("ABC"))
                                // Parse errors end in the same (false, empty) result as "no
                                // change", so callers keep whatever tabs they already show.
                                ob.onNext(Pair(false, emptyList()))
                                ob.onComplete()
                            }
                        }).fail(
                                ReqCallback {
                                    LogUtils.v(TAG, "[loadAppTabsFromNetwork] 请求错误 fail : response = $it")
                                    BuglyManager.getInstance().postCatchedException(Throwable("[loadAppTabsFromNetwork] in fail, $it"))
                                    // A failed request is reported the same way, and the
                                    // subscriber sees no error from this stage.
                                    ob.onNext(Pair(false, emptyList()))
                                    ob.onComplete()
                                }
                        ).get()
            })
        }
    }

    /**
     * Unlike loadAppTabsFromNetwork, this emits true with a usable tab list on every path and
     * skips the cache comparison. After an account switch the cache key already names the new
     * user. So when the response is empty, unparsable or failed, it returns that user's cached
     * tabs, or the defaults if the user has none.
     */
    fun switchAccountLoadAppTabsFromNetwork(): Observable<Pair<Boolean, List<CustomPanelTabViewModel>>> {
        return loadChameleonApi().flatMap { api ->
            Observable.unsafeCreate(ObservableSource<Pair<Boolean, List<CustomPanelTabViewModel>>> { ob ->
                ChatServerRequest.build(api)
                        .url("/style")
                        .param("token", userService.currentUserToken)
                        .param("type", "APP_TABS")
                        .successOnMainThread(false)
                        .success(ReqCallback {
                            try {
                                LogUtils.v(TAG, "[switchAccountLoadAppTabsFromNetwork] onNext")
                                val resultJsonObject = it.getJSONObject("data")
                                val childRep: PanelPojo =
                                        GsonUtil.gsonToBean(resultJsonObject.toString(), PanelPojo::class.java)
                                val tabs: List<CustomPanelTabViewModel> = mapPanelToTabs(childRep)

                                if (tabs.isNullOrEmpty()) {
                                    LogUtils.v(TAG, "[switchAccountLoadAppTabsFromNetwork] 没有tabs的情况，loadAppTabsFromCache")
                                    // loadAppTabsFromCache runs here synchronously on the request
                                    // callback's thread and applies its own default fallback.
                                    ob.onNext(Pair(true, loadAppTabsFromCache()))
                                    ob.onComplete()
                                } else {
                                    LogUtils.v(TAG, "[switchAccountLoadAppTabsFromNetwork] 有真正的新tabs的情况, tabs: $tabs")
                                    // Non-empty tabs are saved under the current user's key before
                                    // being emitted, so the next cache read returns them.
                                    keyValueDao.save(appTabsCacheKey(), resultJsonObject.toString())
                                    ob.onNext(Pair(true, tabs))
                                    ob.onComplete()
                                }
                            } catch (e: Exception) {
                                LogUtils.v(TAG, "[switchAccountLoadAppTabsFromNetwork] onError loadBottomTabStyle 解析错误。 loadAppTabsFromCache")
                                BuglyManager.getInstance().postCatchedException(Throwable("[loadBottomTabStyle] in exception, ${e.localizedMessage}"))
                                ob.onNext(Pair(true, loadAppTabsFromCache()))
                                ob.onComplete()
                            }
                        }).fail(
                                ReqCallback {
                                    LogUtils.v(TAG, "[switchAccountLoadAppTabsFromNetwork] 请求错误 ，loadAppTabsFromCache fail : response = $it")
                                    BuglyManager.getInstance().postCatchedException(Throwable("[loadAppTabsFromNetwork] in fail, $it"))
                                    ob.onNext(Pair(true, loadAppTabsFromCache()))
                                    ob.onComplete()
                                }
                        ).get()
            })
        }
    }

    /**
     * Returns four tabs in fixed order: home, cloud, either the shop or the NFJG tab, and mine.
     * Icons come from the current skin's tab theme on each call.
     */
    private fun defaultAppTabs(): List<CustomPanelTabViewModel> {
        val home = CustomPanelTabViewModel(title = "首页", selectedIcon = SkinService.getSkinEntity().tabTheme.tab_home_select, unSelectedIcon = SkinService.getSkinEntity().tabTheme.tab_home, type = "ORIGINAL_HOME_TAB")
        val cloud = CustomPanelTabViewModel(title = "云块", selectedIcon = SkinService.getSkinEntity().tabTheme.tab_cloud_select,
                unSelectedIcon = SkinService.getSkinEntity().tabTheme.tab_cloud, type = "ORIGINAL_CLOUD_TAB")
        val templateStore = TemplateService.getInstance()?.currentTemplate?.templateStore
        // The template store's title is used when it is not blank. A missing template or a blank
        // title gives the built-in shop title, which both the shop and NFJG tabs share.
        val shopTitle = if (templateStore?.title.isNullOrBlank()) {
            "赞品"
        } else {
            templateStore?.title ?: ""
        }
        val shop = CustomPanelTabViewModel(title = shopTitle, selectedIcon = SkinService.getSkinEntity().tabTheme.tab_mall_select,
                unSelectedIcon = SkinService.getSkinEntity().tabTheme.tab_mall, type = "ORIGINAL_SHOP_TAB")
        val arjg = CustomPanelTabViewModel(title = shopTitle, selectedIcon = SkinService.getSkinEntity().tabTheme.tab_mall_select,
                unSelectedIcon = SkinService.getSkinEntity().tabTheme.tab_mall, type = "ORIGINAL_NFJG_TAB")
        // A null template store or linkType counts as 0. Any non-zero linkType swaps the shop tab
        // for the ORIGINAL_NFJG_TAB entry in the third slot.
        val isArjg = (templateStore?.linkType
                ?: 0) != 0
        val mine = CustomPanelTabViewModel(title = "我的", selectedIcon = SkinService.getSkinEntity().tabTheme.tab_mine_select,
                unSelectedIcon = SkinService.getSkinEntity().tabTheme.tab_mine, type = "ORIGINAL_MINE_TAB")
        val qrqm = CustomPanelTabViewModel(title = "千人千面", selectedIcon = "https://assets.example/outer/business/user/company/logo.png",
                unSelectedIcon = "https://assets.example/outer/business/user/company/logo.png", type = "CHAMELEON_HOME")
        val customH5 = CustomPanelTabViewModel(title = "百度", selectedIcon = "https://assets.example/outer/business/user/company/logo.png",
                unSelectedIcon = "https://assets.example/outer/business/user/company/logo.png", type = "CUSTOM_H5_TAB", url = "https://www.baidu.com")
        val chat = CustomPanelTabViewModel(title = "聊一聊", selectedIcon = "http://images.example/api/upload/image/1577206513731.png",
                unSelectedIcon = "http://images.example/api/upload/image/1577206513731.png", type = "ORIGINAL_CHAT_TAB")

        return listOf(home, cloud, if (isArjg) arjg else shop, mine)
    }

    /**
     * Network-only and uncached. The token falls back to an empty string when no user service is
     * available.
     */
    fun loadCurrentStylePids(): Observable<CurrentStylePidsPojo> {
        return loadChameleonApi().flatMap { api ->
            val token = UserService.getInstance()?.currentUserToken ?: ""
            RxRetrofitEnhancer.Builder(context)
                    .onlyReadNetwork()
                    .dontWriteCache()
                    .errorToastShown(false)
                    .build()
                    .loadData(chameleonApiDataSource.loadCurrentStyleIds(token))
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
        }
    }

    /**
     * Fetches the extra panel of kind "float_window" for the given type. Like the other
     * extra-panel loaders, it never reads or writes the cache, and error toasts are off.
     */
    fun loadFloatWindow(type: String): Observable<PanelPojo> {
        return loadChameleonApi().flatMap { api ->
            val token = UserService.getInstance()?.currentUserToken ?: ""
            RxRetrofitEnhancer.Builder(context)
                    .onlyReadNetwork()
                    .dontWriteCache()
                    .errorToastShown(false)
                    .build()
                    .loadData(chameleonApiDataSource.loadPanelExtra(type, token, "float_window"))
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
        }
    }

    /**
     * The popup code is passed where the other extra-panel loaders pass a panel type, with kind
     * "pop_up".
     */
    fun loadPopupByCode(code: String): Observable<PanelPojo> {
        return loadChameleonApi().flatMap { api ->
            val token = UserService.getInstance()?.currentUserToken ?: ""
            RxRetrofitEnhancer.Builder(context)
                    .onlyReadNetwork()
                    .dontWriteCache()
                    .errorToastShown(false)
                    .build()
                    .loadData(chameleonApiDataSource.loadPanelExtra(code, token, "pop_up"))
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
        }
    }

    /**
     * This is the only extra-panel loader that uses the cache. It reads the stored value first,
     * then the network, and writes the result back under the key ending in "_skin_module".
     */
    fun loadSkinInfo(): Observable<PanelPojo> {
        return loadChameleonApi().flatMap { api ->
            val finalType = "${chameleonTypeCacheKey()}_skin_module"
            val token = UserService.getInstance()?.currentUserToken ?: ""
            RxRetrofitEnhancer.Builder(context)
                    .readCacheThenNetwork(finalType)
                    .writeCache(finalType)
                    .errorToastShown(false)
                    .build()
                    .loadData(chameleonApiDataSource.loadPanelExtra("skin_module", token, "skin_module"))
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
        }
    }

    /**
     * Fetches the extra panel of kind "toolbar" for the given type, network-only and uncached.
     */
    fun loadChameleonToolbar(type: String): Observable<PanelPojo> {
        return loadChameleonApi().flatMap { api ->
            val token = UserService.getInstance()?.currentUserToken ?: ""
            RxRetrofitEnhancer.Builder(context)
                    .onlyReadNetwork()
                    .dontWriteCache()
                    .errorToastShown(false)
                    .build()
                    .loadData(chameleonApiDataSource.loadPanelExtra(type, token, "toolbar"))
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
        }
    }

    /**
     * Fetches the extra panel of kind "second_floor" for the given type, network-only and
     * uncached.
     */
    fun loadTwoLevelHeader(type: String): Observable<PanelPojo> {
        return loadChameleonApi().flatMap { api ->
            val token = UserService.getInstance()?.currentUserToken ?: ""
            RxRetrofitEnhancer.Builder(context)
                    .onlyReadNetwork()
                    .dontWriteCache()
                    .errorToastShown(false)
                    .build()
                    .loadData(chameleonApiDataSource.loadPanelExtra(type, token, "second_floor"))
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
        }
    }

    /**
     * Uses the panel-list request with the fixed type LEFT_DRAWER instead of an extra-panel kind,
     * and never touches the cache.
     */
    fun loadHomePageSlideMenu(): Observable<PanelPojo> {
        return loadChameleonApi().flatMap { api ->
            val token = UserService.getInstance()?.currentUserToken ?: ""
            RxRetrofitEnhancer.Builder(context)
                    .onlyReadNetwork()
                    .dontWriteCache()
                    .errorToastShown(false)
                    .build()
                    .loadData(chameleonApiDataSource.loadPanelList("LEFT_DRAWER", token))
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
        }
    }

}
