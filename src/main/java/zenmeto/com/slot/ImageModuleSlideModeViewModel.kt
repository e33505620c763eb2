/*
 * Builds a FastAdapter list item that shows a panel's child images as a swiping BGABanner.
 * Construction turns each child into a page model and reads an optional width-to-height ratio from
 * the panel properties. bindView applies the shared background config, derives the banner's
 * margins and width, sizes the banner, and hands it one freshly inflated page per child. Each page
 * loads either through Glide as a PictureDrawable, when SvgaLoader.isSvga accepts the URL, or as a
 * normal image with optional rounded corners, and opens the child's route when tapped.
 */
package zenmeto.com.slot

import android.content.Context
import android.graphics.drawable.PictureDrawable
import android.view.View
import android.widget.ImageView
import androidx.constraintlayout.widget.ConstraintLayout
import cn.bingoogolapple.bgabanner.BGABanner
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.RequestOptions
import com.example.xh_resource_slot.R
import com.mikepenz.fastadapter.FastAdapter
import com.lanvalor.xhcommonlib.utils.dp2px
import com.opensource.svgaplayer.SVGAImageView
import zenmeto.cn.xiaohui.utils.LogUtils
import zenmeto.com.pojo.PanelPojo
import zenmeto.com.utils.CornerTypeCalculator
import zenmeto.com.xhbizlib.DensityUtils
import zenmeto.com.xhbizlib.route.RouteProxy
import zenmeto.com.xhbizlib.utils.glide.RoundCornerOption
import zenmeto.com.xhbizlib.utils.glide.svg.SvgSoftwareLayerSetter
import zenmeto.com.xhbizlib.utils.glide.svg.SvgaLoader

class ImageModuleSlideModeViewModel(pojo: PanelPojo) : zenmeto.com.slot.MultiAdapterModelWrapper<zenmeto.com.pojo.PanelPojo, ImageModuleSlideModeViewModel, ImageModuleSlideModeViewModel.ViewHolder>(pojo) {
    companion object {
        const val TAG = "ImageModuleSlideModeViewModel"
    }

    override fun getType(): Int {
        return R.id.fastadapter_panel_image_module_mode_slide_id
    }

    override fun getViewHolder(v: View): ViewHolder {
        return ViewHolder(v)
    }

    override fun getLayoutRes(): Int {
        return R.layout.item_panel_image_module_slide_mode
    }

    override fun transform() {
    }

    /**
     * Each child becomes one page; a null image or route becomes an empty string and a null
     * imageLoop1 becomes 0, while null children give an empty banner.
     */
    var banners = pojo.children?.map {
        ImageModuleSlideModeChildViewModel(it.image1 ?: "",it.route ?: "", it.imageLoop1 ?:0)
    } ?: listOf()

    private var ratio: Float? = null
    private var zoomMode: String? = null

    init {
        // ratio is set only when both properties parse as floats; width "16" and height "9" give
        // about 1.78, later used as height = width / ratio.
        var ratioW = pojo.properties?.get("image_module_ratio_width")?.toFloatOrNull()
        var ratioH = pojo.properties?.get("image_module_ratio_height")?.toFloatOrNull()
        if (ratioW != null && ratioH != null) {
            ratio = ratioW / ratioH
        }
        zoomMode = pojo.properties?.get("image_module_zoom_mode")
    }

    private fun loadImage(
            image: String,
            scaleTypeCode: String?,
            radius: Float,
            topLeft: Boolean,
            topRight: Boolean,
            bottomLeft: Boolean,
            bottomRight: Boolean,
            context: Context,
            view: ImageView
    ) {

        //设置拉伸方式
        val scaleType = when (scaleTypeCode) {
            "1" -> ImageView.ScaleType.CENTER_CROP
            "2" -> ImageView.ScaleType.FIT_CENTER
            "3" -> ImageView.ScaleType.CENTER_INSIDE
            else -> {
                ImageView.ScaleType.CENTER_CROP
            }
        }
        LogUtils.v(
                "wdf_scale_type",
                "scaleType: ${scaleType} , panel scale type: $scaleTypeCode"
        )

        val requestOptions = RequestOptions.placeholderOf(R.color.color_dddddd)
                .error(R.color.color_dddddd)
                .skipMemoryCache(false)
                .diskCacheStrategy(DiskCacheStrategy.ALL)

        val request = Glide.with(context)
                .load(image)
                .apply(requestOptions)

        // Rounding is added only when the calculator returns a corner type and the radius is
        // positive; otherwise the plain request with grey placeholder and error is used.
        CornerTypeCalculator.calculateCornerType(topLeft, topRight, bottomLeft, bottomRight)?.let { cornerTyp ->
            if (radius > 0) {
                request.apply(RoundCornerOption(radius.toInt(), cornerTyp, scaleType))
            }
        }

        request.into(view)
    }

    inner class ViewHolder(val view: View): FastAdapter.ViewHolder<ImageModuleSlideModeViewModel>(view) {
        val context: Context = view.context
        private val banner: BGABanner = view.findViewById(R.id.vBanner)
        private val commonBgView: ChameleonCommonConfigBgView = view.findViewById(R.id.vCommonBg)

        override fun bindView(item: ImageModuleSlideModeViewModel, payloads: List<Any?>) {
            // Clearing first keeps properties from a previously bound pojo from carrying over into
            // this recycled holder.
            commonBgView.clearProperties()
            commonBgView.updateProperties(item.pojo.properties)

            // bgConfigMargins goes into paddings and bgConfigPaddings into margins; when both
            // exist they are summed per index over the length of paddings, so [10,4] and [2,2,6]
            // give [12,6].
            var paddings = commonBgView.bgConfigMargins
            var margins = commonBgView.bgConfigPaddings

            // 如果仅设置了padding就只有padding,如果只设置了margin就只有margin,如果两者都设置了，就把值叠加
            if (paddings != null && margins != null) {
                // Values are summed per index; a missing `margins` entry counts as 0.
                paddings = paddings.mapIndexed { index, i -> i + (margins.getOrNull(index) ?: 0) }
            } else if (paddings == null) {
                paddings = margins
            }

            // Entries are read as top, left, bottom, right; a two-element list leaves bottom and
            // right at 0.
            val top = paddings?.getOrNull(0) ?: 0
            val left = paddings?.getOrNull(1) ?: 0
            val bottom = paddings?.getOrNull(2) ?: 0
            val right = paddings?.getOrNull(3) ?: 0

            // Margins are applied only for a non-empty list and only when the banner sits in a
            // ConstraintLayout.
            if (paddings != null && paddings.isNotEmpty()) {
                val lp = banner.layoutParams as? ConstraintLayout.LayoutParams
                lp?.setMargins(left, top, right, bottom)
            }

            val displayWidth = DensityUtils.getDisplayWidth(context)

            // With a 1080 px display and left and right of 24, the banner width is 1032.
            val viewWidth = displayWidth - left - right

            // A ratio of 2.0 turns width 1032 into height 516; without a ratio the layout's own
            // sizes stay.
            item.ratio?.let {
            banner.layoutParams.width = viewWidth
            banner.layoutParams.height = (viewWidth / it).toInt()
        }

        // Page views are inflated anew on every bind, using the same width so pages match the
        // banner.
        banner.setData(getImageViewsToInflate(item, viewWidth))
    }

    private fun getImageViewsToInflate(model: ImageModuleSlideModeViewModel, width: Int): List<View> {
        return model.banners.map { item ->
                val iv = View.inflate(context, R.layout.item_panel_image_module_slide_mode_item, null)
                val imageView = iv.findViewById<ImageView>(R.id.ivImage)
                val options =
                        RequestOptions.placeholderOf(R.drawable.ic_default_image)
                                .error(R.drawable.ic_default_image)

                //如果ratio不为null就以ratio来设置宽高
                model.ratio?.let {
                    // Pages get the same ratio-based size as the banner so each image fills one
                    // slide.
                    imageView.layoutParams.width = width
                    imageView.layoutParams.height = (width / it).toInt()
                }

                // This path needs both an accepted URL and an SVGAImageView in the page layout; it
                // stretches with FIT_XY and applies no corner settings.
                if (SvgaLoader.isSvga(item.image) && imageView is SVGAImageView) {
                    imageView.scaleType = ImageView.ScaleType.FIT_XY
                    Glide.with(context).`as`(PictureDrawable::class.java)
                            .skipMemoryCache(false)
                            .diskCacheStrategy(DiskCacheStrategy.ALL)
                            .listener(SvgSoftwareLayerSetter())
                            .load(item.image)
                            .into(imageView)
                } else {

                    // Stays 0 unless the corner radius property parses as an integer, which is
                    // then converted from dp to px.
                    var oneRoundAngle: Float = 0f

                    //四个圆角都使用同样的值，由radius_rect决定哪些角生效
                    var radiusRect = mutableListOf<Boolean>()
                    model.pojo.properties?.get("common_module_item_corner_radius")?.toIntOrNull()?.let {
                        oneRoundAngle = it.dp2px(context).toFloat()
                        radiusRect.clear()

                        val radius = model.pojo.properties?.get("common_module_item_radius_rect") ?: ""
                        // A value such as "1,0,0,1" gives [true,false,false,true], rounding
                        // top-left and bottom-right; a missing value gives "" and so [false],
                        // rounding nothing.
                        radiusRect = radius.split(",").map { it == "1" }.toMutableList()
                    }

                    // Indexes 0 to 3 map to top-left, top-right, bottom-left, bottom-right; absent
                    // indexes count as not rounded.
                    val topLeftRound = if (radiusRect.getOrNull(0) == true) oneRoundAngle else 0f
                    val topRightRound = if (radiusRect.getOrNull(1) == true) oneRoundAngle else 0f
                    val bottomLeftRound = if (radiusRect.getOrNull(2) == true) oneRoundAngle else 0f
                    val bottomRightRound = if (radiusRect.getOrNull(3) == true) oneRoundAngle else 0f

                    val scaleType = model.pojo.properties?.get("common_module_background_url_type")

                    // Corner flags are derived as round > 0, so a radius of 0 switches every
                    // corner off.
                    loadImage(item.image, scaleType, oneRoundAngle, topLeftRound > 0, topRightRound > 0, bottomLeftRound > 0, bottomRightRound > 0, context, imageView)

                }
                    // The whole page root is clickable, not only the image.
                    iv.setOnClickListener {
                        RouteProxy.navigate(item.route,context)
                    }
                iv
            }
        }

        override fun unbindView(item: ImageModuleSlideModeViewModel) {
        }
    }
}
