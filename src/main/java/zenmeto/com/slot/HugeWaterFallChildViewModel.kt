/*
 * Wraps one PanelPojo as a waterfall-grid item for a FastAdapter list. The init block reads the
 * pojo once into display fields: the aspect ratio, corner radius, route, title, description and
 * two visibility flags. The inner ViewHolder uses those fields at bind time. After the item view
 * is laid out, it sizes the image from the ratio, rounds the card and image, loads the image with
 * Glide, wires a route click and shows or hides the two text lines.
 */
package zenmeto.com.slot

import android.content.Context
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.cardview.widget.CardView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.RequestOptions
import com.example.xh_resource_slot.R
import com.mikepenz.fastadapter.FastAdapter
import com.lanvalor.xhcommonlib.utils.dp2px
import core.support.getIgnoreKeyCase
import zenmeto.com.pojo.PanelPojo
import zenmeto.com.xhbizlib.route.RouteProxy
import zenmeto.com.xhbizlib.utils.glide.RoundCornerOption
import zenmeto.com.xhbizlib.utils.glide.RoundedCornersTransformation

class HugeWaterFallChildViewModel(pojo: PanelPojo) :
    MultiAdapterModelWrapper<PanelPojo, HugeWaterFallChildViewModel, HugeWaterFallChildViewModel.ViewHolder>(pojo) {

    companion object {
        const val TAG = "HugeWaterFallViewModel"
    }

    var title: String?
    var image: String?
    var ratio: Float?
    private var itemRadio: String
    var route: String?
    private var description: String

    private var showItemTitle: Boolean = true
    private var showItemDesTitle: Boolean = true

    init {
        title = pojo.title ?: ""
        image = pojo.image1 ?: ""
        // Ratio lookup order: the case-insensitive "common_module_item_ratio" first, then
        // width/height from the two image_module_ratio keys, then 1. For example, width "16" and
        // height "9" give about 1.78.
        ratio = pojo.properties.getIgnoreKeyCase("common_module_item_ratio")?.toFloatOrNull() ?: run {
            pojo.properties?.get("image_module_ratio_width")
                ?.toFloatOrNull()?.let { width ->
                    pojo.properties?.get("image_module_ratio_height")
                        ?.toFloatOrNull()?.let { height ->
                            (width / height)
                        }
                } ?: 1f
        }
        // Kept as raw text and parsed only in bindView; an empty string means no rounding.
        itemRadio = pojo.properties.getIgnoreKeyCase("common_module_item_corner_radius") ?: ""
        route = pojo.route ?: ""
        // A non-empty text1 wins; otherwise the "common_module_sub_title" property is used, and ""
        // if neither exists.
        description = if (!pojo.text1.isNullOrEmpty()) pojo.text1 ?: "" else pojo.properties.getIgnoreKeyCase("common_module_sub_title") ?: ""
        // Only the exact value "1" enables display, so a missing property turns off the default
        // true.
        showItemTitle = "1" == pojo.properties.getIgnoreKeyCase("common_module_item_title_display")
        showItemDesTitle = "1" == pojo.properties.getIgnoreKeyCase("common_module_item_sub_title_display")
    }

    override fun transform() {

    }

    override fun getType(): Int {
        // This id is the view type the adapter uses to pick this item's layout and holder.
        return R.id.fastadapter_panel_huge_water_fall_id
    }

    override fun getViewHolder(v: View) =
        ViewHolder(
            v
        )

    inner class ViewHolder(val view: View): FastAdapter.ViewHolder<HugeWaterFallChildViewModel>(view) {
        private val context: Context = itemView.context
        private val titleView = itemView.findViewById<TextView>(R.id.tvTitle)
        private val imageView = itemView.findViewById<ImageView>(R.id.ivImage)
        private val imageContainer = itemView.findViewById<RelativeLayout>(R.id.ivImageContainer)
        private val rootView = itemView.findViewById<CardView>(R.id.rootView)
        private val radiusDefault: Int = 10f.dp2px(context) * 3
        private val descriptionView = itemView.findViewById<TextView>(R.id.tvDescription)


        override fun bindView(item: HugeWaterFallChildViewModel, payloads: MutableList<Any>) {

            // Posting defers the work until the view has been measured, so measuredWidth holds the
            // real column width rather than 0.
            view.post {
                // 计算宽高
                val width = view.measuredWidth
                val ratio = item.ratio ?: 0f
                // A null or zero ratio is treated as 1, giving a square. For example, width 1080
                // and ratio 1.5 give a height of 720.
                val height = width / (if (ratio == 0f) 1f else ratio)

                imageView.layoutParams.width = width
                imageView.layoutParams.height = height.toInt()
                // The container gets the same size as the image so the two stay aligned.
                imageContainer.layoutParams.width = width
                imageContainer.layoutParams.height = height.toInt()

                imageView.invalidate()
                imageView.requestLayout()
                imageContainer.invalidate()
                imageContainer.requestLayout()
                itemView.invalidate()
                itemView.requestLayout()

                // The text is truncated to whole dp, so "8.5" becomes 8 and non-numeric text
                // becomes 0.
                val radius = if (item.itemRadio.isBlank()) 0 else (item.itemRadio.toFloatOrNull()?.toInt() ?: 0)
                rootView.radius = radius.dp2px(context).toFloat()

                // Memory and disk caching are both off, so every bind reloads the image. The same
                // grey colour is shown while loading and on failure.
                val options = RequestOptions
                    .placeholderOf(R.color.color_dddddd)
                    .error(R.color.color_dddddd)
                    .skipMemoryCache(true)
                    .diskCacheStrategy(DiskCacheStrategy.NONE)

                // Passes the same radius, converted to pixels, with the TOP corner type and
                // centre-crop scaling, so the image matches the card's upper corners.
                val requestOptions = RoundCornerOption(
                    radius.dp2px(context),
                    RoundedCornersTransformation.CornerType.TOP,
                    ImageView.ScaleType.CENTER_CROP
                )


                Glide.with(context)
                    .load(item.image)
                    .apply(options)
                    .apply(requestOptions)
                    .into(imageView)



                itemView.setOnClickListener {
                    // A null route is passed as an empty string.
                    RouteProxy.navigate(item.route ?: "", context)
                }
                // The title shows only when it is non-empty and its display flag was "1".
                if (!TextUtils.isEmpty(item.title) && item.showItemTitle) {
                    titleView.visibility = View.VISIBLE
                    titleView.text = item.title
                } else {
                    titleView.visibility = View.GONE
                }

                // The description follows the same rule with its own flag.
                if (item.description.isNotEmpty() && item.showItemDesTitle) {
                    descriptionView.visibility = View.VISIBLE
                    descriptionView.text = item.description
                } else {
                    descriptionView.visibility = View.GONE
                }

            }

        }

        override fun unbindView(item: HugeWaterFallChildViewModel) {

        }
    }

    override fun getLayoutRes(): Int {
        return R.layout.item_panel_huge_water_fall
    }
}
