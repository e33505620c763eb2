/*
 * Provider contract that caches sets of often-used catalog ids per parent panel id and gives each
 * panel's storage key.
 */
package zenmeto.com.xhbizlib.route

import com.alibaba.android.arouter.facade.template.IProvider

interface ChameleonOftenUsedCatalogService : IProvider {
    fun fetchOftenUsedCatalogIdsFromCache(parentPanelId: Long): Set<Long>?
    fun saveOftenUsedCatalogIdsToCache(parentPanelId: Long, ids: Set<Long>)
    fun getDaoIdKey(parentPanelId: Long): String
}
