/*
 * Adapts a panel record into a FastAdapter banner item. transform() maps the panel's children into
 * slides. The view holder then builds one view per slide, loads its image with Glide, routes taps
 * through RouteProxy and hands all the views to the BGABanner. Because banners is lateinit,
 * transform() has to have run before bindView reads it.
 */
package zenmeto.com.slot

import android.content.Context
import android.view.View
import android.widget.ImageView
import cn.bingoogolapple.bgabanner.BGABanner
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.RequestOptions
import com.example.xh_resource_slot.R
import com.mikepenz.fastadapter.FastAdapter
import zenmeto.cn.xiaohui.utils.LogUtils
import zenmeto.com.pojo.PanelPojo
import zenmeto.com.xhbizlib.route.RouteProxy

class BannerViewModel(pojo: PanelPojo) :
    MultiAdapterModelWrapper<PanelPojo, BannerViewModel, BannerViewModel.ViewHolder>(pojo) {

    companion object {
        const val TAG = "BannerViewModel"
    }

    override fun getType(): Int = R.id.fastadapter_panel_banner_id

    override fun getViewHolder(v: View): ViewHolder = ViewHolder(v)

    override fun getLayoutRes(): Int = R.layout.item_panel_banner

    lateinit var banners: List<BannerChildViewModel>

    override fun transform() {
        // A null image or route becomes an empty string, and null children give no slides, so the
        // banner then receives an empty list.
        banners = pojo.children?.map {
            BannerChildViewModel(it.image1 ?: "", it.route ?: "")
        } ?: emptyList()
        LogUtils.v("BannerViewModel",banners.toString())
    }

    inner class ViewHolder(val view: View) : FastAdapter.ViewHolder<BannerViewModel>(view) {

        val context: Context = view.context

        private val banner: BGABanner = view.findViewById(R.id.vBanner)

        override fun bindView(item: BannerViewModel, payloads: List<Any>) {
            val views = ArrayList<View>()
            for (d in item.banners) {
                // A fresh slide view is inflated for every slide on each bind.
                val v = View.inflate(context, R.layout.item_panel_banner_item, null)
                val imageView = v.findViewById<ImageView>(R.id.ivImage)

                val options = RequestOptions()
                    .centerCrop()
                    .diskCacheStrategy(DiskCacheStrategy.ALL) //缓存策略
                    .skipMemoryCache(false)
                Glide.with(context).load(d.image).apply(options).into(imageView)

                // Each listener captures its own slide, so a tap opens that slide's route with the
                // item view's context.
                imageView.setOnClickListener {
                    RouteProxy.navigate(d.route,context)
                }
                views.add(v)
            }

            banner.setData(views)
        }

        override fun unbindView(item: BannerViewModel) {}
    }
}
