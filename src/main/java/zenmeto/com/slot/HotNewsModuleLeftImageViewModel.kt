/*
 * Renders a hot-news panel whose rows each show a rounded image with a title and a time, sized
 * from the panel's properties. The view model reads the pojo once at construction to fix the row
 * count and the content height. On each bind, its ViewHolder applies the background margins and
 * sizes, then either redraws from the stored status or first folds an incoming payload into that
 * status. The status decides which one of four sibling views (loading, content, empty, error) is
 * visible, and only the LoadingFinished path with items inflates rows.
 */
package zenmeto.com.slot

import android.annotation.SuppressLint
import android.content.Context
import android.view.LayoutInflater
import android.view.View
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
import com.lanvalor.xhcommonlib.utils.dp2px as dp2pxFloat

class HotNewsModuleLeftImageViewModel(pojo: PanelPojo) :
    BaseHotNewsModuleViewModel<PanelPojo, HotNewsModuleLeftImageViewModel, HotNewsModuleLeftImageViewModel.ViewHolder>(pojo) {
    /**
     * Height in dp shared by the content and loading views; the 315 default equals three rows of
     * 105 and is replaced in init.
     */
    private var contentHeightInDp = 315

    init {
        channelId = pojo.int1
        // A missing properties map, a missing key or a non-numeric value all fall back to 3, e.g.
        // "5" gives 5 rows and 525dp, while "abc" gives 3 rows and 315dp.
        this.numberOfNews = pojo.properties?.get("hot_news_module_item_count")?.toIntOrNull() ?: 3
        // 105dp per news item
        contentHeightInDp = this.numberOfNews * 105
    }

    override fun getType(): Int {
        return R.id.fastadapter_panel_hot_news_module_left_image_mode_id
    }

    override fun getViewHolder(v: View): ViewHolder {
        return ViewHolder(v)
    }

    override fun getLayoutRes(): Int {
        return R.layout.item_panel_hot_news_module_normal_mode_container
    }

    /**
     * Does nothing; the row count and height are derived in init instead.
     */
    override fun transform() {
    }

    companion object {
        const val VIEW_MODEL_NAME = "HotNewsModuleRightImageViewModel"
    }

    /**
     * Looks up the child views once per inflated layout, so each bind only changes sizes,
     * visibility and rows.
     */
    inner class ViewHolder(private val rootView: View) : FastAdapter.ViewHolder<HotNewsModuleLeftImageViewModel>(rootView) {
        private val context: Context = rootView.context

//     Layout
        private val contentLayout: LinearLayout = rootView.findViewById(R.id.llContent)
        private val loadingView: ImageView = rootView.findViewById(R.id.ivLoading)
        private val emptyLayout: ConstraintLayout = rootView.findViewById(R.id.clEmpty)
        private val errorLayout: ConstraintLayout = rootView.findViewById(R.id.clError)


        /**
         * Holds the config parsed from the pojo's properties; applyConfig reads its margins and
         * paddings on every bind.
         */
        private val commonBgView: ChameleonCommonConfigBgView = rootView.findViewById(R.id.vCommonBg)

        fun getView(): View {
            return rootView
        }

        @SuppressLint("RtlHardcoded")
        override fun bindView(item: HotNewsModuleLeftImageViewModel, payloads: MutableList<Any>) {
            applyConfig(item)
            if (payloads.isEmpty()) {
                updateStatus(item)
            }
            else {
                (payloads.getOrNull(0) as? List<HotNewsModuleChildViewModel>)?.let {
                    item.newsItems = it
                    item.viewModelStatus = ViewModelStatus.LoadingFinished
                }
                (payloads.getOrNull(0) as? String)?.let {
                    item.viewModelStatus = ViewModelStatus.Error
                }
                updateStatus(item)
            }

        }

        /**
         * Loading and Error only toggle visibility, LoadingFinished rebuilds the rows from
         * scratch, and any other status leaves the views untouched.
         */
        private fun updateStatus(model: HotNewsModuleLeftImageViewModel) {
            when (model.viewModelStatus) {
                ViewModelStatus.Loading -> showLoading()
                ViewModelStatus.LoadingFinished -> {
                    if (model.newsItems.isNullOrEmpty()) {
                        showEmptyView()
                    } else {
                        // Clearing first keeps rows from an earlier bind of a reused holder from
                        // piling up under the new ones.
                        contentLayout.removeAllViews()
                        buildChildViews(model.newsItems ?: emptyList()).forEach {
                            contentLayout.addView(it)
                        }
                        hideLoading()
                    }
                }

                ViewModelStatus.Error -> {
                    hideLoading()
                    showErrorView()
                }

                else -> {}
            }
        }

        /**
         * Returns rows and dividers in display order, so n items give 2n-1 views, e.g. 3 items
         * give row, divider, row, divider, row; an empty list gives no views.
         */
        private fun buildChildViews(list: List<HotNewsModuleChildViewModel>): List<View> {
            val linkList = mutableListOf<View>()
            // Divider thickness and image corner radius are computed once and shared by all rows.
            val dividerHeight = DensityUtils.dp2px(context, 1f)
            val cornerRadius = 8f.dp2pxFloat(context)
            list.forEachIndexed { index, hotNewsModuleChildViewModel ->
                val view =
                    LayoutInflater.from(context).inflate(R.layout.item_panel_hot_news_module_left_icon_mode_child, null)
                val title = view.findViewById<TextView>(R.id.tvTitle)
                val time = view.findViewById<TextView>(R.id.tvTime)
                val icon = view.findViewById<ImageView>(R.id.ivCover)
                val root = view.findViewById<ConstraintLayout>(R.id.clRoot)

                title.text = hotNewsModuleChildViewModel.title
                time.text = hotNewsModuleChildViewModel.time
                val roundCorners = RoundCornerOption(
                    cornerRadius,
                    RoundedCornersTransformation.CornerType.ALL,
                    ImageView.ScaleType.CENTER_CROP
                )
                // Shows a placeholder while the image loads and a different drawable if the load
                // fails, both with the same rounded center crop.
                val requestOptions = RequestOptions.placeholderOf(R.drawable.ic_default_image)
                    .error(R.drawable.ic_default_missing_pic).apply(roundCorners)
                Glide.with(context).load(hotNewsModuleChildViewModel.image)
                    .apply(requestOptions).into(icon)
                // The route is captured per row, so each row opens its own link.
                root.setOnClickListener {
                    RouteProxy.navigate(
                        RouteProxy.convertH5LinkToRouteAddParam(hotNewsModuleChildViewModel.route, null),
                        context
                    )
                }
                // Every item but the last one is followed by a divider
                linkList.addAll(
                    if (index != list.lastIndex) {
                        listOf(view, View(context).apply {
                            layoutParams = LinearLayout.LayoutParams(
                                LinearLayout.LayoutParams.MATCH_PARENT,
                                dividerHeight
                            )
                            setBackgroundColor(context.resources.getColor(R.color.color_f0f0f0))
                        })
                    } else {
                        listOf(view)
                    }
                )
            }
            return linkList
        }

        /**
         * Recomputed on every bind because the holder may be reused for another pojo; clearing
         * first keeps properties of the previous pojo from carrying over.
         */
        private fun applyConfig(model: HotNewsModuleLeftImageViewModel) {
            commonBgView.clearProperties()
            commonBgView.updateProperties(model.pojo.properties)
            var configMargins = commonBgView.bgConfigMargins
            val configPadding = commonBgView.bgConfigPaddings
            // Margins and paddings are summed up per side (top, left, bottom, right)
            if (configMargins != null && configPadding != null) {
                // Example: margins [10, 0, 10, 0] and paddings [4, 8, 4, 8] give [14, 8, 14, 8].
                // With only paddings present they are used alone, and with only margins present
                // the margins stay as they are.
                configMargins = configMargins.mapIndexed { index, value ->
                    value + configPadding.get(
                        index
                    )
                }
            } else if (configMargins == null) {
                configMargins = configPadding
            }
            // Missing entries count as 0, so the width calculation below still works when no
            // config was given.
            val top = configMargins?.getOrNull(0) ?: 0
            val left = configMargins?.getOrNull(1) ?: 0
            val bottom = configMargins?.getOrNull(2) ?: 0
            val right = configMargins?.getOrNull(3) ?: 0

            // Margins are written only when a list exists, so with neither margins nor paddings
            // configured the views keep the margins they already had.
            if (!configMargins.isNullOrEmpty()) {
                (contentLayout.layoutParams as? ConstraintLayout.LayoutParams)?.setMargins(
                    left,
                    top,
                    right,
                    bottom
                )
                (loadingView.layoutParams as? ConstraintLayout.LayoutParams)?.setMargins(
                    left,
                    top,
                    right,
                    bottom
                )
                (emptyLayout.layoutParams as? ConstraintLayout.LayoutParams)?.setMargins(
                    left,
                    top,
                    right,
                    bottom
                )
                (errorLayout.layoutParams as? ConstraintLayout.LayoutParams)?.setMargins(
                    left,
                    top,
                    right,
                    bottom
                )

            }

            // Example: a display 1080 px wide with left 8 and right 8 gives 1064 px. Content and
            // loading get a fixed height from contentHeightInDp, while empty and error keep their
            // own height because null leaves it unchanged.
            val itemWidth = DensityUtils.getDisplayWidth(context) - left - right
            setViewSize(
                contentLayout,
                itemWidth,
                model.contentHeightInDp.dp2px(context)
            )
            setViewSize(
                loadingView,
                itemWidth,
                model.contentHeightInDp.dp2px(context)
            )
            setViewSize(
                emptyLayout,
                itemWidth,
                null
            )
            setViewSize(
                errorLayout,
                itemWidth,
                null
            )
        }


        /**
         * A null width or height leaves that dimension alone; assigning layoutParams back makes
         * the view request a new layout.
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
         * Each of the four show/hide methods makes exactly one state view visible and sets the
         * other three to GONE; hideLoading is the one that reveals the content.
         */
        fun showLoading() {
            loadingView.visibility = View.VISIBLE
            contentLayout.visibility = View.GONE
            emptyLayout.visibility = View.GONE
            errorLayout.visibility = View.GONE
        }

        fun hideLoading() {
            contentLayout.visibility = View.VISIBLE
            loadingView.visibility = View.GONE
            emptyLayout.visibility = View.GONE
            errorLayout.visibility = View.GONE
        }

        fun showEmptyView() {
            emptyLayout.visibility = View.VISIBLE
            contentLayout.visibility = View.GONE
            loadingView.visibility = View.GONE
            errorLayout.visibility = View.GONE
        }

        fun showErrorView() {
            errorLayout.visibility = View.VISIBLE
            contentLayout.visibility = View.GONE
            loadingView.visibility = View.GONE
            emptyLayout.visibility = View.GONE
        }


        /**
         * Nothing is released on unbind; old rows are removed only when a later LoadingFinished
         * bind rebuilds the content.
         */
        override fun unbindView(item: HotNewsModuleLeftImageViewModel) {
        }
    }
}
