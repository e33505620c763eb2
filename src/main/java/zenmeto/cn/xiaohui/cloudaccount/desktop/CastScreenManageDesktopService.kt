/*
 * Wraps the chat server REST calls for cast screen desktops (list, get one, delete and save) and
 * keeps the last fetched list as a raw JSON string in a key-value cache. listPreferCached reads
 * that cache first and falls back to list, and list rewrites the cache whenever the server returns
 * data. delete and saveCastScreen clear the cache after the server replies, so the next
 * listPreferCached call goes back to the server. Results reach callers through the listener
 * interfaces, and server failures pass the response code and message to BizFailListener. One
 * shared instance is built lazily by the companion getter.
 */
package zenmeto.cn.xiaohui.cloudaccount.desktop

import com.lanvalor.xhcommonlib.utils.GsonUtil
import com.lanvalor.xhcommonlib.utils.Log
import zenmeto.cn.xiaohui.cloudaccount.desktop.group.CastScreenDesktop
import zenmeto.cn.xiaohui.system.ChatServerService
import zenmeto.cn.xiaohui.system.KeyValueDao
import zenmeto.cn.xiaohui.system.XiaohuiApp
import zenmeto.cn.xiaohui.user.UserService
import zenmeto.cn.xiaohui.utils.LogUtils
import zenmeto.cn.xiaohui.xhnetlib.deprecated.BizFailListener
import zenmeto.cn.xiaohui.xhnetlib.deprecated.BizIgnoreResultListener
import zenmeto.cn.xiaohui.xhnetlib.deprecated.ChatServerRequest
import zenmeto.cn.xiaohui.xhnetlib.deprecated.JsonRestRequest
import zenmeto.cn.xiaohui.xhnetlib.deprecated.JsonRestResponse
import zenmeto.cn.xiaohui.xhnetlib.deprecated.ReqCallback
import org.json.JSONArray

class CastScreenManageDesktopService private constructor() {
    /**
     * 用户名
     */
    var username: String? = null
    /**
     * Holds only the entry under offlineDesktopCacheKey, which list writes and getCachedList
     * reads.
     */
    private val cacheDao = KeyValueDao.getDao("cast_screen_desktop")
    private val userService: UserService

    /**
     * 从缓存或远程中获取数据
     */
    fun listPreferCached(
        successCallback: ListListener,
        failCallback: BizFailListener
    ) {
        // The cached JSON is parsed again on every call.
        val cachedList = getCachedList()
        // An empty cached array counts as no cache, so it also triggers a remote fetch.
        if (cachedList.isNotEmpty()) {
            successCallback.callback(cachedList)
        } else {
            list(successCallback, failCallback)
        }
    }

    fun delete(
        id: String?,
        successCallback: BizIgnoreResultListener,
        failCallback: BizFailListener
    ) {
        LogUtils.v("Cast Screen Desktop", "delete action begin....")
        // Unlike list, this request sends the IM user name as a header and the token and ssh_id as
        // params.
        ChatServerRequest.build()
            .url("/business/user/ssh/delete")
            .header("jg_im_uname", UserService.getInstance().currentUser.getImUser())
            .param("token", userService.currentUserToken)
            .param("ssh_id", id)
            .success { response: JsonRestResponse? ->
                clearCache()
                // This runs after clearCache, so a listener that reloads through listPreferCached
                // gets server data, not the removed entry.
                successCallback.callback()
            }
            .fail { response: JsonRestResponse? ->
                failCallback.callback(
                    response!!.code(),
                    response.message()
                )
            }
            .get()
    }

    /**
     * 获取详情
     */
    fun getDesktop(
        businessId: String?,
        successCallback: GetListener,
        failCallback: BizFailListener
    ) {
        ChatServerRequest.build()
            .url("/business/user/ssh/get")
            .param("token", userService.currentUserToken)
            .param("ssh_id", businessId)
            .success { response: JsonRestResponse? ->
                LogUtils.v("desktop", response.toString())
                // A reply without a data object is reported as a failure with code -104, not as a
                // success with null.
                val data = response!!.optJSONObject("data")
                if (data != null) {
                    val ssh = GsonUtil.gsonToBean(data.toString(), CastScreenDesktop::class.java)
                    successCallback.callback(ssh)
                } else {
                    failCallback.callback(-104, "系统错误")
                }
            }
            .fail { response: JsonRestResponse? ->
                failCallback.callback(
                    response!!.code(),
                    response.message()
                )
            }
            .get()
    }

    /**
     * 从远程获取数据列表
     */
    fun list(
        successCallback: ListListener,
        failCallback: BizFailListener
    ) {
        // When offline, the cached list (possibly empty) goes to the success callback and
        // failCallback is not called.
        if (!XiaohuiApp.getApp().isConnected) {
            successCallback.callback(getCachedList())
            return
        }
        // The !! throws if there is no current chat server.
        ChatServerRequest
            .build(ChatServerService.getInstance().currentChatServer!!.officeApi)
            .header("token", UserService.getInstance().currentUser.getImUser())
            .url("rest/boot-admin/api/v1/admin/outer/screen/list")
            .success { response: JsonRestResponse? ->
                try {
                    // Anything thrown while reading or parsing data is caught below, and an empty
                    // list is then reported as a success.
                    val data = response!!.getJSONArray("data")
                    val list = getDesktopList(data)
                    // The raw array string is stored, so getCachedList parses it with the same
                    // getDesktopList.
                    cacheDao.save(offlineDesktopCacheKey, data.toString())
                    successCallback.callback(list)
                } catch (e: Exception) {
                    Log.e("Cast Screen Desktop", "error when getting list from server. ", e)
                    successCallback.callback(emptyList<CastScreenDesktop>())
                }
            }
            .fail { response: JsonRestResponse? ->
                failCallback.callback(
                    response!!.code(),
                    response.message()
                )
            }
            .get()
    }

    fun saveCastScreen(
        params: HashMap<String, Any>,
        successCallback: SaveListener,
        failCallback: BizFailListener
    ) {
        // When offline, false goes to the success callback rather than to failCallback.
        if (!XiaohuiApp.getApp().isConnected) {
            successCallback.callback(false)
            return
        }
        ChatServerRequest
            .build(ChatServerService.getInstance().currentChatServer!!.officeApi)
            .header("token", UserService.getInstance().currentUser.getImUser())
            .url("rest/boot-admin/api/v1/admin/outer/screen/update")
            .contentType(JsonRestRequest.JSON_TYPE)
            .keyValueBody(params)
            .success { response: JsonRestResponse? ->
                try {
                    // The cache is cleared before isSuccess is read, so it is dropped even when
                    // the server reports no success.
                    clearCache()
                    successCallback.callback(response!!.isSuccess)
                } catch (e: Exception) {
                    Log.e("Cast Screen Desktop", "error when getting list from server. ", e)
                    successCallback.callback(false)
                }
            }
            .fail { response: JsonRestResponse? ->
                failCallback.callback(
                    response!!.code(),
                    response.message()
                )
            }
            .post()
    }

    fun clearCache() {
        // This clears the whole cast_screen_desktop store, not just the list key.
        cacheDao.clear()
    }

    fun getCachedList(): List<CastScreenDesktop> {
        // has is checked first so an absent value is never parsed; a malformed stored string makes
        // JSONArray throw, and that is not caught here.
        return if (cacheDao.has(offlineDesktopCacheKey)) {
            val value = cacheDao[offlineDesktopCacheKey]
            getDesktopList(JSONArray(value))
        } else {
            emptyList()
        }
    }

    fun getDesktopList(data: JSONArray?): List<CastScreenDesktop> {
        // A null array and an empty array both give an empty list.
        if (data == null || data.length() == 0) {
            return emptyList()
        }
        val length = data.length()
        val list: MutableList<CastScreenDesktop> = ArrayList(length)
        for (i in 0 until length) {
            // Each element is turned back into a string and mapped by Gson, so a three-element
            // array gives three desktops in the same order.
            val ssh = GsonUtil.gsonToBean(data[i].toString(), CastScreenDesktop::class.java)
            list.add(ssh)
        }
        return list
    }

    interface ListListener {
        fun callback(sshList: List<CastScreenDesktop>?)
    }

    interface GetListener {
        fun callback(ssh: CastScreenDesktop?)
    }

    interface SaveListener {
        fun callback(success: Boolean)
    }

    interface CountListener {
        fun callback(count: Int)
    }

    companion object {
        /**
         * The cache key under which list stores the server's data array.
         */
        private const val offlineDesktopCacheKey = "OFFLINE_SSH_DESKTOP_DATA_LIST"

        @JvmStatic
        var instance: CastScreenManageDesktopService? = null
            get() {
                // The instance is created on first access, and the private setter means only this
                // getter assigns it.
                if (field == null) {
                    field = CastScreenManageDesktopService()
                }
                return field
            }
            private set
    }

    init {
        // This UserService is captured once, but the headers in delete, list and saveCastScreen
        // call UserService.getInstance() again on each request.
        userService = UserService.getInstance()
    }
}
