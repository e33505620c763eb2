/*
 * Turns a PanelPojo into a list item showing a full-screen image carousel. transform maps each
 * child pojo to an image and route pair; getType and getLayoutRes tell the FastAdapter-based list
 * which view type and layout this item uses. The inner ViewHolder inflates one page per pair,
 * loads its image with Glide and hands all pages to a BGABanner. Tapping a page's image navigates
 * through RouteProxy to that page's route.
 */
package zenmeto.com.slot

import android.content.Context
import android.view.View
import android.widget.ImageView

import cn.bingoogolapple.bgabanner.BGABanner

import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.example.xh_resource_slot.R
import com.mikepenz.fastadapter.FastAdapter

import zenmeto.com.pojo.PanelPojo
import zenmeto.com.xhbizlib.route.RouteProxy
import zenmeto.com.xhbizlib.utils.glide.RoundCornerOption
import zenmeto.com.xhbizlib.utils.glide.RoundedCornersTransformation

import com.lanvalor.xhcommonlib.utils.dp2px

class FullScreenBannerViewModel(pojo: PanelPojo) : MultiAdapterModelWrapper<PanelPojo, FullScreenBannerViewModel,
        FullScreenBannerViewModel.ViewHolder>(pojo) {
    companion object {
        const val TAG = "FullScreenBannerViewModel"
    }
    /**
     * lateinit, so transform must run before bindView reads item.banners, or Kotlin throws
     * UninitializedPropertyAccessException.
     */
    lateinit var banners: List<FullScreenBannerChildViewModel>

    override fun transform(): Unit {
        // A null children list yields an empty list, giving the banner no pages; a null image1 or
        // route becomes "".
        banners = pojo.children?.map {
            FullScreenBannerChildViewModel(
                    it.image1 ?: "",
                    it.route ?: ""
            )
        } ?: listOf()
    }

    override fun getType(): Int {
        return R.id.fastadapter_panel_full_screen_banner_id
    }

    override fun getViewHolder(v: View): ViewHolder {
        return ViewHolder(v)
    }

    override fun getLayoutRes(): Int {
        return R.layout.item_panel_full_screen_banner
    }

    /**
     * As an inner class it keeps a reference to the model that created it, yet bindView uses the
     * item passed in.
     */
    inner class ViewHolder(val view: View) : FastAdapter.ViewHolder<FullScreenBannerViewModel>(view) {
        val context: Context = view.context
        private val banner: BGABanner

        init {
            banner = view.findViewById(R.id.vBanner)
        }

        override fun bindView(item: FullScreenBannerViewModel, payloads: MutableList<Any>) {
            // Each bind inflates a new page view for every banner entry, in list order.
            banner.setData(
                    item.banners.map { model ->
                        val viewItem = View.inflate(context, R.layout.item_panel_full_screen_banner_child, null)
                        val ivImage = viewItem.findViewById<ImageView>(R.id.ivImage)
                        // Crops the image to fill the view, keeps memory caching on and lets Glide
                        // cache both source and transformed images on disk.
                        val op = RoundCornerOption(
                                //图片圆角角度
                                0f.dp2px(context),
                                RoundedCornersTransformation.CornerType.TOP,
                                ImageView.ScaleType.CENTER_CROP).
                                        skipMemoryCache(false).
                                        diskCacheStrategy(DiskCacheStrategy.ALL)


                        Glide.
                                with(context).
                                load(model.image).
                                apply(op).
                                into(ivImage)
                        // The lambda captures this page's model, so each page opens its own route
                        // with the item view's context.
                        ivImage.setOnClickListener {
                            RouteProxy.navigate(model.route, context)
                        }

                        viewItem
                    }
            )
        }

        override fun unbindView(item: FullScreenBannerViewModel) {

        }
    }
}
