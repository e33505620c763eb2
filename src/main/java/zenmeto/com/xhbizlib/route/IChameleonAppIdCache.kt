/*
 * Cache contract holding a current style code and a set of ids to read, write, add to, check and
 * clear.
 */
package zenmeto.com.xhbizlib.route

/**
 * 变色龙页面应用
 */
interface IChameleonAppIdCache {

    fun readCurrentStyleCode():String
    fun writeCurrentStyleCode(currentStyleCode:String)

    fun readIdsFromCache():Set<Long>?

    fun writeIdsToCache(ids:MutableSet<Long>)

    fun writeIdToCache(id:Long)

    fun containsId(id:Long):Boolean

    fun removeAllIdsFromCache();
}
