/*
 * Renders a hot-news panel as a FastAdapter item: a fixed-height stack of news rows (title, time
 * and rounded cover image), with loading, empty and error states. The model takes its channel id
 * and row count from the PanelPojo when it is built. On each bind the ViewHolder first sets the
 * margins and sizes of the four state views from the background config. It then either renders the
 * current status or reads a payload that changes the status before rendering. Rendering rebuilds
 * the rows from the news list, and tapping a row navigates through RouteProxy.
 */
package zenmeto.com.slot

import android.annotation.SuppressLint
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.example.xh_resource_slot.R
import com.mikepenz.fastadapter.FastAdapter
import com.lanvalor.xhcommonlib.utils.dp2px
import zenmeto.com.pojo.PanelPojo
import zenmeto.com.xhbizlib.DensityUtils
import zenmeto.com.xhbizlib.route.RouteProxy
import zenmeto.com.xhbizlib.utils.glide.RoundCornerOption
import zenmeto.com.xhbizlib.utils.glide.RoundedCornersTransformation

/**
 * 热闻模块
 */
class HotNewsModuleRightImageViewModel(pojo: PanelPojo) :
    BaseHotNewsModuleViewModel<PanelPojo, HotNewsModuleRightImageViewModel, HotNewsModuleRightImageViewModel.ViewHolder>(pojo = pojo) {

    companion object {
        const val TAG = "HotNewsModuleRightImageViewModel"
    }
    /**
     * The default 315 equals 105 dp times the default 3 rows; init always overwrites it.
     */
    private var contentHeightInDp: Int = 315
    init {
        channelId = pojo.int1
        // A missing or non-numeric property falls back to 3 rows. For example, "5" gives 5 rows
        // and a content height of 525 dp, while "0" gives a height of 0.
        numberOfNews = pojo.properties?.get("hot_news_module_item_count")?.toIntOrNull() ?: 3
        contentHeightInDp = 105 * numberOfNews
    }

    override fun getType(): Int = R.id.fastadapter_panel_hot_news_module_right_image_mode_id

    override fun getLayoutRes(): Int = R.layout.item_panel_hot_news_module_normal_mode_container

    override fun getViewHolder(v: View): ViewHolder {
        return ViewHolder(v)
    }

    /**
     * Left empty, so the model does no transformation of its own.
     */
    override fun transform() {

    }

    inner class ViewHolder(private val rootView: View) : FastAdapter.ViewHolder<HotNewsModuleRightImageViewModel>(rootView) {
        val context: Context = rootView.context

        private val contentLayout: LinearLayout = rootView.findViewById(R.id.llContent)
        private val loadingView: ImageView = rootView.findViewById(R.id.ivLoading)
        private val emptyView: ConstraintLayout = rootView.findViewById(R.id.clEmpty)
        private val errorView: ConstraintLayout = rootView.findViewById(R.id.clError)
        private val bgView: ChameleonCommonConfigBgView = rootView.findViewById(R.id.vCommonBg)

        @SuppressLint("RtlHardcoded")
        override fun bindView(item: HotNewsModuleRightImageViewModel, payloads: List<Any>) {
            // This runs on payload binds too, so margins and sizes always follow the current pojo
            // properties.
            applyLayout(item)

            if (payloads.isEmpty()) {
                renderStatus(item)
            } else {
                // Only the first payload is inspected. A List replaces newsItems and marks loading
                // as finished, and a String of any content marks an error. Any other payload just
                // re-renders the current status.
                if (payloads.getOrNull(0) is List<*>) {
                    val newsItems = payloads.getOrNull(0) as? List<HotNewsModuleChildViewModel>
                    newsItems?.let {
                        item.newsItems = it
                        item.viewModelStatus = ViewModelStatus.LoadingFinished
                    }
                }
                if (payloads.getOrNull(0) is String) {
                    item.viewModelStatus = ViewModelStatus.Error
                }
                renderStatus(item)
            }
        }

        private fun renderStatus(item: HotNewsModuleRightImageViewModel) {
            when (item.viewModelStatus) {
                ViewModelStatus.Loading -> {
                    showLoading()
                }

                ViewModelStatus.LoadingFinished -> {
                    val renderNewsItems = item.newsItems
                    // For a null or empty list, the empty view is shown, and any old rows stay in
                    // contentLayout but hidden.
                    if (renderNewsItems.isNullOrEmpty()) {
                        showEmptyView()
                    } else {
                        // Clearing first keeps a rebind from appending a second copy of the rows.
                        contentLayout.removeAllViews()
                        buildChildViews(item.newsItems ?: emptyList()).forEach {
                            contentLayout.addView(it)

                        }
                        hideLoading()
                    }
                }
                ViewModelStatus.Error -> {
                    hideLoading()
                    showErrorView()
                }
            }
        }

        /**
         * Returns the rows with 1 dp dividers between them. For 3 items that is 5 views in the
         * order row, line, row, line, row.
         */
        private fun buildChildViews(newsItems: List<HotNewsModuleChildViewModel>): List<View> {
            val views: MutableList<View> = mutableListOf()
            val height = DensityUtils.dp2px(context, 1f)
            val radius = 8f.dp2px(context)
            newsItems.forEachIndexed { index, data ->
                val view = LayoutInflater.from(context).inflate(R.layout.item_panel_hot_news_module_right_icon_mode_child, null)
                val tvTitle: TextView = view.findViewById(R.id.tvTitle)
                val tvTime: TextView = view.findViewById(R.id.tvTime)
                val ivCover: ImageView = view.findViewById(R.id.ivCover)
                val clRoot: ConstraintLayout = view.findViewById(R.id.clRoot)
                tvTitle.text = data.title
                tvTime.text = data.time


                // The 8 dp radius, converted to px, is applied to all corners with center crop.
                // The placeholder shows while loading, and the missing-picture drawable shows on
                // failure.
                val roundCornerOption = RoundCornerOption(radius, RoundedCornersTransformation.CornerType.ALL, ImageView.ScaleType.CENTER_CROP)
                val requestOptions = RequestOptions.placeholderOf(R.drawable.ic_default_image) //占位图
                        .error(R.drawable.ic_default_missing_pic) // 错误图
                        .apply(roundCornerOption)
                Glide.with(context).load(data.image).apply(requestOptions).into(ivCover)

                clRoot.setOnClickListener {
                    // The route is converted on each tap with no extra parameters, then opened
                    // with the row's context.
                    val routeUrl = RouteProxy.convertH5LinkToRouteAddParam(data.route, null)
                    RouteProxy.navigate(routeUrl, context)
                }

                // The last row gets no divider after it.
                if (index != newsItems.lastIndex) {
                    val lineView = View(context).apply {
                        setBackgroundColor(context.resources.getColor(R.color.color_f0f0f0))
                        layoutParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height)
                    }

                    views.addAll(listOf(view, lineView))
                } else {
                    views.add(view)
                }
            }
            return views
        }


        /**
         * Margins and paddings are summed index by index in the order top, left, bottom, right.
         * For example, margins [10,12,10,12] with paddings [2,4,2,4] give top 12 and left 16. When
         * only one list exists, that list is used alone.
         */
        private fun applyLayout(model: HotNewsModuleRightImageViewModel) {
            bgView.clearProperties()
            bgView.updateProperties(model.pojo.properties)
            var margins: List<Int>? = bgView.bgConfigMargins
            val paddings: List<Int>? = bgView.bgConfigPaddings
            margins = if (margins != null && paddings != null) {
                margins.mapIndexed { index, value -> value + paddings[index] }
            } else {
                margins ?: paddings
            }
            val marginTop = margins?.getOrNull(0) ?: 0
            val marginLeft = margins?.getOrNull(1) ?: 0
            val marginBottom = margins?.getOrNull(2) ?: 0
            val marginRight = margins?.getOrNull(3) ?: 0

            // Layout params are changed in place, so when no margins are configured, whatever
            // margins the views already had are kept.
            if (margins != null && margins.isNotEmpty()) {
                (contentLayout.layoutParams as? ConstraintLayout.LayoutParams)?.setMargins(marginLeft, marginTop, marginRight, marginBottom)
                (loadingView.layoutParams as? ConstraintLayout.LayoutParams)?.setMargins(marginLeft, marginTop, marginRight, marginBottom)
                (emptyView.layoutParams as? ConstraintLayout.LayoutParams)?.setMargins(marginLeft, marginTop, marginRight, marginBottom)
                (errorView.layoutParams as? ConstraintLayout.LayoutParams)?.setMargins(marginLeft, marginTop, marginRight, marginBottom)
            }

            val marginHorizontal = marginRight + marginLeft
            // Width is the display width minus the horizontal margins: a 1080 px display with 16
            // px on each side gives 1048. Content and loading get the fixed row-based height,
            // while empty and error keep their own height.
            val widthPx = DensityUtils.getDisplayWidth(context) - marginHorizontal
            setViewSize(view = contentLayout, width = widthPx, height = model.contentHeightInDp.dp2px(context))
            setViewSize(view = loadingView, width = widthPx, height = model.contentHeightInDp.dp2px(context))
            setViewSize(view = emptyView, width = widthPx, height = null)
            setViewSize(view = errorView, width = widthPx, height = null)

        }

        /**
         * A null dimension is left unchanged, and reassigning the params makes the view request a
         * new layout.
         */
        protected fun setViewSize(view: View, width: Int?, height: Int?) {
            val layoutParams = view.layoutParams
            width?.let {
                layoutParams.width = it
            }
            height?.let {
                layoutParams.height = it
            }
            view.layoutParams = layoutParams
        }


        /**
         * Each of these four methods leaves exactly one of the content, loading, empty and error
         * views visible.
         */
        fun showLoading() {
            loadingView.visibility = View.VISIBLE
            contentLayout.visibility = View.GONE
            emptyView.visibility = View.GONE
            errorView.visibility = View.GONE
        }

        fun hideLoading() {
            contentLayout.visibility = View.VISIBLE
            loadingView.visibility = View.GONE
            emptyView.visibility = View.GONE
            errorView.visibility = View.GONE
        }

        fun showEmptyView() {
            emptyView.visibility = View.VISIBLE
            contentLayout.visibility = View.GONE
            loadingView.visibility = View.GONE
            errorView.visibility = View.GONE
        }

        fun showErrorView() {
            errorView.visibility = View.VISIBLE
            contentLayout.visibility = View.GONE
            loadingView.visibility = View.GONE
            emptyView.visibility = View.GONE
        }

        override fun unbindView(item: HotNewsModuleRightImageViewModel) {
        }

        /**
         * Gives callers the root view that was passed to this holder.
         */
        fun getView(): View {
            return rootView
        }
    }
}
