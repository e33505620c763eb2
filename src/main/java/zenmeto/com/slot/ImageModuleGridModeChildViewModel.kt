/*
 * Lays out and fills one image cell of a grid panel. The constructor reads the image address,
 * route, corner radius and background colour from a PanelPojo, and the parent grid model passes in
 * padding, scale mode, aspect ratio and column count. The parent sets containerWidth before the
 * cell is bound. bindView then sizes the cell from that width and applies padding, background,
 * corners and a click handler that navigates to the route. Last, loadImage fetches the picture
 * with Glide, using a separate PictureDrawable request when SvgaLoader.isSvga accepts the address.
 */
package zenmeto.com.slot

import android.graphics.Color
import android.graphics.drawable.Drawable
import android.graphics.drawable.PictureDrawable
import android.view.View
import android.widget.ImageView
import androidx.cardview.widget.CardView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.target.SimpleTarget
import com.bumptech.glide.request.transition.Transition
import com.example.xh_resource_slot.R
import com.mikepenz.fastadapter.FastAdapter
import com.lanvalor.xhcommonlib.utils.dp2px
import com.lanvalor.xhcommonlib.utils.Cxt
import com.lanvalor.xhcommonlib.utils.calculateColor
import com.opensource.svgaplayer.SVGAImageView
import zenmeto.com.pojo.PanelPojo
import zenmeto.com.xhbizlib.DensityUtils
import zenmeto.com.xhbizlib.route.RouteProxy
import zenmeto.com.xhbizlib.utils.glide.svg.SvgSoftwareLayerSetter
import zenmeto.com.xhbizlib.utils.glide.svg.SvgaLoader

class ImageModuleGridModeChildViewModel(
    pojo: PanelPojo,
    val itemPadding: Int?,
    val scaleType: String?,
    val ratio: Float?,
    val spanCount: Int) :
    MultiAdapterModelWrapper<PanelPojo, ImageModuleGridModeChildViewModel, ImageModuleGridModeChildViewModel.ViewHolder>(pojo) {

    private val imageUrl = pojo.image1.orEmpty()
    private val route = pojo.route.orEmpty()
    private val loopCount = pojo.imageLoop1 ?: 0
    /**
     * Cell width in pixels before dividing by spanCount; while null, bindView falls back to the
     * full display width.
     */
    var containerWidth:Int? = null
    /**
     * Radius in dp; a missing or non-numeric property gives 0, which means square corners.
     */
    var cornerRadius = pojo.properties?.get("common_module_item_corner_radius")?.toIntOrNull() ?: 0
    /**
     * Color.WHITE is the fallback handed to calculateColor and is also used when the property is
     * absent.
     */
    private val backgroundColor = pojo.properties?.get("common_module_background_color")?.let {
        it.calculateColor(Color.WHITE)
    } ?: Color.WHITE

    override fun getType(): Int {
        return R.id.fastadapter_panel_image_module_grid_mode_child_id
    }

    override fun getViewHolder(v: View): ViewHolder {
        return ViewHolder(v)
    }

    override fun getLayoutRes(): Int {
        return R.layout.item_panel_image_module_grid_mode_item
    }

    override fun transform() {

    }


    inner class ViewHolder(v: View) : FastAdapter.ViewHolder<ImageModuleGridModeChildViewModel>(v) {
        override fun bindView(item: ImageModuleGridModeChildViewModel, payloads: MutableList<Any>) {
            // Padding is in dp and is applied equally to all four sides; when it is null, the view
            // keeps its existing padding.
            itemPadding?.let {
                val dp = it.dp2px(context)
                imageView.setPadding(dp, dp, dp, dp)
            }
            // Integer division drops the remainder, so with containerWidth 1000 and spanCount 3
            // each cell is 333 px wide.
            val width = (containerWidth?:DensityUtils.getDisplayWidth(context))/spanCount
            // ratio is width over height: a 250 px width with ratio 2.0 gives 125 px, and a null
            // ratio makes the cell square.
            val height = if(ratio!=null) (width/ratio).toInt() else width
            imageView.layoutParams.width=width
            imageView.layoutParams.height=height
            // The card gets the same height as the image so the background and corners fit the
            // picture exactly.
            imageContainer.layoutParams.height=height
            imageContainer.setBackgroundColor(item.backgroundColor)

            view.setOnClickListener {
                RouteProxy.navigate(item.route, context)
            }
            // The radius is converted from dp to pixels with the application context, not the
            // view's context.
            imageContainer.radius = item.cornerRadius.dp2px(Cxt.get()).toFloat()
            loadImage(item)
        }

        private fun loadImage(model: ImageModuleGridModeChildViewModel) {
            if (SvgaLoader.isSvga(model.imageUrl)) {
                if (imageView is SVGAImageView) {
                    // The SVG path always uses FIT_XY, whatever scaleType was configured.
                    imageView.scaleType = ImageView.ScaleType.FIT_XY
                    // Memory and disk caching are both turned off, so every bind fetches the image
                    // again.
                    Glide.with(context)
                        .`as`(PictureDrawable::class.java)
                        .skipMemoryCache(true)
                        .diskCacheStrategy(DiskCacheStrategy.NONE)
                        .listener(SvgSoftwareLayerSetter())
                        .load(model.imageUrl)
                        .into(imageView)
                    // Returning here keeps the generic request below from also loading into the
                    // same view.
                    return
                }
            }
            // Non-SVGA addresses are loaded into a custom target, so nothing is shown until
            // onResourceReady runs.
            Glide.with(context)
                .load(model.imageUrl)
                .skipMemoryCache(true)
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .into(object : SimpleTarget<Drawable>() {
                    override fun onResourceReady(
                        resource: Drawable,
                        transition: Transition<in Drawable>?
                    ) {
                        // Maps "1" to CENTER_CROP, "2" to FIT_CENTER and "3" to FIT_XY; null or
                        // any other value falls back to CENTER_CROP.
                        imageView.scaleType = when (scaleType) {
                            "1" -> {
                                ImageView.ScaleType.CENTER_CROP
                            }
                            "2" -> {
                                ImageView.ScaleType.FIT_CENTER
                            }
                            "3" -> {
                                ImageView.ScaleType.FIT_XY
                            }
                            else -> {
                                ImageView.ScaleType.CENTER_CROP
                            }
                        }
                        imageView.setImageDrawable(resource)
                    }
                })
        }
        override fun unbindView(item: ImageModuleGridModeChildViewModel) {

        }
        /**
         * These fields are initialised once, when the holder is constructed, and are reused on
         * every bind.
         */
        private val context = itemView.context
        private val imageView = itemView.findViewById<com.opensource.svgaplayer.SVGAImageView>(R.id.ivImage)
        private val imageContainer = itemView.findViewById<CardView>(R.id.flImageContainer)
        val view = v
    }

}
