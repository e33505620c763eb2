/*
 * Shows one list item whose image comes from a panel and whose child entries become tappable
 * rectangles, each navigating to its child's route. The constructor reads the image URL, aspect
 * ratio and scale type from the panel properties once. bindView then sizes and offsets the image
 * from the screen width, ratio and background config, and loads the image with Glide. Only after
 * the drawable is set and a posted frame runs are the rectangles built from the drawable bounds
 * and image matrix. The holder keeps the current Glide target so a stale load is cleared and its
 * posted callback skipped.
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
import com.mikepenz.fastadapter.FastAdapter
import core.support.getIgnoreKeyCase
import zenmeto.cn.xiaohui.utils.LogUtils
import zenmeto.com.pojo.PanelPojo
import zenmeto.com.widget.HotSpotImageView
import zenmeto.com.widget.HotSpotRect
import zenmeto.com.xhbizlib.DensityUtils
import zenmeto.com.xhbizlib.route.RouteProxy

/**
 * 热区点击跳转
 */
class HotSpotImage2ModuleViewModel(pojo: PanelPojo) : MultiAdapterModelWrapper<PanelPojo, HotSpotImage2ModuleViewModel, HotSpotImage2ModuleViewModel.ViewHolder>(pojo) {

    /**
     * Assigned in init through transformPojoToVm, so it is set before any bind reads it.
     */
    private lateinit var  imageUrl : String
    private var ratio = 1f
    private var scaleType : ImageView.ScaleType = ImageView.ScaleType.CENTER_CROP

    init {
        transformPojoToVm(this)
    }

    companion object {
        const val TAG = "HotSpotModuleViewModel"

        private const val DEFAULT_RATIO = 16f/9f

        fun transformPojoToVm(vm: HotSpotImage2ModuleViewModel) {
            vm.run {
                // A non-empty image1 wins; otherwise the background property is used, and the
                // result is "" when neither is present.
                imageUrl = if (pojo.image1.isNullOrEmpty()) pojo.properties.getIgnoreKeyCase("common_module_background_url") ?: "" else pojo.image1 ?: ""
                val width = pojo.properties.getIgnoreKeyCase("image_module_ratio_width")?.toFloatOrNull() ?: 0f
                val height = pojo.properties.getIgnoreKeyCase("image_module_ratio_height")?.toFloatOrNull() ?: 0f
                // For example, width 750 and height 300 give 2.5; a missing, unparsable or zero
                // side gives 16/9, about 1.78.
                ratio = if (width == 0f || height == 0f) DEFAULT_RATIO else width/height
                val type = pojo.properties.getIgnoreKeyCase("common_module_background_url_type") ?: ""
                // A missing or unknown type falls to FIT_XY, not to the CENTER_CROP the field
                // starts with.
                scaleType = when (type) {
                    "1" -> ImageView.ScaleType.CENTER_CROP //铺满
                    "2" -> ImageView.ScaleType.FIT_CENTER //居中
                    "3" -> ImageView.ScaleType.FIT_XY //拉伸
                    else -> ImageView.ScaleType.FIT_XY
                }
            }
        }
    }

    override fun getType() = R.id.fastadapter_panel_hot_spot_module_id

    override fun transform() {
    }

    override fun getViewHolder(v: View) = ViewHolder(v)

    override fun getLayoutRes() = R.layout.item_hot_spot_module

    inner class ViewHolder(private val rootView: View) : FastAdapter.ViewHolder<HotSpotImage2ModuleViewModel>(rootView) {

        private val context = itemView.context

        fun getView(): View = rootView

        private val imageView = itemView.findViewById<HotSpotImageView>(R.id.ivHotSpotImageView)
        private val commonBgView = rootView.findViewById<ChameleonCommonConfigBgView>(R.id.vCommonBg)

        private var imageTarget: SimpleTarget<Drawable>? = null

        /**
         * A null size leaves that dimension as it was; assigning layoutParams back makes the
         * change take effect.
         */
        private fun setViewSize(view: View, width: Int?, height: Int?) {
            val layoutParams = view.layoutParams
            width?.let {
                layoutParams.width = width
            }

            height?.let {
                layoutParams.height = height
            }

            view.layoutParams = layoutParams
        }

        override fun bindView(item: HotSpotImage2ModuleViewModel, payloads: MutableList<Any>) {
            layoutBackground(item)
            // Clearing the old target keeps a recycled holder from receiving the previous item's
            // image.
            Glide.with(context).clear(imageTarget)
            imageTarget = Glide.with(context).load(item.imageUrl).into(object : SimpleTarget<Drawable>() {
                override fun onResourceReady(resource: Drawable, transition: Transition<in Drawable>?) {
                    imageView.scaleType = item.scaleType
                    imageView.setImageDrawable(resource)
                    // Posting waits until the view has laid out the new drawable, so bounds and
                    // imageMatrix are current; the identity check drops callbacks from a target
                    // replaced by a later bind.
                    imageView.post { if (imageTarget === this) bindHotSpots(item) } // 用来计算 rect 使用, 原始图片内容实际显示范围数据
                }

                override fun onLoadCleared(placeholder: Drawable?) {
                    imageView.setImageDrawable(placeholder)
                }
            })
        }

        private fun bindHotSpots(model: HotSpotImage2ModuleViewModel) {
            val left = imageView.drawable.bounds.left
            val top = imageView.drawable.bounds.top
            val right = imageView.drawable.bounds.right
            val bottom = imageView.drawable.bounds.bottom
            // Each spec is "x,y,w,h" as fractions of the drawable's right and bottom edges: with
            // right 1000, bottom 500 and "0.1,0.2,0.3,0.4", x runs 100..400 and y 100..300.
            val rects = model
                    .pojo
                    .children
                    ?.map {
                        val route: String = it.route ?: ""
                        val rectData = it.properties.getIgnoreKeyCase("hot_spot_spec")?: ""
                        val szRect = rectData.split(",")
                        // A blank spec or one without exactly four parts skips that child; an
                        // unparsable part below becomes 0.
                        if (rectData.isBlank() || szRect.size != 4) return@map null
                        val _x: Float = szRect.getOrNull(0)?.toFloatOrNull() ?: 0f
                        val _y: Float = szRect.getOrNull(1)?.toFloatOrNull() ?: 0f 
                        val _w: Float = szRect.getOrNull(2)?.toFloatOrNull() ?: 0f 
                        val _h: Float = szRect.getOrNull(3)?.toFloatOrNull() ?: 0f
                        val x1 = _x * right
                        val x2 = (_x + _w) * right
                        val y1 = _y * bottom
                        val y2 = (_y + _h) * bottom
                        // The image matrix is passed along with the drawable-space rectangle.
                        HotSpotRect(x1, y1, x2, y2, null, route, imageView.imageMatrix)
                    }
                    ?.filterNotNull()
                    ?.reversed()
                    ?: emptyList()
            if (rects.isNotEmpty()) {
                LogUtils.v(TAG, "hot spots : $rects")
                // Earlier rectangles are replaced, not added to.
                imageView.clearAllHotSpotRects()
                imageView.addHotSpotRects(rects)
                imageView.postInvalidate()
                imageView.onHotSpotZoneListener = (object : HotSpotImageView.OnHotSpotZoneListener {
                    override fun onHotSpotClicked(hotSpotRect: HotSpotRect, route: String) {
                        // Navigation uses the rectangle's own route field.
                        RouteProxy.navigate(hotSpotRect.route, context)
                    }
                })
            } else {
                LogUtils.v(TAG, "hot spot 为空: $rects")
                // With no valid specs, old rectangles are removed but the previous click listener
                // stays set.
                imageView.clearAllHotSpotRects()
                imageView.postInvalidate()
            }
        }


        private fun layoutBackground(model: HotSpotImage2ModuleViewModel) {
            // Properties are reset first so values from an earlier bound item do not carry over.
            commonBgView.clearProperties()
            commonBgView.updateProperties(model.pojo.properties)
            var paddings = commonBgView.bgConfigMargins
            val margins  = commonBgView.bgConfigPaddings
            // When both lists exist they are summed element by element over bgConfigMargins'
            // indices, e.g. [10,0,10,0] plus [5,5,5,5] gives [15,5,15,5]; otherwise
            // bgConfigPaddings, else bgConfigMargins, is used alone.
            paddings = paddings?.takeIf {
                margins != null
            }?.mapIndexed { index, i ->
                i + margins!![index] // 相当于 paddings = list<int>
            } ?: margins ?: paddings
            // Entries are read in the order top, left, bottom, right; missing ones count as 0.
            val margTop = paddings?.getOrNull(0) ?: 0
            val margLeft = paddings?.getOrNull(1) ?: 0
            val margBottom = paddings?.getOrNull(2) ?: 0
            val margRight = paddings?.getOrNull(3) ?: 0
            // Margins are applied only for a non-empty list and ConstraintLayout parameters.
            if (paddings != null && paddings.isNotEmpty())
                (imageView.layoutParams as? ConstraintLayout.LayoutParams)?.setMargins(margLeft, margTop, margRight, margBottom)

            // For example, a 1080 px display with left and right 5 gives width 1070, and ratio 2.5
            // gives height 428 after truncation.
            val imageViewWidth = DensityUtils.getDisplayWidth(context) - margLeft - margRight
            val imageViewHeight = (imageViewWidth / model.ratio).toInt()
            setViewSize(imageView, imageViewWidth, imageViewHeight)
        }

        override fun unbindView(item: HotSpotImage2ModuleViewModel) {
        }
    }
}
