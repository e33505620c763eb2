/*
 * Presents a panel's catalogs as one list: a used-often title, a single used-often group, a second
 * title, and then one group per category, with used-often children removed from their categories.
 * setSpecificData stores the raw panel and rebuilds the list off the main thread. That rebuild
 * either loads cached used-often ids or, on first use, seeds them from each category's
 * highest-ranked children and saves them. The view then hands back its view models. Mode toggles
 * and add/remove calls change the pojos behind those view models in place and notify each catalog
 * row with a Bundle payload. usedOftenIds is the shared state and is written to the cache when
 * edit mode ends.
 */
package zenmeto.cn.xiaohui.presenter

import android.os.Bundle

import com.alibaba.android.arouter.launcher.ARouter
import com.mikepenz.fastadapter.IItem
import com.lanvalor.xhcommonlib.mvp.BasePresenterImpl
import com.lanvalor.xhcommonlib.utils.addTo

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import zenmeto.com.ChameleonPanelTransformer
import zenmeto.com.pojo.PanelPojo
import zenmeto.com.slot.CatalogChildViewModel
import zenmeto.com.slot.CatalogViewModel
import zenmeto.com.xhbizlib.route.ChameleonOftenUsedCatalogService

import org.greenrobot.eventbus.EventBus

/**
 * parentPanelId keys the used-often id cache, thresholdOfItems sets how many children count as a
 * full used-often group, and props is copied onto every catalog group built here.
 */
class ChameleonAllCatalogsPresenter(view: ChameleonAllCatalogsProtocol.View, private val parentPanelId: Long, private val thresholdOfItems: Int, private val props: HashMap<String, String>) : BasePresenterImpl<ChameleonAllCatalogsProtocol.View>(view), ChameleonAllCatalogsProtocol.Presenter {

    /**
     * Appends the child to the used-often group and removes the equal pojo from whichever category
     * holds it. Every catalog row is notified with its own index, even rows whose children did not
     * change.
     */
    override fun addDataToUsedOften(id: Long, data: CatalogChildViewModel) {
        usedOftenIds?.add(id)

        viewModels.forEachIndexed { index, item ->
            if (item !is CatalogViewModel) {
                return@forEachIndexed
            }
            if (item.isUsedOftenGroup) {
                // Children are replaced by a new list rather than mutated, and orEmpty lets a null
                // child list start fresh.
                item.pojo.children = item.pojo.children.orEmpty().toMutableList().apply { add(data.pojo) }
            } else {
                item.pojo.children?.find { it == data.pojo }?.let {
                    item.pojo.children = item.pojo.children.orEmpty().toMutableList().apply { remove(it) }
                }
            }
            val payload = Bundle().apply {
                putString("KEY_OF_ACTION_TYPE", "ADD_DATA_TO_USED_OFTEN")
                putInt("TRIGGER_ITEM_POSITION", index)
            }
            val params = payload to data
            view.notifyRecyclerViewItemChangedWithPayload(index, params)
        }
    }

    /**
     * The id is removed first so findCatalogPosition treats the child as an ordinary member and
     * reports where a fresh build would place it.
     */
    override fun removeDataToNormal(id: Long, data: CatalogChildViewModel) {
        usedOftenIds?.remove(id)
        val childrenData = rawData.children.orEmpty()
        val position = findCatalogPosition(childrenData, true, id)
        // -100 marks "not found"; forEachIndexed indices are never negative, so no category
        // receives the child, while the used-often group still drops it.
        val parentPosition = position?.first ?: -100
        val chlidPosition = position?.second ?: -100
        viewModels.forEachIndexed { index, item ->
            if (item !is CatalogViewModel) {
                return@forEachIndexed
            }
            if (item.isUsedOftenGroup) {
                item.pojo.children?.find { it == data.pojo }?.let {
                    item.pojo.children = item.pojo.children.orEmpty().toMutableList().apply { remove(it) }
                }
            } else {
                // parentPosition is a position in the built list (offset by 3), so this only
                // matches when viewModels mirror that list one to one.
                if (parentPosition == index) {
                    // coerceIn keeps the insert in range, e.g. a computed child index 5 in a
                    // category now holding 3 children inserts at 3, the end.
                    item.pojo.children = item.pojo.children.orEmpty().toMutableList().apply { add(chlidPosition.coerceIn(0, size), data.pojo) }
                }
            }

            val payload = Bundle().apply {
                putString("KEY_OF_ACTION_TYPE", "REMOVE_DATA_FROM_USED_OFTEN")
                putIntegerArrayList("TRIGGER_ITEM_POSITION", arrayListOf(parentPosition, chlidPosition))
            }
            val params = payload to data
            view.notifyRecyclerViewItemChangedWithPayload(index, params)
        }
    }

    /**
     * Flags every catalog row, its pojo (via boolean3) and its children as editable, then redraws
     * each row with a SWITCH_TO_EDIT payload.
     */
    override fun toggleToEditMode() {
        editMode = true
        val props = Bundle().apply {
            putString("KEY_OF_ACTION_TYPE", "SWITCH_TO_EDIT")
        }
        viewModels.forEachIndexed { index, item ->
            if (item !is CatalogViewModel) {
                return@forEachIndexed
            }
            item.pojo.boolean3 = true
            item.isEditMode = true
            item.items.forEach { it.inTheEditMode = true }
            view.notifyRecyclerViewItemChangedWithPayload(index, props)
        }
    }

    override fun toggleToBrowserMode() {
        // Ids are saved only when actually leaving edit mode, so repeated browser-mode calls do
        // not rewrite the cache.
        if (editMode) {
            saveUsedOftenIds()
        }
        editMode = false
        val props = Bundle().apply {
            putString("KEY_OF_ACTION_TYPE", "SWITCH_TO_BROWSER")
        }
        viewModels.forEachIndexed { index, item ->
            if (item !is CatalogViewModel) {
                return@forEachIndexed
            }
            item.pojo.boolean3 = false
            item.isEditMode = false
            item.items.forEach { it.inTheEditMode = false }
            view.notifyRecyclerViewItemChangedWithPayload(index, props)
        }
    }

    override fun toggleMode() {
        // editMode is flipped before delegating, so toggleToBrowserMode sees false and skips its
        // own save; the explicit save below therefore runs once.
        editMode = !editMode
        if (editMode) {
            toggleToEditMode()
        } else {
            saveUsedOftenIds()
            toggleToBrowserMode()
        }
    }

    /**
     * Nothing is saved when usedOftenIds is still null or the routed service is not a
     * ChameleonOftenUsedCatalogService.
     */
    private fun saveUsedOftenIds() {
        usedOftenIds?.let {
            ARouter.getInstance().build("/service/catalog_id").navigation().apply {
                if (this !is ChameleonOftenUsedCatalogService) {
                    return@apply
                }
                saveOftenUsedCatalogIdsToCache(parentPanelId, it)
            }
        }
    }

    override val isInEditMode: Boolean get() {
        return editMode
    }

    /**
     * Only the first used-often row is checked, e.g. threshold 8 with 8 items gives true; with no
     * such row the answer is false.
     */
    override val isUsedOftenFulled: Boolean get() {
        viewModels.forEach { item ->
            if (item !is CatalogViewModel) {
                return@forEach
            }
            if (item.isUsedOftenGroup) {
                return item.items.size >= thresholdOfItems
            }
        }
        return false
    }

    /**
     * Recomputes the category layout the way buildPanelItems does, then returns the (list
     * position, child index) of the child whose pid equals parentId, or null.
     */
    private fun findCatalogPosition(notLinkedData: List<PanelPojo>, isCurrentEdit: Boolean, parentId: Long): Pair<Int, Int>? {
        val classfiedData = ChameleonPanelTransformer.transform(notLinkedData, false).toMutableList()
        val linkedData = mutableListOf<PanelPojo>()
        classfiedData.forEach { linkedData.addAll(it.children.orEmpty()) }
        val isNever = usedOftenIds == null
        val usedOften = mutableListOf<PanelPojo>()
        var idList = mutableSetOf<Long>()
        if (!isNever) {
            // A copy is used, so seeding inside calculateNotUsedOftenCatalogs cannot alter
            // usedOftenIds.
            idList = usedOftenIds.orEmpty().toMutableSet()
            idList.forEach { pid ->
                linkedData.forEach {
                    if (it.pid == pid) {
                        usedOften.add(it)
                    }
                }
            }
        }
        // When usedOftenIds is null this seeds the local idList exactly as a first build would, so
        // positions match that build.
        val commenData = calculateNotUsedOftenCatalogs(classfiedData, isNever, usedOften, idList, isCurrentEdit)
        commenData.forEachIndexed { index, item ->
            item.children?.forEachIndexed { cIndex, cItem ->
                if (cItem.pid == parentId) {
                    // catalogs follow the two titles and the used-often group in the list
                    return index + 3 to cIndex
                }
            }
        }
        return null
    }

    /**
     * For each category, keeps children with int1 >= 0, sorted by int1 descending. On a first
     * build the top thresholdOfItems go into usedOften and idList; otherwise children whose pid is
     * in idList are dropped. Example: threshold 2 and int1 values 5, -1, 9, 3 give 9, 5, 3; the
     * first build moves 9 and 5, leaving 3. The index restarts per category, so each category
     * contributes up to thresholdOfItems.
     */
    private fun calculateNotUsedOftenCatalogs(items: List<PanelPojo>, isNever: Boolean, usedOften: MutableList<PanelPojo>, idList: MutableSet<Long>?, isCurrentEdit: Boolean): List<PanelPojo> {
        return items.map { item ->
            val notUsedOften = item.children.orEmpty().filter { it.int1 >= 0 }.sortedByDescending { it.int1 }.filterIndexed { index, cItem ->
                if (isNever) {
                    if (index < thresholdOfItems) {
                        usedOften.add(cItem)
                        idList?.add(cItem.pid)
                        return@filterIndexed false
                    }
                    return@filterIndexed true
                } else {
                    if (idList.orEmpty().contains(cItem.pid)) {
                        return@filterIndexed false
                    }
                    return@filterIndexed true
                }
            }
            // A new group pojo is built, so the transformer's group objects are left untouched.
            PanelPojo("CLASSIFIED_CATELOG").apply {
                title = item.title
                children = notUsedOften
                boolean3 = isCurrentEdit
                properties = props
            }
        }
    }

    /**
     * Runs on the io scheduler via refreshData and assigns usedOftenIds there.
     */
    private fun buildPanelItems(catalogsData: List<PanelPojo>, isCurrentEdit: Boolean): List<PanelPojo> {
        val classfiedData = ChameleonPanelTransformer.transform(catalogsData, false).toMutableList()
        val linkedData = mutableListOf<PanelPojo>()
        classfiedData.forEach { linkedData.addAll(it.children.orEmpty()) }
        val cachedIds = ARouter.getInstance().build("/service/catalog_id").navigation().let {
            if (it !is ChameleonOftenUsedCatalogService) {
                return@let null
            }
            it.fetchOftenUsedCatalogIdsFromCache(parentPanelId)
        }
        // A missing cache entry and an unavailable service are both treated as a first build.
        val isNever = cachedIds == null
        val usedOften = mutableListOf<PanelPojo>()
        if (isNever) {
            usedOftenIds = mutableSetOf()
        } else {
            usedOftenIds = cachedIds?.toMutableSet()
            // usedOften follows the cached id order, not category order.
            usedOftenIds?.forEach { pid ->
                linkedData.forEach {
                    if (it.pid == pid) {
                        usedOften.add(it)
                    }
                }
            }
        }
        val commenData = calculateNotUsedOftenCatalogs(classfiedData, isNever, usedOften, usedOftenIds, isCurrentEdit)
        // The seeded set is saved so later builds read it back instead of seeding again.
        if (isNever) {
            usedOftenIds?.let { ids ->
                ARouter.getInstance().build("/service/catalog_id").navigation().let {
                    if (it !is ChameleonOftenUsedCatalogService) {
                        return@let null
                    }
                    it.saveOftenUsedCatalogIdsToCache(parentPanelId, ids)
                }
            }
        }
        val result = mutableListOf<PanelPojo>()
        result.add(PanelPojo("COMMON_TITLE").apply {
            this.title = usedOftenTitle
        })
        val usedOftenPojo = PanelPojo("CLASSIFIED_CATELOG").apply {
            children = usedOften
            // Marker string set only on the used-often group.
            text5 = "isUsedOftenGroup"
            boolean3 = isCurrentEdit
            properties = props
        }
        result.add(usedOftenPojo)
        result.add(PanelPojo("COMMON_TITLE").apply {
            this.title = moreAppsTitle
        })
        result.addAll(commenData)
        return result
    }

    /**
     * Must be supplied by the view in the same order as the built list before add, remove or
     * toggle calls; while empty, those calls only update ids.
     */
    private var viewModels: List<IItem<*, *>> = listOf()
    override fun setViewModelList(viewModels: List<IItem<*, *>>) {
        this.viewModels = viewModels
    }

    /**
     * Set by setSpecificData; removeDataToNormal before that throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var rawData: PanelPojo

    override fun setSpecificData(specificData: PanelPojo) {
        this.rawData = specificData
        refreshData(false)
    }


    /**
     * If rawData has null children, the first map returns null, which RxJava 2 turns into an error
     * handled by showLoadError. The subscription joins compositeDisposable.
     */
    private fun refreshData(isCurrentEdit: Boolean) {
        Observable.just(rawData)
                .map<List<PanelPojo>> { it.children }
                .map { buildPanelItems(it, isCurrentEdit) }
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ showPanelList(it) }, { showLoadError(it) })
                .addTo(compositeDisposable)
    }

    /**
     * The built list is also posted on the default EventBus for other subscribers.
     */
    private fun showPanelList(list: List<PanelPojo>) {
        view.onLoadingPanelListSucceed(list)
        view.dismissLoading()
        EventBus.getDefault().post(list)
    }

    /**
     * The throwable is not shown; the view gets a fixed message.
     */
    private fun showLoadError(e: Throwable) {
        view.onLoadingPanelListFailed("获取千人千面数据不成功,请检查设置并稍候再试")
        view.dismissLoading()
    }

    private var editMode = false
    /**
     * Null until the first build finishes; id updates before then are skipped by the safe calls.
     */
    private var usedOftenIds: MutableSet<Long>? = null

    companion object {
        const val TAG = "ChameleonAllCatalogsPresenter"
        /**
         * Titles for the two COMMON_TITLE header rows.
         */
        const val usedOftenTitle = "常用应用"
        const val moreAppsTitle = "更多应用"
        const val catalogsTag = "ChameleonAllCatalogs"
    }
}
