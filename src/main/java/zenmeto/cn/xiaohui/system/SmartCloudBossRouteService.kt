/*
 * Resolves the chat server and related service endpoints for a company name or chat-server id, and
 * delivers the result to a ChatServerService.ServerListener on the main thread. loadChatServerData
 * chains two deferred streams. The first requests /hottub/chatserver/get and parses the reply into
 * the shared currentChatServerKey. The second either reads a component JSON cached in
 * SharedPreferences or fetches it from the boss host and caches it, then merges it into that same
 * object. Observable.concat subscribes the second stream only after the first completes, so the
 * cache keys are built from what the first stream stored; any stream error calls logout().
 */
package zenmeto.cn.xiaohui.system

import com.alibaba.android.arouter.launcher.ARouter
import com.blankj.utilcode.util.SPUtils
import com.lanvalor.xhcommonlib.route.UserRouteService

import io.reactivex.Observable
import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import io.reactivex.functions.BiFunction
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers

import zenmeto.cn.xiaohui.BuildConfig
import zenmeto.cn.xiaohui.xhnetlib.ServerAddress
import zenmeto.cn.xiaohui.xhnetlib.deprecated.BizFailListener
import zenmeto.cn.xiaohui.xhnetlib.deprecated.HotTubRestRequest
import zenmeto.cn.xiaohui.xhnetlib.deprecated.JsonRestResponse

import org.json.JSONException
import org.json.JSONObject

class SmartCloudBossRouteService {


    /**
     * Everything lives in the companion, so all callers share one preference store, one
     * CompositeDisposable and one currentChatServerKey.
     */
    companion object {

        private val instance = SmartCloudBossRouteService()
        fun getInstance(): SmartCloudBossRouteService {
            return instance
        }

        /**
         * Returns the same singleton as getInstance, not a fresh object.
         */
        fun newInstance(): SmartCloudBossRouteService {
            return getInstance()
        }

        /**
         * Collects the subscriptions from loadChatServerData. Once disposeAll has run, RxJava
         * disposes anything added here later straight away.
         */
        val disposable = CompositeDisposable()
        var spDaoName = "SmartCloudBossRouteService" + "BossRouter"
            private set
        /**
         * SharedPreferences file named by spDaoName, which holds cached component JSON, expiry
         * hours and fetch timestamps.
         */
        val localDataSave = SPUtils.getInstance(spDaoName)
        var originChatServerCatchKey = "OriginChatServerCatchKey"
            private set
        /**
         * This and the next two prefixes get chatServerApi and chatServerId appended. For example,
         * api "api1" and id 7 give "RouteBossDataKeyapi17".
         */
        var routeBossDataKey = "RouteBossDataKey"
            private set
        var routeBossDataExpireKey = "RouteBossDataExpireKey"
            private set
        var routeBossDataExpireTiemStmpKey = "RouteBossDataExpireTiemStmpKey"
            private set
        /**
         * Last parsed server info. The first stream sets it, the cache and fetch paths mutate it
         * in place, and both streams emit this same instance.
         */
        var currentChatServerKey: ChatServerInfo? = null
    }

    fun loadChatServerData(
        companyName: String?,
        chatServerId: Long?,
        serverListener: ChatServerService.ServerListener,
        failListener: BizFailListener
    ) {
        // Cleared so a previous call's info cannot shape the cache keys or merges of this call.
        currentChatServerKey = null
        // Both observables are only built here. Their bodies run on subscription, the cached one
        // after the request stream completes.
        val concatChatServerRequests = concatChatServerData(requestChatServerInfo(companyName, chatServerId), loadCachedChatServer(companyName, chatServerId), serverListener)
        disposable.add(concatChatServerRequests)
    }

    /**
     * Fetches the cache lifetime in hours from the boss config endpoint and stores it with the
     * time of the response. Failures are ignored, so the values written beforehand stay in place.
     */
    fun loadExpireTimeData(catchExpireKey: String, catchExpireTimeStampKey: String) {
        // Release builds use the production boss host and every other build type uses the test
        // host, as in fetchChatServerComponent.
        val host = if (BuildConfig.BUILD_TYPE == "release") {
            ServerAddress.of("https://boss.example")
        } else {
            ServerAddress.of("https://boss-test.example")

        }

        HotTubRestRequest.build()
            .host(host)
            .url("/config/getConfig")
            .param("keys", "expireTime")
            .success { t ->
                t?.run {
                    // The timestamp is written together with the window, so isExpired counts from
                    // this response.
                    localDataSave.put(catchExpireTimeStampKey, System.currentTimeMillis())
                    val optJSONObject = t.optJSONObject("result")
                    // Falls back to 24 hours when "result" or its "ExpireTime" field is missing.
                    localDataSave.put(catchExpireKey, optJSONObject?.optInt("ExpireTime", 24) ?: 24)
                }
            }.fail {

            }.get()

    }


    // expired is given in hours
    private fun isExpired(expired: Int, lastRequestTime: Long): Boolean =
        lastRequestTime + expired * 60L * 60 * 1000 < System.currentTimeMillis()


    /**
     * Emits exactly one ChatServerInfo, or an error. A company name takes precedence over an id;
     * an id is used only when companyName is null.
     */
    private fun requestChatServerInfo(companyName: String?, chatServerId: Long?): Observable<ChatServerInfo> {

        return Observable.unsafeCreate<ChatServerInfo> { e ->
            var isRequest = false
            companyName?.run {
                HotTubRestRequest.build()
                    .url("/hottub/chatserver/get")
                    .param("company_name",this)
                    .successOnMainThread(false)
                    .success { t->
                        t?.run {
                            // Stored before emitting so that loadCachedChatServer, subscribed next
                            // by concat, builds its keys from this server.
                            currentChatServerKey = parseChatServerInfo(this)
                            e.onNext( currentChatServerKey!!)
                        } ?: kotlin.run { e.onNext(ChatServerInfo()) }
                        e.onComplete()
                    }
                    .fail {
                        // On the company-name path a failure still emits an empty info and
                        // completes, so the cache stage runs anyway.
                        e.onNext(ChatServerInfo())
                        e.onComplete()
                    }
                    .get()
                isRequest = true
            } ?: chatServerId?.run {
                HotTubRestRequest.build()
                    .url("/hottub/chatserver/get")
                    .param("chatserver_id",this)
                    .successOnMainThread(false)
                    .success { t->

                        t?.run {
                            currentChatServerKey = parseChatServerInfo(this)
                            e.onNext(  currentChatServerKey!!)
                        } ?: kotlin.run { e.onNext(ChatServerInfo()) }
                        e.onComplete()
                    }
                    .fail {
                        // On the id path a failure is an error, which ends the concat chain and
                        // makes the subscriber call logout().
                        e.onError(Throwable(it.message()))
                    }
                    .get()
                isRequest = true
            }

            // With neither a company name nor an id, the stream errors and the subscriber logs
            // out.
            if(!isRequest){
                e.onError(Throwable("error"))
            }
        }

    }

    /**
     * Chooses between the cached component JSON and a fresh fetch. When the cache is missing or
     * older than its stored window, it fetches.
     */
    private fun loadCachedChatServer(companyName: String?, chatServerId: Long?): Observable<ChatServerInfo> {
        return Observable.unsafeCreate<ChatServerInfo> { e ->

            val routeBossDataSaved = routeBossDataKey + currentChatServerKey?.chatServerApi + currentChatServerKey?.chatServerId
            val expireTimeKey = routeBossDataExpireKey + currentChatServerKey?.chatServerApi + currentChatServerKey?.chatServerId
            val expireTimeTempKey = routeBossDataExpireTiemStmpKey + currentChatServerKey?.chatServerApi + currentChatServerKey?.chatServerId


            // Nothing cached for this server yet, so the component is fetched and then cached by
            // handleChatServerResponse.
            if (!localDataSave.contains(routeBossDataSaved)) {
                fetchChatServerComponent(companyName, chatServerId, e)
            } else {
                // Cached data exists but has no lifetime recorded. The code writes a 24-hour
                // default stamped now, starts an asynchronous refresh of the real value, and
                // serves the cache immediately.
                if (!localDataSave.contains(expireTimeKey)) {
                    //有值则缓存过期时间，否则默认缓存过期时间为24小时

                    localDataSave.put(expireTimeKey, 24)  //有值则缓存过期时间，否则默认缓存过期时间为24小时
                    localDataSave.put(expireTimeTempKey, System.currentTimeMillis())
                    loadExpireTimeData(expireTimeKey, expireTimeTempKey)
                    readChatServerFromCache(routeBossDataSaved, e)
                } else {
                    val expired = localDataSave.getInt(expireTimeKey)
                    val lastRequestTime = localDataSave.getLong(expireTimeTempKey)
                    // With a 24-hour window and lastRequestTime T, the cache is fresh until T +
                    // 86,400,000 ms. The hour product is computed in Long, so long windows do not
                    // wrap.
                    if (isExpired(expired, lastRequestTime)) {
                        fetchChatServerComponent(companyName, chatServerId, e)
                    } else {
                        readChatServerFromCache(routeBossDataSaved, e)
                    }
                }
            }

        }
    }

    /**
     * Parses the cached JSON and merges it into currentChatServerKey before emitting. When
     * currentChatServerKey is null, the stream completes with no item. A JSONException emits an
     * empty info instead.
     */
    private fun readChatServerFromCache(catchKey: String, e: Observer<in ChatServerInfo>) {
        try {
            val value = localDataSave.getString(catchKey)
            val jsonObject = JSONObject(value)
            val parseChatServerInfo = parseChatServerInfo(jsonObject)
            currentChatServerKey?.run {
                mergeChatServerInfo(this, parseChatServerInfo)
                e.onNext(this)
            }
            e.onComplete()
        } catch (e1: JSONException) {
            e.onNext(ChatServerInfo())
            e.onComplete()
        }
    }

    /**
     * Requests the component data from the boss host by company name, or by id when the name is
     * null. The cache key is computed up front so the successful response is stored under the same
     * key loadCachedChatServer checks.
     */
    private fun fetchChatServerComponent(companyName: String?, chatServerId: Long?, e: Observer<in ChatServerInfo>) {
        val routeBossDataSaved = routeBossDataKey + currentChatServerKey?.chatServerApi + currentChatServerKey?.chatServerId
        var isFind = false


        val host = if (BuildConfig.BUILD_TYPE == "release") {
            ServerAddress.of("https://boss.example")
        } else {
            ServerAddress.of("https://boss-test.example")
        }

        companyName?.run {
            isFind = true
            HotTubRestRequest.build()
                .host(host)
                .url("/chatserver/component/")
                .param("companyName", this)
                .success { t -> handleChatServerResponse(t, routeBossDataSaved, e) }
                .fail { e.onNext(currentChatServerKey ?: ChatServerInfo()); e.onComplete() }
                .get()

        } ?: chatServerId?.run {
            isFind = true

            HotTubRestRequest.build()
                .host(host)
                .url("/chatserver/component/")
                .param("id", this)
                .success { t -> handleChatServerResponse(t, routeBossDataSaved, e) }
                .fail { e.onNext(currentChatServerKey ?: ChatServerInfo()); e.onComplete() }
                .get()

        }

        // With neither a company name nor an id, no request is made and the current or an empty
        // info is emitted.
        if (!isFind) {
            e.onNext(currentChatServerKey ?: ChatServerInfo())
        }
    }

    private fun checkReleaseEnvironment(chatServerId: Long?, e: Observer<in ChatServerInfo>) {
        if (BuildConfig.BUILD_TYPE == "release") {
            //正式环境
        }
    }

    /**
     * With a "result" object, caches it as a raw JSON string under catchKey and merges the parsed
     * copy into currentChatServerKey. A missing response or result emits the current or an empty
     * info. Every branch completes the stream.
     */
    private fun handleChatServerResponse(response: JsonRestResponse?, catchKey: String, e: Observer<in ChatServerInfo>) {
        response?.run {
            val optJSONObject = response.optJSONObject("result")
            optJSONObject?.run {
                localDataSave.put(catchKey, optJSONObject.toString())
                val parseChatServerInfo = parseChatServerInfo(optJSONObject)
                currentChatServerKey?.run {
                    mergeChatServerInfo(this, parseChatServerInfo)
                    e.onNext(this)
                }
                e.onComplete()
            } ?: kotlin.run {
                e.onNext(currentChatServerKey ?: ChatServerInfo())
                e.onComplete()
            }
        } ?: kotlin.run {
            e.onNext(currentChatServerKey ?: ChatServerInfo())
            e.onComplete()
        }
    }


    private fun zipChatServerData(
        requestChatServerInfo: Observable<ChatServerInfo>,
        localChatServerInfo: Observable<ChatServerInfo>,
        serverListener: ChatServerService.ServerListener
    ): Disposable {
        return Observable.zip<ChatServerInfo, ChatServerInfo, ChatServerInfo>(requestChatServerInfo,
            localChatServerInfo,
            BiFunction { old, new ->
                new?.run {

                    if (callingApi != null && callingApi.isNotEmpty()) {
                        old.callingApi = new.callingApi
                    }
                    if (openfireXmppHost != null && openfireXmppHost.isNotEmpty()) {
                        old.openfireXmppHost = openfireXmppHost
                    }
                    if (cloudPrintApi != null && cloudPrintApi.isNotEmpty()) {
                        old.cloudPrintApi = cloudPrintApi
                    }
                    if (cacheServer != null && cacheServer.isNotEmpty()) {
                        old.cacheServer = cacheServer
                    }
                    if (spaceApi != null && spaceApi.isNotEmpty()) {
                        old.spaceApi = spaceApi
                    }

                    if (chameleonApi != null && chameleonApi.isNotEmpty()) {
                        old.chameleonApi = chameleonApi
                    }

                    if (chatServerApi != null && chatServerApi.isNotEmpty()) {
                        old.chatServerApi = chatServerApi
                    }

                    if (meetingApi != null && meetingApi.isNotEmpty()) {
                        old.meetingApi = meetingApi
                    }
                    if (pointApi != null && pointApi.isNotEmpty()) {
                        old.pointApi = pointApi
                    }
                    if (openfireBosh != null && openfireBosh.isNotEmpty()) {
                        old.openfireBosh = openfireBosh
                    }
                    if (officeApi != null && officeApi.isNotEmpty()) {
                        old.officeApi = officeApi
                    }

                    if (openfireXmppPort != 0) {
                        old.openfireXmppPort = openfireXmppPort
                    }
                    if (officeAgentApi != null && officeAgentApi.isNotEmpty()) {
                        old.officeAgentApi = officeAgentApi
                    }
                    if (chatServerId != 0L) {
                        old.chatServerId = chatServerId
                    }
                    if (mailApi != null && mailApi.isNotEmpty()) {
                        old.mailApi = mailApi
                    }
                    if (companyName != null && companyName!!.isNotEmpty()) {
                        old.companyName = companyName
                    }
                }
                old
            })
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(Consumer {
                serverListener.callback(it)
            }, Consumer { logout() })
    }

    /**
     * Copies only non-empty strings and non-zero numbers from new into old, so blank cached values
     * never erase ones from the request. Fields not listed here, such as domain, the recommend and
     * search flags, and the logo, keep old's values.
     */
    private fun mergeChatServerInfo(old: ChatServerInfo, new: ChatServerInfo) {
        new.run {

            if (openfireXmppHost != null && openfireXmppHost.isNotEmpty()) {
                old.openfireXmppHost = openfireXmppHost
            }
            if (cloudPrintApi != null && cloudPrintApi.isNotEmpty()) {
                old.cloudPrintApi = cloudPrintApi
            }
            if (cacheServer != null && cacheServer.isNotEmpty()) {
                old.cacheServer = cacheServer
            }
            if (spaceApi != null && spaceApi.isNotEmpty()) {
                old.spaceApi = spaceApi
            }

            if (chameleonApi != null && chameleonApi.isNotEmpty()) {
                old.chameleonApi = chameleonApi
            }

            if (chatServerApi != null && chatServerApi.isNotEmpty()) {
                old.chatServerApi = chatServerApi
            }

            if (pointApi != null && pointApi.isNotEmpty()) {
                old.pointApi = pointApi
            }
            if (openfireBosh != null && openfireBosh.isNotEmpty()) {
                old.openfireBosh = openfireBosh
            }
            if (officeApi != null && officeApi.isNotEmpty()) {
                old.officeApi = officeApi
            }

            if (openfireXmppPort != 0) {
                old.openfireXmppPort = openfireXmppPort
            }
            if (officeAgentApi != null && officeAgentApi.isNotEmpty()) {
                old.officeAgentApi = officeAgentApi
            }
            if (chatServerId != 0L) {
                old.chatServerId = chatServerId
            }
            if (mailApi != null && mailApi.isNotEmpty()) {
                old.mailApi = mailApi
            }
            if (companyName != null && companyName!!.isNotEmpty()) {
                old.companyName = companyName
            }
            if (elasticApi != null && elasticApi.isNotEmpty()) {
                old.elasticApi = elasticApi
            }
        }

    }


    /**
     * Resolves the user service through ARouter by path and logs out only when it implements
     * UserRouteService. This is the error handler of the chat-server chain.
     */
    fun logout() {
        val navigation = ARouter.getInstance().build("/service/user").navigation()
        if (navigation is UserRouteService) {
            navigation.logout()
        }
    }

    /**
     * Disposing the shared CompositeDisposable cancels pending loads for every caller of the
     * singleton.
     */
    fun disposeAll() {
        disposable.dispose()
    }


    private fun concatChatServerData(
        requestChatServerInfo: Observable<ChatServerInfo>,
        localChatServerInfo: Observable<ChatServerInfo>,
        serverListener: ChatServerService.ServerListener
    ): Disposable {
        // Concat delivers the request result first and the merged cache/component result second.
        // Each item reaches serverListener.callback on the main thread, and the work runs on the
        // io scheduler.
        return Observable.concat(requestChatServerInfo, localChatServerInfo)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(Consumer {
                serverListener.callback(it)
            }, Consumer { logout() })

    }

    /**
     * Sets only the fields whose keys are present, so absent keys leave ChatServerInfo's defaults.
     * Those defaults (empty or zero) are what the merge methods skip.
     */
    private fun parseChatServerInfo(jsonObject: JSONObject): ChatServerInfo {
        val chatServerInfo = ChatServerInfo()
        if (jsonObject.has("company_name")) {
            chatServerInfo.companyName = jsonObject.optString("company_name")
        }
        if (jsonObject.has("domain")) {
            chatServerInfo.domain = jsonObject.optString("domain")
        }
        if (jsonObject.has("openfire_xmpp_host")) {
            chatServerInfo.openfireXmppHost = jsonObject.optString("openfire_xmpp_host")
        }
        if (jsonObject.has("openfire_xmpp_port")) {
            chatServerInfo.openfireXmppPort = jsonObject.optInt("openfire_xmpp_port")
        }
        if (jsonObject.has("chatserver_api")) {
            chatServerInfo.chatServerApi = jsonObject.optString("chatserver_api")
        }
        if (jsonObject.has("chatserver_id")) {
            chatServerInfo.chatServerId = jsonObject.optLong("chatserver_id")
        }
        if (jsonObject.has("openfire_chatlet_cache")) {
            chatServerInfo.cacheServer = jsonObject.optString("openfire_chatlet_cache")
        }
        if (jsonObject.has("villa_api")) {
            chatServerInfo.vilaApi = jsonObject.optString("villa_api")
        }
        if (jsonObject.has("recommend_enable")) {
            // The boolean flags are read only here; mergeChatServerInfo never copies them.
            chatServerInfo.isRecommendEnable = jsonObject.optBoolean("recommend_enable")
        }
        if (jsonObject.has("recommend_image")) {
            chatServerInfo.recommendImage = jsonObject.optString("recommend_image")
        }
        if (jsonObject.has("search_enable")) {
            chatServerInfo.isSearchEnable = jsonObject.optBoolean("search_enable")
        }
        if (jsonObject.has("company_logo_url")) {
            chatServerInfo.companyLogoUrl = jsonObject.optString("company_logo_url")
        }
        if (jsonObject.has("chameleon_api")) {
            chatServerInfo.chameleonApi = jsonObject.optString("chameleon_api")
        }
        if (jsonObject.has("space_api")) {
            chatServerInfo.spaceApi = jsonObject.optString("space_api")
        }
        if (jsonObject.has("mail_api")) {
            chatServerInfo.mailApi = jsonObject.optString("mail_api")
        }
        if (jsonObject.has("meeting_api")) {
            chatServerInfo.meetingApi = jsonObject.optString("meeting_api")
        }
        if (jsonObject.has("office_api")) {
            chatServerInfo.officeApi = jsonObject.optString("office_api")
        }
        if (jsonObject.has("officeagent_api")){
            chatServerInfo.officeAgentApi = jsonObject.optString("officeagent_api")
        }
        if (jsonObject.has("cloudprint_api")) {
            chatServerInfo.cloudPrintApi = jsonObject.optString("cloudprint_api")
        }
        if (jsonObject.has("calling_api")) {
            chatServerInfo.callingApi = jsonObject.optString("calling_api")
        }
        if (jsonObject.has("point_api")) {
            chatServerInfo.pointApi = jsonObject.optString("point_api")
        }
        if (jsonObject.has("elastic_api")) {
            chatServerInfo.elasticApi = jsonObject.optString("elastic_api")
        }
        return chatServerInfo
    }


}
