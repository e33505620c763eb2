/*
 * Turns a panel configuration (PanelPojo) into a titled grid of catalog cells for a FastAdapter
 * list. The constructor reads the panel's string properties once: column count, display mode,
 * description and title settings, colors, text sizes and spacing. It builds one child view model
 * per child pojo and copies the panel's description settings into each child's properties. The
 * inner ViewHolder then binds the title bar, fills a GridLayoutManager-backed RecyclerView with
 * the children, swaps in a spacing decoration and applies background margins or paddings to the
 * content and title layouts.
 */
package zenmeto.com.slot

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.android.arouter.launcher.ARouter
import com.example.xh_resource_slot.R
import com.mikepenz.fastadapter.FastAdapter
import com.mikepenz.fastadapter.adapters.ItemAdapter
import com.lanvalor.xhcommonlib.utils.dp2px
import com.lanvalor.xhcommonlib.utils.px2dpIn750pEnv
import com.lanvalor.xhcommonlib.route.UserRouteService
import com.lanvalor.xhcommonlib.utils.calculateColor
import core.support.getIgnoreKeyCase
import io.reactivex.disposables.CompositeDisposable
import kotlin.math.ceil
import zenmeto.com.FastAdapterItemChildClickListener
import zenmeto.com.pojo.PanelPojo
import zenmeto.com.utils.DecorationGenerator
import zenmeto.com.xhbizlib.route.RouteProxy

class FlexibleCatalogViewModel(pojo: PanelPojo, fastAdapterListener: FastAdapterItemChildClickListener?) : MultiAdapterModelWrapper<PanelPojo, FlexibleCatalogViewModel, FlexibleCatalogViewModel.ViewHolder>(pojo) {
    override fun getType(): Int = R.id.fastadapter_panel_flexible_catalog_id

    override fun getViewHolder(v: View):ViewHolder {
        return ViewHolder(v)
    }

    override fun getLayoutRes(): Int {
        return R.layout.item_flexible_catalog_entrance
    }

    /**
     * Chooses the child class in init: 1 gives IconOnLeftGridModuleChildViewModel, 2 gives
     * IconOnRightGridModuleChildViewModel, and 0 or any other value gives
     * FlexibleCatalogChildViewModel.
     */
    var displayMode: Int = 0

    /**
     * Replaced with a new FastAdapter on every bind in bindContent, so it belongs to whichever
     * holder bound this model last.
     */
    private var adapter : FastAdapter<FlexibleCatalogChildViewModel>? = null

    override fun transform() {

    }

    /**
     * Number of grid columns, used both by the GridLayoutManager and to compute the row count for
     * the item decoration.
     */
    private var spanCount = 0
    var isDescriptionVisible = false
    var descriptionColorStr: String? = null
    private var showGroupTitle: Boolean = false
    private var itemChildClickListener: FastAdapterItemChildClickListener? = null
    private var children: List<FlexibleCatalogChildViewModel> = listOf()

    private var title = ""
    var subTitleText = ""
    var subTitleRoute = ""

    var titleTextColor = 0
    var subTitleTextColor = 0
    var titleTextSize = 0f
    var subTitleTextSize = 0f
    var titleBarBackgroundColor = 0
    var rowSpacing = 0
    var columnSpacing = 0

    init {
        itemChildClickListener = fastAdapterListener
        // A missing or non-numeric property gives 4 columns.
        spanCount = pojo.properties?.get("grid_module_column_number")?.toIntOrNull() ?: 4
        var userService =
                ARouter.getInstance().build("/service/user").navigation() as? UserRouteService
        userService?.getChameleonApi()
        // Values of 1 or below, including 0 and negatives, also become 4, so the division in
        // createDecoration never divides by zero. For example, "1" becomes 4 columns.
        if (spanCount <= 1){
            spanCount = 4
        }
        displayMode = pojo.properties?.get("grid_module_show_type")?.toIntOrNull() ?: 0
        // Only the exact string "1" turns descriptions on; a missing property or any other value
        // leaves them off.
        isDescriptionVisible =
            (pojo.properties?.get("grid_module_describe_display") ?: "") == "1"
        descriptionColorStr = pojo.properties?.get("grid_module_describe_color")
        // Group titles are shown unless the property holds a number other than 1
        showGroupTitle = pojo.properties?.get("grid_module_item_group_title_display")?.toIntOrNull() == null
                || (pojo.properties?.get("grid_module_item_group_title_display") ?: "") == "1"
        // Each child's properties receive the panel's description flag ("1" or "0") and, when set,
        // its description color, so every cell reads these from its own map. A null children list
        // gives an empty grid.
        children = pojo.children?.map {
            (it.properties as? MutableMap<String, String>)?.also { properties ->
                properties.put("grid_module_describe_display", if (isDescriptionVisible) "1" else "0")
                descriptionColorStr?.also { colorString ->
                    properties.put("grid_module_describe_color", colorString)
                }
            } ?: kotlin.run {
                // Reached when the cast yields null. The properties are replaced by a new HashMap
                // holding only the flag, and the color is then put into that same map.
                it.properties = hashMapOf("grid_module_describe_display" to (if (isDescriptionVisible) "1" else "0"))
                descriptionColorStr?.also { colorString ->
                    (it.properties as? MutableMap<String, String>)?.put("grid_module_describe_color", colorString)
                }
            }
            // The properties update above runs before this, so every child view model is built
            // from a map that already carries the panel's description settings.
            when (displayMode) {
                0 -> {
                    FlexibleCatalogChildViewModel(it, itemChildClickListener)
                }
                1 -> {
                    IconOnLeftGridModuleChildViewModel(it, itemChildClickListener)
                }
                2 -> {
                    IconOnRightGridModuleChildViewModel(it, itemChildClickListener)
                }
                else -> {
                    FlexibleCatalogChildViewModel(it, itemChildClickListener)
                }
            }
        } ?: listOf()
        // A null pojo title leaves the title as "", which keeps the title bar hidden in bindTitle.
        if (pojo.title != null) {
            title = pojo.title ?: ""
        }
        subTitleText = pojo.properties?.get("common_module_sub_title") ?: ""
        subTitleRoute = pojo.properties?.get("common_module_sub_title_route") ?: ""
        // An absent property is passed to calculateColor as an empty string, together with the
        // color resource given here.
        titleTextColor = (pojo.properties?.get("common_module_text_color") ?: "").calculateColor(R.color.color_999999)
        subTitleTextColor = (pojo.properties?.get("common_module_sub_title_text_color") ?: "").calculateColor(R.color.color_999999)
        // Configured sizes go through px2dpIn750pEnv. A missing or non-numeric value gives 16f for
        // the title and 14f for the subtitle, used as they are.
        titleTextSize = pojo.properties?.get("common_module_title_text_size")?.toFloatOrNull()?.let { it.px2dpIn750pEnv() } ?: 16f
        subTitleTextSize = pojo.properties?.get("common_module_sub_title_text_size")?.toFloatOrNull()?.let { it.px2dpIn750pEnv() } ?: 14f
        titleBarBackgroundColor = (pojo.properties?.get("common_module_background_color") ?: "").calculateColor(R.color.transparent)
        // These two keys are looked up with getIgnoreKeyCase, unlike the plain get calls above.
        // The integer values are turned into pixels with dp2px in createDecoration, and
        // non-numeric values give 0.
        rowSpacing = pojo.properties?.getIgnoreKeyCase("grid_module_line_spacing")?.toIntOrNull() ?: 0
        columnSpacing = pojo.properties?.getIgnoreKeyCase("grid_module_column_spacing")?.toIntOrNull() ?: 0
    }

    /**
     * Inner class so it can read the model's private fields. itemDecoration is kept across binds
     * so that a recycled holder can remove the decoration it added before.
     */
    inner class ViewHolder(val view: View) : FastAdapter.ViewHolder<FlexibleCatalogViewModel>(view) {
        private var itemDecoration: RecyclerView.ItemDecoration?= null
        private val context = itemView.context
        private val titleView = view.findViewById<TextView>(R.id.tvTitle)
        private val compositeDisposable by lazy { CompositeDisposable() }
        private val bgView = view.findViewById<ChameleonCommonConfigBgView>(R.id.vChameleonCommonConfigBgView)
        private val contentLayout = view.findViewById<ConstraintLayout>(R.id.clContent)
        private val subTitleView = view.findViewById<TextView>(R.id.tvSubTitle)
        private val titleLayout = view.findViewById<ConstraintLayout>(R.id.clTitle)
        private val titleBgView = view.findViewById<ChameleonCommonTitleConfigBgView>(R.id.vTitleCommonBg)


        override fun unbindView(item: FlexibleCatalogViewModel) {
            compositeDisposable.dispose()
        }
        /**
         * Rows are rounded up: 10 children in 4 columns give ceil(2.5) = 3 rows, and no children
         * give 0 rows.
         */
        private fun createDecoration(model: FlexibleCatalogViewModel):RecyclerView.ItemDecoration{
            val spanCount = model.spanCount
            val rowsCount = ceil(model.children.size.toDouble() / spanCount).toInt()
            return DecorationGenerator.generateDecorationByProperties(
                model.rowSpacing.dp2px(context),
                model.columnSpacing.dp2px(context),
                rowsCount,
                spanCount
            )
        }
        private fun bindTitle(model: FlexibleCatalogViewModel){
            titleView.text = model.title
            titleView.setTextColor(model.titleTextColor)
            titleView.setTextSize(model.titleTextSize)
            subTitleView.text = model.subTitleText
            // The route is read from the model captured at bind time and passed to
            // RouteProxy.navigate when the subtitle is clicked.
            subTitleView.setOnClickListener {
                RouteProxy.navigate(model.subTitleRoute, context)
            }
            subTitleView.setTextColor(model.subTitleTextColor)
            subTitleView.setTextSize(model.subTitleTextSize)
            titleLayout.setBackgroundColor(model.titleBarBackgroundColor)
            // The title bar shows only when group titles are enabled, the title is non-empty and
            // the title is not the fixed literal compared here. Otherwise it is GONE.
            if (model.showGroupTitle){
                when(model.title.isNotEmpty() && model.title != "未分组"){
                    true -> titleLayout.visibility = View.VISIBLE
                    else -> titleLayout.visibility = View.GONE
                }
            } else {
                titleLayout.visibility = View.GONE
            }
            // isBlank also hides a subtitle that holds only whitespace.
            when(model.subTitleText.isBlank()){
                true -> {
                    subTitleView.visibility = View.GONE
                }
                else -> {
                    subTitleView.visibility = View.VISIBLE
                }
            }
        }
        /**
         * Entries of the margin and padding lists are read in the order top, start, bottom, end.
         * For example, margins [8, 0, 8, 0] with paddings [4, 4] give [12, 4, 8, 0]. When both
         * lists are present, the result has the length of the margin list, so padding entries past
         * that length are dropped.
         */
        private fun applyBackgroundConfig(map : Map<String, String>?, view:ChameleonCommonConfigBgView ,group:ViewGroup) {
            view.clearProperties()
            view.updateProperties(map)
            val bgMargin = view.bgConfigMargins
            val bgPadding: List<Int>? = view.bgConfigPaddings
            val resultPadding = if (bgMargin != null && bgPadding != null){
                // Margin and padding are added index by index. A missing bgPadding entry counts
                // as 0.
                bgMargin.mapIndexed { index: Int, mar: Int -> mar + (bgPadding.getOrNull(index) ?: 0) }
            } else if (bgMargin != null) {
                bgMargin
            } else {
                bgPadding
            }
            // A result list shorter than four entries gives 0 for each missing side.
            val paddingTop = resultPadding?.getOrNull(0) ?: 0
            val paddingStart = resultPadding?.getOrNull(1) ?: 0
            val paddingBottom = resultPadding?.getOrNull(2) ?: 0
            val paddingEnd = resultPadding?.getOrNull(3) ?: 0
            resultPadding?.also {
                if (it.isNotEmpty()) {
                    // A ChameleonCommonModuleConfigBgView applies the offsets as padding on the
                    // group. Any other view applies them as margins, and only when the group's
                    // layout params are ConstraintLayout.LayoutParams.
                    when (view) {
                        is ChameleonCommonModuleConfigBgView -> {
                            group.setPadding(paddingStart, paddingTop, paddingEnd, paddingBottom)
                        }
                        else -> {
                            val bgContainerParams =
                                group.layoutParams as? ConstraintLayout.LayoutParams
                            bgContainerParams?.setMargins(paddingStart, paddingTop, paddingEnd, paddingBottom)
                        }
                    }
                }
            }
        }

        /**
         * Payloads are ignored, so every bind, including a partial update, rebuilds the title,
         * grid and backgrounds.
         */
        override fun bindView(item: FlexibleCatalogViewModel, payloads: MutableList<Any>) {
            bindContent(item)
        }
        private fun bindContent(model: FlexibleCatalogViewModel) {
            bindTitle(model)
            // Each bind creates a new ItemAdapter and FastAdapter filled with the same children
            // list and stores the adapter on the model.
            val rvRecyclerView = view.findViewById<RecyclerView>(R.id.rvList)
            val itemAdapter = ItemAdapter<FlexibleCatalogChildViewModel>()
            model.adapter = FastAdapter.with(itemAdapter)
            itemAdapter.add(model.children)
            rvRecyclerView.layoutManager =
                GridLayoutManager(context, model.spanCount)
            // The old decoration must be removed first. Otherwise a recycled holder would stack
            // decorations and the spacing would add up with each rebind.
            itemDecoration?.also {
                rvRecyclerView.removeItemDecoration(it)
            }
            itemDecoration = createDecoration(model)
            itemDecoration?.also {
                rvRecyclerView.addItemDecoration(it)
            }
            rvRecyclerView.adapter = (model.adapter)
            val properties = model.pojo.properties
            // Both calls receive the panel's full properties map. The first applies to the content
            // layout through bgView and the second to the title layout through titleBgView.
            applyBackgroundConfig(properties, bgView, contentLayout)
            val titleProperties = model.pojo.properties
            applyBackgroundConfig(titleProperties, titleBgView, titleLayout)
        }
    }

    companion object {
        const val TAG = "FlexibleCatalogViewModel"

        const val SHOW_BADGE_KEY = "KEY_OF_SHOW_BADGE"
    }
}
