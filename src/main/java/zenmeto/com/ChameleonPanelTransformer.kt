/*
 * Rewrites a list of raw portal panels into the flat list of panel types that the renderer works
 * with, changing the incoming PanelPojo objects in place as it goes. transform picks a branch from
 * each panel's type, and each branch returns zero, one or several panels that flatMap joins in
 * input order. Modules whose common_module_title_display is "1" are split into a COMMON_HEADER
 * panel and the content panel, both built by copyAndModifyPropsIfHeaderExist so that their
 * backgrounds, corners and spacing meet without a gap. Container modules are flattened into their
 * non-empty children. Grid and catalog modules are capped by row and column counts and may get a
 * "更多" entry, and catalog summarizing asks a service obtained through ARouter for cached
 * often-used catalog ids.
 */
package zenmeto.com

import com.alibaba.android.arouter.launcher.ARouter

import core.support.getIgnoreKeyCase

import zenmeto.com.pojo.PanelPojo
import zenmeto.com.xhbizlib.route.ChameleonOftenUsedCatalogService

/**
 * 变色龙门户面板模块转换器
 * 负责将原始面板数据转换为内部面板模块类型
 */
object ChameleonPanelTransformer {

    const val TAG = "ChameleonPanelTransformer"

    /**
     * 转换入口：将原始面板列表转换为内部标准模块列表
     * @param rawPanels 原始面板数据
     * @param summarizeCatalog 是否汇总展示分类目录 (true=汇总, false=分类展示)
     * @return 转换后的标准面板模块列表
     */
    fun transform(
        rawPanels: List<PanelPojo>,
        summarizeCatalog: Boolean = true
    ): List<PanelPojo> = rawPanels.flatMap { panel ->
        when (panel.type) {
            "HOT_NEWS_MODULE" -> transformHotNewsWithHeader(panel)
            "FILE_MODULE" -> transformCommonHeaderModule(panel)
            "LANE_MODULE" -> transformLaneModule(panel)
            "GRID_MODULE" -> transformGridModule(summarizeCatalog, panel)
            "CLASSIFIED_CATELOG" -> handleCatalogTransformation(summarizeCatalog, panel)
            "HOT_SPOT_MODULE" -> transformCommonHeaderModule(panel)
            "WATER_FALL_ITEM" -> transformWaterFallItems(panel)
            "MAP_MODULE" -> transformCommonHeaderModule(panel)
            "IMAGE_LIST" -> transformImageList(panel)
            "TEXT_MODULE" -> transformCommonHeaderModule(panel)
            "VIDEO_MODULE" -> transformCommonHeaderModule(panel)
            "FLEXIBLE_CATALOG" -> transformFlexibleCatalog(panel)
            "LIST_MODULE" -> transformListModule(panel)
            "WATER_FALL_ITEM2" -> transformWaterFallItems2(panel)
            "IMAGE_MODULE" -> transformImageModule(panel)
            "HUGE_WATER_FALL" -> transformHugeWaterFall(panel)
            "INTEGRATED_GRID_SLIDE" -> transformIntegratedGridSlide(panel)
            "CLOUD_ENTRANCE_1" -> transformCloudEntrance(panel)
            "H5_WINDOW" -> transformCommonHeaderModule(panel)
            "CLOUD_ACCOUNT_GROUP" -> transformCloudAccountGroup(panel)
            else -> arrayListOf(panel)
        }
    }

    // ─── 宫格滑动模块 ────────────────────────────────────────────────────────

    private fun transformIntegratedGridSlide(panel: PanelPojo): List<PanelPojo> {
        // Only text1 selects the layout. A panel whose text1 is neither "INDIVIDUAL" nor "GROUP",
        // null included, is dropped from the output.
        return when (panel.text1) {
            "INDIVIDUAL" -> {
                panel.type = "INTEGRATED_GRID_SLIDE_INDIVIDUAL"
                listOf(panel)
            }
            "GROUP" -> {
                panel.type = "GRID_SLIDE"
                listOf(panel)
            }
            else -> emptyList()
        }
    }

    // ─── 巨幅瀑布流模块 ───────────────────────────────────────────────────────

    private fun transformHugeWaterFall(panel: PanelPojo): List<PanelPojo> {
        // The two item-level display flags are read through getIgnoreKeyCase, while the module
        // title flag uses a plain get and so needs its key to match exactly. Missing values become
        // "" and are still written onto every child below.
        val itemTitleDisplay = panel.properties.getIgnoreKeyCase("common_module_item_title_display") ?: ""
        val itemSubTitleDisplay = panel.properties.getIgnoreKeyCase("common_module_item_sub_title_display") ?: ""
        val titleDisplay = panel.properties?.get("common_module_title_display") ?: ""

        // Each child is retyped in place and receives the parent's two item display flags. The put
        // only happens when the child's properties map is a MutableMap at runtime; otherwise
        // nothing is written.
        val items = (panel.children ?: emptyList()).map {
            it.type = "HUGE_WATER_FALL"
            (it.properties as? MutableMap<String, String>)?.put("common_module_item_title_display", itemTitleDisplay)
            (it.properties as? MutableMap<String, String>)?.put("common_module_item_sub_title_display", itemSubTitleDisplay)
            it
        }

        // With the title shown, the result is a header followed by the same panel object, now
        // holding the retyped children. Otherwise the panel is returned alone, though its children
        // were already retyped and flagged above.
        return if ("1" == titleDisplay) {
            // The header is built from the untouched properties before the panel's own map is
            // replaced on the next statement. If the two were swapped, the header would start from
            // content-side values whose top corners and spacing are already zeroed, and would then
            // lose the bottom ones too.
            val header = PanelPojo("COMMON_HEADER").apply {
                properties = copyAndModifyPropsIfHeaderExist(
                    panel.properties,
                    isHeader = true
                )
            }
            panel.properties = copyAndModifyPropsIfHeaderExist(
                panel.properties,
                isHeader = false
            )
            ArrayList<PanelPojo>().apply {
                add(header)
                // items holds the same child objects that were just changed, so this swaps the
                // list instance but not the children themselves.
                panel.children = items
                add(panel)
            }
        } else {
            listOf(panel)
        }
    }

    // ─── 瀑布流子项 ───────────────────────────────────────────────────────────

    private fun transformWaterFallItems(panel: PanelPojo): List<PanelPojo> {
        // Flattens the container: the wrapper panel is discarded and its children are emitted in
        // order, each retyped to WATER_FALL_ITEM. Null children yield nothing.
        return (panel.children ?: emptyList()).map { child ->
            child.type = "WATER_FALL_ITEM"
            child
        }
    }

    /**
     * Same flattening as the previous method, but the children are tagged WATER_FALL_ITEM2, so the
     * two waterfall variants stay distinguishable downstream.
     */
    private fun transformWaterFallItems2(panel: PanelPojo): List<PanelPojo> {
        return (panel.children ?: emptyList()).map { child ->
            child.type = "WATER_FALL_ITEM2"
            child
        }
    }

    // ─── 图片列表模块 ─────────────────────────────────────────────────────────

    private fun transformImageList(panel: PanelPojo): List<PanelPojo> {
        // Each image child becomes its own IMAGE_LIST panel. The parent's properties are not
        // passed down, so children keep only what they already carry.
        return (panel.children ?: emptyList()).map { child ->
            child.type = "IMAGE_LIST"
            child
        }
    }

    // ─── 弹性分类目录 ─────────────────────────────────────────────────────────

    private fun transformFlexibleCatalog(panel: PanelPojo): List<PanelPojo> {
        // The parent's int1 is copied onto the int1 of every surviving child. Children with no
        // grandchildren are filtered out first, so a catalog whose categories are all empty
        // produces no panels.
        val maxColumnCountForEachItem = panel.int1
        val children = (panel.children ?: emptyList())
            .filter { (it.children?.size ?: 0) > 0 }
            .map { child ->
                child.type = "FLEXIBLE_CATALOG"
                child.int1 = maxColumnCountForEachItem
                child
            }
        return children
    }

    // ─── 云账号分组 ───────────────────────────────────────────────────────────

    private fun transformCloudAccountGroup(panel: PanelPojo): List<PanelPojo> {
        // Emits only the groups that have at least one child of their own, each retyped to
        // CLOUD_ACCOUNT_GROUP. The wrapper panel is dropped.
        val children = (panel.children ?: emptyList())
            .filter { (it.children?.size ?: 0) > 0 }
            .map { child ->
                child.type = "CLOUD_ACCOUNT_GROUP"
                child
            }
        return children
    }

    // ─── 云平台入口 ───────────────────────────────────────────────────────────

    private fun transformCloudEntrance(panel: PanelPojo): List<PanelPojo> {
        // Same filter-and-retype flattening as the account groups: empty children are skipped and
        // the rest become CLOUD_ENTRANCE_1 panels.
        val children = (panel.children ?: emptyList())
            .filter { (it.children?.size ?: 0) > 0 }
            .map { child ->
                child.type = "CLOUD_ENTRANCE_1"
                child
            }
        return children
    }

    // ─── 分类目录处理 ─────────────────────────────────────────────────────────

    /**
     * 根据展示模式（汇总/分类）处理分类目录转换
     */
    fun handleCatalogTransformation(summarizeCatalog: Boolean, panel: PanelPojo): List<PanelPojo> {
        // false gives one CLASSIFIED_CATELOG panel per non-empty category. true collapses all
        // categories into a single summarized panel that ends in a "更多" entry.
        return if (!summarizeCatalog) {
            transformClassifiedCatalog(panel)
        } else {
            val commonCatalogId = panel.pid
            // The often-used catalog service is looked up by path through ARouter. If navigation
            // yields nothing, or an object of another type, the as? cast gives null and the code
            // later falls back to ranking by int1.
            val frequentUsedCatalogService = ARouter.getInstance()
                .build("/service/catalog_id")
                .navigation() as? ChameleonOftenUsedCatalogService

            // The panel's pid is the lookup key. A null result, whether from a missing service or
            // from the service itself, selects the int1 ranking path below.
            val commonCatalogIds = frequentUsedCatalogService?.fetchOftenUsedCatalogIdsFromCache(
                commonCatalogId
            )

            // 计算汇总模式下最多显示的条目数
            val rowCount: Int? = panel.properties?.get("grid_module_row_number")?.toIntOrNull()
            val columnCount: Int = panel.properties?.get("grid_module_column_number")?.toIntOrNull() ?: 4
            // One slot is kept back for the "更多" entry added later. For example,
            // grid_module_row_number "2" with no column setting gives 2 * 4 - 1 = 7 items plus the
            // button, filling eight cells. A missing, non-numeric or non-positive row count
            // removes the cap.
            val maxSlotCount = if (rowCount != null && rowCount > 0) (rowCount * columnCount - 1) else Int.MAX_VALUE

            // An empty but non-null set still takes the first branch and yields a summary that
            // holds only the "更多" entry.
            if (commonCatalogIds != null) {
                summarizeCatalogWithUsedIds(panel, commonCatalogIds, maxSlotCount)
            } else {
                summarizeCatalogIfNotDefineUsedOften(panel, maxSlotCount)
            }
        }
    }

    /**
     * Each non-empty category becomes its own panel and takes the parent's properties and pid, so
     * all categories share the parent's styling and catalog id.
     */
    private fun transformClassifiedCatalog(panel: PanelPojo): List<PanelPojo> {
        return (panel.children ?: emptyList())
            .filter { (it.children?.size ?: 0) > 0 }
            .map { child ->
                child.type = "CLASSIFIED_CATELOG"
                // This assigns the same map reference, not a copy, so the categories and the
                // parent all point at one properties object.
                child.properties = panel.properties
                child.pid = panel.pid
                child
            }
    }

    /**
     * 汇总模式：使用缓存的常用目录 ID 进行过滤
     */
    private fun summarizeCatalogWithUsedIds(
        panel: PanelPojo,
        commonCatalogIds: Set<Long>,
        maxSlotCount: Int
    ): List<PanelPojo> {
        // Items are gathered from the grandchildren, across all categories, in category order.
        val allItems: MutableList<PanelPojo> = mutableListOf()
        panel.children?.forEach { child ->
            allItems.addAll(child.children ?: emptyList())
        }
        // Output order follows the iteration order of the id set, not the catalog order. Every
        // item whose pid matches an id is included, so items sharing a pid can take several slots
        // before the cap applies. For example, ids {12, 7} with a cap of 7 list all items with pid
        // 12 first, then those with pid 7.
        val filtered = commonCatalogIds
            .flatMap { id -> allItems.filter { it.pid == id } }
            .take(maxSlotCount)
            .toMutableList()

        // 添加「更多」按钮
        val moreBtn = PanelPojo("").apply {
            // The "更多" entry has an empty type and carries the complete original category tree and
            // properties, so whatever handles it can reach the full catalog.
            title = "更多"
            children = panel.children
            properties = panel.properties
        }
        filtered.add(moreBtn)

        // A new wrapper panel is returned instead of the input panel. It reuses the input's pid
        // and properties but holds only the selected items plus the button.
        return listOf(
            PanelPojo("CLASSIFIED_CATELOG").apply {
                children = filtered
                pid = panel.pid
                properties = panel.properties
            }
        )
    }

    /**
     * 汇总模式：按 int1 降序截取
     */
    private fun summarizeCatalogIfNotDefineUsedOften(panel: PanelPojo, threshold: Int): List<PanelPojo> {
        // Used when no often-used ids are available: items are ranked by int1 across all
        // categories.
        val summarized = PanelPojo("CLASSIFIED_CATELOG")
        val allItems: MutableList<PanelPojo> = mutableListOf()
        panel.children?.forEach { child ->
            allItems.addAll(child.children ?: emptyList())
        }
        // Items with a negative int1 are excluded, the rest are sorted in descending order and the
        // first threshold are kept. For example, int1 values 5, -1, 9, 3 with a threshold of 2
        // keep the items with 9 and 5. sortedByDescending keeps equal values in their original
        // order.
        val topItems = allItems.asSequence()
            .filter { it.int1 >= 0 }
            .sortedByDescending { it.int1 }
            .filterIndexed { index, _ -> index < threshold }
            .toMutableList()

        // 添加「更多」按钮
        val moreBtn = PanelPojo("").apply {
            title = "更多"
            children = panel.children
            properties = panel.properties
        }
        // The button is appended after ranking, so it comes last and is not counted against the
        // threshold.
        topItems.add(moreBtn)

        return if (topItems.size > 0) {
            summarized.apply {
                children = topItems
                pid = panel.pid
                properties = panel.properties
            }
            listOf(summarized)
        } else {
            emptyList()
        }
    }

    // ─── 列表模块 ─────────────────────────────────────────────────────────────

    private fun transformListModule(panel: PanelPojo): List<PanelPojo> {
        val titleDisplay = panel.properties?.get("common_module_title_display") ?: ""
        // Only the exact string "1" splits off a header. Any other value, or a missing key, leaves
        // the list panel alone with its properties unchanged.
        return if ("1" == titleDisplay) {
            val header = PanelPojo("COMMON_HEADER").apply {
                properties = copyAndModifyPropsIfHeaderExist(
                    panel.properties,
                    isHeader = true
                )
            }
            // From here on the panel carries the content-side copy: the same keys, but with the
            // top corner radii, top margin and top padding zeroed when those values have four
            // comma-separated parts.
            panel.properties = copyAndModifyPropsIfHeaderExist(
                panel.properties,
                isHeader = false
            )
            listOf(header, panel)
        } else {
            listOf(panel)
        }
    }

    // ─── 轮播列表模块 ─────────────────────────────────────────────────────────

    private fun transformLaneModule(panel: PanelPojo): List<PanelPojo> {
        // Same header split as the list module, but the content side then goes through the
        // slide-mode selection.
        val titleDisplay = panel.properties?.get("common_module_title_display") ?: ""
        return if ("1" == titleDisplay) {
            val header = PanelPojo("COMMON_HEADER").apply {
                properties = copyAndModifyPropsIfHeaderExist(
                    panel.properties,
                    isHeader = true
                )
            }
            panel.properties = copyAndModifyPropsIfHeaderExist(
                panel.properties,
                isHeader = false
            )
            // The returned list may be read-only, so it is copied into an ArrayList to allow
            // inserting the header at index 0. If the slide mode is not recognised, the result is
            // the header alone.
            val list = ArrayList(transformLaneSlideMode(panel))
            list.apply { add(0, header) }
        } else {
            transformLaneSlideMode(panel)
        }
    }

    private fun transformLaneSlideMode(panel: PanelPojo): List<PanelPojo> {
        val slidePtrSymbolDisplay = panel.properties?.get("lane_module_slide_mode") ?: ""
        // "1" and "2" reuse the same types that INTEGRATED_GRID_SLIDE assigns for INDIVIDUAL and
        // GROUP. Any other mode, a missing key included, drops the lane panel.
        return when (slidePtrSymbolDisplay) {
            "1" -> {
                panel.type = "INTEGRATED_GRID_SLIDE_INDIVIDUAL"
                listOf(panel)
            }
            "2" -> {
                panel.type = "GRID_SLIDE"
                listOf(panel)
            }
            else -> emptyList()
        }
    }

    // ─── 宫格模块 ─────────────────────────────────────────────────────────────

    private fun transformGridModule(summarizeCatalog: Boolean, panel: PanelPojo): List<PanelPojo> {
        val titleDisplay = panel.properties?.get("common_module_title_display") ?: ""
        return if ("1" == titleDisplay) {
            val header = PanelPojo("COMMON_HEADER").apply {
                properties = copyAndModifyPropsIfHeaderExist(
                    panel.properties,
                    isHeader = true
                )
            }
            panel.properties = copyAndModifyPropsIfHeaderExist(
                panel.properties,
                isHeader = false
            )
            // The header goes in front of whatever the overflow handling produces: several
            // FLEXIBLE_CATALOG panels or a single catalog result.
            val list = ArrayList(transformGridOverflow(summarizeCatalog, panel))
            list.apply { add(0, header) }
        } else {
            transformGridOverflow(summarizeCatalog, panel)
        }
    }

    private fun transformGridOverflow(summarizeCatalog: Boolean, panel: PanelPojo): List<PanelPojo> {
        // A missing or unknown overflow setting is handled the same as "1".
        return when (panel.properties?.get("grid_module_overflow_item_display")) {
            "1" -> transformGridOverflowFlexible(panel)
            "2" -> transformGridOverflowMore(panel)
            "3" -> transformGridOverflowCatalog(summarizeCatalog, panel)
            else -> transformGridOverflowFlexible(panel)
        }
    }

    /**
     * 从属性中过滤掉标题相关字段（用于子模块属性）
     */
    private fun stripTitleProperties(panel: Map<String, String>?): MutableMap<String, String>? {
        // Null input is passed through, so callers keep a null properties reference rather than
        // receiving an empty map.
        if (panel == null) return null
        val keysToRemove = arrayOf(
            "common_module_title",
            "common_module_title_align",
            "common_module_title_background_color",
            "common_module_title_background_url",
            "common_module_title_background_url_type",
            "common_module_title_display",
            "common_module_title_text_size",
            "common_module_sub_title",
            "common_module_sub_title_route",
            "common_module_sub_title_text_color",
            "common_module_sub_title_text_size"
        )
        // Works on a LinkedHashMap copy, so the source map is left unchanged and key order is
        // kept. It removes the eleven title and subtitle keys, leaving the rest of the module
        // styling to be merged into each child.
        return LinkedHashMap<String, String>(panel).apply {
            keysToRemove.forEach { remove(it) }
        }
    }

    /**
     * Each non-empty category becomes a FLEXIBLE_CATALOG panel carrying the parent's non-title
     * properties. When a non-zero row count is set, categories with more items than rows times
     * columns are cut to that many.
     */
    private fun transformGridOverflowFlexible(panel: PanelPojo): List<PanelPojo> {
        val children = (panel.children ?: emptyList())
            .filter { (it.children?.size ?: 0) > 0 }
            .map { child ->
                var result = child
                var newChildren: MutableList<PanelPojo>? = null

                // Row and column settings are read again for every child. A row count that is 0,
                // missing or non-numeric turns truncation off.
                val rowCount = panel.properties?.get("grid_module_row_number")?.toIntOrNull()
                if (rowCount != null && rowCount != 0) {
                    val colCount: Int = panel.properties?.get("grid_module_column_number")?.toIntOrNull() ?: 4
                    // Example: 2 rows and a missing column count give 2 * 4 = 8 slots, so a
                    // category with 10 items is cut to its first 8.
                    val maxSlots = rowCount * colCount
                    if ((child.children?.size ?: 0) > maxSlots) {
                        val sub: MutableList<PanelPojo>? = child.children?.take(maxSlots)?.toMutableList()
                        if (sub != null) {
                            newChildren = sub
                        }
                        // An oversized category is replaced by a fresh panel rather than edited,
                        // so only the trimmed children and the parent's stripped properties carry
                        // over. The category's own title and properties are not kept.
                        result = PanelPojo("").apply {
                            type = "FLEXIBLE_CATALOG"
                            stripTitleProperties(panel.properties)?.let { filtered ->
                                if (properties == null) {
                                    properties = filtered
                                } else {
                                    (properties as? MutableMap<String, String>)?.putAll(filtered)
                                }
                            }
                            this.children = newChildren
                        }
                    } else {
                        // A category that fits is edited in place and keeps its own properties.
                        // The parent's stripped values are merged over them and override any keys
                        // present in both.
                        result.apply {
                            type = "FLEXIBLE_CATALOG"
                            stripTitleProperties(panel.properties)?.let { filtered ->
                                if (properties == null) {
                                    properties = filtered
                                } else {
                                    // One exception to the override: when the category already has
                                    // a non-empty common_module_background_color, the parent's
                                    // color is taken out of the merge and the category keeps its
                                    // own. Only this branch makes that exception.
                                    if (!properties?.get("common_module_background_color").isNullOrEmpty()) {
                                        filtered.remove("common_module_background_color")
                                    }
                                    (properties as? MutableMap<String, String>)?.putAll(filtered)
                                }
                            }
                        }
                    }
                } else {
                    // Without a usable row count nothing is truncated. Every non-empty category is
                    // retyped and merged with the parent's stripped properties, with the parent's
                    // values taking precedence.
                    result.type = "FLEXIBLE_CATALOG"
                    stripTitleProperties(panel.properties)?.let { filtered ->
                        if (result.properties == null) {
                            result.properties = filtered
                        } else {
                            (result.properties as? MutableMap<String, String>)?.putAll(filtered)
                        }
                    }
                }
                result
            }
        return children
    }

    /**
     * Works like the flexible variant, but an overflowing category is cut one item short and ends
     * with a "更多" entry that points back at the whole parent panel.
     */
    private fun transformGridOverflowMore(panel: PanelPojo): List<PanelPojo> {
        val children = (panel.children ?: emptyList())
            .filter { (it.children?.size ?: 0) > 0 }
            .map { child ->
                var result = child
                var newChildren: MutableList<PanelPojo>? = null
                val rowCount = panel.properties?.get("grid_module_row_number")?.toIntOrNull()
                if (rowCount != null && rowCount != 0) {
                    val colCount: Int = panel.properties?.get("grid_module_column_number")?.toIntOrNull() ?: 4
                    val maxSlots = rowCount * colCount

                    // Uses >= rather than >, so a category that exactly fills the grid also gets
                    // the button. For example, 2 rows by 4 columns is 8 slots: a category with 8
                    // or more items keeps its first 7 and adds "更多" as the eighth.
                    if ((child.children?.size ?: 0) >= maxSlots) {
                        val sub: MutableList<PanelPojo>? = child.children?.take(maxSlots - 1)?.toMutableList()
                        if (sub != null) {
                            newChildren = sub
                        }
                        // The button is marked by an isMore property of "true" and carries the
                        // parent panel in extra, through which the full item list can be reached.
                        val moreBtn = PanelPojo("").apply {
                            properties = hashMapOf("isMore" to "true")
                            title = "更多"
                            extra = panel
                        }
                        // newChildren would be null only if the category had no children list,
                        // which the earlier filter already excludes, so the button is appended in
                        // every overflow case.
                        newChildren?.add(moreBtn)
                        result = PanelPojo("").apply {
                            type = "FLEXIBLE_CATALOG"
                            stripTitleProperties(panel.properties)?.let { filtered ->
                                if (properties == null) {
                                    properties = filtered
                                } else {
                                    (properties as? MutableMap<String, String>)?.putAll(filtered)
                                }
                            }
                            this.children = newChildren
                        }
                    } else {
                        result.apply {
                            type = "FLEXIBLE_CATALOG"
                            stripTitleProperties(panel.properties)?.let { filtered ->
                                if (properties == null) {
                                    properties = filtered
                                } else {
                                    (properties as? MutableMap<String, String>)?.putAll(filtered)
                                }
                            }
                        }
                    }
                } else {
                    result.apply {
                        type = "FLEXIBLE_CATALOG"
                        stripTitleProperties(panel.properties)?.let { filtered ->
                            if (properties == null) {
                                properties = filtered
                            } else {
                                (properties as? MutableMap<String, String>)?.putAll(filtered)
                            }
                        }
                    }
                }
                result
            }
        return children
    }

    /**
     * Grid modules with overflow mode "3" are handled exactly like a CLASSIFIED_CATELOG panel,
     * including the summarize flag passed in from transform.
     */
    private fun transformGridOverflowCatalog(summarizeCatalog: Boolean, panel: PanelPojo): List<PanelPojo> {
        return handleCatalogTransformation(summarizeCatalog, panel)
    }

    // ─── 图片模块 ─────────────────────────────────────────────────────────────

    private fun transformImageModule(panel: PanelPojo): List<PanelPojo> {
        // Same header split as in the other modules, followed by display-mode selection for the
        // image content.
        val titleDisplay = panel.properties?.get("common_module_title_display") ?: ""
        return if ("1" == titleDisplay) {
            val header = PanelPojo("COMMON_HEADER").apply {
                properties = copyAndModifyPropsIfHeaderExist(
                    panel.properties,
                    isHeader = true
                )
            }
            panel.properties = copyAndModifyPropsIfHeaderExist(
                panel.properties,
                isHeader = false
            )
            val list = ArrayList(transformImageDisplayMode(panel))
            list.apply { add(0, header) }
        } else {
            transformImageDisplayMode(panel)
        }
    }

    /**
     * An unknown or missing display mode is handled the same as mode "2", giving the
     * IMAGE_MODULE_FROM2 type.
     */
    private fun transformImageDisplayMode(panel: PanelPojo): List<PanelPojo> {
        return when (panel.properties?.get("image_module_display_mode")) {
            "1" -> transformImageGridMode(panel)
            "2" -> transformImage3dEffectMode(panel)
            "3" -> transformImageSlideMode(panel)
            else -> transformImage3dEffectMode(panel)
        }
    }

    /**
     * Unlike the grid overflow handlers, this keeps the panel itself and trims its direct
     * children, not those of nested categories.
     */
    private fun transformImageGridMode(panel: PanelPojo): List<PanelPojo> {
        panel.type = "IMAGE_MODULE_FROM1"

        val rowCount = panel.properties?.get("image_module_row_number")?.toIntOrNull()
        if (rowCount != null && rowCount != 0) {
            val colCount: Int = panel.properties?.get("image_module_column_number")?.toIntOrNull() ?: 4
            // Example: image_module_row_number "1" and image_module_column_number "3" keep only
            // the first three images. A row count that is 0 or missing leaves all children. A null
            // children list becomes an empty list.
            val maxSlots = rowCount * colCount
            val sub: MutableList<PanelPojo>? = panel.children?.take(maxSlots)?.toMutableList()
            panel.children = sub ?: emptyList()
        }
        return listOf(panel)
    }

    /**
     * Only retypes the panel; no child limit applies in this mode.
     */
    private fun transformImage3dEffectMode(panel: PanelPojo): List<PanelPojo> {
        panel.type = "IMAGE_MODULE_FROM2"
        return listOf(panel)
    }

    private fun transformImageSlideMode(panel: PanelPojo): List<PanelPojo> {
        panel.type = "IMAGE_MODULE_FROM3"
        return listOf(panel)
    }

    // ─── 热点新闻模块 ─────────────────────────────────────────────────────────

    private fun transformHotNewsDisplayMode(panel: PanelPojo): List<PanelPojo> {
        // A missing or non-numeric hot_news_module_display_mode reads as 0. Both 0 and any value
        // outside 0 to 4 map to the normal mode type.
        val displayMode = panel.properties?.get("hot_news_module_display_mode")?.toIntOrNull() ?: 0
        val type = when (displayMode) {
            0 -> "HOT_NEWS_MODULE_NORMAL_MODE"
            1 -> "HOT_NEWS_MODULE_RIGHT_SUMMARY_MODE"
            2 -> "HOT_NEWS_MODULE_LEFT_SUMMARY_MODE"
            3 -> "HOT_NEWS_MODULE_BANNER_MODE"
            4 -> "HOT_NEWS_MODULE_HEADLINE_MODE"
            else -> "HOT_NEWS_MODULE_NORMAL_MODE"
        }
        panel.type = type
        return listOf(panel)
    }

    /**
     * Same header split as elsewhere, then the content panel is retyped by its hot-news display
     * mode. When a header is present it goes at index 0.
     */
    private fun transformHotNewsWithHeader(panel: PanelPojo): List<PanelPojo> {
        val titleDisplay = panel.properties?.get("common_module_title_display") ?: ""
        return if ("1" == titleDisplay) {
            val header = PanelPojo("COMMON_HEADER").apply {
                properties = copyAndModifyPropsIfHeaderExist(
                    panel.properties,
                    isHeader = true
                )
            }
            panel.properties = copyAndModifyPropsIfHeaderExist(
                panel.properties,
                isHeader = false
            )
            val list = ArrayList(transformHotNewsDisplayMode(panel))
            list.apply { add(0, header) }
        } else {
            transformHotNewsDisplayMode(panel)
        }
    }

    // ─── 通用头部模块 ─────────────────────────────────────────────────────────

    private fun transformCommonHeaderModule(panel: PanelPojo): List<PanelPojo> {
        // Used for the FILE, HOT_SPOT, MAP, TEXT, VIDEO and H5_WINDOW types. They only need the
        // optional header split and keep their original type.
        val titleDisplay = panel.properties?.get("common_module_title_display") ?: ""
        return if ("1" == titleDisplay) {
            val header = PanelPojo("COMMON_HEADER")
            header.apply {
                properties = copyAndModifyPropsIfHeaderExist(
                    panel.properties,
                    isHeader = true
                )
            }
            // The content side keeps its own background keys. Only its top corners and top spacing
            // are zeroed by the copy.
            panel.properties = copyAndModifyPropsIfHeaderExist(
                panel.properties,
                isHeader = false
            )
            listOf(header, panel)
        } else {
            listOf(panel)
        }
    }

    // ─── 属性复制与修改 ───────────────────────────────────────────────────────

    /**
     * 将属性复制到新 Map，并根据是 Header 还是内容区修改样式相关属性。
     * 如果原始 Map 为 null 则返回 null。
     */
    fun copyAndModifyPropsIfHeaderExist(
        properties: Map<String, String>?,
        isHeader: Boolean
    ): MutableMap<String, String>? {
        // A panel without properties therefore yields a header and a content panel that both have
        // null properties.
        if (properties == null) return null

        // All edits go to a LinkedHashMap copy, so the caller's map is left as it was and the
        // header and the content each get their own map.
        val newProps = LinkedHashMap<String, String>(properties)
        // For the header, the module background url, color and url type are replaced by their
        // title-area counterparts. When a title-area value is missing, the module value is simply
        // removed and the header gets no background from the module.
        if (isHeader) {
            newProps.remove("common_module_background_url")
            newProps["common_module_title_background_url"]?.let {
                newProps["common_module_background_url"] = it
            }
            newProps.remove("common_module_background_color")
            newProps["common_module_title_background_color"]?.let {
                newProps["common_module_background_color"] = it
            }
            newProps.remove("common_module_background_url_type")
            newProps["common_module_title_background_url_type"]?.let {
                newProps["common_module_background_url_type"] = it
            }
        }

        // 修改圆角：Header 去掉底部圆角，内容区去掉顶部圆角
        val radiusStr = newProps["common_module_item_radius_rect"] ?: ""
        // These values are four comma-separated parts. A missing value splits to a single empty
        // part and stays absent, and any other part count is left untouched. For example,
        // "8,8,8,8" becomes "8,8,0,0" for the header and "0,0,8,8" for the content.
        val radiusParts = radiusStr.split(",").toMutableList()
        if (radiusParts.isNotEmpty() && radiusParts.size == 4) {
            if (isHeader) {
                radiusParts[2] = "0"
                radiusParts[3] = "0"
            } else {
                radiusParts[0] = "0"
                radiusParts[1] = "0"
            }
            newProps["common_module_item_radius_rect"] = radiusParts.joinToString(",")
        }

        // 修改外边距：Header 去掉底部，内容区去掉顶部
        val marginStr = newProps["common_module_outside"] ?: ""
        // Only one part changes: index 2 for the header and index 0 for the content. For example,
        // "10,12,10,12" becomes "10,12,0,12" for the header and "0,12,10,12" for the content.
        // Parts are kept as strings, so spaces around commas stay as they were.
        val marginParts = marginStr.split(",").toMutableList()
        if (marginParts.isNotEmpty() && marginParts.size == 4) {
            if (isHeader) {
                marginParts[2] = "0"
            } else {
                marginParts[0] = "0"
            }
            newProps["common_module_outside"] = marginParts.joinToString(",")
        }

        // 修改内边距：Header 全部清零，内容区去掉顶部
        val paddingStr = newProps["common_module_padding"] ?: ""
        // The header loses all four padding parts, while the content loses only index 0. So
        // "6,6,6,6" becomes "0,0,0,0" for the header and "0,6,6,6" for the content.
        val paddingParts = paddingStr.split(",").toMutableList()
        if (paddingParts.isNotEmpty() && paddingParts.size == 4) {
            if (isHeader) {
                paddingParts[0] = "0"
                paddingParts[1] = "0"
                paddingParts[2] = "0"
                paddingParts[3] = "0"
            } else {
                paddingParts[0] = "0"
            }
            newProps["common_module_padding"] = paddingParts.joinToString(",")
        }

        return newProps
    }
}
