/*
 * Rewrites a flat list of server-described panel modules into the list of typed entries a panel
 * renderer consumes, where one input module can become zero, one or several outputs. transform
 * dispatches on each module's type string to a private handler and concatenates the results in
 * input order; any type it doesn't know passes through unchanged. Many modules can gain a separate
 * COMMON_HEADER entry in front of them, and both the header and the module get their properties
 * from copyAndModifyPropsIfHeaderExist. Grid and catalog modules are trimmed to a
 * rows-times-columns capacity, and the catalog summary asks an ARouter-provided service for
 * often-used catalog ids. Many handlers retype and reassign fields of the passed PanelPojo objects
 * in place, so the raw input is changed by a call.
 */
package zenmeto.com.utils

import com.alibaba.android.arouter.launcher.ARouter
import zenmeto.com.pojo.PanelPojo
import zenmeto.com.xhbizlib.route.ChameleonOftenUsedCatalogService

/**
 * Holds no mutable state of its own: every method works only on its arguments, except
 * handleCatalogTransformation, which also reads cached often-used catalog ids through ARouter.
 */
object ChameleonDataTransformer {

    const val TAG = "ChameleonPanelTransformer"

    /**
     * Builds a fresh ArrayList and appends each module's expansion in order, so the output can be
     * longer or shorter than rawPanels. For example, a WATER_FALL_ITEM module with three children
     * yields three entries, and INTEGRATED_GRID_SLIDE with an unknown text1 yields none.
     * summarizeCatalog only matters for CLASSIFIED_CATELOG modules and for GRID_MODULE modules in
     * overflow mode "3".
     */
    fun transform(rawPanels: List<PanelPojo>,
                  summarizeCatalog: Boolean = true): List<PanelPojo> =
        arrayListOf<PanelPojo>().apply {
            rawPanels.forEach { module ->
                val processedModules: List<PanelPojo> = when(module.type){
                    "HOT_NEWS_MODULE" -> transformHotNewsModule(module)
                    "FILE_MODULE" ->  transformWithOptionalHeader(module)
                    "LANE_MODULE" -> transformLaneModule(module)
                    "GRID_MODULE" -> transformGridModule(summarizeCatalog, module)
                    "CLASSIFIED_CATELOG" -> handleCatalogTransformation(summarizeCatalog, module)
                    "HOT_SPOT_MODULE" -> transformWithOptionalHeader(module)
                    "WATER_FALL_ITEM" -> transformWaterFall(module)
                    "MAP_MODULE" -> transformWithOptionalHeader(module)
                    "IMAGE_LIST" -> transformImageList(module)
                    "TEXT_MODULE" -> transformWithOptionalHeader(module)
                    "VIDEO_MODULE" -> transformWithOptionalHeader(module)
                    "FLEXIBLE_CATALOG" -> transformFlexibleCatalog(module)
                    "LIST_MODULE" -> transformListModule(module)
                    "WATER_FALL_ITEM2" -> transformWaterFall2(module)
                    "IMAGE_MODULE" -> transformImageModule(module)
                    "HUGE_WATER_FALL" -> transformHugeWaterFall(module)
                    "INTEGRATED_GRID_SLIDE" -> transformIntegratedGridSlide(module)
                    "CLOUD_ENTRANCE_1" -> transformCloudEntrance(module)
                    "H5_WINDOW" -> transformWithOptionalHeader(module)
                    "CLOUD_ACCOUNT_GROUP" -> transformCloudAccountGroup(module)
                    else -> arrayListOf(module)
                }
                addAll(processedModules)
            }
        }

    /**
     * Chooses the sliding variant from text1: INDIVIDUAL becomes INTEGRATED_GRID_SLIDE_INDIVIDUAL
     * and GROUP becomes GRID_SLIDE. Any other value, null included, drops the module from the
     * output entirely.
     */
    private fun transformIntegratedGridSlide(pojo: PanelPojo): List<PanelPojo> {
        return when(pojo.text1){
            "INDIVIDUAL" -> {
                //独立滑动
                pojo.type = "INTEGRATED_GRID_SLIDE_INDIVIDUAL"
                listOf(pojo)
            }
            "GROUP" -> {
                //导航栏同步滑动
                pojo.type = "GRID_SLIDE"
                listOf(pojo)
            }
            else -> emptyList()
        }
    }

    /**
     * Flattens the module into its children, each retyped HUGE_WATER_FALL, and never emits the
     * parent itself. When common_module_title_display is "1", a COMMON_HEADER built from the
     * parent's properties comes first, so a parent with two children yields header, child, child.
     */
    private fun transformHugeWaterFall(pojo: PanelPojo): List<PanelPojo> {
        pojo.properties?.get("common_module_title_display")?.let {
            if ("1" == it){
                //需要在上方添加COMMON_HEADER
                val headerPojo = PanelPojo("COMMON_HEADER")
                // The header copy has to be taken before pojo.properties is reassigned below; in
                // the reverse order the header would start from the already module-adjusted
                // values.
                headerPojo.properties = copyAndModifyPropsIfHeaderExist(pojo.properties,true)
                //修改原有模块的属性
                pojo.properties = copyAndModifyPropsIfHeaderExist(pojo.properties, false)
                val items = (pojo.children ?: emptyList()).map { child ->
                    child.apply { this.type = "HUGE_WATER_FALL" }
                }
                return arrayListOf<PanelPojo>().apply {
                    add(headerPojo)
                    addAll(items)
                }
            }
        }
        // Reached when properties is null, or when the display flag is missing or not "1". Null
        // children give an empty list.
        return (pojo.children ?: emptyList()).map { child ->
            child.apply { this.type = "HUGE_WATER_FALL" }
        }
    }

    /**
     * Emits only the children, each retyped WATER_FALL_ITEM, so the wrapping module disappears.
     * transformWaterFall2 and transformImageList below have the same shape with their own type
     * strings.
     */
    private fun transformWaterFall(pojo: PanelPojo): List<PanelPojo> =
        (pojo.children ?: emptyList()).map { child ->
            child.apply { this.type = "WATER_FALL_ITEM" }
        }

    private fun transformWaterFall2(pojo: PanelPojo): List<PanelPojo> =
        (pojo.children ?: emptyList()).map { child ->
            child.apply { this.type = "WATER_FALL_ITEM2" }
        }

    private fun transformImageList(pojo: PanelPojo): List<PanelPojo> =
        (pojo.children ?: emptyList()).map { child ->
            child.apply { this.type = "IMAGE_LIST" }
        }

    /**
     * Keeps only second-level entries that have at least one child of their own. It retypes them
     * FLEXIBLE_CATALOG and copies the parent's int1 into each, overwriting whatever int1 the child
     * carried.
     */
    private fun transformFlexibleCatalog(pojo: PanelPojo): List<PanelPojo> {
        val maxColumnCountForEachItem = pojo.int1
        return (pojo.children ?: emptyList()).filter { cat2 -> (cat2.children?.size ?: 0) > 0 }
            .map { cat2 ->
                cat2.apply {
                    type = "FLEXIBLE_CATALOG"
                    int1 = maxColumnCountForEachItem
                }
            }
    }

    /**
     * Uses the same filter as transformFlexibleCatalog: children whose own children are null or
     * empty are dropped, and the rest are only retyped CLOUD_ACCOUNT_GROUP.
     */
    private fun transformCloudAccountGroup(pojo: PanelPojo): List<PanelPojo> =
        (pojo.children ?: emptyList())
            .filter { cat2 -> (cat2.children?.size ?: 0) > 0 }
            .map { cat2 -> cat2.apply { type = "CLOUD_ACCOUNT_GROUP" } }

    /**
     * Drops empty second-level entries and retypes the rest CLOUD_ENTRANCE_1; the parent module is
     * not emitted.
     */
    private fun transformCloudEntrance(pojo: PanelPojo): List<PanelPojo> =
        (pojo.children?: emptyList()).filter { cat2 -> (cat2.children?.size ?: 0) > 0 }
            .map { cat2 -> cat2.apply { type = "CLOUD_ENTRANCE_1" } }

    /**
     * Transforms a catalog module, summarizing it into one catalog when summarizeCatalog is set.
     */
    fun handleCatalogTransformation(
        summarizeCatalog: Boolean,
        panel: PanelPojo
    ): List<PanelPojo> {
        // 分类目录
        return if (summarizeCatalog) {
            //如果使用汇总模式
            val moduleId = panel.pid //父模块所属群组Id
            //根据该模块的Id到判断是否存在常用目录Id
            val oftenUsedCatalogIds =
                (ARouter.getInstance().build("/service/catalog_id")
                    .navigation() as? ChameleonOftenUsedCatalogService)
                    ?.fetchOftenUsedCatalogIdsFromCache(moduleId)
            // Rows and columns come from the module's string properties. A value that isn't an
            // integer counts as absent, and missing columns default to 4.
            val expectedRows =
                panel.properties?.get("grid_module_row_number")?.toIntOrNull()
            val expectedColumns =
                panel.properties?.get("grid_module_column_number")?.toIntOrNull() ?: 4
            // One slot is reserved for the trailing 更多 entry, so 2 rows by 4 columns give capacity
            // 7. Without a positive row count there is no limit, expressed as Int.MAX_VALUE so
            // that take(capacity) keeps everything.
            val capacity = if (expectedRows != null && expectedRows > 0) {
                //最后有一个底部的“更多”条目，需要挤掉一个容量，故减一
                (expectedRows * expectedColumns) - 1
            } else {
                Int.MAX_VALUE
            }
            //如果定义了常用目录Id
            if (oftenUsedCatalogIds != null) {
                // oftenUsedCatalogIds is null when the ARouter lookup returns nothing, returns an
                // object that isn't a ChameleonOftenUsedCatalogService, or the service's fetch
                // returns null; only then does the automatic ranking run. A non-null but empty set
                // still takes this branch and yields a summary holding just the 更多 entry.
                summarizeCatalogWithOftenUsed(panel, oftenUsedCatalogIds, capacity)

                //如果没有定义常用目录Id
            } else {
                //自动生成常用目录（根据标识占用次数降序排序，然后取前capacity个）
                summarizeCatalogIfNotDefineUsedOften(panel, capacity)
            }
            //非汇总模式
        } else {
            // Non-summary mode keeps every non-empty catalog group as its own panel instead of
            // merging them.
            transformClassifiedCatalog(panel)
        }
    }

    /**
     * Transform a classified catalog module.
     */
    private fun transformClassifiedCatalog(pojo: PanelPojo): List<PanelPojo> {
        // Each second-level entry with children becomes a standalone CLASSIFIED_CATELOG panel
        // carrying the parent's pid and properties. Entries with null or empty children are
        // dropped.
        return (pojo.children ?: emptyList())
            .filter { cat2 -> (cat2.children?.size ?: 0) > 0 }
            .map { cat2 ->
                cat2.apply {
                    type = "CLASSIFIED_CATELOG"
                    // Assigns the same map reference, not a copy, so all emitted panels share the
                    // parent's properties object.
                    this.properties = pojo.properties
                    pid = pojo.pid
                }
            }
    }

    /**
     * Summarize catalog using user-defined often-used catalog IDs
     */
    private fun summarizeCatalogWithOftenUsed(
        pojo: PanelPojo,
        oftenUsedCatalogIds: Set<Long>,
        capacity: Int
    ): List<PanelPojo> {
        //这里的children是根据分辨率返回的，是两层的结构，需要提取到同一级别
        val catalogs = arrayListOf<PanelPojo>().apply {
            (pojo.children ?: emptyList()).forEach { catalogGroup ->
                val cat2s = catalogGroup.children ?: emptyList()
                // Flattens the two levels, group then catalog. Groups with null children
                // contribute nothing, and catalogs keep group order, then their position within
                // the group.
                addAll(cat2s)
            }
        }
        //防止原始容量大于设定容量的去设定容量
        val selectedCatalogs =
            arrayListOf<PanelPojo>().apply {
                // Output order follows the iteration order of oftenUsedCatalogIds, not the catalog
                // order. Each id pulls every catalog whose pid matches, so duplicate pids all
                // appear, and an id with no match adds nothing. take(capacity) then cuts the list:
                // with capacity 7 and ten matches, the first seven stay.
                oftenUsedCatalogIds.forEach { id ->
                    addAll(catalogs.filter { it.pid == id })
                }
            }.take(capacity).toMutableList()
        // The 更多 entry carries the untouched two-level children and the module properties, so its
        // handler sees the full catalog rather than the trimmed selection. It is added after the
        // cut, so the panel holds at most capacity + 1 entries.
        val more = PanelPojo("").apply {
            title = "更多"
            children = pojo.children
            properties = pojo.properties
        }
        //添加一个“更多”的条目
        selectedCatalogs.add(more)
        // The result is a single CLASSIFIED_CATELOG panel whose children are the selected catalogs
        // followed by 更多, with the module's pid and properties.
        val catertalogPopo = PanelPojo("CLASSIFIED_CATELOG").apply {
            children = selectedCatalogs
            pid = pojo.pid
            properties = pojo.properties
        }
        return listOf(catertalogPopo)
    }

    /**
     * Summarize catalog when no user-defined often-used catalog IDs
     */
    private fun summarizeCatalogIfNotDefineUsedOften(
        pojo: PanelPojo,
        threshold: Int
    ): List<PanelPojo> {
        // Ranks the flattened catalogs by int1 instead of using a stored id list. Entries with a
        // negative int1 are excluded, and the rest are sorted in descending order; ties keep their
        // flattened order because the sort is stable. Only the first threshold entries are kept.
        // For int1 values 3, -1, 5, 3 and threshold 2, the selection is the 5 and the first 3,
        // followed by 更多.
        val catertalogPopo = PanelPojo("CLASSIFIED_CATELOG")
        val morePojo = PanelPojo("").apply {
            title = "更多"
            children = pojo.children
            properties = pojo.properties
        }
        //这里的children是根据分辨率返回的，是两层的结构，需要提取到同一级别
        val catalogs = arrayListOf<PanelPojo>().apply {
            (pojo.children ?: emptyList()).forEach { catalogGroup ->
                val cat2s = catalogGroup.children ?: emptyList()
                addAll(cat2s)
            }
        }
        //根据标识，使用次数最多的排前
        val selectCats = catalogs.asSequence()
            .filter { it.int1 >= 0 }
            .sortedByDescending { it.int1 }
            .filterIndexed { index, _ -> index < threshold }
            .toMutableList()
            .apply {
                //最后有一个底部的“更多”条目，需要挤掉一个容量
                add(morePojo)
            }
        // The summary panel reuses the module's pid and properties map, as
        // summarizeCatalogWithOftenUsed does.
        if( selectCats.size > 0) {
            catertalogPopo.children = selectCats
            catertalogPopo.pid = pojo.pid
            catertalogPopo.properties = pojo.properties
            return listOf(catertalogPopo)
        }
        return emptyList()
    }

    /**
     * Transform a list module.
     */
    private fun transformListModule(pojo: PanelPojo): List<PanelPojo> {
        // Emits the module with its type unchanged, preceded by a COMMON_HEADER only when
        // common_module_title_display is exactly "1". A null properties map reads as no header.
        return (pojo.properties?.get("common_module_title_display") ?: "")
            .let { displayTitle ->
                if ("1" == displayTitle) {
                    //需要在上方添加COMMON_HEADER
                    val headerPojo = PanelPojo("COMMON_HEADER")
                    // Both copies start from the original properties: the header's first, then the
                    // module's own replacement. Because of this order, neither copy sees the
                    // other's edits.
                    headerPojo.properties =
                        copyAndModifyPropsIfHeaderExist(
                            pojo.properties,
                            true
                        )
                    //修改原有模块的属性
                    pojo.properties =
                        copyAndModifyPropsIfHeaderExist(pojo.properties, false)
                    listOf(headerPojo, pojo)
                } else {
                    listOf(pojo)
                }
            }
    }

    /**
     * Handles the header the same way as transformListModule, but sends the body through
     * transformLaneSlideMode, which may return nothing. With a header and an unrecognised slide
     * mode, the output is the header alone.
     */
    private fun transformLaneModule(pojo: PanelPojo): List<PanelPojo> {
        return (pojo.properties?.get("common_module_title_display") ?: "")
            .let { displayTitle ->
                if ("1" == displayTitle) {
                    //需要在上方添加COMMON_HEADER
                    val headerPojo = PanelPojo("COMMON_HEADER")
                    headerPojo.properties =
                        copyAndModifyPropsIfHeaderExist(
                            pojo.properties,
                            true
                        )
                    //修改原有模块的属性
                    pojo.properties =
                        copyAndModifyPropsIfHeaderExist(pojo.properties, false)
                    //头部已经提取添加，直接返回浅展示
                    listOf(headerPojo).toMutableList().apply {
                        addAll(transformLaneSlideMode(pojo))
                    }
                } else {
                    transformLaneSlideMode(pojo)
                }
            }
    }

    /**
     * lane_module_slide_mode "1" maps to INTEGRATED_GRID_SLIDE_INDIVIDUAL and "2" to GRID_SLIDE.
     * Any other value, or none, yields an empty list, which drops the lane body.
     */
    private fun transformLaneSlideMode(pojo: PanelPojo): List<PanelPojo> {
        val overflow = pojo.properties?.get("lane_module_slide_mode") ?: ""
        return when(overflow){
            "1" -> pojo.apply { this.type = "INTEGRATED_GRID_SLIDE_INDIVIDUAL" }
            "2" -> pojo.apply { this.type = "GRID_SLIDE"} //组内同步，组间独立
            else -> null
        }.let { data -> if (data != null) listOf(data) else emptyList() }
    }

    /**
     * Optionally prepends a COMMON_HEADER, then passes the module to transformGridOverflow. Since
     * pojo.properties has already been replaced by then, the overflow handlers read the
     * module-side copy.
     */
    private fun transformGridModule(useSummaryMode: Boolean, pojo: PanelPojo): List<PanelPojo> {
        return (pojo.properties?.get("common_module_title_display") ?: "")
            .let { displayTitle ->
                if ("1" == displayTitle) {
                    //需要在上方添加COMMON_HEADER
                    val headerPojo = PanelPojo("COMMON_HEADER")
                    headerPojo.properties =
                        copyAndModifyPropsIfHeaderExist(
                            pojo.properties,
                            true
                        )
                    //修改原有模块的属性
                    pojo.properties =
                        copyAndModifyPropsIfHeaderExist(pojo.properties, false)
                    //头部已经提取添加，直接返回浅展示
                    listOf(headerPojo).toMutableList().apply {
                        addAll(transformGridOverflow(useSummaryMode, pojo))
                    }
                } else {
                    transformGridOverflow(useSummaryMode, pojo)
                }
            }
    }

    /**
     * grid_module_overflow_item_display picks the overflow policy. "1" truncates, "2" gives the
     * last visible slot to a 更多 button, and "3" sends the module to the catalog logic with the
     * caller's summary flag. Any other value, or none, falls back to truncation.
     */
    private fun transformGridOverflow(useSummaryMode: Boolean,  pojo: PanelPojo): List<PanelPojo> {
        when(pojo.properties?.get("grid_module_overflow_item_display")){
            "1" -> {
                //截断模式
                return truncateGridItems(pojo)
            }
            "2" -> {
                //增加“更多按钮”
                return appendMoreGridItems(pojo)
            }
            "3" -> {
                return transformGridOverflowCatalog(useSummaryMode,pojo)
            }
            else -> {
                return truncateGridItems(pojo)
            }
        }
    }

    /**
     *  需要保留那些不是通用模块标题的prop
     */
    private fun removeCommonModuleTitleProps(
        properties: Map<String, String>?
    ): MutableMap<String, String>? {
        // Null in, null out; otherwise it returns a new insertion-ordered copy and leaves the
        // caller's map untouched.
        properties ?: return null
        val titleProps = setOf(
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
        // Strips the common module title and subtitle keys from the copy,
        // common_module_title_display included. Keys that are absent are simply skipped.
        val filteredProps = LinkedHashMap<String, String>().apply { putAll(properties) }
        titleProps.forEach {
            if (filteredProps.containsKey(it)) filteredProps.remove(it)
        }
        return filteredProps
    }

    /**
     * Emits one FLEXIBLE_CATALOG panel per non-empty child. Each panel is capped at rows × columns
     * items when grid_module_row_number is set and non-zero; missing, unparseable or zero rows
     * mean no cap. Every panel also receives the module's properties minus the title keys.
     */
    private fun truncateGridItems(pojo: PanelPojo): List<PanelPojo> {
        return (pojo.children ?: emptyList())
            .filter { cat2 -> (cat2.children?.size ?: 0) > 0 }
            .map { cat2 ->
                var finalCat2 = cat2
                var truncatedChildren: MutableList<PanelPojo>? = null
                val expectedLines = pojo.properties?.get("grid_module_row_number")?.toIntOrNull()

                if (expectedLines != null && expectedLines != 0) {
                    val expectedColumns =
                        pojo.properties?.get("grid_module_column_number")?.toIntOrNull() ?: 4
                    //项太多，需要截断，无需在项内添加“更多”按钮，第一层的容量就能改变
                    val cap = expectedColumns * expectedLines

                    // With 2 rows and 3 columns, cap is 6. A child with 9 items is replaced by a
                    // new panel holding the first 6, while a child with exactly 6 goes through the
                    // else branch, where only its type and properties change.
                    if ((cat2.children?.size ?: 0) > cap) {
                        truncatedChildren = cat2.children?.take(cap)?.toMutableList()
                        // The replacement is a fresh PanelPojo, so fields of cat2 other than the
                        // kept children, such as its title or its own properties, are not carried
                        // over.
                        finalCat2 = PanelPojo("").apply {
                            type =
                                "FLEXIBLE_CATALOG"
                            ChameleonDataTransformer.removeCommonModuleTitleProps(pojo.properties)?.let { commonProps ->
                                if (properties != null) {
                                    (properties as? MutableMap<String, String>)?.putAll(commonProps)
                                } else {
                                    properties = commonProps
                                }
                            }
                            children = truncatedChildren
                        }
                    } else {
                        cat2.type = "FLEXIBLE_CATALOG"
                        // putAll lets the module's title-free values override same-named keys in
                        // cat2's own properties. A map that isn't a MutableMap is left as it was,
                        // and a null one is replaced by the filtered copy.
                        ChameleonDataTransformer.removeCommonModuleTitleProps(pojo.properties)?.let { commonProps ->
                            if (finalCat2.properties != null) {
                                (finalCat2.properties as? MutableMap<String, String>)?.putAll(commonProps)
                            } else {
                                finalCat2.properties = commonProps
                            }
                        }
                    }
                } else {
                    // With no row limit, every non-empty child is kept whole, retyped and given
                    // the filtered properties in the same way.
                    cat2.type = "FLEXIBLE_CATALOG"
                    ChameleonDataTransformer.removeCommonModuleTitleProps(pojo.properties)?.let { commonProps ->
                        if (finalCat2.properties != null) {
                            (finalCat2.properties as? MutableMap<String, String>)?.putAll(commonProps)
                        } else {
                            finalCat2.properties = commonProps
                        }
                    }
                }
                finalCat2
            }
    }

    /**
     * Works like truncateGridItems, except that a child filling or overflowing the grid keeps rows
     * × columns − 1 items plus a 更多 button, so the grid stays exactly full.
     */
    private fun appendMoreGridItems(pojo: PanelPojo): List<PanelPojo> {
        return (pojo.children ?: emptyList())
            .filter { cat2 -> (cat2.children?.size ?: 0) > 0 }
            .map { cat2 ->
                var finalCat2 = cat2
                var truncatedChildren: MutableList<PanelPojo>? = null
                val visiableLines = pojo.properties?.get("grid_module_row_number")?.toIntOrNull()
                if (visiableLines != null && visiableLines != 0) {
                    val visiableColumns =
                        pojo.properties?.get("grid_module_column_number")?.toIntOrNull() ?: 4
                    // 2 rows by 4 columns give 8 visible slots. A child with 8 or more items keeps
                    // its first 7 and gets 更多 as the eighth, while one with 7 items passes through
                    // unchanged. Because the test is >=, a child that exactly fits still gives up
                    // its last item to the button.
                    val visiableItems = visiableLines * visiableColumns
                    if ((cat2.children?.size ?: 0) >= visiableItems) {
                        truncatedChildren = cat2.children?.take(visiableItems.dec())?.toMutableList()
                            ?.apply {
                                //挤掉末端条目，添加一个“更多”按钮
                                val moreBtn = PanelPojo("").apply {
                                    // The button is marked by the isMore property and carries the
                                    // whole grid module in extra, so whatever handles it can reach
                                    // all items.
                                    properties = hashMapOf("isMore" to "true")
                                    title = "更多"
                                    extra = pojo
                                }
                                add(moreBtn)
                            }
                        // As in truncateGridItems, the replacement panel starts fresh, so cat2's
                        // other fields are not carried over.
                        finalCat2 = PanelPojo("").apply {
                            type =
                                "FLEXIBLE_CATALOG"
                            ChameleonDataTransformer.removeCommonModuleTitleProps(pojo.properties)?.let { commonProps ->
                                if (properties != null) {
                                    (properties as? MutableMap<String, String>)?.putAll(commonProps)
                                } else {
                                    properties = commonProps
                                }
                            }
                            children = truncatedChildren
                        }
                    } else {
                        cat2.type = "FLEXIBLE_CATALOG"
                        ChameleonDataTransformer.removeCommonModuleTitleProps(pojo.properties)?.let { commonProps ->
                            if (finalCat2.properties != null) {
                                (finalCat2.properties as? MutableMap<String, String>)?.putAll(commonProps)
                            } else {
                                finalCat2.properties = commonProps
                            }
                        }
                    }
                } else {
                    cat2.type = "FLEXIBLE_CATALOG"
                    ChameleonDataTransformer.removeCommonModuleTitleProps(pojo.properties)?.let { commonProps ->
                        if (finalCat2.properties != null) {
                            (finalCat2.properties as? MutableMap<String, String>)?.putAll(commonProps)
                        } else {
                            finalCat2.properties = commonProps
                        }
                    }
                }
                finalCat2
            }
    }

    /**
     * Grid overflow mode "3" reuses the catalog path. useSummaryMode then decides between a single
     * summary panel and one panel per catalog group.
     */
    private fun transformGridOverflowCatalog(useSummaryMode: Boolean, pojo: PanelPojo): List<PanelPojo> {
        return handleCatalogTransformation(useSummaryMode, pojo)
    }

    /**
     * Puts an optional COMMON_HEADER first, then the body shaped by image_module_display_mode.
     */
    private fun transformImageModule(pojo: PanelPojo): List<PanelPojo> {
        return (pojo.properties?.get("common_module_title_display") ?: "")
            .let { displayTitle ->
                if ("1" == displayTitle) {
                    //需要在上方添加COMMON_HEADER
                    val headerPojo = PanelPojo("COMMON_HEADER")
                    headerPojo.properties =
                        copyAndModifyPropsIfHeaderExist(
                            pojo.properties,
                            true
                        )
                    //修改原有模块的属性
                    pojo.properties =
                        copyAndModifyPropsIfHeaderExist(pojo.properties, false)
                    //头部已经提取添加，直接返回浅展示
                    listOf(headerPojo).toMutableList().apply {
                        addAll(transformImageDisplayMode(pojo))
                    }
                } else {
                    transformImageDisplayMode(pojo)
                }
            }
    }

    /**
     * Mode "1" retypes the module to IMAGE_MODULE_FROM1 with a row-and-column cap, "2" to
     * IMAGE_MODULE_FROM2 and "3" to IMAGE_MODULE_FROM3. Any other value, or none, also yields
     * IMAGE_MODULE_FROM2.
     */
    private fun transformImageDisplayMode(pojo: PanelPojo):List<PanelPojo>{
        when(pojo.properties?.get("image_module_display_mode")){
            "1" -> {
                return truncateImageChildren(pojo)
            }
            "2" -> {
                return transformImage3dEffectMode(pojo)
            }
            "3" -> {
                return transformImageSlideMode(pojo)
            }
            else -> {
                return transformImage3dEffectMode(pojo)
            }
        }
    }

    private fun truncateImageChildren(pojo:PanelPojo): List<PanelPojo>{
        pojo.apply { type ="IMAGE_MODULE_FROM1"}
        val visiableLines = pojo.properties?.get("image_module_row_number")?.toIntOrNull()
        if (visiableLines != null && visiableLines != 0) {
            val visiableColumns =
                pojo.properties?.get("image_module_column_number")?.toIntOrNull() ?: 4
            val visiableItems = visiableLines * visiableColumns
            // With 2 rows and the default 4 columns, only the first 8 children remain, and null
            // children become an empty list. Missing, unparseable or zero rows leave the children
            // as they are.
            val truncated = pojo.children?.take(visiableItems)?.toMutableList()
            pojo.children = truncated ?: emptyList()
            return listOf(pojo)
        } else {
            return listOf(pojo)
        }
    }

    private fun transformImage3dEffectMode(pojo: PanelPojo):List<PanelPojo>{
        pojo.apply { type ="IMAGE_MODULE_FROM2" }
        return listOf(pojo)
    }

    private fun transformImageSlideMode(pojo: PanelPojo):List<PanelPojo>{
        pojo.apply { type ="IMAGE_MODULE_FROM3" }
        return listOf(pojo)
    }

    /**
     * hot_news_module_display_mode is parsed as an integer. 1 and 2 pick the right and left
     * summary layouts, 3 the banner and 4 the headline. 0, any other number, or an unparseable or
     * missing value gives the normal mode.
     */
    private fun transformHotNewsMode(pojo: PanelPojo): List<PanelPojo> {
        val type = when (pojo.properties?.get("hot_news_module_display_mode")?.toIntOrNull()){
            0 -> {
                "HOT_NEWS_MODULE_NORMAL_MODE"
            }
            1 -> {
                "HOT_NEWS_MODULE_RIGHT_SUMMARY_MODE" //右置简述
            }
            2 -> {
                "HOT_NEWS_MODULE_LEFT_SUMMARY_MODE" //左置简述
            }
            3 -> {
                "HOT_NEWS_MODULE_BANNER_MODE"
            }
            4 -> {
                "HOT_NEWS_MODULE_HEADLINE_MODE"
            }
            else -> {
                "HOT_NEWS_MODULE_NORMAL_MODE"
            }
        }
        pojo.apply { this.type = type }
        return listOf(pojo)
    }

    /**
     * Uses the same header pattern as the other modules. The body is retyped by
     * transformHotNewsMode and always emitted, so the output has one or two entries.
     */
    private fun transformHotNewsModule(pojo: PanelPojo): List<PanelPojo> {
        return (pojo.properties?.get("common_module_title_display") ?: "")
            .let { displayTitle ->
                if ("1" == displayTitle) {
                    //需要在上方添加COMMON_HEADER
                    val headerPojo = PanelPojo("COMMON_HEADER")
                    headerPojo.properties =
                        copyAndModifyPropsIfHeaderExist(
                            pojo.properties,
                            true
                        )
                    //修改原有模块的属性
                    pojo.properties =
                        copyAndModifyPropsIfHeaderExist(pojo.properties, false)
                    //头部已经提取添加，直接返回浅展示
                    listOf(headerPojo).toMutableList().apply {
                        addAll(transformHotNewsMode(pojo))
                    }
                } else {
                    transformHotNewsMode(pojo)
                }
            }
    }

    /**
     * Adds a COMMON_HEADER in front of the module when its title is displayed,
     * with properties copied for header and module.
     */
    private fun transformWithOptionalHeader(pojo: PanelPojo): List<PanelPojo> {
        // Shared by the file, hot spot, map, text, video and H5 window modules. The module keeps
        // its type and is returned alone, or after a COMMON_HEADER when
        // common_module_title_display is "1".
        return (pojo.properties?.get("common_module_title_display") ?: "")
            .let { displayTitle ->
                if ("1" == displayTitle) {
                    //需要在上方添加COMMON_HEADER
                    val headerPojo = PanelPojo("COMMON_HEADER")
                    headerPojo.properties =
                        copyAndModifyPropsIfHeaderExist(
                            pojo.properties,
                            true
                        )
                    //修改原有模块的属性
                    pojo.properties =
                        copyAndModifyPropsIfHeaderExist(pojo.properties, false)
                    listOf(headerPojo, pojo)
                } else {
                    listOf(pojo)
                }
            }

    }

    /**
     * 拷贝属性，并根据是header还是原有模块调整背景、圆角、外边距和内边距
     */
    fun copyAndModifyPropsIfHeaderExist(
        properties: Map<String, String>?,
        isHeader: Boolean
    ):MutableMap<String, String>? {
        // Returns null for null input. Otherwise it edits only a LinkedHashMap copy, so the map
        // passed in never changes and the header and the module each get their own map.
        properties ?: return null
        val props = LinkedHashMap<String,String>().apply { putAll(properties) }
        //处理背景图和背景色，header使用标题的背景设置
        if (isHeader){
            //移除原有的背景图属性，然后添加header的
            props.remove("common_module_background_url")
            // For the header, the module background url, color and url type are removed and
            // replaced by their title variants when present. If a title variant is absent, the
            // header has no module background of that kind.
            props["common_module_title_background_url"]
                ?.let { bgUrl -> props["common_module_background_url"] = bgUrl } //添加新的
            //移除原有的背景色属性，然后添加header的
            props.remove("common_module_background_color")
            props["common_module_title_background_color"]
                ?.let {
                        bgColor ->  props["common_module_background_color"] = bgColor
                }//添加新的
            //移除原有的背景图类型属性，然后添加header的
            props.remove("common_module_background_url_type")
            props["common_module_title_background_url_type"]
                ?.let { bgUrlType ->  props["common_module_background_url_type"] = bgUrlType } //添加新的
        }

        //item圆角处理
        props["common_module_item_radius_rect"]
            ?.split(",")
            ?.toMutableList()?.let {
                // Only a value with exactly four comma-separated parts is rewritten, and the parts
                // are not trimmed. "8,8,8,8" becomes "8,8,0,0" for the header and "0,0,8,8" for
                // the module, so the header keeps the first two positions and the module the last
                // two.
                if (it.isNotEmpty() && it.size == 4) {
                    if (isHeader) {
                        it[2] = "0"
                        it[3] = "0"
                    } else {
                        it[0] = "0"
                        it[1] = "0"
                    }

                    props["common_module_item_radius_rect"] = it.joinToString(separator = ",")
                }
            }

        //处理模块间距，外面的number
        props["common_module_outside"]
            ?.split(",")
            ?.toMutableList()?.let {
                // The header clears position 2 and the module clears position 0: "10,12,10,12"
                // gives "10,12,0,12" for the header and "0,12,10,12" for the module.
                if (it.isNotEmpty() && it.size == 4) {
                    if (isHeader) {
                        it[2] = "0"
                    } else {
                        it[0] = "0"
                    }

                    props["common_module_outside"] = it.joinToString(separator = ",")
                }
            }

        //padding
        props["common_module_padding"]
            ?.split(",")
            ?.toMutableList()?.let {
                // The header loses all its padding ("16,8,16,8" becomes "0,0,0,0"), while the
                // module only loses position 0 ("0,8,16,8").
                if (it.isNotEmpty() && it.size == 4) {
                    if (isHeader) {
                        it[1] = "0"
                        it[0] = "0"
                        it[2] = "0"
                        it[3] = "0"
                    } else {
                        it[0] = "0"
                    }
                    props["common_module_padding"] = it.joinToString(separator = ",")
                }
            }
        // All other keys, common_module_title_display included, are copied unchanged into both the
        // header's and the module's maps.
        return props
    }
}
