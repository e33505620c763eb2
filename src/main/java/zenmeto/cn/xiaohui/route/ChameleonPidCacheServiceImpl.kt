/*
 * Exposes the panel id cache as an ARouter service so other modules can reach it by path. Each
 * method hands straight to ChameleonPanelIdCacheManager, so every rule about style codes and
 * skipped ids lives there.
 */
package zenmeto.cn.xiaohui.route

import android.content.Context
import com.alibaba.android.arouter.facade.annotation.Route
import zenmeto.com.xhbizlib.route.ChameleonAppIdCacheRouteService

/**
 * Callers look this service up by the path "/service/id_cache".
 */
@Route(path = "/service/id_cache")
class ChameleonPidCacheServiceImpl :ChameleonAppIdCacheRouteService{

    override fun writeIdToCache(id: Long) {
        ChameleonPanelIdCacheManager.writeIdToCache(id)
    }

    override fun writeIdsToCache(ids: MutableSet<Long>) {
        ChameleonPanelIdCacheManager.writeIdsToCache(ids)
    }

    /**
     * Null when no style code is set, as decided by the manager.
     */
    override fun readIdsFromCache(): Set<Long>? {
        return ChameleonPanelIdCacheManager.readIdsFromCache()
    }

    override fun containsId(id: Long): Boolean {
        return ChameleonPanelIdCacheManager.containsId(id)
    }

    override fun writeCurrentStyleCode(currentStyleCode: String) {
        ChameleonPanelIdCacheManager.writeCurrentStyleCode(currentStyleCode)
    }

    override fun readCurrentStyleCode(): String {
        return ChameleonPanelIdCacheManager.readCurrentStyleCode()
    }

    override fun removeAllIdsFromCache() {
        ChameleonPanelIdCacheManager.removeAllIdsFromCache()
    }

    /**
     * Nothing to set up, because the manager object holds all the state.
     */
    override fun init(context: Context?) {
    }

}
