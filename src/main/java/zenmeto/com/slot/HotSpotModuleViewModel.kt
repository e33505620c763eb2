/*
 * Turns a panel pojo into a FastAdapter list card that shows one image with tappable hot-spot
 * regions. Construction runs transformPojoToVm once, which reads the pojo's properties into
 * private fields: image URL, aspect ratio, scale type and per-corner radii. The ViewHolder's
 * bindView first sizes the card and sets its margins and corners from those fields, then loads the
 * image with Glide. Once the drawable is set, it waits one posted frame and builds hot-spot
 * rectangles from the children's "hot_spot_spec" fractions. Both asynchronous steps check
 * boundItem, so a recycled holder drops results for an item it no longer shows.
 */
package zenmeto.com.slot

import android.graphics.drawable.Drawable
import android.view.View
import android.widget.ImageView

import androidx.constraintlayout.widget.ConstraintLayout

import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.SimpleTarget
import com.bumptech.glide.request.transition.Transition
import com.example.xh_resource_slot.R
import com.google.android.material.card.MaterialCardView
import com.mikepenz.fastadapter.FastAdapter
import com.lanvalor.xhcommonlib.utils.dp2px
import com.lanvalor.xhcommonlib.utils.Cxt

import core.support.getIgnoreKeyCase

import zenmeto.cn.xiaohui.utils.LogUtils
import zenmeto.com.pojo.PanelPojo
import zenmeto.com.widget.HotSpotImageView
import zenmeto.com.widget.HotSpotRect
import zenmeto.com.xhbizlib.DensityUtils
import zenmeto.com.xhbizlib.route.RouteProxy

/**
 * Description : Slot 热点模块
 */
class HotSpotModuleViewModel(pojo: PanelPojo) :
    MultiAdapterModelWrapper<PanelPojo, HotSpotModuleViewModel, HotSpotModuleViewModel.ViewHolder>(pojo) {
    companion object {
        const val TAG = "HotSpotModuleViewModel"

        /**
         * 默认宽高比
         */
        private const val DEFAULT_RATIO = 16 / 9f

        /**
         * Dto 转换 ViewModel
         */
        fun transformPojoToVm(vm: HotSpotModuleViewModel) {
            val pojo = vm.pojo
            // A non-empty image1 is used first; otherwise the URL falls back to
            // common_module_background_url, and then to an empty string.
            vm.imageUrl = if (pojo.image1.isNullOrEmpty()) {
                pojo.properties.getIgnoreKeyCase("common_module_background_url")
                    ?: ""
            } else {
                pojo.image1 ?: ""
            }
            val width = pojo.properties.getIgnoreKeyCase("image_module_ratio_width")
                ?.toFloatOrNull() ?: 0f
            val height = pojo.properties.getIgnoreKeyCase("image_module_ratio_height")
                ?.toFloatOrNull() ?: 0f
            // For example, a width of "3" and a height of "4" give 0.75. A value that is missing,
            // cannot be parsed or is zero on either side falls back to 16/9 (about 1.78), which
            // also avoids dividing by zero.
            vm.aspectRatio = if (height == 0f || width == 0f) {
                DEFAULT_RATIO
            } else {
                width / height
            }
            val scaleType = pojo.properties.getIgnoreKeyCase("common_module_background_url_type")
                ?: ""
            // A code that is missing or unknown falls through to FIT_XY, the same result as "3".
            vm.scaleType = when (scaleType) {
                "1" -> ImageView.ScaleType.CENTER_CROP
                "2" -> ImageView.ScaleType.FIT_CENTER
                "3" -> ImageView.ScaleType.FIT_XY
                else -> ImageView.ScaleType.FIT_XY
            }
            // Corners change only when the radius parses as an Int. Otherwise cornerRadius stays 0
            // and the flags stay empty, so every corner below resolves to 0.
            pojo.properties?.get("common_module_item_corner_radius")?.toIntOrNull()?.run {
                vm.cornerRadius = this.dp2px(Cxt.get()).toFloat()
                vm.radiusRectFlags.clear()
                // The flags are positional and go clockwise from top-left. For example, "1,0,1,0"
                // rounds the top-left and bottom-right corners. An entry that is absent counts as
                // false through getOrNull.
                vm.radiusRectFlags =
                    (pojo.properties?.get("common_module_item_radius_rect") ?: "").split(",")
                        .map { it == "1" }
                        .toMutableList()
            }

            vm.topLeftCornerRadius = if (vm.radiusRectFlags.getOrNull(0) == true) {vm.cornerRadius} else {0f}
            vm.topRightCornerRadius = if (vm.radiusRectFlags.getOrNull(1) == true) {vm.cornerRadius} else {0f}
            vm.bottomRightCornerRadius = if (vm.radiusRectFlags.getOrNull(2) == true) {vm.cornerRadius} else {0f}
            vm.bottomLeftCornerRadius = if (vm.radiusRectFlags.getOrNull(3) == true) {vm.cornerRadius} else {0f}
        }
    }

    private lateinit var imageUrl: String
    private var cornerRadius = 0f;private var topLeftCornerRadius = 0f;private var topRightCornerRadius = 0f;private var bottomRightCornerRadius = 0f;private var bottomLeftCornerRadius = 0f
    private var aspectRatio: Float = 1f
    private var scaleType: ImageView.ScaleType = ImageView.ScaleType.CENTER_CROP

    private var radiusRectFlags: MutableList<Boolean> = mutableListOf()


    /**
     * Kotlin runs initializers in declaration order. This block must stay below the field
     * declarations, or their defaults would overwrite the converted values.
     */
    init {
        transformPojoToVm(this)
    }

    override fun getType() = R.id.fastadapter_panel_hot_spot_module_id

    override fun getViewHolder(v: View) = ViewHolder(v)

    override fun getLayoutRes() = R.layout.item_hot_spot_module

    /**
     * Nothing happens here because all conversion already ran in init.
     */
    override fun transform() {}


    inner class ViewHolder(view: View) : FastAdapter.ViewHolder<HotSpotModuleViewModel>(view) {
        private val rootView = view
        private val context = itemView.context
        private val hotSpotImageView = itemView.findViewById<HotSpotImageView>(R.id.ivHotSpotImageView)

        private val backgroundConfigView: ChameleonCommonConfigBgView =
            rootView.findViewById(R.id.vCommonBg)
        private val cardView: MaterialCardView = rootView.findViewById(R.id.cardView)
        /**
         * This holds the item most recently passed to bindView. The Glide and post callbacks
         * compare against it by identity and drop work for an item the holder no longer shows.
         */
        private var boundItem: HotSpotModuleViewModel? = null


        fun getView(): View {
            return rootView
        }

        /**
         * Passing null for a dimension leaves that dimension of the current layout params
         * unchanged.
         */
        private fun setLayoutSize(view: View, width: Int?, height: Int?) {
            var params = view.layoutParams
            width?.let { params.width = it }
            height?.let { params.height = it }
            view.layoutParams = params
        }

        /**
         * The background runs first because it sets the card's margins and its width and height,
         * which are derived from aspectRatio. The corners are applied next, and the image loads
         * last.
         */
        override fun bindView(item: HotSpotModuleViewModel, payloads: List<Any>) {
            //处理背景样式
            applyBackgroundConfig(item)
            cardView.shapeAppearanceModel = cardView.shapeAppearanceModel
                .toBuilder()
                .setTopLeftCornerSize(item.topLeftCornerRadius)
                .setTopRightCornerSize(item.topRightCornerRadius)
                .setBottomRightCornerSize(item.bottomRightCornerRadius)
                .setBottomLeftCornerSize(item.bottomLeftCornerRadius)
                .build()


            boundItem = item
            Glide.with(context).load(item.imageUrl).into(object : SimpleTarget<Drawable>() {
                override fun onResourceReady(
                    resource: Drawable,
                    transition: Transition<in Drawable>?,
                ) {
                    // A slow load that finishes after the holder was rebound to another item is
                    // ignored here.
                    if (boundItem !== item) return
                    hotSpotImageView.scaleType = item.scaleType
                    hotSpotImageView.setImageDrawable(resource)

                    // hotSpotImageView 才能获取到drawable，才能算出对应大小
                    hotSpotImageView.post {
                        // The holder can be rebound again before the posted block runs, so the
                        // check is repeated.
                        if (boundItem !== item) return@post
                        applyHotSpots(item)
                    }
                }
            })
        }

        private fun applyHotSpots(item: HotSpotModuleViewModel) {
            // Hot-spot coordinates are scaled by the right and bottom of the drawable's bounds,
            // not by the view's size.
            var left = hotSpotImageView.drawable.bounds.left
            var top = hotSpotImageView.drawable.bounds.top
            var right = hotSpotImageView.drawable.bounds.right
            var bottom = hotSpotImageView.drawable.bounds.bottom
            //解析hot spots，并设置到HotSpotImageView中
            var list = item.pojo.children?.map { pojo ->
                var route = pojo.route ?: ""
                val hotSpotSpec = pojo.properties.getIgnoreKeyCase("hot_spot_spec") ?: ""
                var rectList = hotSpotSpec.split(",")
                // The spec must be exactly four comma-separated fractions: x, y, width and height.
                // With right=1000 and bottom=500, "0.1,0.2,0.5,0.3" gives a rect of 100,100 to
                // 600,250. An entry that cannot be parsed counts as 0. A blank spec or any other
                // count yields null and is dropped below.
                if (hotSpotSpec.isBlank() || rectList.size != 4) {
                    return@map null
                } else {
                    var hotSpotRect = HotSpotRect(
                        (rectList.getOrNull(0)?.toFloatOrNull() ?: 0f) * right,
                        (rectList.getOrNull(1)?.toFloatOrNull() ?: 0f) * bottom,
                        ((rectList.getOrNull(2)?.toFloatOrNull() ?: 0f) + (rectList.getOrNull(0)?.toFloatOrNull() ?: 0f)) * right,
                        bottom * ((rectList.getOrNull(3)?.toFloatOrNull() ?: 0f) + (rectList.getOrNull(1)?.toFloatOrNull() ?: 0f)),
                        null,
                        route,
                        hotSpotImageView.imageMatrix
                    )
                    return@map hotSpotRect

                }
            } ?: emptyList()
            list = list.filterNotNull()
            // Reversing the list puts the last child's rectangle first in the list handed to the
            // view.
            list = list.reversed()
            if (list.isNotEmpty()) {
                LogUtils.v(TAG, "hot spots : $list")
                // Old rectangles are cleared before new ones are added, so a recycled holder does
                // not keep the previous item's spots.
                hotSpotImageView.clearAllHotSpotRects()
                hotSpotImageView.addHotSpotRects(list)
                hotSpotImageView.postInvalidate()
                hotSpotImageView.onHotSpotZoneListener = (object : HotSpotImageView.OnHotSpotZoneListener{
                    // Navigation uses the rect's own route; the route parameter of the callback is
                    // not read.
                    override fun onHotSpotClicked(hotSpotRect: HotSpotRect, route: String) {
                        RouteProxy.navigate(hotSpotRect.route, context)
                    }
                })
            } else {
                LogUtils.v(TAG, "hot spot 为空: $list")
                // With no valid specs, any rectangles from an earlier bind are still removed.
                hotSpotImageView.clearAllHotSpotRects()
                hotSpotImageView.postInvalidate()
            }
        }

        /**
         * 根据ViewModel背景配置，设置对应背景
         * @param item
         */
        private fun applyBackgroundConfig(item: HotSpotModuleViewModel) {
            backgroundConfigView.clearProperties()
            backgroundConfigView.updateProperties(item.pojo.properties)
            var margins = backgroundConfigView.bgConfigMargins
            var padding = backgroundConfigView.bgConfigPaddings
            // Margins and paddings are summed element by element, in the order top, left, bottom,
            // right. For example, [8,16,8,16] plus [4,4,4,4] gives [12,20,12,20]. When only one
            // list exists, that list is used alone.
            margins = if (margins != null && padding != null) {
                margins.mapIndexed { index, i ->
                    i + padding[index]
                }
            } else {
                margins ?: padding
            }
            val marginTop = margins?.getOrNull(0) ?: 0
            val marginLeft = margins?.getOrNull(1) ?: 0
            val marginBottom = margins?.getOrNull(2) ?: 0
            val marginRight = margins?.getOrNull(3) ?: 0
            if (!margins.isNullOrEmpty()) {
                (cardView.layoutParams as? ConstraintLayout.LayoutParams)?.setMargins(
                    marginLeft,
                    marginTop,
                    marginRight,
                    marginBottom
                )
            }

            // 宽度为屏幕宽减去左右边距，高度按宽高比计算
            val width: Int = DensityUtils.getDisplayWidth(context) - marginLeft - marginRight

            // With a display width of 1080 and side margins of 20 each, the width is 1040. At the
            // default 16/9 ratio, the height is 585.
            val height: Int = (width / item.aspectRatio).toInt()
            setLayoutSize(cardView, width, height)
        }


        /**
         * Nothing is reset here. Stale callbacks are rejected by the boundItem check once the
         * holder is bound to a different item.
         */
        override fun unbindView(item: HotSpotModuleViewModel) {
        }


    }
}
