/*
 * Keeps a persistent set of panel ids in a key-value store, kept separately for each style code,
 * chat server and signed-in user. The current style code is stored under a key built from the user
 * alone. It must be written before any id writes take effect, since every write is skipped while
 * the style code is empty. The id set is loaded lazily and reloaded when its key changes. Each
 * write saves the whole set back under the same key.
 */
package zenmeto.cn.xiaohui.route

import java.util.concurrent.CopyOnWriteArraySet
import zenmeto.cn.xiaohui.system.KeyValueDao
import zenmeto.cn.xiaohui.user.UserService
import zenmeto.cn.xiaohui.utils.LogUtils
import zenmeto.com.xhbizlib.route.IChameleonAppIdCache

object ChameleonPanelIdCacheManager : IChameleonAppIdCache {
    const val TAG:String = "ChameleonAppIdCacheImpl"
    private const val DAO_DOMAIN_KEY = "KEY_OF_DAO_DOMAIN"
    private val dao = KeyValueDao.getDao(DAO_DOMAIN_KEY)
    /**
     * Key whose ids are in loadedIds; comparing it with a fresh key is how the getter spots a
     * change of style or user.
     */
    private var loadedKey: String? = null
    private var loadedIds = CopyOnWriteArraySet<Long>()
    // Loaded again whenever the key changes (a new style code or another signed-in user), so one
    // style's or user's ids are never read or saved under another's key.
    @get:Synchronized private val chameleonAppIds: CopyOnWriteArraySet<Long> get() {
        val key = idCacheKey()
        if (loadedKey == key) return loadedIds
        loadedKey = key
        // The stored object is only used when it is a CopyOnWriteArraySet; anything else,
        // including a missing entry, starts an empty set.
        val set = dao.getObject<Any>(key)
        loadedIds = if (set is CopyOnWriteArraySet<*>) {
            @Suppress("UNCHECKED_CAST")
            set as CopyOnWriteArraySet<Long>
        } else {
            CopyOnWriteArraySet<Long>()
        }
        return loadedIds
    }

    // Read for the signed-in user each time, so it follows a change of user.
    private val currentStyleCode : String get() = readCurrentStyleCode()

    /**
     * For example, style "blue", chat server id 7 and user "u1" give "KEY_OF_ID_CACHE_blue_7_u1";
     * a null user adds an empty part.
     */
    private fun idCacheKey() : String{
        return StringBuilder("KEY_OF_ID_CACHE_").append(currentStyleCode).append('_')
                .append(UserService.getInstance().currentUser.chatServerId).append('_')
                .append(UserService.getInstance().currentUser.imUser?:"").toString()
    }
    /**
     * Omits the style code, since it locates where the style code itself is stored.
     */
    private fun styleCacheKey():String{
        return StringBuilder("KEY_OF_CURRENT_STYLE_").append(UserService.getInstance().currentUser.chatServerId)
                .append('_').
                        append(UserService.getInstance().currentUser.imUser?:"").toString()
    }

    override fun writeIdToCache(id: Long) {
        if (currentStyleCode.isEmpty()){
            LogUtils.v(TAG,"[CPIDS] currentStyleCode is null or empty!")
        }else when (id) {
            // 0 and -1 are never stored; they are only logged.
            0L, -1L -> LogUtils.v(TAG,"[CPIDS] write id to cache id == 0 or id == -1")
            else -> {
                chameleonAppIds.add(id)
                dao.putObject(idCacheKey(),chameleonAppIds)
            }
        }
    }

    override fun writeIdsToCache(ids: MutableSet<Long>){
        if (currentStyleCode.isEmpty()){
            LogUtils.v(TAG,"[CPIDS] writeIdsToCache ids to cache id == 0 or id == -1")
        }else{
            // Removes 0 and -1 from the caller's own set, so the caller sees this change.
            ids.remove(0)
            ids.remove(-1)
            chameleonAppIds.addAll(ids)
            dao.putObject(idCacheKey(),chameleonAppIds)
        }
    }

    /**
     * Returns the live set, not a copy; null means no style code is set, while an empty set means
     * none stored yet.
     */
    override fun readIdsFromCache(): CopyOnWriteArraySet<Long>? {
        if (currentStyleCode.isEmpty()){
            return null
        }else{
            return chameleonAppIds
        }
    }

    /**
     * Does not check the style code, so with none set it looks in the set stored under an empty
     * style code.
     */
    override fun containsId(id: Long): Boolean {
        return chameleonAppIds.contains(id)
    }

    override fun writeCurrentStyleCode(currentStyleCode: String) {
        dao.save(styleCacheKey(),currentStyleCode)
    }

    override fun readCurrentStyleCode(): String {
        return dao.get(styleCacheKey())?: ""
    }

    /**
     * Clears only the set for the current key; ids of other styles or users stay stored.
     */
    override fun removeAllIdsFromCache() {
        chameleonAppIds.clear()
        dao.remove(idCacheKey())
    }

}
