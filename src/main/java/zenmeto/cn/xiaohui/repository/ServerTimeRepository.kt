/*
 * Fetches the server's current time over the network and keeps a server time and a time difference
 * in a key-value store under one fixed domain. The network call runs on the IO scheduler and
 * delivers its result on the Android main thread. The cache methods read and write the shared
 * KeyValueDao synchronously.
 */
package zenmeto.cn.xiaohui.repository

import android.content.Context
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import zenmeto.cn.xiaohui.repository.api.OthersApiDataSourceImpl
import zenmeto.cn.xiaohui.system.KeyValueDao
import zenmeto.cn.xiaohui.user.UserService
import zenmeto.com.xhbizlib.model.ServerTimePojo
import zenmeto.com.xhbizlib.network.RxRetrofitEnhancer

class ServerTimeRepository @JvmOverloads constructor(
        val context: Context
){
    private val dataSource = OthersApiDataSourceImpl()
    /**
     * Uses the companion constant, so every instance reads and writes the same stored entries.
     */
    private val keyValueDao: KeyValueDao = KeyValueDao.getDao(serverTimeDomain)
    /**
     * 从网络请求获取服务器当前时间
     */
    fun loadServerTimeForNetwork(): Observable<ServerTimePojo> {
        // The token falls back to an empty string when either the UserService instance or its
        // token is null.
        return RxRetrofitEnhancer.Builder(context)
                .onlyReadNetwork()
                .dontWriteCache()
                .errorToastShown(false)
                .build()
                .load(dataSource.loadSystemTime(UserService.getInstance()?.currentUserToken ?: ""))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
    }

    fun getServerTimeDiffFromCache(): String? {
        return keyValueDao[serverTimeDiffKey]
    }

    fun setServerTimeDiffIntoCache(timeDiff: Long?) {
        if(timeDiff != null){
            // The difference is stored as decimal text, so -1500 becomes "-1500"; a null argument
            // leaves any earlier value in place.
            keyValueDao.save(serverTimeDiffKey, timeDiff.toString())
        }
    }

    fun clearServerTimeDiffFromCache() {
        // Removes only the difference; the time stored under serverTimeKey stays.
        keyValueDao.remove(serverTimeDiffKey)
    }

    fun setServerTimeIntoCache(time: Long?) {
        if(time != null){
            // Unlike the difference, the time is saved as a Long and read back through getLong
            // below.
            keyValueDao.save(serverTimeKey, time)
        }
    }

    fun getServerTimeFromCache():Long{
        return keyValueDao.getLong(serverTimeKey)
    }

    companion object {
        const val serverTimeDomain = "DOMAIN_OF_SERVER_TIME"
        const val serverTimeDiffKey = "KEY_OF_SERVER_TIME_DIFF"
        const val serverTimeKey = "KEY_OF_SERVER_TIME"
    }
}
