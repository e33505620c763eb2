/*
 * Turns a panel's property map and children into a horizontally scrolling strip of pages, each
 * page laid out as a grid. The constructor reads sizing, spacing, background and description
 * settings. It then splits the children into groups of spanCount times numberOfRow child models.
 * At bind time the view holder sizes the scroll view, container and background image to the rows'
 * height plus an indicator strip. It then loads an optional background image with Glide and
 * rebuilds one RecyclerView grid per group inside the horizontal container.
 */
package zenmeto.com.slot

import android.graphics.drawable.Drawable
import android.view.View
import android.widget.FrameLayout
import android.widget.HorizontalScrollView
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.SimpleTarget
import com.bumptech.glide.request.transition.Transition
import com.example.xh_resource_slot.R
import com.mikepenz.fastadapter.FastAdapter
import com.mikepenz.fastadapter.adapters.ItemAdapter
import com.lanvalor.xhcommonlib.utils.dp2px
import com.lanvalor.xhcommonlib.utils.calculateColor
import com.lanvalor.xhcommonlib.utils.startWithPoundSign
import core.support.getIgnoreKeyCase
import zenmeto.com.pojo.PanelPojo
import zenmeto.com.utils.DecorationGenerator

@Suppress("PrivatePropertyName")
class GridSlideInSmoothModeViewModel(pojo: PanelPojo) :
    MultiAdapterModelWrapper<PanelPojo, GridSlideInSmoothModeViewModel, GridSlideInSmoothModeViewModel.ViewHolder>(pojo) {
    companion object {
        const val GROUP_VIEW_MODEL_NAME = "GridSlideByGroupViewModel"
        var DEFAULT_ITEM_COUNT_PER_ROW = 1
        /**
         * Used as the fallback span count (columns per page) when the panel gives no
         * visible-maximum property.
         */
        var DEFAULT_ITEM_COUNT_PER_COLUMN = 4
        var ITEM_HEIGHT = 85F
        var INDICATOR_HEIGHT = 5
        var DEFAULT_ITEM_HEIGHT = 85
    }

    /**
     * One inner list per page; each holds at most itemCountOfGroup child models, and only the last
     * page can be shorter.
     */
    var groups = listOf<List<GridSlideChildViewModel>>()

    var itemCountOfGroup = DEFAULT_ITEM_COUNT_PER_COLUMN

    var spanCount = 0

    var numberOfRow = 0

    var backgroundColor:String? = null

    var backgroundUrl:String? = null

    var backgroundScaleType:String? = null

    var rowSpacing = 0

    var columnSpacing = 0

    var itemHeight = 0

    var showDescription = 0

    init {
        itemHeight = pojo.properties?.getIgnoreKeyCase("common_module_item_height")?.toIntOrNull() ?: DEFAULT_ITEM_HEIGHT
        // Parsed with toInt rather than toIntOrNull, so a present but non-numeric value throws
        // NumberFormatException here; the same holds for the row number below.
        spanCount = pojo.properties?.get("lane_module_visible_maximum")?.toInt() ?: DEFAULT_ITEM_COUNT_PER_COLUMN
        numberOfRow = pojo.properties?.get("common_module_row_number")?.toInt() ?: DEFAULT_ITEM_COUNT_PER_ROW
        // Page capacity, for example 4 columns and 2 rows give 8 children per page, so 10 children
        // become pages of 8 and 2; a value of zero or less makes chunked throw
        // IllegalArgumentException.
        itemCountOfGroup = spanCount * numberOfRow
        backgroundScaleType = pojo.properties?.get("common_module_background_url_type") ?: ""
        // backgroundColor is only assigned for a non-blank value, so a missing or blank property
        // leaves it null and bindView keeps the view's existing background.
        pojo.properties?.get("common_module_background_color").let {
            if (!it.isNullOrBlank()) {
                backgroundColor = pojo.properties?.get("common_module_background_color")?.startWithPoundSign() ?: ""
            }
        }
        backgroundUrl = pojo.properties?.get("common_module_background_url")
        rowSpacing = pojo.properties?.getIgnoreKeyCase("grid_module_line_spacing")?.toIntOrNull() ?: 0
        columnSpacing = pojo.properties?.getIgnoreKeyCase("grid_module_column_spacing")?.toIntOrNull() ?: 0
        showDescription = pojo.properties?.getIgnoreKeyCase("entryDescVisible")?.toIntOrNull() ?: 0
        // Each child model receives the span count, item height, column spacing and description
        // flag so it can size itself within its page; with no children there are no pages.
        groups = pojo.children?.chunked(itemCountOfGroup)?.map {
            it.map { child ->
                GridSlideChildViewModel(child, spanCount, itemHeight, columnSpacing, showDescription)
            }
        } ?: emptyList()
    }

    override fun getType(): Int = R.id.fastadapter_panel_grid_slide_by_individual_id

    override fun transform() {

    }

    override fun getViewHolder(v: View): ViewHolder = ViewHolder(v)

    override fun getLayoutRes(): Int = R.layout.item_panel_grid_smooth_slide

    inner class ViewHolder(val view: View) : FastAdapter.ViewHolder<GridSlideInSmoothModeViewModel>(view) {
        private val context =view.context
        private val backgroundImage: ImageView = view.findViewById(R.id.ivBgPicture)
        private val scrollView =view.findViewById<HorizontalScrollView>(R.id.vScrollView)
        private val container = view.findViewById<LinearLayout>(R.id.llScrollViewContainer)
        override fun bindView(item: GridSlideInSmoothModeViewModel, payloads: MutableList<Any?>) {
            // Height in pixels, for example 2 rows of 85dp give 170dp plus the 5dp indicator
            // strip, each converted with dp2px.
            val height =(item.numberOfRow * item.itemHeight).dp2px(context)+ INDICATOR_HEIGHT.dp2px(context)
            // -1 is MATCH_PARENT and -2 is WRAP_CONTENT, so the scroll view fills the width while
            // the container and background image widen with the pages; those two share one params
            // object.
            scrollView.layoutParams = FrameLayout.LayoutParams(-1,height)
            val wrapParams = FrameLayout.LayoutParams(-2,height)
            container.layoutParams = wrapParams
            backgroundImage.layoutParams = wrapParams
            item.backgroundColor?.let {
                view.setBackgroundColor(it.calculateColor())
            }
            loadBackground(item)
            // The holder is reused across binds, so old pages are removed before the current
            // groups are added again.
            container.removeAllViews()
            // create groups
            createChildViews(item).forEach {
                container.addView(it)
            }
        }

        /**
         * Spacings are stored in dp and converted to pixels before the decoration is generated
         * from rows, columns and spacing.
         */
        private fun createItemDecoration(model: GridSlideInSmoothModeViewModel): RecyclerView.ItemDecoration {
            val specifySpanCount = model.spanCount
            val specifyRows = model.numberOfRow
            val rowSpacing = model.rowSpacing.dp2px(context)
            val columnSpacing = model.columnSpacing.dp2px(context)
            return DecorationGenerator.generateDecorationByProperties(rowSpacing, columnSpacing, specifyRows, specifySpanCount)
        }

        private fun createChildViews(model: GridSlideInSmoothModeViewModel): List<View> {
            return model.groups.map {
                val itemView = View.inflate(context, R.layout.item_panel_grid_slide_child, null)
                val rvList = itemView.findViewById<RecyclerView>(R.id.rvList)
                val itemAdapter = ItemAdapter<GridSlideChildViewModel>()
                val fastAdapter: FastAdapter<GridSlideChildViewModel> = FastAdapter.with(itemAdapter)
                itemAdapter.add(it)
                // The grid uses the same column count that each child model was built with, so
                // items line up with their computed width.
                rvList.layoutManager = GridLayoutManager(context,model.spanCount)
                rvList.adapter = fastAdapter
                val itemDecoration = createItemDecoration(model)
                rvList.removeItemDecoration(itemDecoration)
                rvList.addItemDecoration(itemDecoration)
                itemView
            }
        }

        private fun loadBackground(model: GridSlideInSmoothModeViewModel) {
            // Clears any image from an earlier bind first; a null or blank URL then returns,
            // leaving the image empty.
            backgroundImage.setImageDrawable(null)
            model.backgroundUrl?.let {
                if (it.isBlank()) return
                Glide.with(context).load(it).into(object :SimpleTarget<Drawable>(){
                    override fun onResourceReady(resource: Drawable, transition: Transition<in Drawable>?) {
                        // "1", "2" and "3" select the scale type; any other value, including the
                        // empty string stored when the property is absent, falls back to
                        // CENTER_CROP.
                        when(model.backgroundScaleType) {
                            "1" -> backgroundImage.scaleType= ImageView.ScaleType.CENTER_CROP
                            "2" -> backgroundImage.scaleType= ImageView.ScaleType.FIT_CENTER
                            "3" -> backgroundImage.scaleType= ImageView.ScaleType.FIT_XY
                            else -> backgroundImage.scaleType= ImageView.ScaleType.CENTER_CROP
                        }
                        backgroundImage.setImageDrawable(resource)
                    }

                    override fun onLoadFailed(errorDrawable: Drawable?) {
                        super.onLoadFailed(errorDrawable)
                        // A failed load leaves no image rather than a placeholder.
                        backgroundImage.setImageDrawable(null)
                    }
                })
            }
        }

        /**
         * Nothing is released here; the next bindView clears the image and child views itself.
         */
        override fun unbindView(item: GridSlideInSmoothModeViewModel) {

        }
    }
}
