/*
 * Caches sets of catalog IDs for each parent panel in a key-value store named
 * ChameleonAllCatalogs. Each key is built from the current chat server, the IM user and the panel
 * ID, so every server, user and panel combination keeps its own set.
 */
package zenmeto.cn.xiaohui.repository.cache

import android.content.Context

import com.alibaba.android.arouter.facade.annotation.Route

import java.io.Serializable

import zenmeto.cn.xiaohui.system.ChatServerService
import zenmeto.cn.xiaohui.system.KeyValueDao
import zenmeto.cn.xiaohui.user.UserService
import zenmeto.cn.xiaohui.utils.LogUtils
import zenmeto.com.xhbizlib.route.ChameleonOftenUsedCatalogService

@Route(path = "/service/catalog_id")
class ChameleonOftenUsedCatalogServiceImpl : ChameleonOftenUsedCatalogService{
    private val dao = KeyValueDao.getDao("ChameleonAllCatalogs")
    override fun init(context: Context?) {
        LogUtils.v(TAG,"ChameleonOftenUsedCatalogServiceImpl init")
    }

    override fun getDaoIdKey(parentPanelId:Long): String {
        // For example, server 7, IM user u1 and panel 42 give "7_u1_42". A null IM user leaves
        // that segment empty, as in "7__42".
        return "${ChatServerService.getInstance().currentChatServerId}_${UserService.getInstance().currentUser.imUser?:""}_$parentPanelId"
    }

    /**
     * Returns null when the stored object is absent or is not a Set. The element types are not
     * checked.
     */
    override fun fetchOftenUsedCatalogIdsFromCache(parentPanelId: Long): Set<Long>? = dao.getObject(getDaoIdKey(parentPanelId)) as? Set<Long>

    override fun saveOftenUsedCatalogIdsToCache(parentPanelId: Long,ids:Set<Long>){
        // A set that is not Serializable is passed to the store as null.
        dao.putObject(getDaoIdKey(parentPanelId),ids as? Serializable)
    }
    companion object {
        const val TAG = "ChameleonOftenUsedCatalogServiceImpl"
    }
}
