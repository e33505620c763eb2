/*
 * Turns a PanelPojo into a paged image banner. Each child becomes an
 * ImageModuleSlideModeChildViewModel, and the properties map supplies the aspect ratio and scale
 * mode. These values are read once, when the model is built. On bind, the ViewHolder applies the
 * background config, sums its margins and paddings into the banner margins, and sizes the banner
 * from screen width and ratio. setupBanner then inflates one page per child, loads each image with
 * Glide, routes clicks through RouteProxy, sets up the ViewPager's spacing and transformer, and
 * clips the corners. setupBanner stores the scale mode in boundScaleType before pages are
 * inflated, because loadImage reads it.
 */
package zenmeto.com.slot

import android.content.Context
import android.graphics.drawable.Drawable
import android.graphics.drawable.PictureDrawable
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import androidx.constraintlayout.widget.ConstraintLayout
import cn.bingoogolapple.bgabanner.BGABanner
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.request.target.SimpleTarget
import com.bumptech.glide.request.transition.Transition
import com.example.xh_resource_slot.R
import com.mikepenz.fastadapter.FastAdapter
import com.lanvalor.xhcommonlib.utils.dp2px
import com.opensource.svgaplayer.SVGAImageView
import zenmeto.cn.xiaohui.utils.ClipViewCornerUtil
import zenmeto.com.pojo.PanelPojo
import zenmeto.com.utils.CornerTypeCalculator
import zenmeto.com.view.ScaleInTransformer
import zenmeto.com.xhbizlib.DensityUtils
import zenmeto.com.xhbizlib.route.RouteProxy
import zenmeto.com.xhbizlib.utils.glide.svg.SvgSoftwareLayerSetter
import zenmeto.com.xhbizlib.utils.glide.svg.SvgaLoader

/**
 * 3D effect banner mode of the image module
 */
class ImageModule3dEffectModeViewModel(pojo: PanelPojo) :
    MultiAdapterModelWrapper<PanelPojo, ImageModule3dEffectModeViewModel, ImageModule3dEffectModeViewModel.ViewHolder>(
        pojo
    ) {
    companion object {
        const val TAG = "ImageModule3dEffectModeViewModel"
    }

    // 对应item_panel_image_module_3d_effect_mode_item
    private val banners = pojo.children?.map {
        // Each child becomes one page. A null image or route becomes an empty string and a null
        // loop value becomes 0. A null children list yields no pages through orEmpty.
        ImageModuleSlideModeChildViewModel(
                it.image1 ?: "",
                it.route ?: "",
                it.imageLoop1 ?: 0
        )
    }.orEmpty()
    //图片宽高比，宽/高
    private val ratio = pojo.properties?.get("image_module_ratio_width")?.toFloatOrNull()?.let { widhth ->
        pojo.properties?.get("image_module_ratio_height")?.toFloatOrNull()?.let { height ->
            widhth / height
        }
    }

    //图片展示模式
    private val imageScaleType: String? = pojo.properties?.get("image_module_zoom_mode")

    /**
     * This id is the FastAdapter view type, so only holders of this model's layout are reused for
     * it.
     */
    override fun getType(): Int = R.id.fastadapter_panel_image_module_mode_3d_effect_id

    override fun getViewHolder(v: View): ViewHolder = ViewHolder(v)

    override fun getLayoutRes(): Int = R.layout.item_panel_image_module_3d_effect_mode


    /**
     * Nothing is prepared here, since banners, ratio and imageScaleType are all worked out in the
     * field initializers.
     */
    override fun transform() {
    }

    inner class ViewHolder(val view: View) : FastAdapter.ViewHolder<ImageModule3dEffectModeViewModel>(view) {
        val context: Context = view.context
        private val banner: BGABanner = view.findViewById(R.id.vBanner)
        private val commonBgView: ChameleonCommonConfigBgView = view.findViewById(R.id.vCommonBg)
        //页间间距
        private val pageMargin = 8f.dp2px(context)
        //banner外间距
        private val horizontalMargin = 15f.dp2px(context)
        //当前绑定项的图片展示模式
        private var boundScaleType: String? = null
        override fun bindView(item: ImageModule3dEffectModeViewModel, payloads: MutableList<Any>) {
            // Properties are cleared before this item's are applied, so a reused holder starts
            // from an empty background config.
            commonBgView.clearProperties()
            commonBgView.updateProperties(item.pojo.properties)
            val bgConfigMargins = commonBgView.bgConfigMargins
            val bgConfigPaddings = commonBgView.bgConfigPaddings
            // When both lists exist they are added index by index: margins [10,0,0,0] and paddings
            // [5,2,2,2] give [15,2,2,2]. Otherwise whichever list is non-null is used, or null if
            // neither is.
            val totalMargins =
                if (bgConfigMargins != null && bgConfigPaddings != null) bgConfigMargins.mapIndexed { index, i ->
                    i + bgConfigPaddings[index]
                } else (bgConfigMargins ?: bgConfigPaddings)
            // The list is read as top, left, bottom, right (indices 0, 1, 2, 3), not in setMargins
            // order, and any missing index counts as 0.
            val top = totalMargins?.getOrNull(0) ?: 0
            val right = totalMargins?.getOrNull(3) ?: 0
            val left = totalMargins?.getOrNull(1) ?: 0
            val bottom = totalMargins?.getOrNull(2) ?: 0
            // Margins are changed only for a non-empty list on ConstraintLayout params. Otherwise
            // the banner keeps whatever margins it already had.
            if (!totalMargins.isNullOrEmpty()) {
                //设置banner的margin
                val layoutParams = banner.layoutParams
                if (layoutParams is ConstraintLayout.LayoutParams) {
                    layoutParams.setMargins(
                        left,
                        top,
                        right,
                        bottom,
                    )
                }

            }

            // Side insets are taken from the screen width even when no margins were applied: 1080
            // px minus 30 left and 30 right gives 1020.
            val bannerWidth = DensityUtils.getDisplayWidth(this.context) - right - left

            //根据宽高比设置宽高
            item.ratio?.let {
                banner.layoutParams.width = bannerWidth
                // ratio is width over height, so properties 16 and 9 give about 1.78, and 1020 /
                // 1.78 truncates to 573. With no ratio, the layout size is left unchanged.
                banner.layoutParams.height = (bannerWidth / it).toInt()
            }

            setupBanner(item, bannerWidth)
        }

        private fun setupBanner(model: ImageModule3dEffectModeViewModel, bannerWidth: Int) {
            // This must run before getImageViewsToInflate, because loadImage copies boundScaleType
            // into each image request.
            boundScaleType = model.imageScaleType
            val viewsToInflate = getImageViewsToInflate(model, bannerWidth)
            banner.setData(viewsToInflate)
            //让banner子view可以超出banner显示
            banner.setClipChildren(false)

            // The ViewPager is inset by horizontalMargin on both sides and the banner does not
            // clip children, so pages next to the current one can draw in the side gaps, separated
            // by pageMargin.
            val viewPager = banner.viewPager
            viewPager.pageMargin = pageMargin
            // The cast only works while the ViewPager sits in a RelativeLayout and throws
            // otherwise.
            val layoutParams = viewPager.layoutParams as RelativeLayout.LayoutParams
            layoutParams.rightMargin = horizontalMargin
            layoutParams.leftMargin = horizontalMargin
            // Setting the params again makes the changed margins take effect, because editing the
            // object alone does not request a layout.
            viewPager.layoutParams = layoutParams

            // The true argument makes the pager draw pages in reverse order while
            // ScaleInTransformer scales them as they scroll.
            viewPager.setPageTransformer(true, ScaleInTransformer())

            applyCornerClip(model)
        }

        private fun applyCornerClip(model: ImageModule3dEffectModeViewModel) {
            // cornerDp stays 0 when the radius property is missing or not an integer, so no
            // rounding is applied.
            var cornerDp = 0f
            val cornerRadius =
                model.pojo.properties?.get("common_module_item_corner_radius")?.toIntOrNull()
            val radiusRect = arrayListOf<Boolean>()
            if (cornerRadius != null) {
                // dp2px turns the configured dp into pixels, so cornerDp holds a pixel value from
                // here on.
                cornerDp = cornerRadius.dp2px(context).toFloat()
                radiusRect.clear()
                val split =
                    (model.pojo.properties?.get("common_module_item_radius_rect") ?: "").split(",")
                    .map { item ->
                        item == "1"
                    }
                split.toMutableList()
            }
            // Corners are clipped only when the radius is positive and CornerTypeCalculator
            // accepts the radius-rect string. Otherwise the else branch passes 0, so every bind
            // sets a radius whatever item was bound before.
            if (cornerDp > 0 && CornerTypeCalculator.calculateCornerType(
                    model.pojo.properties?.get("common_module_item_radius_rect") ?: ""
                ) != null
            ) {
                ClipViewCornerUtil.clipViewCornerByDp(banner, cornerDp.toInt())
            } else {
                ClipViewCornerUtil.clipViewCornerByDp(banner, 0)
            }
        }

        /**
         * One view is inflated per banner child, in order. An item with no children gives an empty
         * list.
         */
        private fun getImageViewsToInflate(model: ImageModule3dEffectModeViewModel, bannerWidth: Int): MutableList<View> {
            val coureseViews = mutableListOf<View>().apply {
                model.banners.forEach { bannerModel ->
                    val view = View.inflate(
                        context, R.layout.item_panel_image_module_3d_effect_mode_item,
                        null
                    )
                    val ivImage = view.findViewById<ImageView>(R.id.ivImage)
                    // The default image is used both while loading and on error, but only the
                    // non-SVGA path applies these options.
                    val requestOptions =
                        RequestOptions.placeholderOf(R.drawable.ic_default_image).error(R.drawable.ic_default_image)
                    loadImage(ivImage, bannerModel, requestOptions)
                    view.setOnClickListener {
                        // Clicking navigates to the child's route, which is an empty string when
                        // the pojo had none.
                        RouteProxy.navigate(bannerModel.route, context)
                    }
                    //根据宽高比算高度
                    model.ratio?.let {
                        // Each page image gets the banner's width and the height from the same
                        // ratio, matching the banner's own size.
                        ivImage.layoutParams.width = bannerWidth
                        ivImage.layoutParams.height = (bannerWidth / it).toInt()
                    }
                    add(view)
                }
            }

            return coureseViews
        }

        private fun loadImage(
            imageView: ImageView,
            bannerModel: ImageModuleSlideModeChildViewModel,
            requestOptions: RequestOptions
        ) {
            // The SVG path runs only when SvgaLoader recognises the URL and the view is an
            // SVGAImageView. It decodes to a PictureDrawable, uses SvgSoftwareLayerSetter as the
            // listener and always stretches with FIT_XY.
            if (SvgaLoader.isSvga(bannerModel.image) && imageView is SVGAImageView) {
                imageView.scaleType = ImageView.ScaleType.FIT_XY
                Glide.with(context)
                    .`as`(PictureDrawable::class.java)
                    .skipMemoryCache(false).diskCacheStrategy(DiskCacheStrategy.ALL)
                    .listener(SvgSoftwareLayerSetter())
                    .load(bannerModel.image)
                    .into(imageView)
            } else {
                // A local copy pins the scale mode at request time, so a later rebind that changes
                // boundScaleType does not change pages still loading.
                val scaleType = boundScaleType
                Glide.with(context)
                    .load(bannerModel.image)
                    .skipMemoryCache(false).diskCacheStrategy(DiskCacheStrategy.ALL)
                    .apply(requestOptions)
                    .into(object : SimpleTarget<Drawable>() {
                        override fun onResourceReady(resource: Drawable, transition: Transition<in Drawable>?) {
                            // "1" and any unknown or null value give CENTER_CROP, "2" gives
                            // FIT_CENTER and "3" gives FIT_XY.
                            when (scaleType) {
                                "1" -> {
                                    imageView.scaleType = ImageView.ScaleType.CENTER_CROP
                                }
                                "2" -> {
                                    imageView.scaleType = ImageView.ScaleType.FIT_CENTER
                                }
                                "3" -> {
                                    imageView.scaleType = ImageView.ScaleType.FIT_XY
                                }
                                else -> {
                                    imageView.scaleType = ImageView.ScaleType.CENTER_CROP
                                }
                            }
                            // The scale type is set before the drawable, so the image is laid out
                            // with the chosen mode.
                            imageView.setImageDrawable(resource)
                        }

                        override fun onLoadFailed(errorDrawable: Drawable?) {
                            super.onLoadFailed(errorDrawable)
                            // On failure the view is left empty, so the error drawable passed in
                            // is not shown.
                            imageView.setImageDrawable(null)
                        }
                    })
            }
        }

        override fun unbindView(item: ImageModule3dEffectModeViewModel) {
        }

    }
}
