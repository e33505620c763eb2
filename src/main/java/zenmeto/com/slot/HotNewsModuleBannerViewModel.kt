/*
 * Renders a news carousel panel as one FastAdapter list item. The constructor reads the channel,
 * the banner height in dp and the news count from the panel's properties. On each bind, the
 * ViewHolder first sizes and offsets its four overlapping views (banner, loading image, empty
 * layout, error layout) from the background config. It then shows one of them according to the
 * shared viewModelStatus. Partial binds carry results as payloads: a List becomes the news items
 * and marks loading as finished, while a String marks an error.
 */
package zenmeto.com.slot

import android.annotation.SuppressLint
import android.content.Context
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import cn.bingoogolapple.bgabanner.BGABanner
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.example.xh_resource_slot.R
import com.mikepenz.fastadapter.FastAdapter
import com.lanvalor.xhcommonlib.utils.dp2px
import zenmeto.com.pojo.PanelPojo
import zenmeto.com.xhbizlib.DensityUtils
import zenmeto.com.xhbizlib.route.RouteProxy

class HotNewsModuleBannerViewModel (pojo: PanelPojo)
    : BaseHotNewsModuleViewModel<PanelPojo, HotNewsModuleBannerViewModel, HotNewsModuleBannerViewModel.ViewHolder>(pojo) {

    companion object {
        const val TAG = "HotNewsModuleBannerViewModel"
        /**
         * Fallback height in dp, used when the property is missing or not an integer; it is
         * converted to pixels with dp2px only at bind time.
         */
        const val DEFAULT_BANNER_HEIGHT = 197
    }

    override fun getType(): Int = R.id.fastadapter_panel_hot_news_module_banner_mode_id

    override fun getViewHolder(v: View): ViewHolder {
        return ViewHolder(v)
    }

    override fun getLayoutRes(): Int = R.layout.item_panel_hot_news_module_banner_mode_container

    private val bannerHeight: Int

    init {
        channelId = pojo.int1
        // The height stays in dp here, e.g. "240" gives 240, while a missing value or "abc" gives
        // 197.
        bannerHeight = pojo.properties?.get("hot_news_module_mode4_banner_height")?.toIntOrNull() ?: DEFAULT_BANNER_HEIGHT
        // Falls back to 3 news items when the property is missing or not an integer.
        numberOfNews = pojo.properties?.get("hot_news_module_item_count")?.toIntOrNull() ?: 3
    }

    inner class ViewHolder (val view: View)
        : FastAdapter.ViewHolder<HotNewsModuleBannerViewModel>(view) {

        private val context: Context = view.context

        private val banner: BGABanner = view.findViewById(R.id.vBanner)
        private val loadingImage: ImageView = view.findViewById(R.id.ivLoading)
        private val emptyLayout: ConstraintLayout = view.findViewById(R.id.clEmpty)
        private val errorLayout: ConstraintLayout = view.findViewById(R.id.clError)
        private val bgView: ChameleonCommonConfigBgView = view.findViewById(R.id.vCommonBg)


        @SuppressLint("RtlHardcoded")
        override fun bindView(item: HotNewsModuleBannerViewModel, payloads: MutableList<Any>) {
            /* ===== 设置外边距 ==== */
            applyLayoutMargins(item)

            /* === 状态，加载，空布局，错误布局 === */
            if (payloads.isEmpty()) {
                // A full bind without payloads re-renders whatever state viewModelStatus already
                // holds.
                updateStatus(item)
            } else {
                // Only the first payload is inspected; any further payloads are ignored.
                payloads.getOrNull(0)
                    .let {
                        if (it is List<*>) {
                            // The element type is not checked here; createChildViews later treats
                            // every element as a HotNewsModuleChildViewModel.
                            item.newsItems = it as List<HotNewsModuleChildViewModel>?
                            item.viewModelStatus = ViewModelStatus.LoadingFinished
                        }
                        // 表示 error
                        if (it as? String != null) {
                            // Any String payload, whatever its content, means Error; a payload
                            // that is neither a List nor a String leaves the status unchanged
                            // before the re-render.
                            item.viewModelStatus = ViewModelStatus.Error
                        }
                    }
                updateStatus(item)
            }
        }

        override fun unbindView(item: HotNewsModuleBannerViewModel) {

        }

        /**
         * 设置状态
         */
        private fun updateStatus (item: HotNewsModuleBannerViewModel) {
            // If the status matches none of these three branches, no visibility is changed.
            if (item.viewModelStatus == ViewModelStatus.Loading) {
                showLoading()
            } else if (item.viewModelStatus == ViewModelStatus.Error) {
                hideLoading()
                showErrorView()
            } else if (item.viewModelStatus == ViewModelStatus.LoadingFinished) {
                val hotNews = item.newsItems
                // A null or empty list shows the empty layout, which also hides the loading image.
                if (hotNews.isNullOrEmpty()) {
                    showEmptyView()
                } else {
                    // The pages are rebuilt on every such bind and replace the banner's previous
                    // pages through setData.
                    val createViews = createChildViews(hotNews, item.bannerHeight)
                    banner.setData(createViews)
                    hideLoading()
                }
            }
        }

        /**
         * 设置面板边距
         */
        private fun applyLayoutMargins(item: HotNewsModuleBannerViewModel) {
            bgView.clearProperties()
            // Clearing first stops a previously bound panel's config from carrying over when this
            // holder is recycled.
            bgView.updateProperties((item.pojo as PanelPojo).properties)

            var margins = bgView.bgConfigMargins
            val paddings = bgView.bgConfigPaddings
            // When both lists exist, they are summed element-wise, e.g. margins [8,12,8,12] plus
            // paddings [4,4,4,4] gives [12,16,12,16]; otherwise whichever list is non-null is
            // used. Paddings need at least as many entries as margins for the indexing.
            margins = margins?.let {
                paddings?.let { paddingsSafe ->
                    margins!!.mapIndexed { index: Int, margin: Int ->
                        margin + paddingsSafe[index]
                    }
                }
            } ?: margins ?: paddings

            // The order is top, left, bottom, right; a missing entry counts as 0, so a shorter
            // list still yields four values.
            val marginTop = margins?.getOrNull(0) ?: 0
            val marginLeft = margins?.getOrNull(1) ?: 0
            val marginBottom = margins?.getOrNull(2) ?: 0
            val marginRight = margins?.getOrNull(3) ?: 0

            // With no configured margins, the margins already in the layout params are left as
            // they are.
            if (!margins.isNullOrEmpty()) {
                (banner.layoutParams as? ConstraintLayout.LayoutParams)?.apply {
                    setMargins(marginLeft, marginTop, marginRight, marginBottom)
                }

                (loadingImage.layoutParams as? ConstraintLayout.LayoutParams)?.apply {
                    setMargins(marginLeft, marginTop, marginRight, marginBottom)
                }

                (emptyLayout.layoutParams as? ConstraintLayout.LayoutParams)?.apply {
                    setMargins(marginLeft, marginTop, marginRight, marginBottom)
                }

                (errorLayout.layoutParams as? ConstraintLayout.LayoutParams)?.apply {
                    setMargins(marginLeft, marginTop, marginRight, marginBottom)
                }
            }

            // The margins are used as raw pixels, e.g. a 1080 px display with left and right
            // margins of 36 gives a width of 1008.
            val width = DensityUtils.getDisplayWidth(context).minus(marginLeft).minus(marginRight)
            // Banner
            setViewSize(banner, width, item.bannerHeight.dp2px(context))
            // 加载图
            setViewSize(loadingImage, width, item.bannerHeight.dp2px(context))
            // Empty 和 Error 布局视图
            setViewSize(emptyLayout, width, null)
            setViewSize(errorLayout, width, null)
        }

        /**
         * A null argument leaves that dimension untouched; assigning layoutParams back makes the
         * view lay itself out again.
         */
        private fun setViewSize(view: View, width: Int?, height: Int?) {
            val layoutParams = view.layoutParams
            if (width != null) {
                layoutParams.width = width
            }
            if (height != null) {
                layoutParams.height = height
            }
            view.layoutParams = layoutParams
        }

        /**
         * 创建子 View
         * @param items 资讯列表
         * @param height BannerItem 的高度
         */
        private fun createChildViews (items: List<HotNewsModuleChildViewModel>, height: Int) : List<View> {
            // Inflates one page per item, keeping the list order, and gives the cover the same dp
            // height as the banner, converted to pixels.
            return items.map { item: HotNewsModuleChildViewModel ->
                View.inflate(this.context, R.layout.item_panel_hot_news_module_banner_mode_child, null).apply {
                    val ivCover = this.findViewById<ImageView>(R.id.ivCover);
                    ivCover.layoutParams = ivCover.layoutParams.apply {
                        this.height = height.dp2px(this@ViewHolder.context)
                    }
                    val tvTitle = this.findViewById<TextView>(R.id.tvTitle);
                    val tvTime = this.findViewById<TextView>(R.id.tvTime)

                    // The same gray drawable serves as both the placeholder and the failure image,
                    // and centerCrop fills the cover bounds.
                    val options = RequestOptions.placeholderOf(R.drawable.ic_default_image_gray)
                        .error(R.drawable.ic_default_image_gray)
                        .centerCrop()
                    Glide.with(this@ViewHolder.context)
                        .load(item.image)
                        .apply(options)
                        .into(ivCover)

                    ivCover.setOnClickListener {
                        // The route is passed through RouteProxy's conversion with no extra
                        // parameters, then opened with the holder's context.
                        RouteProxy.convertH5LinkToRouteAddParam(item.route, null).let { route ->
                            RouteProxy.navigate(route, this@ViewHolder.context)
                        }
                    }

                    tvTitle.text = item.title
                    tvTime.text = item.time
                }
            }
        }

        /**
         * Each of these four helpers makes exactly one of the four overlapping views visible and
         * hides the rest; hideLoading is the one that reveals the banner.
         */
        fun showLoading() {
            banner.visibility = View.GONE
            loadingImage.visibility = View.VISIBLE
            emptyLayout.visibility = View.GONE
            errorLayout.visibility = View.GONE
        }

        fun hideLoading() {
            banner.visibility = View.VISIBLE
            loadingImage.visibility = View.GONE
            emptyLayout.visibility = View.GONE
            errorLayout.visibility = View.GONE
        }

        fun showEmptyView() {
            emptyLayout.visibility = View.VISIBLE
            banner.visibility = View.GONE
            loadingImage.visibility = View.GONE
            errorLayout.visibility = View.GONE
        }

        fun showErrorView() {
            errorLayout.visibility = View.VISIBLE
            banner.visibility = View.GONE
            loadingImage.visibility = View.GONE
            emptyLayout.visibility = View.GONE
        }
    }

}
