/*
 * Shows a panel as a grid of ImageModuleGridModeChildViewModel cells in a nested RecyclerView. The
 * init block reads the column count (default 4), padding, zoom mode, aspect ratio and spacings
 * from the pojo properties. It creates one child model per pojo child, and all children share
 * those settings. bindView loads the properties into the background view and merges its margins
 * and paddings into the list's margins. setupRecyclerView then gives each child the remaining
 * width, builds a fresh adapter and GridLayoutManager, and replaces the spacing decoration.
 */
package zenmeto.com.slot

import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.example.xh_resource_slot.R
import com.mikepenz.fastadapter.FastAdapter
import com.mikepenz.fastadapter.adapters.ItemAdapter
import com.lanvalor.xhcommonlib.utils.dp2px
import core.support.getIgnoreKeyCase
import kotlin.math.ceil
import zenmeto.com.pojo.PanelPojo
import zenmeto.com.utils.DecorationGenerator
import zenmeto.com.xhbizlib.DensityUtils

class ImageModuleGridModeViewModel(pojo: PanelPojo) :
    MultiAdapterModelWrapper<PanelPojo, ImageModuleGridModeViewModel, ImageModuleGridModeViewModel.ViewHolder>(pojo) {
    /**
     * A new adapter is created and stored here on every bind.
     */
    private var childAdapter: FastAdapter<ImageModuleGridModeChildViewModel>? = null
    private var columnCount: Int
    private var padding:Int?
    var rowSpacing: Int
    var columnSpacing: Int
    /**
     * Passed to each child as its scaleType string.
     */
    private var zoomMode: String?
    private var ratio: Float?
    private var children: List<ImageModuleGridModeChildViewModel>

    init {
        // A missing or non-numeric value gives DEFAULT_COLUMN_NUMBER, which is 4.
        columnCount = pojo.properties?.get("image_module_column_number")?.toIntOrNull() ?: DEFAULT_COLUMN_NUMBER
        padding=pojo.properties?.get("image_module_padding")?.toIntOrNull()
        zoomMode=pojo.properties?.get("image_module_zoom_mode")
        val ratioWidth = pojo.properties?.get("image_module_ratio_width")?.toFloatOrNull()
        val ratioHeight = pojo.properties?.get("image_module_ratio_height")?.toFloatOrNull()
        // Both parts are required: width 16 and height 9 give about 1.78, so a 320 px cell is 180
        // px high. If either part is missing, the ratio is null and cells are square.
        ratio = if (ratioWidth != null && ratioHeight != null) ratioWidth / ratioHeight else null
        rowSpacing = pojo.properties?.getIgnoreKeyCase("grid_module_line_spacing")?.toIntOrNull() ?: 0
        columnSpacing = pojo.properties?.getIgnoreKeyCase("grid_module_column_spacing")?.toIntOrNull() ?: 0
        // Children are built once per model; a null child list gives an empty grid.
        children = pojo.children?.map { ImageModuleGridModeChildViewModel(it, padding, zoomMode,ratio,columnCount ) } ?: listOf()
    }

    override fun getType(): Int {
        return R.id.fastadapter_panel_image_module_grid_mode_id
    }

    override fun getViewHolder(v: View): ViewHolder {
        return ViewHolder(v)
    }

    override fun getLayoutRes(): Int {
        return R.layout.item_panel_image_module_grid_mode
    }

    override fun transform() {

    }

    inner class ViewHolder(v: View) : FastAdapter.ViewHolder<ImageModuleGridModeViewModel>(v) {
        override fun bindView(item: ImageModuleGridModeViewModel, payloads: MutableList<Any>) {
            // Clearing first means properties from a panel previously bound to this holder do not
            // carry over.
            backgroundView.clearProperties()
            backgroundView.updateProperties(item.pojo.properties)
            var bgConfigMargins = backgroundView.bgConfigMargins
            val bgConfigPaddings = backgroundView.bgConfigPaddings
            // Margins and paddings are added index by index in the order top, left, bottom, right.
            // For example, [8,16,8,16] plus [4,4,4,4] gives [12,20,12,20]. A missing padding entry
            // counts as 0.
            if (bgConfigMargins != null && bgConfigPaddings != null) {
                bgConfigMargins = bgConfigMargins.mapIndexed { index, v -> v+(bgConfigPaddings.getOrNull(index) ?: 0) }
            } else if (bgConfigMargins == null) {
                // With only paddings present, they serve as the margins; with only margins
                // present, those are kept unchanged.
                bgConfigMargins = bgConfigPaddings
            }
            // Index 0 is top, 1 left, 2 bottom and 3 right; any missing index counts as 0.
            val top = bgConfigMargins?.getOrNull(0)?:0
            val left = bgConfigMargins?.getOrNull(1)?:0
            val bottom = bgConfigMargins?.getOrNull(2)?:0
            val right = bgConfigMargins?.getOrNull(3)?:0
            // Margins are only set when the list is non-empty, otherwise the layout's existing
            // margins stay. setMargins takes left, top, right, bottom, so the values are reordered
            // here.
            if (bgConfigMargins != null && bgConfigMargins.isNotEmpty()) {
                val lp = (recyclerView.layoutParams as? ConstraintLayout.LayoutParams)
                lp?.setMargins(left, top,  right,bottom)
            }
            // Only the horizontal insets matter for the child width calculation.
            setupRecyclerView(item, left, right)
        }

        private fun setupRecyclerView(
            model: ImageModuleGridModeViewModel,
            left: Int,
            right: Int
        ) {
            val itemAdapter = ItemAdapter<ImageModuleGridModeChildViewModel>()
            model.childAdapter = FastAdapter.with(itemAdapter)
            // With a display width of 1080 and insets of 20 and 20, each child gets 1040, which
            // becomes 260 per cell with 4 columns.
            model.children.forEach {
                it.containerWidth = DensityUtils.getDisplayWidth(context)-left-right
            }
            itemAdapter.add(model.children)
            // Removing the stored decoration before adding a new one stops spacing from piling up
            // when the holder is rebound.
            itemDecoration?.let { recyclerView.removeItemDecoration(it) }
            itemDecoration = createItemDecoration(model)
            itemDecoration?.let { recyclerView.addItemDecoration(it) }
            // The span count equals columnCount, the same value each child divides its width by.
            val gridLayoutManager = GridLayoutManager(context, model.columnCount)
            recyclerView.layoutManager = gridLayoutManager
            // The decoration added above is removed again and rebuilt after the layout manager is
            // set, so exactly one stays attached.
            itemDecoration?.let { recyclerView.removeItemDecoration(it) }
            itemDecoration = createItemDecoration(model)
            itemDecoration?.let { recyclerView.addItemDecoration(it) }
            recyclerView.adapter = model.childAdapter
        }

        private fun createItemDecoration(model: ImageModuleGridModeViewModel): RecyclerView.ItemDecoration {
            val colNumber = model.columnCount
            // Rows are rounded up: 10 children in 4 columns give 3 rows, and no children give 0.
            val rowNumber = ceil(model.children.size.toDouble() / colNumber).toInt()
            // The rowSpacing property becomes the line spacing, and columnSpacing becomes the
            // local rowSpacing; both are converted from dp to pixels.
            val lineSpacing = model.rowSpacing.dp2px(context)
            val rowSpacing = model.columnSpacing.dp2px(context)
            return DecorationGenerator.generateDecorationByProperties(
                lineSpacing,
                rowSpacing,
                rowNumber,
                colNumber
            )
        }
        private val context = v.context
        private val backgroundView: ChameleonCommonConfigBgView = v.findViewById(R.id.vCommonBg)
        private val recyclerView = v.findViewById<RecyclerView>(R.id.rvList)
        val view = v
        /**
         * Holds the decoration currently attached so the next bind can remove it.
         */
        private var itemDecoration: RecyclerView.ItemDecoration? = null
        override fun unbindView(item: ImageModuleGridModeViewModel) {

        }
    }

    companion object {
        const val TAG = "ImageModuleGridModeViewModel"
        const val DEFAULT_COLUMN_NUMBER = 4
    }
}
