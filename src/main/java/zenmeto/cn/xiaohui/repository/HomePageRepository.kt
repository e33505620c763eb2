/*
 * Supplies the home page with duty items, notice board items, to-do affairs, the latest message
 * and the newest email info, mostly as RxJava Observables. Each data kind pairs a cache reader
 * with a network loader that writes the raw JSON array it receives into the same key-value store,
 * so the cache reader can parse it back later. Cache keys are built once per instance from the
 * user's chat server id and IM user name. The two notice board loaders also keep their last
 * emitted list in a shared field, and fall back to the cache when a request fails.
 */
package zenmeto.cn.xiaohui.repository

import android.content.Context
import android.util.Log
import com.google.gson.reflect.TypeToken
import com.lanvalor.xhcommonlib.utils.GsonUtil
import io.reactivex.Observable
import zenmeto.cn.xiaohui.home.CommonInfoService
import zenmeto.cn.xiaohui.home.Info
import zenmeto.cn.xiaohui.im.accountassociation.AccountAssociationService
import zenmeto.cn.xiaohui.im.smack.CommonMessageService
import zenmeto.cn.xiaohui.system.KeyValueDao
import zenmeto.cn.xiaohui.user.UserService
import zenmeto.cn.xiaohui.utils.LogUtils
import zenmeto.cn.xiaohui.xhnetlib.deprecated.BizFailListener
import zenmeto.cn.xiaohui.xhnetlib.deprecated.ChatServerRequest
import zenmeto.cn.xiaohui.xhnetlib.deprecated.HotTubRestRequest
import zenmeto.com.xhbizlib.model.DiligenceItemPojo
import zenmeto.com.xhbizlib.model.NoticeBoardItemPojo
import zenmeto.com.xhbizlib.model.TodoAffairsItemPojo
import zenmeto.com.xhbizlib.utils.SPUtils

/**
 * An instance is bound to the user who is current when it is constructed, because the user, the IM
 * name and every cache key are read in the property initialisers.
 */
class HomePageRepository(val context: Context) {

    companion object {
        private const val TAG = "HomePageRepository"

        @JvmStatic
        fun get(context: Context): HomePageRepository {
            // Returns a new instance on every call, so nothing, including the last notice board
            // list, is shared between callers.
            return HomePageRepository(context)
        }
    }


    /**
     * All three cache keys below live in this one store, so they must stay distinct.
     */
    private val keyValueDao = KeyValueDao.getDao("panelsHistory")
    private val userService = UserService.getInstance()
    /**
     * Read once, so a user switch after construction needs a new repository to reach the new
     * user's cache.
     */
    private val currentUser = userService.currentUser
    private val imUser = currentUser.imUser ?: ""
    /**
     * For chatServerId 12 and imUser "bob", the to-do key below becomes "KEY_TODO_AFFAIRS_12_bob".
     * A null IM user becomes "", which gives "KEY_TODO_AFFAIRS_12_".
     */
    private val chatServerId = currentUser.chatServerId


    /**
     * Last list emitted by either notice board network loader, whether it came from the server,
     * was emptied, or was read back from the cache on failure.
     */
    private var noticeBoardList: List<NoticeBoardItemPojo> = listOf()
    /*待办*/
    private val todoAffairsKey: String = "KEY_TODO_AFFAIRS_" + chatServerId + "_" + imUser

    /*公告牌*/
    private val noticeBoardKey: String = "KEY_NOTICE_BOARD_" + chatServerId + "_" + imUser

    /*勤务信息*/
    private val diligenceKey: String = "KEY_DILIGENCE_" + chatServerId + "_" + imUser


    /**
     * 加载勤务数据缓存
     */
    fun loadDiligenceDataFromCache(): Observable<List<DiligenceItemPojo>> {
        // unsafeCreate hands the raw observer to the block, so on subscribe it emits one list and
        // completes synchronously on the subscribing thread.
        return Observable
                .unsafeCreate {
                    // A missing key is treated like an empty value.
                    val cache = keyValueDao.get(diligenceKey) ?: ""
                    LogUtils.v(TAG, "[loadDiligenceData] from cache: $cache")
                    // An empty or blank cache yields an empty list instead of reaching the JSON
                    // parser.
                    if (cache.isNullOrBlank()) {
                        it.onNext(listOf())
                    } else {
                        // The anonymous TypeToken keeps the generic element type so Gson builds
                        // DiligenceItemPojo objects rather than maps.
                        it.onNext(GsonUtil.jsonToList(cache, object : TypeToken<List<DiligenceItemPojo>>() {}.type))
                    }
                    it.onComplete()
                }
    }

    /**
     * 从网络加载勤务列表
     */
    fun loadDiligenceDataFromNetwork(): Observable<List<DiligenceItemPojo>> {
        // create gives a disposable emitter, and both callbacks are asked to run off the main
        // thread.
        return Observable
                .create { observer ->
                    HotTubRestRequest.build()
                            .url("/hottub/chatserver/function/list")
                            .param("chatserver_id", currentUser.chatServerId)
                            .param("im_user_name", currentUser.imUser)
                            .param("function_type", "8")
                            .successOnMainThread(false)
                            .failOnMainThread(false)
                            .success {
                                // optJSONArray is null when "data" is absent or not an array. In
                                // that case, or when the array is empty, an empty list is emitted
                                // and the existing cache is left untouched.
                                val data = it.optJSONArray("data")
                                if (data != null && data.length() > 0) {
                                    val dataStr = it.getString("data")
                                    val result = GsonUtil.jsonToList<DiligenceItemPojo>(dataStr, object : TypeToken<List<DiligenceItemPojo>>() {}.type)
                                    observer.onNext(result)
                                    LogUtils.v(TAG, "[loadDiligenceData] from network: $result")
                                    // Stores the raw array text, which is the same format
                                    // loadDiligenceDataFromCache parses.
                                    keyValueDao.save(diligenceKey, dataStr)
                                } else {
                                    observer.onNext(listOf())
                                }
                            }
                            .fail {
                                // An error is delivered only while the subscriber is still
                                // attached.
                                if (!observer.isDisposed) observer.onError(Throwable(it.message()))
                            }.get()
                }
    }


    /**
     * Same cache pattern as the duty items, but read from the notice board key.
     */
    fun loadNoticeBoardFromCache(): Observable<List<NoticeBoardItemPojo>> {
        return Observable
                .unsafeCreate {
                    val cache = keyValueDao.get(noticeBoardKey) ?: ""
                    LogUtils.v(TAG, "[HomePageRepository] from cache: $cache")
                    if (cache.isNullOrBlank()) {
                        it.onNext(listOf())
                    } else {
                        it.onNext(GsonUtil.jsonToList(cache, object : TypeToken<List<NoticeBoardItemPojo>>() {}.type))
                    }
                    it.onComplete()
                }
    }

    /**
     * 读取公告牌缓存
     */
    fun getNoticeCache(): List<NoticeBoardItemPojo> {
        // Synchronous read, used as the fallback when a notice board request fails.
        val cache = keyValueDao.get(noticeBoardKey) ?: ""
        if (cache.isEmpty()) return listOf()
        return GsonUtil.jsonToList(cache, object : TypeToken<List<NoticeBoardItemPojo>>() {}.type)
    }


    fun saveNoticeCache(data: List<NoticeBoardItemPojo>) {
        // Serialises the list with Gson, matching the format both notice board cache readers
        // parse.
        keyValueDao.save(noticeBoardKey, GsonUtil.gsonString(data))
    }

    /**
     * 从网络加载公告栏数据
     */
    fun loadNoticeBoardFromNetwork(): Observable<List<NoticeBoardItemPojo>> {
        return Observable
                .unsafeCreate { observer ->
                    HotTubRestRequest.build()
                            .url("/hottub/chatserver/notice/list")
                            .param("chatserver_id", currentUser.chatServerId)
                            .param("im_user_name", imUser)
                            .success {
                                val data = it.optJSONArray("data")
                                if (data != null && data.length() > 0) {
                                    val dataStr = it.optString("data")
                                    // The parsed list is kept in noticeBoardList before it is
                                    // emitted and cached.
                                    noticeBoardList = GsonUtil.jsonToList(dataStr, object : TypeToken<List<NoticeBoardItemPojo>>() {}.type)
                                    observer.onNext(noticeBoardList)
                                    saveNoticeCache(noticeBoardList)
                                    LogUtils.v(TAG, "[loadNoticeBoard] from network: $noticeBoardList")
                                } else {
                                    // An empty server answer also empties the cache, so old
                                    // notices do not come back from loadNoticeBoardFromCache.
                                    noticeBoardList = listOf()
                                    saveNoticeCache(noticeBoardList)
                                    observer.onNext(listOf())
                                }
                            }.fail {
                                // A failed request emits the cached list as a normal value, so
                                // subscribers never receive an error from this loader.
                                noticeBoardList = getNoticeCache()
                                observer.onNext(noticeBoardList)
                            }.get()
                }
    }


    /**
     * 从网络加载所有关联企业的公告栏数据
     */
    fun loadNoticeBoardListFromNetwork(params: HashMap<String, Any>): Observable<List<NoticeBoardItemPojo>> {
        // Runs in two steps. It first lists the accounts associated with the current user, then
        // requests notices for all their chat servers in one call to a separate host.
        return Observable
                .unsafeCreate { observer ->
                    AccountAssociationService.getInstance()
                            .list(currentUser, true, true, AccountAssociationService.JobList { associatedUserList, _ ->
                                if (!associatedUserList.isEmpty()) {
                                    // Builds a comma-separated id list. For ids 3 and 7 the
                                    // builder holds "3,7," and the trailing comma is then removed,
                                    // giving "3,7".
                                    val stringBuilder = StringBuilder()
                                    for (associatedUser in associatedUserList) {
                                        stringBuilder.append(associatedUser.chatServerId)
                                        stringBuilder.append(",")
                                    }
                                    // This is reached only when the list is non-empty, so there is
                                    // always a trailing comma to delete.
                                    stringBuilder.deleteCharAt(stringBuilder.length - 1)
                                    // The caller's params are sent as the key-value body, with
                                    // company_ids added to them.
                                    HotTubRestRequest.build()
                                            .url("/enterprisecircle/notice/list")
                                            .keyValueBody(params)
                                            .param("company_ids", stringBuilder.toString())
                                            .host("https://workspace.example")
                                            .successOnMainThread(false)
                                            .success {
                                                val data = it.optJSONArray("data")
                                                if (data != null && data.length() > 0) {
                                                    val dataStr = it.getString("data")
                                                    noticeBoardList = GsonUtil.jsonToList(dataStr, object : TypeToken<List<NoticeBoardItemPojo>>() {}.type)
                                                    observer.onNext(noticeBoardList)
                                                    saveNoticeCache(noticeBoardList)
                                                    LogUtils.v(TAG, "[loadNoticeBoard] from network: $noticeBoardList")
                                                } else {
                                                    noticeBoardList = listOf()
                                                    saveNoticeCache(noticeBoardList)
                                                    observer.onNext(listOf())
                                                }
                                            }.fail {
                                                noticeBoardList = getNoticeCache()
                                                observer.onNext(noticeBoardList)
                                            }.get()
                                } else {
                                    // With no associated accounts, an empty list is emitted and no
                                    // request is made. A failed association lookup, handled below,
                                    // also emits an empty list.
                                    observer.onNext(listOf())
                                }
                            }, BizFailListener { _, _ ->
                                observer.onNext(listOf())
                            })
                }
    }


    /**
     * 加载待办事务缓存
     */
    fun loadTodoAffairsFromCache(): Observable<List<TodoAffairsItemPojo>> {
        // Same cache pattern as the duty items, but read from the to-do key.
        return Observable
                .unsafeCreate {
                    val cache = keyValueDao.get(todoAffairsKey) ?: ""
                    LogUtils.v(TAG, "[loadTodoAffairs] from cache: $cache")
                    if (cache.isNullOrBlank()) {
                        it.onNext(listOf())
                    } else {
                        it.onNext(GsonUtil.jsonToList(cache, object : TypeToken<List<TodoAffairsItemPojo>>() {}.type))
                    }
                    it.onComplete()
                }
    }


    /**
     * 从网络加载待办事务
     */
    fun loadTodoAffairsFromNetwork(): Observable<List<TodoAffairsItemPojo>> {
        // Logged when the method is called, not when the Observable is subscribed.
        LogUtils.v(TAG, "[loadTodoAffairs] from network , start...")
        // Uses the chat server request type, authenticates with the user's token, and sends the
        // request with post().
        return Observable
                .unsafeCreate { observer ->
                    ChatServerRequest.build()
                            .url("business/user/todo/getlatest")

                            .param("token", currentUser.token)
                            .success {
                                val data = it.optJSONArray("data")
                                // As with the duty items, a missing or empty array emits an empty
                                // list and keeps the previous cache.
                                if (data != null && data.length() > 0) {
                                    val dataStr = it.getString("data")
                                    val result = GsonUtil.jsonToList<TodoAffairsItemPojo>(dataStr, object : TypeToken<List<TodoAffairsItemPojo>>() {}.type)
                                    LogUtils.v(TAG, "[loadTodoAffairs] from network: $result")
                                    observer.onNext(result)
                                    // Cached only after emitting, in the raw array format the
                                    // to-do cache reader expects.
                                    keyValueDao.save(todoAffairsKey, dataStr)
                                } else {
                                    observer.onNext(listOf())
                                }
                            }
                            .fail {
                                observer.onError(Throwable(it.message()))
                            }.post()
                }
    }


    /**
     * 获取最新消息
     */
    fun getLatestMessage(): Observable<Info> {
        // Captured when the method is called, so the logged duration also covers any delay before
        // subscription.
        val startTime = System.currentTimeMillis();
        return Observable.unsafeCreate { emitter ->
            CommonMessageService.getInstance().getLastestMessageInfo(object : CommonInfoService.InfoListenter {
                // A non-null Info is emitted, and a null one is turned into an error.
                override fun callback(it: Info?) {
                    if (it != null) {
                        LogUtils.v(TAG, "[getLatestMessage] in repo, it: $it")
                        emitter.onNext(it)
                        Log.d("--->","updateConversationalMessageBadge="+(System.currentTimeMillis()-startTime))
                    } else {
                        emitter.onError(Throwable("getLatestMessage error!"))
                    }
                }
            })
        }
    }

    /**
     * 读取缓存的最新邮件信息
     */
    fun getEmailInfoFromCache(): Info? {
        // The user service is queried again here instead of using the instance fields, so the key
        // reflects the user who is current at call time.
        var imUser = ""
        UserService.getInstance()?.let {
            imUser = it.currentUser?.imUser ?: ""
        }
        var chatServerId = 0L
        UserService.getInstance()?.let {
            chatServerId = it.currentUser?.chatServerId ?: 0L
        }
        val emailInfo: Info?
        try {
            // The preference key joins the prefix, the IM name and the chat server id with no
            // separator, for example "newest_emailbob12". A parse exception returns null instead
            // of propagating.
            emailInfo = GsonUtil.gsonToBean<Info>(SPUtils.getString(context, "newest_email" + imUser + chatServerId, ""), Info::class.java)
        } catch (e: Exception) {
            LogUtils.v("ChameleonHomePresenter", "[updateEmailMessage] , onError")
            return null
        }

        return emailInfo
    }

}
