/*
 * Turns a panel's property map into layout settings and shows the panel's children in a
 * horizontally scrolling staggered grid. The init block parses the properties once, using defaults
 * for missing or unparsable values, and stores the results in public fields. ViewHolder.bindView
 * reads those fields on each bind. It sizes the list, sets the background colour and image, and
 * attaches a new GridSlideSmoothAdapter that gets both the children and this model.
 */
package zenmeto.com.slot

import android.content.Context
import android.graphics.drawable.Drawable
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView

import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.StaggeredGridLayoutManager

import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.SimpleTarget
import com.bumptech.glide.request.transition.Transition
import com.example.xh_resource_slot.R
import com.mikepenz.fastadapter.FastAdapter
import com.lanvalor.xhcommonlib.utils.dp2px
import com.lanvalor.xhcommonlib.utils.calculateColor
import com.lanvalor.xhcommonlib.utils.startWithPoundSign

import core.support.getIgnoreKeyCase

import zenmeto.com.pojo.PanelPojo
import zenmeto.com.widget.scrollrecyclerview.ScrollRecyclerView
import zenmeto.com.widget.scrollrecyclerview.SpaceItemDecoration

/**
 *描述:九宫格 横向 + 滑动
 */


class GridSlideInSmoothModeViewModelNew(pojo: PanelPojo) :
    MultiAdapterModelWrapper<PanelPojo, GridSlideInSmoothModeViewModelNew, GridSlideInSmoothModeViewModelNew.ViewHolder>(pojo) {


    override fun transform() {
    }


    /**
     * These defaults are mutable and shared by every instance; init reads them during
     * construction, so changing one affects only models built afterwards.
     */
    companion object {
        const val TAG = "GridSlideByGroupViewModel"
        var DEFAULT_ITEM_COUNT_PER_ROW = 1
        var DEFAULT_ITEM_COUNT_PER_COLUMN = 4
        var ITEM_HEIGHT: Float = 85f
        var INDICATOR_HEIGHT = 5 // 指示器高度5dp
        var DEFAULT_ITEM_HEIGHT = 85
    }

    lateinit var groups: List<PanelPojo>
    /**
     * Recomputed in init as lanes times rows; with the defaults that is 4 times 1, so 4.
     */
    var itemCountOfGroup = DEFAULT_ITEM_COUNT_PER_COLUMN

    var displayMode: Int = 0 //grid_module_show_type
    var spanCount = 0//lane_module_visible_maximum
    var numberOfRow = 0 //common_module_row_number
    var backgroundColor: String? = null //common_module_background_color
    var backgroundUrl: String? = null //common_module_background_url
    var backgroundScaleType: String? = null //common_module_background_url_type
    var rowSpacing = 0  //grid_module_line_spacing 行间距 单位dp
    var columnSpacing = 0 //grid_module_column_spacing 列间距 单位dp
    var itemHeight = 0  //common_module_item_height 单位dp
    var showDescription: Int = 0   //entryDescVisible

    override fun getType(): Int {
        // FastAdapter uses this as the item view type, so panels with the same pid share recycled
        // view holders.
        return pojo.pid.toInt()
    }

    override fun getViewHolder(v: View): ViewHolder {
        return ViewHolder(v)
    }

    override fun getLayoutRes(): Int {
        return R.layout.item_panel_grid_smooth_slide_new
    }

    inner class ViewHolder(view: View) : FastAdapter.ViewHolder<GridSlideInSmoothModeViewModelNew>(view) {
        private val rootView: View
        private val context: Context
        private val backgroundImageView: ImageView
        private val scrollRecyclerView: ScrollRecyclerView
        /**
         * Captured once from the inflated layout, so a later bind without a colour can restore the
         * original background after an earlier bind set one; newDrawable gives each bind its own
         * drawable.
         */
        private val defaultBackground = view.background?.constantState

        fun getView(): View {
            return rootView
        }

        init {
            rootView = view
            context = rootView.context
            backgroundImageView = rootView.findViewById(R.id.ivBgPicture)
            scrollRecyclerView = rootView.findViewById(R.id.mScrollRecyclerView)
        }

        override fun bindView(item: GridSlideInSmoothModeViewModelNew, payloads: List<Any>) {
            //第一步调整布局高度
            var indicatorHeight = (item.numberOfRow - 1) //同类型模块加大高度
            // init already yields at least one row, but the field is mutable, so the clamp keeps
            // the strip count from going negative.
            if (indicatorHeight < 0)
                indicatorHeight = 0
            // One 5dp strip is added per extra row: 2 rows of 85dp give 170dp plus 5dp, each
            // converted to pixels.
            val height = (item.numberOfRow * item.itemHeight).dp2px(context) + INDICATOR_HEIGHT.dp2px(context) * indicatorHeight //add 5dp indicator height
            // New FrameLayout.LayoutParams replace whatever params the layout XML gave these
            // views, gravity and margins included.
            scrollRecyclerView.layoutParams = FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, height)//注意指示器高度变化
            backgroundImageView.layoutParams = FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, height)
            //背景
            //背景颜色
            item.backgroundColor?.let { rootView.setBackgroundColor(it.calculateColor()) }
                ?: run { rootView.background = defaultBackground?.newDrawable() }
            //背景图片
            loadBackground(item)

            //第三步初始化RecyclerView
            scrollRecyclerView.itemAnimator = DefaultItemAnimator() //RecyclerView 条目动画
            // In a horizontal staggered grid each span is a row, so the span count is the row
            // count. This reads the bound item's numberOfRow.
            scrollRecyclerView.layoutManager = StaggeredGridLayoutManager(item.numberOfRow, StaggeredGridLayoutManager.HORIZONTAL)
            val mSpaceItemDecoration = SpaceItemDecoration(item.columnSpacing.dp2px(context), item.rowSpacing.dp2px(context))
            // Holders are rebound when recycled and RecyclerView sums the offsets of all
            // decorations, so without this loop the spacing would grow with every bind.
            while (scrollRecyclerView.itemDecorationCount > 0) {
                scrollRecyclerView.removeItemDecorationAt(0)
            }
            scrollRecyclerView.addItemDecoration(mSpaceItemDecoration)


            //数据 给到子级
            val adapter = GridSlideSmoothAdapter(context, item.groups, item)
            // A fresh adapter is built on every bind, so the list is rebuilt from item.groups
            // rather than updated in place.
            scrollRecyclerView.adapter = adapter

        }

        override fun unbindView(item: GridSlideInSmoothModeViewModelNew) {


        }

        private fun loadBackground(item: GridSlideInSmoothModeViewModelNew) {
            // A null or blank URL clears the image, so a recycled holder shows no picture from its
            // previous panel.
            if (!item.backgroundUrl.isNullOrBlank()) {
                Glide.with(context).load(item.backgroundUrl).into(object : SimpleTarget<Drawable>() {
                    override fun onResourceReady(resource: Drawable, transition: Transition<in Drawable>?) {
                        // "1" crops, "2" fits inside and "3" stretches; any other value, including
                        // the empty default from init, falls back to crop, as does null. The scale
                        // type is set only once the image has loaded.
                        item.backgroundScaleType?.let {
                            when (it) {
                                "1" ->
                                    backgroundImageView.scaleType = ImageView.ScaleType.CENTER_CROP
                                "2" ->
                                    backgroundImageView.scaleType = ImageView.ScaleType.FIT_CENTER
                                "3" ->
                                    backgroundImageView.scaleType = ImageView.ScaleType.FIT_XY
                                else ->
                                    backgroundImageView.scaleType = ImageView.ScaleType.CENTER_CROP
                            }
                        } ?: run { backgroundImageView.scaleType = ImageView.ScaleType.CENTER_CROP }
                        backgroundImageView.setImageDrawable(resource)
                    }

                    //加载失败,清空背景
                    override fun onLoadFailed(errorDrawable: Drawable?) {
                        super.onLoadFailed(errorDrawable)
                        // Clearing on failure stops an image from an earlier bind from staying
                        // visible.
                        backgroundImageView.setImageDrawable(null)
                    }
                })
            } else {
                backgroundImageView.setImageDrawable(null)
            }
        }


    }


    /**
     * Declared after the property initializers, this block runs last and overwrites their values;
     * with null properties every field takes its default, for example 85dp height, 4 lanes and 1
     * row.
     */
    init {
        pojo.properties.let {
            itemHeight = (it?.getIgnoreKeyCase("common_module_item_height")?.toIntOrNull()) ?: DEFAULT_ITEM_HEIGHT//dp
            // A non-numeric value, or a row count below 1, falls back to the default.
            spanCount = it?.get("lane_module_visible_maximum")?.toIntOrNull() ?: DEFAULT_ITEM_COUNT_PER_COLUMN
            // For example "3" gives 3 rows and "-2" gives 1.
            numberOfRow = it?.get("common_module_row_number")?.toIntOrNull()?.takeIf { rows -> rows > 0 } ?: DEFAULT_ITEM_COUNT_PER_ROW
            itemCountOfGroup = spanCount * numberOfRow

            // The empty default, not null, sends the scale-type choice in loadBackground to its
            // else branch.
            backgroundScaleType = it?.get("common_module_background_url_type") ?: ""
            (it?.get("common_module_background_color") ?: "").let {
                // A blank colour leaves backgroundColor null, so bindView restores the layout's
                // background.
                if (it.isNotBlank()) {
                    backgroundColor = it.startWithPoundSign() ?: ""
                }
            }

            backgroundUrl = it?.get("common_module_background_url")

            displayMode = it?.get("grid_module_show_type")?.toIntOrNull() ?: 0

            // Spacings are in dp and are converted to pixels in bindView, with columns passed to
            // SpaceItemDecoration before rows.
            rowSpacing = it?.getIgnoreKeyCase("grid_module_line_spacing")?.toIntOrNull() ?: 0
            columnSpacing = it?.getIgnoreKeyCase("grid_module_column_spacing")?.toIntOrNull() ?: 0

            // bindView hands this model to GridSlideSmoothAdapter, which can read displayMode and
            // showDescription from it.
            showDescription = it?.getIgnoreKeyCase("entryDescVisible")?.toIntOrNull() ?: 0


            // A panel without a children list shows no entries, as with an empty list.
            groups = pojo.children.orEmpty()
        }
    }
}
