/*
 * Shows a panel's children as pages of a sliding banner, where each page is a grid of child items.
 * The constructor reads every layout setting once from the pojo's property map. It then splits the
 * children into pages of spanCount × numberOfRow items, each wrapped in a GridSlideChildViewModel.
 * ViewHolder.bindView sizes the banner and the background image, applies the background colour or
 * image, and builds one RecyclerView page per group. Only after that does it recolour the
 * indicator points the banner holds at that moment, so tinting must come after setData.
 */
package zenmeto.com.slot

import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.graphics.drawable.StateListDrawable
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import cn.bingoogolapple.bgabanner.BGABanner
import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.SimpleTarget
import com.bumptech.glide.request.transition.Transition
import com.example.xh_resource_slot.R
import com.mikepenz.fastadapter.FastAdapter
import com.mikepenz.fastadapter.adapters.ItemAdapter
import com.lanvalor.xhcommonlib.utils.dp2px
import com.lanvalor.xhcommonlib.utils.Cxt
import com.lanvalor.xhcommonlib.utils.calculateColor
import com.lanvalor.xhcommonlib.utils.startWithPoundSign
import core.support.getIgnoreKeyCase
import zenmeto.com.pojo.PanelPojo
import zenmeto.com.utils.DecorationGenerator

/**
 * All parsing happens in init and transform does nothing, so the fields hold the values read from
 * the pojo at construction.
 */
class GridSlideByBlockViewModel(pojo: PanelPojo) : MultiAdapterModelWrapper<PanelPojo, GridSlideByBlockViewModel, GridSlideByBlockViewModel.ViewHolder>(pojo) {

    companion object {
        const val TAG = "GridSlideByGroupViewModel"

        /** 默认一页的行 */
        var DEFAULT_ITEM_COUNT_PER_ROW = 1
        /** 默认一页的列 */
        var DEFAULT_ITEM_COUNT_PER_COLUMN = 4
        /** 默认的item高度 */
        var DEFAULT_ITEM_HEIGHT = 85
        /** 默认的指示器高度 */
        var DEFAULT_INDICATOR_HEIGHT = 5
    }
    /**
     * Each inner list holds at most itemCountOfGroup children, and only the last page can be
     * shorter. For example, 10 children at 4 columns and 1 row give pages of 4, 4 and 2. When
     * pojo.children is null this is an empty list.
     */
    var groups: List<List<GridSlideChildViewModel>> = listOf()
    var itemHeight: Int = 0
    /**
     * Init replaces this default with spanCount * numberOfRow.
     */
    var itemCountOfGroup: Int = DEFAULT_ITEM_COUNT_PER_COLUMN
    var backgroundUrl: String? = null
    var backgroundScaleType: String? = null
    var backgroundColor: String? = null
    /**  一页多少列 */
    var spanCount: Int = 0
    /**  Row间隔 */
    var rowSpacing: Int = 0
    /**  Column间隔 */
    var columnSpacing: Int = 0
    /**  一页多少行 */
    var numberOfRow: Int = 0
    /** 是否显示图标下文字 */
    var showDescription = 0
    /** 轮播图指示器 选中颜色 */
    var indicatorSelectedColor = 0
    /** 轮播图指示器 默认颜色 */
    var indicatorDefaultColor = 0

    init {
        val property = pojo.properties
        // Unlike span and row counts, the height is not checked for being positive; only a missing
        // or non-integer value falls back to 85.
        val intHeight = property?.getIgnoreKeyCase("common_module_item_height")?.toIntOrNull() ?: DEFAULT_ITEM_HEIGHT
        itemHeight = intHeight
        // An absent, non-numeric or non-positive value falls back to the default.
        spanCount =  property?.get("lane_module_visible_maximum")?.toIntOrNull()?.takeIf { it > 0 } ?: DEFAULT_ITEM_COUNT_PER_COLUMN
        numberOfRow =  property?.get("common_module_row_number")?.toIntOrNull()?.takeIf { it > 0 } ?: DEFAULT_ITEM_COUNT_PER_ROW
        // For example, 4 visible columns and 2 rows give 8 items per banner page.
        itemCountOfGroup = spanCount * numberOfRow
        backgroundScaleType = property?.get("common_module_background_url_type") ?: ""
        // backgroundColor stays null when the property is absent or blank, so bindView leaves the
        // root background as the layout defines it.
        if (!(property?.get("common_module_background_color") ?: "").isBlank()) {
            backgroundColor = property?.get("common_module_background_color")?.startWithPoundSign() ?: ""
        }
        backgroundUrl = property?.get("common_module_background_url")
        // Spacings are dp values converted at bind time; a missing or non-integer value gives 0.
        rowSpacing = property?.getIgnoreKeyCase("grid_module_line_spacing")?.takeIf { it.toIntOrNull() != null }?.toInt() ?: 0
        columnSpacing = property?.getIgnoreKeyCase("grid_module_column_spacing")?.takeIf { it.toIntOrNull() != null }?.toInt() ?: 0
        val strColumn =  property?.get("grid_module_show_type") ?: ""
        showDescription = property?.getIgnoreKeyCase("entryDescVisible")?.toIntOrNull() ?: 0
        // The resource colours are passed to calculateColor as the fallback argument for each
        // indicator colour.
        indicatorSelectedColor = (property?.getIgnoreKeyCase("common_module_page_control_select_color") ?: "").calculateColor(
            Cxt.getColor(R.color.color_0859DB))
        indicatorDefaultColor = (property?.getIgnoreKeyCase("common_module_page_control_default_color") ?: "").calculateColor(
            Cxt.getColor(R.color.color_999999))
        // Before each child model is built, the panel's show type is written into that child's own
        // properties map, so every child gets the panel-level value. Children with null properties
        // skip this write.
        groups = pojo.children?.chunked(itemCountOfGroup)?.map { list ->
            list.map {
                (it.properties as? MutableMap<String, String>)?.put("grid_module_show_type", strColumn)
                GridSlideChildViewModel(it, spanCount, itemHeight, columnSpacing, showDescription)
            }
        } ?: listOf()
    }


    override fun getViewHolder(v: View): GridSlideByBlockViewModel.ViewHolder {
        return ViewHolder(v)
    }

    override fun transform() {

    }

    override fun getType(): Int {
        return R.id.fastadapter_panel_grid_slide_by_group_id
    }

    override fun getLayoutRes(): Int {
        return R.layout.item_panel_grid_slide
    }
    inner class ViewHolder(view: View) : FastAdapter.ViewHolder<GridSlideByBlockViewModel>(view) {
        private val context = view.context
        private val rootView = view
        /**
         * Keeps the layout's own background state so a recycled holder can get a fresh copy back
         * when the next item has no colour.
         */
        private val defaultBackground = view.background?.constantState
        private val banner = itemView.findViewById<BGABanner>(R.id.vBanner)
        private val backgroundImage = itemView.findViewById<ImageView>(R.id.ivBgPicture)
        fun getView(): View {
            return rootView
        }
        /**
         * 生成RecyclerView的 ItemDecoration
         */
        private fun createItemDecoration(item: GridSlideByBlockViewModel): RecyclerView.ItemDecoration {
            // The third argument passed to the decoration generator is the row count
            // (numberOfRow), not a spacing.
            val spanCount = item.spanCount
            val rowSpacing = item.numberOfRow
            val rowSpace = item.rowSpacing.dp2px(context)
            val colSpace = item.columnSpacing.dp2px(context)
            return DecorationGenerator.generateDecorationByProperties(rowSpace, colSpace, rowSpacing, spanCount)
        }

        override fun bindView(item: GridSlideByBlockViewModel, payloads: List<Any>) {
            // Example: 2 rows of 85, rowSpacing 10 gives 170dp + 5dp + 10dp.
            var mHeight = (item.numberOfRow * item.itemHeight).dp2px(context) + DEFAULT_INDICATOR_HEIGHT.dp2px(context) +
                    (item.rowSpacing * (item.numberOfRow - 1)).dp2px(context)
            // One params object is shared by the banner and the background image, so the image
            // always matches the banner's height and full width.
            val layoutParams = FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, mHeight)
            banner.layoutParams = layoutParams
            backgroundImage.layoutParams = layoutParams
            // A parsed colour wins; otherwise a new drawable from the saved state replaces any
            // colour a previous item set on this recycled view.
            item.backgroundColor?.let { rootView.setBackgroundColor(it.calculateColor()) }
                    ?: run { rootView.background = defaultBackground?.newDrawable() }
            loadBackground(item)
            // Every bind inflates fresh pages for all groups instead of reusing the ones from
            // earlier binds.
            banner.setData(createGroupViews(item))
            tintIndicators(item, rootView)
        }
        override fun unbindView(item: GridSlideByBlockViewModel) {
        }
        /**
         * Each group becomes its own inflated child layout, with a separate ItemAdapter,
         * FastAdapter and a GridLayoutManager of spanCount columns. The layout is inflated with no
         * parent, and the banner then takes the views.
         */
        private fun createGroupViews(item: GridSlideByBlockViewModel) = item.groups.map { list ->
            val drawee = View.inflate(context, R.layout.item_panel_grid_slide_child, null)
            val rvList = drawee.findViewById<RecyclerView>(R.id.rvList)
            val itemAdapter = ItemAdapter<GridSlideChildViewModel>()
            val gridSlideAdapter: FastAdapter<GridSlideChildViewModel> = FastAdapter.with(itemAdapter)
            itemAdapter.add(list)
            rvList.layoutManager = GridLayoutManager(context, item.spanCount)
            rvList.adapter = gridSlideAdapter
            val itemDecoration = createItemDecoration(item)
            rvList.removeItemDecoration(itemDecoration)
            rvList.addItemDecoration(itemDecoration)
            return@map drawee
        }

        private fun loadBackground(item: GridSlideByBlockViewModel) {
            // Clears any image left from a previous item when this one has no URL.
            if (item.backgroundUrl.isNullOrBlank()) backgroundImage.setImageDrawable(null)
            if (!item.backgroundUrl.isNullOrBlank()) {
                // The scale type is set only when the load succeeds, right before the drawable is
                // shown.
                Glide.with(context)
                        .load(item.backgroundUrl)
                        .into(object : SimpleTarget<Drawable>() {
                            override fun onResourceReady(resource: Drawable, transition: Transition<in Drawable>?) {
                                // "1" is centre crop, "2" fit centre and "3" fit XY. Anything
                                // else, including the empty string init stores when the property
                                // is absent, falls back to centre crop.
                                when (item.backgroundScaleType) {
                                    "1" -> backgroundImage.scaleType = ImageView.ScaleType.CENTER_CROP
                                    "2" -> backgroundImage.scaleType = ImageView.ScaleType.FIT_CENTER
                                    "3" -> backgroundImage.scaleType = ImageView.ScaleType.FIT_XY
                                    else -> backgroundImage.scaleType = ImageView.ScaleType.CENTER_CROP
                                }
                                backgroundImage.setImageDrawable(resource)
                            }

                            override fun onLoadFailed(errorDrawable: Drawable?) {
                                super.onLoadFailed(errorDrawable)
                                // On failure the view is left empty rather than showing the error
                                // drawable.
                                backgroundImage.setImageDrawable(null)
                            }

                        })
            }
        }

        private fun tintIndicators(item: GridSlideByBlockViewModel, rootView: View) {
            try {
                // The point container is a private BGABanner field read by name. If the field is
                // missing, has another type or can't be accessed, the exception is printed and the
                // banner keeps its own indicator look.
                val field = banner.javaClass.getDeclaredField("mPointRealContainerLl")
                val isAccess = field.isAccessible
                field.isAccessible = true
                val mPointListContainerLl = field.get(banner) as LinearLayout
                applyIndicatorDrawables(mPointListContainerLl, item.indicatorSelectedColor, item.indicatorDefaultColor)
                field.set(banner, mPointListContainerLl)
                // Puts back the accessibility flag the field had before it was opened.
                field.isAccessible = isAccess
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        private fun applyIndicatorDrawables(
            container: ViewGroup,
            selectedColor: Int,
            defaultColor: Int
        ) {
            // Only ImageView children are recoloured; other views in the container are left as
            // they are.
            for (i in 0 until container.childCount) {
                val child = container.getChildAt(i)
                if (child is ImageView) {
                    val drawable = StateListDrawable()
                    val selectedDrawable = Cxt.getRes().getDrawable(R.drawable.shape_grid_slider_banner_point_enable, null) as GradientDrawable
                    val reallySelectedDrawable =
                        Cxt.getRes().getDrawable(R.drawable.shape_grid_slider_banner_point_disable, null) as GradientDrawable
                    selectedDrawable.setColor(selectedColor)
                    reallySelectedDrawable.setColor(defaultColor)
                    // A point shows the selected colour while enabled and the default colour while
                    // disabled, so which point looks current follows the enabled state the banner
                    // sets on it.
                    drawable.addState(intArrayOf(android.R.attr.state_enabled), selectedDrawable)
                    drawable.addState(intArrayOf(-android.R.attr.state_enabled), reallySelectedDrawable)
                    child.setImageDrawable(drawable)
                }
            }
        }
    }
}
